// Plain stand-in for Minecraft.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** What structure pieces write into while a chunk generates. */
public interface WorldGenLevel extends LevelAccessor {
    ServerLevel getLevel();
    long getSeed();
}
