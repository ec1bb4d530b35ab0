// Plain stand-in for Minecraft.
package net.minecraft.server.network;

import java.util.Optional;

/** A text with an optional chat-filtered variant. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
}
