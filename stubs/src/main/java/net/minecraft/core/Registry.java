// Stand-in for Minecraft's Registry: ids to entries, and tags over them.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    final Map<ResourceLocation, Set<ResourceLocation>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds minecraft:name. */
    public T register(String name, T value) {
        entries.put(new ResourceLocation("minecraft", name), value);
        return value;
    }

    /** Adds the tag minecraft:name over the minecraft: entries named. */
    public void tag(String name, String... members) {
        // Tags are set here in code and replace any tag of the same name; the game loads them from
        // data packs.
        tags.put(new ResourceLocation("minecraft", name),
                Set.copyOf(Stream.of(members).map(m -> new ResourceLocation("minecraft", m)).toList()));
    }

    /** keySet */
    public Set<ResourceLocation> m_6566_() {
        return entries.keySet();
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return entries.containsKey(id);
    }

    /** getTagNames */
    public Stream<TagKey<T>> m_203613_() {
        return tags.keySet().stream().map(id -> TagKey.m_203882_(key, id));
    }

    /** getKey: the id of an entry, or null. */
    public ResourceLocation m_7981_(T value) {
        // Scans every entry by identity on each call, where the game looks the value up in a map;
        // both give null for an unregistered value.
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    /** The holder of a registered id, or null. */
    public Holder<T> holder(ResourceLocation id) {
        return entries.containsKey(id) ? new Holder<>(this, id) : null;
    }
}
