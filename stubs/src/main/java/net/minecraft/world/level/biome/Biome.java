// Stand-in for Minecraft's Biome: known by its registry id and tags.
package net.minecraft.world.level.biome;

/**
 * Empty, with no climate or spawn settings.
 */
public class Biome {
}
