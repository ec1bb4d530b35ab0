/*
 * Runs the dungeon commands against one host shared by all tests. build starts it once, queues a
 * normal, a Greater and an alias-built dungeon at x 0, 600 and -600 on z 0, and ticks until each
 * site's content-reset manifest exists. The tests then inspect the shared world for stairs, chests
 * by loot table, managed spawners, tagged bosses, floor gates and teleporters. They also build
 * surface-only entrances elsewhere and run a reset after removing content. Helpers find dungeon
 * content by the group key made from the site's x and by floor heights that step down 14 blocks
 * per floor.
 */
package com.example.dungeonmod.command;

import static com.example.dungeonmod.TestHosts.pos;
import static com.example.dungeonmod.TestHosts.spawners;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.entity.DungeonEntities;
import com.example.dungeonmod.world.DungeonContentResetData;
import com.example.dungeonmod.world.DungeonTeleportData;
import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Builds three dungeons through the commands once (normal at x 0, greater at x 600, the alias at x -600). */
class DungeonCommandsTest {
    /**
     * Prefix of every command reply, as it appears in the host's captured lines.
     */
    static final String Q = "system: [DungeonMod] ";
    @TempDir static Path run;
    static Host host;
    static ServerLevel level;
    /**
     * Replies to the three reset subcommands, recorded before any dungeon exists and checked in
     * the reset test.
     */
    static final List<String> noSite = new ArrayList<>();
    /**
     * Replies to the three generate commands.
     */
    static List<String> normal, greater, alias;

    @BeforeAll
    static void build() {
        host = Host.start(new Host.Settings(1L, "minecraft:plains", run));
        level = host.overworld();
        // Runs reset status, now and cancel, in that order, while no dungeon has been built.
        for (String w : new String[]{"status", "now", "cancel"}) noSite.addAll(host.command("/dungeon reset " + w));
        normal = host.command("/dungeon generate");
        // Each dungeon is queued at the player's position, so the player is moved 600 blocks
        // between commands.
        moveTo(600, 64, 0);
        greater = host.command("/dungeon generate greater");
        moveTo(-600, 64, 0);
        alias = host.command("/generatedungeon");
        moveTo(0, 64, 0);
        int ticks = 0;
        // Generation spreads over ticks, so the loop ticks until all three manifests exist. It
        // gives up after 9000 ticks so that a stuck build fails in the assertions instead of
        // hanging.
        while (!(built(0) && built(600) && built(-600)) && ticks < 9000) { host.tick(1); ticks++; }
    }

    /**
     * Half a block is added so the player stands in the middle of the block.
     */
    static void moveTo(int x, int y, int z) { host.player().snapTo(x + 0.5, y, z + 0.5, 0, 0); }
    /**
     * Key of a dungeon site; for example group(600) is minecraft:overworld@600,0.
     */
    static String group(int x) { return "minecraft:overworld@" + x + ",0"; }
    /**
     * A site counts as built once its content-reset manifest is recorded.
     */
    static boolean built(int x) { return DungeonContentResetData.get(level).hasManifest(group(x)); }
    /**
     * Floor one is 24 below the surface at 63 and each deeper floor is 14 lower: 39, 25, 11, -3
     * and -17.
     */
    static int floorY(int floor) { return 63 - 24 - 14 * (floor - 1); }

    static List<LivingEntity> bosses(int x, int floor) {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : level.getAllEntities())
            if (e instanceof LivingEntity l && e.getPersistentData().getStringOr("DungeonNativePieceId", "").equals(group(x) + ":boss:" + floor)) out.add(l);
        return out;
    }

    static List<String> tables(int minX, int maxX, int y) {
        List<String> out = new ArrayList<>();
        for (BlockEntity be : level.blockEntities())
            if (be instanceof ChestBlockEntity c && c.getLootTable() != null && be.getBlockPos().getY() == y
                    && be.getBlockPos().getX() >= minX && be.getBlockPos().getX() <= maxX) out.add(c.getLootTable().identifier().toString());
        return out;
    }

    static int count(Block block, BlockPos centre, int r, int minY, int maxY) {
        int n = 0;
        // Scans the box from centre - r to centre + r horizontally and from centre + minY to
        // centre + maxY vertically.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-r, minY, -r), centre.offset(r, maxY, r))) if (level.getBlockState(p).is(block)) n++;
        return n;
    }

    @Test
    void generateBuildsTheFiveFloorDungeonUnderThePlayer() {
        assertEquals(List.of(Q + "Queued the five-level dungeon at your position. Generation is spread across server ticks."), normal);
        assertEquals(List.of(Q + "Queued the five-level dungeon at your position. Generation is spread across server ticks."), alias);
        assertTrue(built(-600), "/generatedungeon builds a dungeon too");
        // Surface entrance (overgrown crypt) and the stair tunnel down from the ground under the player.
        assertTrue(count(Blocks.DARK_OAK_LOG, new BlockPos(0, 63, 0), 10, 0, 12) > 0);
        // Step i sits at height 63 - i and z 1 + i, so step 24 reaches y 39, the floor-one height.
        for (int i = 0; i <= 24; i++) assertTrue(level.getBlockState(new BlockPos(0, 63 - i, 1 + i)).is(Blocks.STONE_BRICK_STAIRS), "step " + i);
        List<EntityType<?>> types = List.of(DungeonEntities.TWO_HEADED_SKELETON_BOSS.get(), DungeonEntities.IRON_GAOLER.get(),
                DungeonEntities.ROTBOUND.get(), DungeonEntities.DEEPSTONE_COLOSSUS.get(), DungeonEntities.ASHEN_KING.get());
        // The spawner list is read once and filtered per floor below.
        List<CompoundTag> spawners = spawners(level);
        for (int f = 1; f <= 5; f++) {
            int y = floorY(f);
            // Chests stand one block above the floor height, and the x range leaves out the
            // dungeons at ±600.
            List<String> tables = tables(-100, 100, y + 1);
            assertFalse(tables.isEmpty(), "chests on floor " + f);
            for (String t : tables) assertTrue(t.startsWith("dungeon_descent:chests/dungeon/floor_" + f + "/"), t);
            // Copies f into an effectively final variable for the lambda.
            int floor = f;
            // Managed spawners are matched by their DungeonLevel tag and kept to this dungeon by
            // their x.
            List<CompoundTag> mine = spawners.stream().filter(t -> t.getIntOr("DungeonLevel", 0) == floor && Math.abs(pos(t).getX()) < 100).toList();
            assertFalse(mine.isEmpty(), "managed spawners on floor " + f);
            for (CompoundTag t : mine) assertTrue(level.getBlockState(pos(t)).is(Blocks.SPAWNER), "spawner block at " + pos(t));
            List<LivingEntity> boss = bosses(0, f);
            assertEquals(1, boss.size(), "one boss on floor " + f);
            // Each floor holds its own boss type, in the order of the list above.
            assertSame(types.get(f - 1), boss.get(0).getType());
            assertEquals(y + 1, boss.get(0).blockPosition().getY());
            assertFalse(boss.get(0).getPersistentData().getBooleanOr("DungeonGreaterBoss", false));
            if (f < 5) {
                Block gate = DungeonBlocks.gateForTargetFloor(f + 1);
                // Counts changed blocks of the gate for the next floor in the four layers above
                // this floor near x 0, expecting 12. Floor five has no next floor, so it is
                // skipped.
                long gates = level.changedBlocks().entrySet().stream().filter(e -> e.getValue().is(gate)
                        && BlockPos.of(e.getKey()).getY() > y && BlockPos.of(e.getKey()).getY() <= y + 4 && Math.abs(BlockPos.of(e.getKey()).getX()) < 100).count();
                assertEquals(12, gates, "locked gate to floor " + (f + 1));
            }
        }
        List<DungeonTeleportData.Target> targets = DungeonTeleportData.get(level).targets(group(0));
        // Five safe rooms and the final arena, in this order, each with a teleporter block at its
        // position.
        assertEquals(List.of("Floor I Safe Room", "Floor II Safe Room", "Floor III Safe Room", "Floor IV Safe Room", "Floor V Safe Room", "Ashen King's Arena"),
                targets.stream().map(DungeonTeleportData.Target::label).toList());
        for (DungeonTeleportData.Target t : targets) assertTrue(level.getBlockState(t.pos()).is(DungeonBlocks.DUNGEON_TELEPORTER.get()));
        // The Ashen King strolls about its arena while the other dungeons build, so only its arena is checked.
        BlockPos king = bosses(0, 5).get(0).blockPosition().below();
        // The arena teleporter stands at the height of the block beneath the king and within 16
        // blocks of it.
        assertEquals(king.getY(), targets.get(5).pos().getY());
        assertTrue(king.closerThan(targets.get(5).pos(), 16), "the arena teleporter stands in the Ashen King's arena");
    }

    @Test
    void generateGreaterBuildsGreaterRoomsAndBosses() {
        assertEquals(List.of(Q + "Queued a Greater five-level dungeon at your position. Generation is spread across server ticks."), greater);
        assertTrue(built(600));
        for (int f = 1; f <= 5; f++) {
            LivingEntity big = bosses(600, f).get(0), plain = bosses(0, f).get(0);
            assertSame(plain.getType(), big.getType());
            assertTrue(big.getPersistentData().getBooleanOr("DungeonGreaterBoss", false));
            // Greater bosses have 1.15 times the maximum health of the same boss in the normal
            // dungeon.
            assertEquals(plain.getMaxHealth() * 1.15, big.getMaxHealth(), 0.01);
        }
        List<String> all = new ArrayList<>();
        // Collects loot tables from every floor of the Greater dungeon at x 600.
        for (int f = 1; f <= 5; f++) all.addAll(tables(500, 700, floorY(f) + 1));
        assertTrue(all.stream().anyMatch(t -> t.endsWith("/greater_special")), all.toString());
        // The normal dungeon's first floor has no Greater special chest.
        assertFalse(tables(-100, 100, floorY(1) + 1).stream().anyMatch(t -> t.endsWith("/greater_special")));
    }

    @Test
    void theNextDungeonsStairTunnelUsesTheFirstFloorsBlocks() {
        // After a dungeon's fifth floor the shared floor must go back to one for the next dungeon's tunnel.
        List<Block> floorOne = List.of(Blocks.STONE_BRICKS, Blocks.STONE, Blocks.ANDESITE, Blocks.POLISHED_ANDESITE, Blocks.CRACKED_STONE_BRICKS);
        // For steps 3 to 20 of both later tunnels, the wall blocks two to either side, at two
        // above the step, must come from the floor-one palette.
        for (int x : new int[]{600, -600})
            for (int i = 3; i <= 20; i++)
                for (int side : new int[]{-2, 2}) {
                    Block b = level.getBlockState(new BlockPos(x + side, 63 - i + 2, 1 + i)).getBlock();
                    assertTrue(floorOne.contains(b), "tunnel wall at x " + x + " step " + i + ": " + b);
                }
    }

    @Test
    void entranceBuildsOnlyTheSurfaceEntranceOfTheTheme() {
        // Each value holds the expected name prefix, the theme name and a block typical of that
        // entrance. The order of words in the key does not change the prefix.
        Map<String, Object[]> cases = Map.of(
                "overgrown", new Object[]{"", "Overgrown Crypt", Blocks.DARK_OAK_LOG},
                "desert ruined", new Object[]{"Ruined ", "Desert Ruins", Blocks.SANDSTONE},
                "frozen greater", new Object[]{"Greater ", "Frozen Watchtower", Blocks.PACKED_ICE},
                "sunken greater ruined", new Object[]{"Greater Ruined ", "Sunken Shrine", Blocks.MUD_BRICKS},
                "mountain ruined greater", new Object[]{"Greater Ruined ", "Mountain Excavation", Blocks.TUFF});
        int x = -600;
        for (Map.Entry<String, Object[]> c : cases.entrySet()) {
            // Each case moves 200 blocks further along z -400, so the five entrances get distinct
            // sites whatever order the map yields: x -400, -200, 0, 200 and 400.
            x += 200;
            moveTo(x, 64, -400);
            assertEquals(List.of(Q + "Generated surface-only " + c.getValue()[0] + c.getValue()[1] + " at " + x + ", 63, -400. No underground dungeon was generated."),
                    host.command("/dungeon entrance " + c.getKey()), c.getKey());
            BlockPos centre = new BlockPos(x, 63, -400);
            assertTrue(count((Block) c.getValue()[2], centre, 20, 0, 15) > 0, c.getKey());
            // Crying obsidian appears exactly when the case asks for a Greater entrance.
            assertEquals(c.getKey().contains("greater"), count(Blocks.CRYING_OBSIDIAN, centre, 20, 0, 15) > 0, c.getKey());
            int cx = x;
            // No changed block lies below 63 within 40 blocks of the site, so the command built
            // nothing underground.
            assertTrue(level.changedBlocks().keySet().stream().map(BlockPos::of)
                    .noneMatch(p -> p.getY() < 63 && Math.abs(p.getX() - cx) < 40 && Math.abs(p.getZ() + 400) < 40), "nothing underground");
        }
        // Puts the player back at the normal dungeon for the tests that follow.
        moveTo(0, 64, 0);
    }

    @Test
    void resetRestoresChestsSpawnersAndBossesOnceNoPlayerIsUnderground() {
        assertEquals(List.of(Q + "No dungeon reset is currently scheduled.",
                Q + "No nearby dungeon has a content-reset manifest. Generate it once with this version first.",
                Q + "No cancellable dungeon reset is pending nearby."), noSite);
        moveTo(0, 64, 0);
        String queued = Q + "The nearest dungeon is queued to reset as soon as its underground floors are empty.";
        // With nothing removed yet, a reset can still be queued and then cancelled.
        assertEquals(List.of(queued), host.command("/dungeon reset now"));
        assertEquals(List.of(Q + "Cancelled the nearest pending dungeon reset."), host.command("/dungeon reset cancel"));
        assertEquals(List.of(Q + "No dungeon reset is currently scheduled."), host.command("/dungeon reset status"));

        // Take a floor-one chest, spawner and boss away.
        BlockPos chest = level.blockEntities().stream().filter(be -> be instanceof ChestBlockEntity c && c.getLootTable() != null
                && be.getBlockPos().getY() == floorY(1) + 1 && Math.abs(be.getBlockPos().getX()) < 100).findFirst().orElseThrow().getBlockPos();
        BlockPos spawner = spawners(level).stream().filter(t -> t.getIntOr("DungeonLevel", 0) == 1 && Math.abs(pos(t).getX()) < 100).map(TestHosts::pos).findFirst().orElseThrow();
        // Removing a chest, a spawner and the floor-one boss gives the reset something to restore.
        level.setBlock(chest, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(spawner, Blocks.AIR.defaultBlockState(), 3);
        bosses(0, 1).get(0).discard();

        assertEquals(List.of(queued), host.command("/dungeon reset now"));
        // The status reply names the position of the pending reset and why it is waiting.
        assertEquals(List.of(Q + "Nearest pending reset at 0, 64, 0: waiting for the underground floors to be empty."), host.command("/dungeon reset status"));
        // Height 40 is one above the floor-one height, and z 36 lies past the tunnel's last step
        // at z 25, so the player counts as underground and holds back the reset.
        moveTo(0, 40, 36);
        host.tick(60);
        assertTrue(bosses(0, 1).isEmpty(), "no reset while the player is underground");
        assertTrue(level.getBlockState(spawner).isAir());
        moveTo(0, 64, 0);
        // Only lines printed after this point are searched for the reset broadcast.
        int before = host.lines().size();
        host.tick(40);
        assertTrue(host.lines().subList(before, host.lines().size()).contains("system: The Cursed Underhold has reset and may be challenged again."));
        assertEquals(DungeonEntities.TWO_HEADED_SKELETON_BOSS.get(), bosses(0, 1).get(0).getType());
        // The untouched floor-five boss is still single after the reset.
        assertEquals(1, bosses(0, 5).size());
        assertTrue(level.getBlockState(spawner).is(Blocks.SPAWNER));
        assertTrue(spawners(level).stream().anyMatch(t -> pos(t).equals(spawner)));
        // The chest is placed again with a floor-one loot table.
        assertTrue(level.getBlockEntity(chest) instanceof ChestBlockEntity c && c.getLootTable().identifier().getPath().startsWith("chests/dungeon/floor_1/"));
        // Finishing the reset clears the schedule.
        assertEquals(List.of(Q + "No dungeon reset is currently scheduled."), host.command("/dungeon reset status"));
    }

    @Test
    void onlyOperatorsAndPlayersRunTheCommands() {
        // Without operator status the commands are hidden, so they read as unknown.
        host.setOperator(false);
        try {
            assertEquals(List.of("system: Unknown or incomplete command"), host.command("/dungeon generate"));
            assertEquals(List.of("system: Unknown or incomplete command"), host.command("/generatedungeon"));
        } finally {
            // Operator status is restored even on failure, since the host is shared by the other
            // tests.
            host.setOperator(true);
        }
        // From the console the commands need a player and fail.
        assertEquals(List.of("failure: A player is required to run this command here"), host.consoleCommand("dungeon generate"));
        assertEquals(List.of("failure: A player is required to run this command here"), host.consoleCommand("dungeon reset status"));
    }
}
