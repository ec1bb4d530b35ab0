// Plain stand-in for Minecraft.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

/** The key of one kind of data attached to an item or stack. */
public final class DataComponentType<T> {
    private final Identifier id;

    public DataComponentType(Identifier id) { this.id = id; }

    public Identifier id() { return id; }
    @Override public String toString() { return id.toString(); }
}
