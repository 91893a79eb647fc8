// Stand-in for Minecraft's saved-data tags: one map that is written as a ValueOutput and read back
// as a ValueInput.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Reads a value back only as the boxed type it was written with, so putInt followed by getDoubleOr
 * gives the fallback, where Minecraft's tags convert between number types.
 */
public class ValueMap implements ValueOutput, ValueInput {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Map<String, Object> values() {
        return values;
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        return Optional.ofNullable(values.get(key)).filter(type::isInstance).map(type::cast);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return get(key, Integer.class).orElse(fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return get(key, Float.class).orElse(fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return get(key, Double.class).orElse(fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return get(key, Boolean.class).orElse(fallback);
    }

    @Override
    public Optional<Long> getLong(String key) {
        return get(key, Long.class);
    }

    @Override
    public Optional<String> getString(String key) {
        return get(key, String.class);
    }
}
