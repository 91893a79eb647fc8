// Stand-in for Minecraft's Registry: values by id, in registration order; an id registers once.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.values.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        registry.values.put(id, value);
        return value;
    }

    /**
     * An unknown id gives null here, even where Minecraft's defaulted registries, such as items,
     * give their default.
     */
    public T getValue(Identifier id) {
        return values.get(id);
    }
}
