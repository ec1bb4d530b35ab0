// Plain stand-in for Minecraft.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    Tag copy();

    default Optional<String> asString() { return Optional.empty(); }

    default Optional<Number> asNumber() { return Optional.empty(); }

    default Optional<CompoundTag> asCompound() { return Optional.empty(); }

    default Optional<ListTag> asList() { return Optional.empty(); }
}
