// Stand-in for Minecraft's Holder: a registry entry with its tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public record Holder<T>(Registry<T> registry, ResourceLocation id) {

    /** is: whether the entry is in the tag. */
    public boolean m_203656_(TagKey<T> tag) {
        // Matches on the tag's location alone and ignores its registry key; the game compares the
        // whole TagKey, registry included.
        return registry.tags.getOrDefault(tag.f_203868_(), Set.of()).contains(id);
    }

    /** unwrapKey: the entry's key. */
    public Optional<ResourceKey<T>> m_203543_() {
        return Optional.of(new ResourceKey<>(id));
    }
}
