// Plain stand-in for Minecraft.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

/** Light is not computed, so a light check has nothing to do. */
public class LevelLightEngine {
    public void checkBlock(BlockPos pos) {}
}
