// Plain stand-in for NeoForge.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry entry known by id before its value exists; bound when its DeferredRegister handles the RegisterEvent. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    /**
     * Only bind() sets it; NeoForge also reads the registry.
     */
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    @Override public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return value;
    }

    public Identifier getId() { return key.identifier(); }
    public ResourceKey<R> getKey() { return key; }
    public boolean isBound() { return value != null; }

    @SuppressWarnings("unchecked")
    void bind(R value) { this.value = (T) value; }

    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
