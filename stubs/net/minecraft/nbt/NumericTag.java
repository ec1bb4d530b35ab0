// Plain stand-in for Minecraft.
package net.minecraft.nbt;

import java.util.Optional;

/** A number value (byte, short, int, long or double). */
public record NumericTag(Number value) implements Tag {
    @Override public NumericTag copy() { return this; }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
    @Override public String toString() { return String.valueOf(value); }
}
