// Stand-in for Forge's ForgeRegistries: the same registries as the game's.
package net.minecraftforge.registries;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_::m_7981_;
    public static final IForgeRegistry<Biome> BIOMES = RegistryAccess.BIOMES::m_7981_;
}
