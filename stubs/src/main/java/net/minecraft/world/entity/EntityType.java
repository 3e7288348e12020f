// Stand-in for Minecraft's EntityType: a kind of entity, known by its registry id.
package net.minecraft.world.entity;

/**
 * Empty, with no size, category or factory.
 */
public class EntityType<T> {
}
