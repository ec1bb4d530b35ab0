/*
 * Tests natural generation of the dungeon structure in worlds with a fixed seed, starting one host
 * per world. Setup finds the starts placed near chunk 0,0 in a desert world, generates the chunks
 * covering the nearest one, and keeps that start, the start list and the start's group key for the
 * tests. The tests check the start's blocks, bosses, teleporters and chest tables. They rebuild
 * the same area chunk by chunk in reverse order in a second world and compare, compare the plans
 * of two starts, try other biomes, and mix the natural dungeon with one built by command.
 */
package com.example.dungeonmod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureGeneration;

/** Job 7: the Cursed Underhold generated with new chunks (host step 9). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NaturalGenerationTest {
    private static final long SEED = 7L;
    @TempDir static Path runA;
    @TempDir static Path runB;
    /**
     * last is reassigned to each newly started host, and that host is the one the after-all step
     * stops.
     */
    private static Host host, last;
    private static StructureGeneration.Start start;
    private static List<StructureGeneration.Start> starts;
    /**
     * Key of the nearest start's dungeon, built from the start's pivot x,z in the same form the
     * command-built dungeon uses.
     */
    private static String group;

    /** Starts a desert world, finds the starts near chunk 0,0 and generates the nearest one's area at once. */
    @BeforeAll
    static void generateOneStart() {
        host = last = Host.start(new Host.Settings(SEED, "minecraft:desert", runA));
        starts = probe(host);
        start = starts.get(0);
        BoundingBox box = start.box();
        // Shifting right by 4 turns block coordinates into chunk coordinates; for example, block
        // -37 falls in chunk -3.
        host.generateArea(box.minX() >> 4, box.minZ() >> 4, box.maxX() >> 4, box.maxZ() >> 4);
        host.tick(2);
        group = "minecraft:overworld@" + start.pivot().getX() + "," + start.pivot().getZ();
    }

    @AfterAll
    static void stop() { last.stop(); }

    private static List<StructureGeneration.Start> probe(Host h) {
        // Generating chunk 0,0 places the structure starts of that area.
        h.generateArea(0, 0, 0, 0);
        List<StructureGeneration.Start> found = new ArrayList<>(h.overworld().structures().placedStarts());
        // Sorting by squared distance of each pivot from the origin makes index 0 the nearest
        // start.
        found.sort(Comparator.comparingDouble(s -> s.pivot().distSqr(new BlockPos(0, 0, 0))));
        return found;
    }

    @Test @Order(1)
    void aStartInTheDesertBuildsDesertRuinsAndADungeonWithABossOnEachFloor() {
        BlockPos anchor = start.pivot();
        // The blocks 6 above the pivot and 3 to either side on x must be chiseled sandstone in the
        // desert.
        assertEquals(Blocks.CHISELED_SANDSTONE, host.overworld().getBlockState(anchor.offset(-3, 6, 0)).getBlock());
        assertEquals(Blocks.CHISELED_SANDSTONE, host.overworld().getBlockState(anchor.offset(3, 6, 0)).getBlock());

        Map<Integer, LivingEntity> bosses = new TreeMap<>();
        for (Entity e : host.overworld().getAllEntities()) {
            String marker = e.getPersistentData().getStringOr("DungeonNativePieceId", "");
            // The floor is read from the marker's last character, and put returning a previous
            // boss means the floor has two bosses.
            if (marker.startsWith(group + ":boss:")) assertEquals(null, bosses.put(Integer.parseInt(marker.substring(marker.length() - 1)), (LivingEntity) e));
        }
        assertEquals(List.of(1, 2, 3, 4, 5), List.copyOf(bosses.keySet()));
        bosses.forEach((floor, boss) -> {
            // Floor 1 lies 24 below the pivot and each later floor 14 lower; a pivot at y 70, for
            // example, puts floor 3 at 18 and its boss at 19.
            int floorY = anchor.getY() - 24 - 14 * (floor - 1);
            assertEquals(floorY + 1, boss.blockPosition().getY(), "boss of floor " + floor);
            assertTrue(host.overworld().getBlockState(boss.blockPosition().below()).blocksMotion(), "floor under boss " + floor);
        });
        assertEquals(6, DungeonTeleportData.get(host.overworld()).targets(group).size());
        assertTrue(DungeonContentResetData.get(host.overworld()).hasManifest(group));
        // A successful /dungeon reset now shows the natural dungeon's site is recorded, and the
        // cancel that follows undoes the queued reset.
        assertEquals(List.of("system: [DungeonMod] The nearest dungeon is queued to reset as soon as its underground floors are empty."),
                host.command("/dungeon reset now"), "the natural dungeon's site is recorded");
        host.command("/dungeon reset cancel");
        int filled = 0;
        for (var be : host.overworld().blockEntities()) {
            if (!(be instanceof ChestBlockEntity chest) || chest.getLootTable() == null) continue;
            // Inverts the spacing with integer division: with a pivot at y 70, a chest at y 19
            // gives (70 - 24 + 14 - 19) / 14 + 1 = 41 / 14 + 1 = 3.
            int floor = (anchor.getY() - 24 + 14 - be.getBlockPos().getY()) / 14 + 1;
            assertTrue(chest.getLootTable().identifier().getPath().contains("floor_" + floor + "/"), chest.getLootTable() + " at " + be.getBlockPos());
            filled++;
        }
        assertTrue(filled >= 10, "chests with floor tables: " + filled);
    }

    @Test @Order(2)
    void theSameSeedBuildsTheSameBlocksWhicheverChunkComesFirst() {
        // Takes a copy of the first world's changed blocks before the second world is built.
        Map<Long, BlockState> first = new HashMap<>(host.overworld().changedBlocks());
        List<String> firstBosses = bossMarkers(host);
        Map<BlockPos, String> firstTables = tables(host);
        Host other = last = Host.start(new Host.Settings(SEED, "minecraft:desert", runB));
        // Generates chunk 0,0 in the second world first, as setup did in the first.
        probe(other);
        BoundingBox box = start.box();
        List<long[]> chunks = new ArrayList<>();
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) chunks.add(new long[]{x, z});
        // The start's chunks are generated one by one from the highest x,z down, ticking after
        // each chunk, unlike the single area call in setup.
        Collections.reverse(chunks);
        for (long[] c : chunks) {
            other.generateArea((int) c[0], (int) c[1], (int) c[0], (int) c[1]);
            other.tick(1);
        }
        other.tick(2);
        Map<Long, BlockState> second = other.overworld().changedBlocks();
        Set<Long> keys = new HashSet<>(first.keySet());
        keys.addAll(second.keySet());
        // Block states are compared by reference, and a block changed in only one world compares
        // against null.
        List<String> differ = keys.stream().filter(k -> first.get(k) != second.get(k))
                .map(k -> BlockPos.of(k).toShortString() + ": " + first.get(k) + " / " + second.get(k)).toList();
        assertTrue(differ.isEmpty(), differ.size() + " blocks differ, e.g. " + differ.subList(0, Math.min(4, differ.size())));
        // Each chest position must get the same loot table in both worlds.
        assertEquals(firstTables, tables(other));
        assertEquals(firstBosses, bossMarkers(other));
    }

    @Test @Order(3)
    void twoStartsInOneWorldGetDifferentFloorPlans() {
        assertTrue(starts.size() >= 2);
        assertFalse(plan(starts.get(0)).equals(plan(starts.get(1))), "both starts have the same floor plan");
    }

    @Test @Order(4)
    void aMangroveSwampGetsTheSunkenShrineAndABiomeOutsideTheStructuresTagGetsNoDungeon() {
        Host mangrove = last = Host.start(new Host.Settings(SEED, "minecraft:mangrove_swamp", runB));
        // The first piece of the nearest mangrove swamp start must use the sunken shrine entrance
        // theme.
        assertEquals("SUNKEN_SHRINE", ((UnderholdNativePiece) probe(mangrove).get(0).pieces().get(0)).entranceTheme());
        Host river = last = Host.start(new Host.Settings(SEED, "minecraft:river", runB));
        river.generateArea(0, 0, 0, 0);
        // Chunk 0,0 in a river world must place no start, and the structure log must record that
        // no dungeon was placed.
        assertEquals(List.of(), river.overworld().structures().placedStarts());
        assertTrue(river.overworld().structures().log().stream().anyMatch(l -> l.startsWith("no dungeon_descent:cursed_underhold")));
    }

    @Test @Order(5)
    void aDungeonBuiltByCommandWhileANaturalOneGeneratesKeepsItsOwnTeleportersBossesAndManifest() {
        Host h = last = Host.start(new Host.Settings(SEED, "minecraft:desert", runB));
        BoundingBox box = probe(h).get(0).box();
        // The command build starts first, and the natural area is generated during the next tick
        // while that build is still in progress.
        h.command("/dungeon generate");
        h.tick(1);
        h.generateArea(box.minX() >> 4, box.minZ() >> 4, box.maxX() >> 4, box.maxZ() >> 4);
        String live = "minecraft:overworld@0,0";
        // Waits up to 6000 ticks for the command-built dungeon's manifest.
        for (int t = 0; t < 6000 && !DungeonContentResetData.get(h.overworld()).hasManifest(live); t++) h.tick(1);
        assertTrue(DungeonContentResetData.get(h.overworld()).hasManifest(live));
        assertEquals(6, DungeonTeleportData.get(h.overworld()).targets(live).size());
        // Both dungeons must keep six teleport targets each under their own keys.
        assertEquals(6, DungeonTeleportData.get(h.overworld()).targets(group).size());
        assertEquals(5, bossMarkers(h).stream().filter(m -> m.startsWith(live + ":boss:")).count(), bossMarkers(h).toString());
    }

    private static List<String> plan(StructureGeneration.Start s) {
        BlockPos p = s.pivot();
        // Each piece is described by its min corner as an offset from the pivot, plus its x and z
        // extents, so two starts compare by layout rather than position.
        return s.pieces().stream().map(piece -> piece.getBoundingBox()).map(b -> (b.minX() - p.getX()) + "," + (b.minY() - p.getY())
                + "," + (b.minZ() - p.getZ()) + "," + (b.maxX() - b.minX()) + "," + (b.maxZ() - b.minZ())).toList();
    }

    private static List<String> bossMarkers(Host h) {
        // Collects every non-empty dungeon marker in the world, sorted so that two worlds can be
        // compared as lists.
        return h.overworld().getAllEntities().stream().map(e -> e.getPersistentData().getStringOr("DungeonNativePieceId", ""))
                .filter(m -> !m.isEmpty()).sorted().toList();
    }

    private static Map<BlockPos, String> tables(Host h) {
        Map<BlockPos, String> out = new HashMap<>();
        // Maps each chest that still has a loot table to that table's text form.
        for (var be : h.overworld().blockEntities()) if (be instanceof ChestBlockEntity c && c.getLootTable() != null) out.put(be.getBlockPos(), c.getLootTable().toString());
        return out;
    }
}
