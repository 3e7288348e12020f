// Stand-in for Forge's IForgeRegistry: the key lookup.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface IForgeRegistry<V> {
    /**
     * The only method here; Forge's interface also looks up values, holders and tags.
     */
    ResourceLocation getKey(V value);
}
