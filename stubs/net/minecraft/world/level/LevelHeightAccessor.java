// Plain stand-in for Minecraft.
package net.minecraft.world.level;

/** The vertical extent of a level: blocks from getMinY() up to getMaxY() inclusive. */
public interface LevelHeightAccessor {
    int getMinY();
    int getHeight();

    default int getMaxY() { return getMinY() + getHeight() - 1; }
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
}
