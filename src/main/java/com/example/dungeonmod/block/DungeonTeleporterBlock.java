package com.example.dungeonmod.block;

import net.minecraft.world.level.block.Block;

/**
 * A waypoint in safe rooms and the final arena. It cannot be mined; pressing Shift while standing
 * on it opens the destination menu (see DungeonBlockEvents).
 */
public class DungeonTeleporterBlock extends Block {
    /**
     * This block has no behaviour of its own; the Shift check lives in DungeonBlockEvents.
     */
    public DungeonTeleporterBlock(Properties properties) {
        super(properties);
    }
}
