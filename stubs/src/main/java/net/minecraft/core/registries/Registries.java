// Stand-in for Minecraft's Registries: registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class Registries {
    /** BIOME */
    public static final ResourceKey<Registry<Biome>> f_256952_ =
            new ResourceKey<>(new ResourceLocation("minecraft", "worldgen/biome"));
}
