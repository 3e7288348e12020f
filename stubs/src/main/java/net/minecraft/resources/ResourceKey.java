// Stand-in for Minecraft's ResourceKey: the key of a registry or of one of its entries.
package net.minecraft.resources;

/**
 * Holds only a location, so two keys with the same location are equal whichever registry they
 * belong to.
 */
public record ResourceKey<T>(ResourceLocation location) {

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }
}
