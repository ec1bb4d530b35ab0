// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage;

/** Writes saved values by key. */
public interface ValueOutput {
    void putInt(String key, int value);
    void putShort(String key, short value);
    void putLong(String key, long value);
    void putBoolean(String key, boolean value);
    void putString(String key, String value);
    ValueOutput child(String key);
}
