// Stand-in for Minecraft's RegistryAccess: the server's data-driven registries, here the biomes as plain data.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class RegistryAccess {
    public static final Registry<Biome> BIOMES = new Registry<>(Registries.f_256952_);

    static {
        for (String name : new String[]{"plains", "desert", "forest", "birch_forest", "jungle", "ocean"}) {
            BIOMES.register(name, new Biome());
        }
        BIOMES.tag("is_forest", "forest", "birch_forest");
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        // Only the biome registry exists here, so any other key throws; the game holds many
        // registries.
        if (!key.equals(Registries.f_256952_)) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) BIOMES;
    }
}
