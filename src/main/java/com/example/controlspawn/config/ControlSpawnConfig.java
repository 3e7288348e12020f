/*
 * Declares the mod's spawn-control settings as a Forge config spec with three sections: block,
 * boost and biomes. The static initializer runs the private constructor through the builder's
 * configure call, which registers every key and returns both the holder object and the finished
 * spec. SPEC and INSTANCE therefore always describe the same set of keys. Other code reads a
 * setting by calling get() on a field of INSTANCE, as the spawn event handler does, and each call
 * returns the value currently held for that key.
 */
package com.example.controlspawn.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.EnumValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

import org.apache.commons.lang3.tuple.Pair;

public class ControlSpawnConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ControlSpawnConfig INSTANCE;

    static {
        // configure hands a fresh builder to the constructor, then builds the spec and returns it
        // paired with the constructed object. Every push in the constructor must therefore be
        // matched by a pop before it returns.
        Pair<ControlSpawnConfig, ForgeConfigSpec> pair =
                new ForgeConfigSpec.Builder().configure(ControlSpawnConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /** Направление действия для зоны. */
    public enum Direction {
        UP,     // от minY и выше
        DOWN,   // от minY и ниже
        RANGE   // от minY до maxY
    }

    // ----- Блокировка спавна -----
    public final BooleanValue blockEnabled;
    public final IntValue blockMinY;
    /**
     * Each bound is range-checked on its own against -64..320. No relation between minY and maxY
     * is enforced at this level.
     */
    public final IntValue blockMaxY;
    public final EnumValue<Direction> blockDirection;
    /**
     * The validator accepts an entry only if it is a String containing a colon. An id such as
     * minecraft:bat passes, while a bare zombie is rejected.
     */
    public final ConfigValue<List<? extends String>> blockWhitelist;
    public final ConfigValue<List<? extends String>> blockBlacklist;

    // ----- Усиление спавна -----
    public final BooleanValue boostEnabled;
    public final IntValue boostMinY;
    public final IntValue boostMaxY;
    public final EnumValue<Direction> boostDirection;
    /**
     * Held as an integer clamped to 1..10, with a default of 3.
     */
    public final IntValue boostMultiplier;
    public final ConfigValue<List<? extends String>> boostWhitelist;
    public final ConfigValue<List<? extends String>> boostBlacklist;

    // ----- Управление спавном по биомам (биомный фильтр) -----
    public final BooleanValue biomeFilterEnabled;
    public final BooleanValue biomeWhitelistMode;
    /**
     * Unlike the mob lists, an entry passes here if it contains a colon or starts with '#'. So a
     * tag like #minecraft:is_forest is accepted, and so is a colon-free string such as #forest.
     */
    public final ConfigValue<List<? extends String>> biomeList;
    /**
     * The validator only requires an '=' somewhere in the string. Splitting a rule into the biome
     * and its mob ids is not done at this level.
     */
    public final ConfigValue<List<? extends String>> biomeRules;

    /**
     * Each push opens a named section and each pop closes it. The three sections reuse key names
     * such as enabled, minY and whitelist. These stay distinct only because every define runs
     * between its own section's push and pop.
     */
    private ControlSpawnConfig(ForgeConfigSpec.Builder builder) {
        builder.comment("Блокировка спавна").push("block");

        // With a default of false, block filtering stays off until the setting is turned on.
        blockEnabled = builder.comment("Включена ли блокировка спавна")
                .define("enabled", false);
        blockMinY = builder.comment("Нижняя граница (или порог для UP/DOWN)")
                .defineInRange("minY", 100, -64, 320);
        blockMaxY = builder.comment("Верхняя граница (используется только в режиме RANGE)")
                .defineInRange("maxY", 200, -64, 320);
        blockDirection = builder.comment("UP - выше minY, DOWN - ниже minY, RANGE - между minY и maxY")
                .defineEnum("direction", Direction.UP);
        // This is the only mob list with a non-empty default; it holds the single entry
        // minecraft:bat.
        blockWhitelist = builder.comment("Мобы, которые ИГНОРИРУЮТ блокировку высоты")
                .defineListAllowEmpty("whitelist", List.of("minecraft:bat"),
                        obj -> obj instanceof String s && s.contains(":"));
        blockBlacklist = builder.comment("Мобы, которые блокируются ВСЕГДА")
                .defineListAllowEmpty("blacklist", List.of(),
                        obj -> obj instanceof String s && s.contains(":"));

        builder.pop();

        builder.comment("Усиление спавна").push("boost");

        boostEnabled = builder.comment("Включено ли усиление спавна")
                .define("enabled", false);
        boostMinY = builder.comment("Нижняя граница (или порог для UP/DOWN)")
                .defineInRange("minY", 60, -64, 320);
        boostMaxY = builder.comment("Верхняя граница (используется только в режиме RANGE)")
                .defineInRange("maxY", 100, -64, 320);
        boostDirection = builder.comment("UP - выше minY, DOWN - ниже minY, RANGE - между minY и maxY")
                .defineEnum("direction", Direction.RANGE);
        boostMultiplier = builder.comment("Во сколько раз увеличить шанс спавна в зоне (1-10)")
                .defineInRange("multiplier", 3, 1, 10);
        // defineListAllowEmpty is what lets this list be stored with no entries. The default here
        // is empty.
        boostWhitelist = builder.comment("Мобы, на которых действует усиление. Пустой список = усиление для ВСЕХ")
                .defineListAllowEmpty("whitelist", List.of(),
                        obj -> obj instanceof String s && s.contains(":"));
        boostBlacklist = builder.comment("Мобы, на которых усиление НЕ действует")
                .defineListAllowEmpty("blacklist", List.of(),
                        obj -> obj instanceof String s && s.contains(":"));

        builder.pop();

        builder.comment("Управление спавном по биомам").push("biomes");

        biomeFilterEnabled = builder.comment("Включён ли фильтр спавна по биомам")
                .define("enabled", false);
        biomeWhitelistMode = builder.comment(
                "true - мобы спавнятся ТОЛЬКО в перечисленных биомах, "
                        + "false - в перечисленных биомах спавн запрещён")
                .define("whitelistMode", true);
        biomeList = builder.comment(
                "Список биомов (minecraft:plains, minecraft:jungle, теги: #minecraft:is_forest)")
                .defineListAllowEmpty("list", new ArrayList<>(),
                        obj -> obj instanceof String s && (s.contains(":") || s.startsWith("#")));
        // The String-array overload of comment makes the rule format and its example appear as two
        // separate comment lines.
        biomeRules = builder.comment(new String[]{
                "Точечные правила 'биом=моб1,моб2' — в указанном биоме запрещён спавн этих мобов",
                "Пример: minecraft:desert=minecraft:zombie,minecraft:creeper"
        }).defineListAllowEmpty("rules", new ArrayList<>(),
                obj -> obj instanceof String s && s.contains("="));

        // Closing the last section returns the builder to the root level before configure builds
        // the spec.
        builder.pop();
    }
}
