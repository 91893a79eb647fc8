// Stand-in for Minecraft's Registry: values by id, in registration order; an id registers once.
package net.minecraft.core;

import java.util.Collections;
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

    public T getValue(Identifier id) {
        return values.get(id);
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> entry : values.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    public boolean containsKey(Identifier id) {
        return values.containsKey(id);
    }

    public Map<Identifier, T> entries() {
        return Collections.unmodifiableMap(values);
    }
}
