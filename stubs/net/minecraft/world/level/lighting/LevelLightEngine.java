// Plain stand-in for Minecraft.
package net.minecraft.world.level.lighting;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;

/** Light is not computed; positions handed in for a light check are collected. */
public class LevelLightEngine {
    private final Set<BlockPos> checked = new LinkedHashSet<>();

    public void checkBlock(BlockPos pos) { checked.add(pos.immutable()); }
    public Set<BlockPos> checkedPositions() { return checked; }
}
