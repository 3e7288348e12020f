// Stand-in for Minecraft's ServerLevelAccessor: the level that spawn events carry.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * Offers only the biome lookup, out of the game's many level methods.
 */
public interface ServerLevelAccessor {
    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);
}
