// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public final class LevelData {
    private LevelData() {
    }

    /** Where players (re)spawn in a level. */
    public record RespawnData(BlockPos pos, float yaw, float pitch) {
    }
}
