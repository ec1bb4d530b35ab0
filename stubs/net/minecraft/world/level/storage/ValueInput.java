// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage;

import java.util.Optional;

/** Reads saved values by key; a missing key gives the fallback. */
public interface ValueInput {
    int getIntOr(String key, int fallback);
    short getShortOr(String key, short fallback);
    long getLongOr(String key, long fallback);
    boolean getBooleanOr(String key, boolean fallback);
    String getStringOr(String key, String fallback);
    Optional<ValueInput> child(String key);
}
