/*
 * Tests the Ashen King's artifact reward and the teleporter network end to end. Actions happen on
 * the client screen, clicks become packets to the server, and the results come back as chat lines,
 * inventory changes, positions or a screen that reopens. TestHosts.start builds each game, with
 * optional configuration pairs, and click finds a drawn label in the current frame and clicks its
 * middle. The teleport tests share placeTeleporters and sneak, which must run after h is set.
 */
package com.example.dungeonmod.network;

import static com.example.dungeonmod.TestHosts.count;
import static com.example.dungeonmod.TestHosts.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.client.ArtifactRewardScreen;
import com.example.dungeonmod.client.TeleportDestinationScreen;
import com.example.dungeonmod.entity.AshenKingBossEntity;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.world.DungeonTeleportData;

import host.Host;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Jobs 22 and 23: the Ashen King's artifact reward and the teleport network, client screen to server and back. */
class DungeonNetworkTest {
    @TempDir
    Path run;
    Host h;

    void click(String label) {
        // Labels are drawn in quotes, so the match adds them, and a missing label fails the test
        // with its name.
        Draw d = h.frame().stream().filter(x -> x.kind().equals("text") && x.text().equals("\"" + label + "\"")).findFirst().orElseThrow(() -> new AssertionError(label + " not drawn"));
        // Clicks the label's horizontal middle, 4 pixels down, then ticks once so the packet
        // reaches the server and any reply comes back.
        h.click(d.x() + d.w() / 2.0, d.y() + 4, 0);
        h.tick(1);
    }

    // ---- job 22: artifact reward

    @Test
    void ashenKingDeathOpensTreasuryAndTwoClicksClaimTwoArtifacts() throws Exception {
        h = TestHosts.start(run, 9L, "minecraft:plains");
        h.command("/summon dungeon_descent:ashen_king ~4 ~ ~");
        AshenKingBossEntity king = h.overworld().getEntitiesOfClass(AshenKingBossEntity.class, h.player().getBoundingBox().inflate(8), e -> true).get(0);
        h.command("/give @s minecraft:netherite_sword");
        h.player().getInventory().setSelectedSlot(1);
        h.tick(1);
        // One health and no invulnerability window make the next sword hit kill.
        king.setHealth(1.0F);
        king.invulnerableTime = 0;
        h.attack(king);
        assertTrue(king.isDeadOrDying());
        h.tick(1);
        assertInstanceOf(ArtifactRewardScreen.class, h.screen());
        List<String> t = texts(h);
        assertTrue(t.containsAll(List.of("Ashen King's Treasury", "The Ashen King has fallen. Choose 2 different artifacts.", "Choices remaining: 2",
                "Twinbone Emblem", "Emberstep Seal")), t.toString());
        // Six cards can be claimed.
        assertEquals(6, t.stream().filter(s -> s.equals("CLICK TO CLAIM")).count());

        click("Twinbone Emblem");
        assertEquals(1, count(h, DungeonItems.TWINBONE_EMBLEM.get()));
        assertTrue(h.lines().contains("system: Artifact claimed — 1 choice remains."), h.lines().toString());
        assertTrue(texts(h).containsAll(List.of("CHOSEN", "Choices remaining: 1")));
        click("Emberstep Seal");
        assertEquals(1, count(h, DungeonItems.EMBERSTEP_SEAL.get()));
        assertTrue(h.lines().contains("system: Artifact claimed — 0 choices remain."));
        assertNull(h.screen(), "the treasury closes after the last choice");
        h.relog();
        h.tick(1);
        assertNull(h.screen(), "a finished reward does not reopen");
    }

    @Test
    void treasuryRefusesRepeatsAndEscapeAndReopensOnLogin() throws Exception {
        // The configuration asks for 9 choices, above the cap of 6.
        h = TestHosts.start(run, 9L, "minecraft:plains", "rewards.ashenKingArtifactChoiceCount", "9");
        DungeonNetwork.beginArtifactReward(h.player(), "run-1");
        h.tick(1);
        assertTrue(texts(h).contains("The Ashen King has fallen. Choose 6 different artifacts."), "the count is clamped to 6");
        // Escape doesn't close the treasury while choices remain.
        assertFalse(h.pressEscape());
        click("Colossus Core");
        click("Colossus Core"); // a chosen card sends nothing
        // Only the first click produced a message.
        assertEquals(1, h.lines().size(), h.lines().toString());
        // Raw packets bypass the screen, so the server itself must refuse a repeated choice, and
        // the Colossus Core count stays at 1.
        ClientPacketDistributor.sendToServer(new DungeonNetwork.SelectArtifactPacket(3));
        ClientPacketDistributor.sendToServer(new DungeonNetwork.SelectArtifactPacket(6));
        assertTrue(h.lines().contains("system: You already chose that artifact for this dungeon run."), h.lines().toString());
        assertEquals(1, count(h, DungeonItems.COLOSSUS_CORE.get()));

        h.relog();
        h.tick(1);
        assertInstanceOf(ArtifactRewardScreen.class, h.screen(), "the pending reward reopens on login");
        // One of six is chosen, so five remain after the screen reopens.
        assertTrue(texts(h).containsAll(List.of("CHOSEN", "Choices remaining: 5")), texts(h).toString());
    }

    // ---- job 23: teleport network

    BlockPos source, floor2, arena;

    /** Teleporters under the player (floor I), 30 blocks east (floor II) and at the arena, saved as one dungeon's targets. */
    void placeTeleporters() {
        ServerPlayer p = h.player();
        source = p.blockPosition().below();
        floor2 = source.offset(30, 0, 0);
        arena = source.offset(60, 0, 10);
        DungeonTeleportData data = DungeonTeleportData.get(h.overworld());
        // Registered out of order (5, 2, 1), yet the menu must still list them by floor, as the
        // order check in the menu test shows.
        data.register("run-a", 5, arena, true);
        data.register("run-a", 2, floor2, false);
        data.register("run-a", 1, source, false);
        for (BlockPos pos : List.of(source, floor2, arena)) h.overworld().setBlock(pos, DungeonBlocks.DUNGEON_TELEPORTER.get().defaultBlockState(), 3);
        h.tick(2);
    }

    void sneak() {
        // Releasing and then pressing makes a fresh sneak start, which is what the teleporter
        // reacts to.
        h.player().setShiftKeyDown(false);
        h.tick(1);
        h.player().setShiftKeyDown(true);
        h.tick(2);
    }

    @Test
    void shiftOnUnlockedTeleporterOpensMenuAndClickTeleportsWithCooldown() throws Exception {
        h = TestHosts.start(run, 9L, "minecraft:plains");
        placeTeleporters();
        ServerPlayer p = h.player();
        // Unlocked from a spot 2 blocks north of the arena.
        DungeonNetwork.unlockTeleportNetwork(p, arena.offset(0, 0, -2));
        sneak();
        assertInstanceOf(TeleportDestinationScreen.class, h.screen());
        List<String> t = texts(h);
        assertTrue(t.containsAll(List.of("Dungeon Waypoint Network", "Floor I Safe Room", "Floor II Safe Room", "Ashen King's Arena")), t.toString());
        assertTrue(t.indexOf("Floor I Safe Room") < t.indexOf("Floor II Safe Room") && t.indexOf("Floor II Safe Room") < t.indexOf("Ashen King's Arena"));

        click("Floor II Safe Room");
        assertNull(h.screen());
        // The player lands on the block's centre, between 1 and 1.05 above its base.
        assertEquals(floor2.getX() + 0.5, p.getX(), 1e-6);
        assertEquals(floor2.getZ() + 0.5, p.getZ(), 1e-6);
        assertTrue(p.getY() >= floor2.getY() + 1.0 && p.getY() <= floor2.getY() + 1.05, "above the teleporter: " + p.getY());

        sneak();
        // Straight after the first trip the cooldown refuses the next, and the player stays on
        // floor II.
        click("Ashen King's Arena");
        assertTrue(h.lines().contains("system: Teleporter recharging: 3s"), h.lines().toString());
        assertEquals(floor2.getX() + 0.5, p.getX(), 1e-6);
    }

    @Test
    void teleportersRefuseWhileLockedOffATeleporterToMissingBlocksAndWhenDisabled() throws Exception {
        // With teleporters disabled in the configuration, the menu still opens once unlocked, but
        // the click moves no one.
        h = TestHosts.start(run, 9L, "minecraft:plains", "teleporters.enabled", "false");
        placeTeleporters();
        ServerPlayer p = h.player();
        sneak();
        assertNull(h.screen(), "locked network");
        DungeonNetwork.unlockTeleportNetwork(p, arena);
        sneak();
        click("Floor II Safe Room");
        assertEquals(source.getX() + 0.5, p.getX(), 1e-6, "teleporters disabled");

        // A second game, with teleporters enabled, in the same temporary folder.
        h = TestHosts.start(run, 9L, "minecraft:plains", "teleporters.enabled", "true");
        placeTeleporters();
        p = h.player();
        DungeonNetwork.unlockTeleportNetwork(p, arena);
        // Floor II's teleporter is replaced by stone.
        h.overworld().setBlock(floor2, Blocks.STONE.defaultBlockState(), 3);
        sneak();
        click("Floor II Safe Room");
        assertEquals(source.getX() + 0.5, p.getX(), 1e-6, "a destination without its teleporter");
        // Five blocks east, off the teleporter, sneaking opens nothing.
        p.teleportTo(p.getX() + 5, p.getY(), p.getZ());
        sneak();
        assertNull(h.screen(), "shift away from a teleporter");
    }
}
