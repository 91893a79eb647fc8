// Stand-in for Minecraft's SynchedEntityData: an entity's synched values by id, with the set of
// changed ones that the server sends to the client copy each tick.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final Map<Integer, Object> values;
    private final Map<Integer, Object> dirty = new LinkedHashMap<>();

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    /** Ids follow on from those of the superclasses, as each class defines its own. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = NEXT_IDS.computeIfAbsent(owner, SynchedEntityData::firstIdOf);
        NEXT_IDS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int firstIdOf(Class<?> owner) {
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
            Integer next = NEXT_IDS.get(c);
            if (next != null) return next;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data id " + accessor.id());
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(get(accessor), value)) {
            values.put(accessor.id(), value);
            dirty.put(accessor.id(), value);
        }
    }

    /** The changed values since the last call, which clears them. */
    public Map<Integer, Object> packDirty() {
        Map<Integer, Object> packed = new LinkedHashMap<>(dirty);
        dirty.clear();
        return packed;
    }

    public Map<Integer, Object> getAll() {
        return new LinkedHashMap<>(values);
    }

    public void assignValues(Map<Integer, Object> received) {
        values.putAll(received);
    }

    public static class Builder {
        private final Map<Integer, Object> values = new LinkedHashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
