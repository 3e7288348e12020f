/*
 * Decides whether a mob's spawn is blocked or boosted by matching its entity registry id against
 * configured string lists, tests a Y value against a zone, and checks a biome against per-biome
 * entity rules and a biome white or black list. Every list is read from
 * ControlSpawnConfig.INSTANCE on each call. Positive biome-rule matches are memoised in
 * RULE_CACHE, keyed by the rule list's contents and the biome id, until clearCache empties it.
 */
package com.example.controlspawn.util;

import com.example.controlspawn.config.ControlSpawnConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.registries.ForgeRegistries;

/** 刷怪过滤：实体白/黑名单、群系过滤，以及 Y 轴区间判定。 */
public class SpawnFilter {

    /**
     * Maps joined rule contents plus biome id to the entity ids already found to match; only hits
     * are stored, so a miss rescans the rules every time.
     */
    private static final Map<String, List<String>> RULE_CACHE = new ConcurrentHashMap<>();

    public static boolean isBlockWhitelisted(Mob mob) {
        return contains(mob, ControlSpawnConfig.INSTANCE.blockWhitelist.get());
    }

    public static boolean isBlockBlacklisted(Mob mob) {
        return contains(mob, ControlSpawnConfig.INSTANCE.blockBlacklist.get());
    }

    /**
     * 增幅白名单：列表为空时对所有怪物返回 true，否则仅对命中项返回 true。
     */
    public static boolean isBoostWhitelisted(Mob mob) {
        List<? extends String> list = ControlSpawnConfig.INSTANCE.boostWhitelist.get();
        if (list.isEmpty()) return true;
        return contains(mob, list);
    }

    /** 增幅黑名单：命中则该实体不应用增幅。 */
    public static boolean isBoostBlacklisted(Mob mob) {
        return contains(mob, ControlSpawnConfig.INSTANCE.boostBlacklist.get());
    }

    /**
     * Compares full namespaced id strings such as "minecraft:zombie"; an empty list or an entity
     * type with no registry key never matches.
     */
    private static boolean contains(Mob mob, List<? extends String> list) {
        if (list.isEmpty()) return false;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (id == null) return false;
        return list.contains(id.toString());
    }

    /** 判定 y 是否在区间内：UP 为 y ≥ start，DOWN 为 y ≤ start，RANGE 为 start 与 range 之间（含两端）。 */
    public static boolean inZone(int y, int start, int range, ControlSpawnConfig.Direction dir) {
        return switch (dir) {
            case UP -> y >= start;
            case DOWN -> y <= start;
            case RANGE -> {
                // Taking min and max lets start and range come in either order, e.g. start 64 and
                // range 10 accept y from 10 to 64 inclusive.
                int lower = Math.min(start, range), upper = Math.max(start, range);
                yield y >= lower && y <= upper;
            }
        };
    }

    /** 当前是否为群系白名单模式。 */
    private static boolean isWhitelistMode() {
        // Boolean.TRUE.equals makes a null setting count as black list mode.
        return Boolean.TRUE.equals(ControlSpawnConfig.INSTANCE.biomeWhitelistMode.get());
    }

    /** 群系条目是否命中：以 "#" 开头按群系标签匹配，否则按群系 ID 精确匹配。 */
    private static boolean matchesBiome(Holder<Biome> biome, String entry) {
        if (entry.startsWith("#")) {
            // A "#" entry such as "#minecraft:is_forest" is checked as a biome tag after the "#"
            // is dropped; a null parsed id gives no match.
            ResourceLocation tagId = ResourceLocation.m_135820_(entry.substring(1));
            return tagId != null && biome.m_203656_(TagKey.m_203882_(Registries.f_256952_, tagId));
        }
        // A biome holder without a resource key cannot match a plain id entry.
        ResourceLocation id = biome.m_203543_().map(ResourceKey::m_135782_).orElse(null);
        return id != null && id.toString().equals(entry);
    }

    /** 群系是否在普通 "群系ID/标签" 列表中（两种模式下命中规则相同，仅效果相反）。 */
    private static boolean inBiomeList(Holder<Biome> biome) {
        for (String entry : ControlSpawnConfig.INSTANCE.biomeList.get()) {
            if (matchesBiome(biome, entry)) return true;
        }
        return false;
    }

    /**
     * 是否命中“群系→实体”规则：该群系的规则里列有当前实体才算命中（命中即阻止该实体生成）。
     * 规则格式 "群系ID = 实体1,实体2"，结果按规则列表内容与群系缓存。
     */
    private static boolean inBiomeRule(Holder<Biome> biome, Mob mob) {
        List<? extends String> rules = ControlSpawnConfig.INSTANCE.biomeRules.get();
        if (rules.isEmpty()) return false;
        ResourceLocation mobId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (mobId == null) return false;
        ResourceLocation biomeId = biome.m_203543_().map(ResourceKey::m_135782_).orElse(null);
        // Joining every rule and the biome id with NUL separators gives each rule list and biome
        // its own entry; a null biome id becomes the text "null" in the key.
        List<String> mobs = RULE_CACHE.computeIfAbsent(String.join("\0", rules) + "\0" + biomeId, k -> new CopyOnWriteArrayList<>());
        String mobName = mobId.toString();
        if (mobs.contains(mobName)) return true;
        for (String rule : rules) {
            int eq = rule.indexOf('=');
            // Skips rules with no '=' or with '=' first, and rules whose left side does not match
            // this biome.
            if (eq <= 0 || !matchesBiome(biome, rule.substring(0, eq).trim())) continue;
            for (String m : rule.substring(eq + 1).split(",")) {
                if (m.trim().equals(mobName)) {
                    // Recording the hit lets later calls with the same rules, biome and entity
                    // return at the cache check above.
                    mobs.add(mobName);
                    return true;
                }
            }
        }
        return false;
    }

    /** 按 “群系→实体” 规则及群系白/黑名单，返回该群系是否应阻止此实体生成。 */
    public static boolean isBiomeBlocked(Holder<Biome> biome, Mob mob) {
        if (biome == null) return false;
        // “群系→实体” 规则命中：直接阻止，不受群系过滤开关影响
        if (inBiomeRule(biome, mob)) return true;
        if (!ControlSpawnConfig.INSTANCE.biomeFilterEnabled.get()) return false;
        boolean listed = inBiomeList(biome);
        // With filtering on, white list mode blocks unlisted biomes, e.g. a list holding only
        // plains blocks a forest; black list mode blocks listed ones.
        return isWhitelistMode() ? !listed : listed;
    }

    public static void clearCache() {
        // New rule contents already produce new keys, so this mainly frees stale entries and drops
        // hits that rested on biome tag membership.
        RULE_CACHE.clear();
    }
}
