/*
 * Starts a fresh host for each test with config switches for room notices and resets, then checks
 * what the player is told. The helper summons an Ashen King beside the player, marks it as floor
 * 5's boss of the dungeon at 0,0, kills it with one hit and returns the lines printed meanwhile.
 * Each test then reads those lines, other chat lines and the output of /dungeon reset status.
 */
package com.example.dungeonmod.world;

import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.entity.AshenKingBossEntity;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config switches of room notices and resets, on the pieces they rest on: an entrance's lectern and campfire, an Ashen King marked as a dungeon's. */
class DungeonResetConfigTest {
    @TempDir Path run;

    /** The player kills an Ashen King that belongs to the dungeon at 0,0; returns the lines it saw then. */
    private static List<String> killMarkedKing(Host host) {
        host.command("/summon dungeon_descent:ashen_king ~4 ~ ~");
        AshenKingBossEntity king = host.overworld().getEntitiesOfClass(AshenKingBossEntity.class, host.player().getBoundingBox().inflate(8), e -> true).get(0);
        // The marker makes this summoned king count as floor 5's boss of the dungeon at 0,0.
        king.getPersistentData().putString("DungeonNativePieceId", "minecraft:overworld@0,0:boss:5");
        host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        // One tick passes before the attack so that the sword placed in the main hand counts for
        // the hit.
        host.tick(1);
        king.setHealth(2.0F);
        int before = host.lines().size();
        host.attack(king);
        assertTrue(king.isDeadOrDying());
        return host.lines().subList(before, host.lines().size());
    }

    @Test
    void withTheHudOffNoRoomTitlesButTheResetTimeStillShowsUnderground() throws Exception {
        // Resets are on with the default timer, which the status line shows as 4 hours; the HUD
        // and the timer-start announcement are turned off.
        Host host = TestHosts.start(run, 5L, "minecraft:plains", "dungeonResets.enabled", "true", "hud.enabled", "false",
                "dungeonResets.announceTimerStarted", "false");
        BlockPos at = host.player().blockPosition();
        // A lectern holding a book and an unlit campfire are placed beside the player, and with
        // the HUD off no title line may follow.
        host.overworld().setBlock(at.offset(2, 0, 0), Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HAS_BOOK, true), 3);
        host.overworld().setBlock(at.offset(-2, 0, 0), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false), 3);
        host.tick(40);
        assertTrue(host.lines().stream().noneMatch(l -> l.startsWith("title:")), host.lines().toString());

        assertTrue(killMarkedKing(host).stream().noneMatch(l -> l.contains("has fallen")), "announceTimerStarted = false");
        assertEquals(List.of("system: [DungeonMod] Nearest pending reset at 0, 63, 0: 4 hours, 0 minutes, 0 seconds remaining."), host.command("/dungeon reset status"));
        // Moving to y 40 takes the player underground, where the remaining time is shown once,
        // still close to 4 hours.
        host.player().snapTo(0.5, 40, 0.5, 0, 0);
        host.tick(20);
        assertEquals(1, host.lines().stream().filter(l -> l.matches("system: Dungeon reset time remaining: (4 hours, 0 minutes, 0 seconds|3 hours, 59 minutes, \\d+ seconds)\\.")).count(), host.lines().toString());
    }

    @Test
    void withResetsDisabledTheKingsDeathSchedulesNothing() throws Exception {
        // No reset keys are passed, and the assertions expect that no reset is scheduled and no
        // reset line is printed.
        Host host = TestHosts.start(run, 5L, "minecraft:plains");
        assertTrue(killMarkedKing(host).stream().noneMatch(l -> l.contains("reset")));
        assertEquals(List.of("system: [DungeonMod] No dungeon reset is currently scheduled."), host.command("/dungeon reset status"));
    }
}
