// Stand-in for Minecraft's ServerLevel: a level whose every position lies in one biome.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;

public record ServerLevel(Holder<Biome> biome) implements ServerLevelAccessor {

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Ignores the position: every block gives the same biome.
        return biome;
    }
}
