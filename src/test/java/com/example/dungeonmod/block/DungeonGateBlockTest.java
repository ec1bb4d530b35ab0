/*
 * Builds a floor-3 gate by hand beside the player and tries it with an empty hand and the floor-2
 * key, then with the floor-3 key. It counts the gate cells after each phase and checks the level's
 * recorded effects for the gate sound. It also checks that the key stack keeps its count.
 */
package com.example.dungeonmod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.item.DungeonItems;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Job 18: the key of floor N opens the 3 by 4 gate to floor N with the gate sound; another key or an empty hand does not. */
class DungeonGateBlockTest {
    @TempDir
    Path run;

    @Test
    void onlyTheFloorKeyOpensTheWholeGate() {
        Host h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        // This is the bottom middle cell, three blocks east of the player; the gate spans z -1..1
        // around it and y 0..3 upward.
        BlockPos base = h.player().blockPosition().offset(3, 0, 0);
        // Cells as buildLockedTransitionGate places them: column 0..2 along z, row 3..0 from bottom to top.
        for (int c = 0; c < 3; c++)
            for (int y = 0; y < 4; y++)
                h.overworld().setBlock(base.offset(0, y, c - 1), DungeonBlocks.gateForTargetFloor(3).defaultBlockState()
                        .setValue(DungeonGateBlock.ROW, 3 - y).setValue(DungeonGateBlock.COLUMN, c), 3);
        // The used cell sits one above the bottom in the middle column, so the flood fill from it
        // must spread both up and down to reach all 12 cells.
        BlockPos used = base.above();
        h.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        h.useItemOn(used, Direction.WEST, InteractionHand.MAIN_HAND);
        h.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.LEVEL_2_KEY.get()));
        h.useItemOn(used, Direction.WEST, InteractionHand.MAIN_HAND);
        // All 12 cells must remain, because this is the gate to floor 3 and the floor-2 key is the
        // wrong one.
        assertEquals(12, cells(h, base), "an empty hand and the floor 2 key leave the gate closed");
        assertTrue(h.overworld().effects.stream().noneMatch(e -> e.contains("gate_slide")));

        h.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.LEVEL_3_KEY.get()));
        assertTrue(h.useItemOn(used, Direction.WEST, InteractionHand.MAIN_HAND).consumesAction());
        // With the right key every face-connected cell turns to air, so the count drops from 12 to
        // 0.
        assertEquals(0, cells(h, base));
        assertTrue(h.overworld().effects.stream().anyMatch(e -> e.startsWith("sound dungeon_descent:gate_slide")), h.overworld().effects.toString());
        assertEquals(1, h.player().getMainHandItem().getCount(), "the key is kept");
    }

    private static int cells(Host h, BlockPos base) {
        int n = 0;
        for (int c = -1; c <= 1; c++)
            for (int y = 0; y < 4; y++)
                if (h.overworld().getBlockState(base.offset(0, y, c)).getBlock() instanceof DungeonGateBlock) n++;
        return n;
    }
}
