// Plain stand-in for Minecraft.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.registerHolder(id, value);
        return value;
    }

    /**
     * Only the id is checked for duplicates here, and registration is never frozen; the game also
     * rejects a duplicate value and throws once the registry is frozen.
     */
    public synchronized Holder.Reference<T> registerHolder(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    /**
     * An id that is not registered gives null here, while the game's defaulted registries, such as
     * items, give their default entry instead.
     */
    public T getValue(Identifier id) { Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
    public T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    /**
     * An unregistered value gives null here, while a defaulted registry in the game, such as the
     * item registry, gives its default key.
     */
    public Identifier getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().identifier(); }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
