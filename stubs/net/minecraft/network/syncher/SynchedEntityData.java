// Plain stand-in for Minecraft.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

/** Per-entity synced values; a changed value marks the entry dirty and tells the entity. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items;
    private boolean dirty;

    private SynchedEntityData(Entity entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /**
     * Ids come from one counter shared by all classes, with the owner ignored; the game numbers
     * them per entity class hierarchy.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<T> item = (DataItem<T>) items.get(accessor.id());
        if (item == null) throw new IllegalArgumentException("Data " + accessor.id() + " not defined for " + entity.getClass().getSimpleName());
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return item(accessor).value; }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = accessor.serializer().copy(value);
            item.dirty = true;
            dirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    /**
     * Nothing here clears the dirty flags; the game resets them when packing changes.
     */
    public boolean isDirty() { return dirty; }

    private static final class DataItem<T> {
        private T value;
        private boolean dirty;

        private DataItem(T value) { this.value = value; }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(Entity entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.put(accessor.id(), new DataItem<>(value)) != null) throw new IllegalArgumentException("Duplicate data id " + accessor.id());
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, items); }
    }
}
