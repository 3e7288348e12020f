/*
 * Subscribes two Forge handlers to mob spawn events, and decides through one shared check whether
 * the configured height, biome and boost rules cancel a spawn. onPositionCheck and onFinalizeSpawn
 * each obtain a Holder<Biome> for a position and call isDenied. Each then signals a denial in its
 * own event's way. isDenied reads ControlSpawnConfig.INSTANCE and delegates list and zone tests to
 * SpawnFilter, keeping no state between calls.
 */
package com.example.controlspawn.event;

import com.example.controlspawn.config.ControlSpawnConfig;
import com.example.controlspawn.util.SpawnFilter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "controlspawn")
public class SpawnEventHandler {

    /**
     * Any type listed here makes isDenied return false before any config value is read.
     */
    private static boolean isManual(MobSpawnType type) {
        return type == MobSpawnType.SPAWN_EGG
                || type == MobSpawnType.SPAWNER
                || type == MobSpawnType.COMMAND
                || type == MobSpawnType.BUCKET
                || type == MobSpawnType.MOB_SUMMONED
                || type == MobSpawnType.TRIGGERED
                || type == MobSpawnType.DISPENSER;
    }

    /**
     * Only these five types reach the filters. A type in neither set, such as BREEDING, is also
     * let through unchanged.
     */
    private static boolean isNatural(MobSpawnType type) {
        return type == MobSpawnType.NATURAL
                || type == MobSpawnType.CHUNK_GENERATION
                || type == MobSpawnType.PATROL
                || type == MobSpawnType.REINFORCEMENT
                || type == MobSpawnType.STRUCTURE;
    }

    /**
     * Общая логика решения, разделяемая обоими хуками.
     * @param biomeMeaningful true - биом можно проверять; false - биом не проверяется.
     * @return true, если спавн нужно отменить.
     */
    private static boolean isDenied(Mob mob, MobSpawnType spawnType, Holder<Biome> biomeOrNull,
                                    boolean biomeMeaningful) {
        // Ручные спавны никогда не блокируем.
        if (isManual(spawnType)) {
            return false;
        }
        // Отменяем только естественные спавны, а не все подряд.
        if (!isNatural(spawnType)) {
            return false;
        }

        // Flooring before the int cast makes negative values round down. For example, -3.5 becomes
        // -4, where a plain cast would give -3.
        int mobY = (int) Math.floor(mob.m_20186_());

        // Фильтр по высоте
        if (ControlSpawnConfig.INSTANCE.blockEnabled.get()) {
            // The blacklist check comes first. A mob listed in both the block blacklist and the
            // block whitelist is therefore denied at any height.
            if (SpawnFilter.isBlockBlacklisted(mob)) {
                return true;
            }
            if (!SpawnFilter.isBlockWhitelisted(mob)) {
                // Only mobs missing from the block whitelist are tested against the block zone.
                if (SpawnFilter.inZone(mobY,
                        ControlSpawnConfig.INSTANCE.blockMinY.get(),
                        ControlSpawnConfig.INSTANCE.blockMaxY.get(),
                        ControlSpawnConfig.INSTANCE.blockDirection.get())) {
                    return true;
                }
            }
        }

        // Фильтр по биому — только если биом на этой стадии можно проверять.
        if (biomeMeaningful && SpawnFilter.isBiomeBlocked(biomeOrNull, mob)) {
            return true;
        }

        // Усиление спавна: мобы из белого списка вне зоны усиления не спавнятся.
        if (ControlSpawnConfig.INSTANCE.boostEnabled.get()) {
            // A boost-blacklisted mob returns false at once. Because this is the last filter, that
            // means it is allowed.
            if (SpawnFilter.isBoostBlacklisted(mob)) {
                return false;
            }
            // Uses the same mobY and SpawnFilter.inZone as the block filter, but with the boost
            // bounds. Their defaults are minY 60, maxY 100 and direction RANGE.
            boolean inBoostZone = SpawnFilter.inZone(mobY,
                    ControlSpawnConfig.INSTANCE.boostMinY.get(),
                    ControlSpawnConfig.INSTANCE.boostMaxY.get(),
                    ControlSpawnConfig.INSTANCE.boostDirection.get());
            // Only the combination of whitelisted and outside the zone denies. A mob that isDenied
            // does not treat as whitelisted passes at any height.
            if (SpawnFilter.isBoostWhitelisted(mob) && !inBoostZone) {
                return true;
            }
        }

        return false;
    }

    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        // Биом определяем только на серверном уровне.
        Mob mob = event.getEntity();
        // Stays null when the level is not a ServerLevel, yet isDenied is still told the biome is
        // meaningful.
        Holder<Biome> biome = null;
        if (event.getLevel() instanceof ServerLevel level) {
            // Builds a BlockPos via BlockPos.m_274561_ from the mob's m_20185_, m_20186_ and
            // m_20189_ values. The server level's m_204166_ then yields the Holder<Biome> at that
            // position.
            biome = level.m_204166_(BlockPos.m_274561_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_()));
        }

        if (isDenied(mob, event.getSpawnType(), biome, true)) {
            // Only a denial changes the result; otherwise the event keeps whatever result it
            // already had.
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Takes the coordinates from the event rather than from the mob. It calls m_204166_ on
        // event.getLevel() with no ServerLevel check.
        Holder<Biome> biome = event.getLevel().m_204166_(BlockPos.m_274561_(
                event.getX(), event.getY(), event.getZ()));

        if (isDenied(event.getEntity(), event.getSpawnType(), biome, true)) {
            // This event signals denial with setSpawnCancelled(true) rather than with a DENY
            // result.
            event.setSpawnCancelled(true);
        }
    }
}
