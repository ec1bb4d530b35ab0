// Plain stand-in for Minecraft.
package net.minecraft.network.protocol;

/** A packet sent over a connection to the listener type T. */
public interface Packet<T> {
}
