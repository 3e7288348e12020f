// Stand-in for Minecraft's Mob: its type (m_6095_) and position x, y, z (m_20185_, m_20186_, m_20189_).
package net.minecraft.world.entity;

public record Mob(EntityType<?> m_6095_, double m_20185_, double m_20186_, double m_20189_) {
}
