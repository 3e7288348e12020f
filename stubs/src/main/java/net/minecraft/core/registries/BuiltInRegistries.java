// Stand-in for Minecraft's BuiltInRegistries: the entity types, as plain data.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class BuiltInRegistries {
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ =
            new Registry<>(new ResourceKey<>(new ResourceLocation("minecraft", "entity_type")));

    static {
        // Only these six entity types exist here, each an empty EntityType with no size, category
        // or factory.
        for (String name : new String[]{"zombie", "skeleton", "creeper", "spider", "bat", "cow"}) {
            f_256780_.register(name, new EntityType<>());
        }
    }
}
