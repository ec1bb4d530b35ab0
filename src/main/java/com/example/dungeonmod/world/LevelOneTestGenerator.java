/*
 * Builds dungeons of up to five floors: a surface entrance, a stair tunnel down, and on each floor
 * a planned set of rooms and corridors that ends in a boss room, whose gated staircase leads to
 * the next floor. Planning (createBestFloorPlan, createPlan, tryPlaceRoom) yields abstract rooms
 * and corridors, and buildRoom, buildCorridor and the decoration helpers turn them into blocks.
 * GenerationSession builds a dungeon floor by floor at a player position. planNative instead makes
 * a seeded layout that generateNativePiece builds one piece at a time inside world-generation
 * bounds. Builders read static floor, greater and group fields set under the class lock, and every
 * block passes through setBlock.
 */
package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.block.DungeonGateBlock;
import com.example.dungeonmod.entity.AshenKingBossEntity;
import com.example.dungeonmod.entity.DeepstoneColossusBossEntity;
import com.example.dungeonmod.entity.DungeonEntities;
import com.example.dungeonmod.entity.IronGaolerBossEntity;
import com.example.dungeonmod.entity.RotboundBossEntity;
import com.example.dungeonmod.entity.TwoHeadedSkeletonBossEntity;
import com.example.dungeonmod.item.DungeonItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/**
 * All state is static. The CURRENT_* fields act as an implicit context for nearly every builder,
 * so any new entry point must hold the class lock, set those fields before calling a builder, and
 * restore or reset them afterwards, as the existing entry points do.
 */
public final class LevelOneTestGenerator {

    /**
     * Surface entrance styles. Native pieces carry the theme as a string that
     * entranceThemeFromName parses with valueOf, so a renamed constant makes that string fall back
     * to OVERGROWN_CRYPT.
     */
    enum EntranceTheme {
        OVERGROWN_CRYPT,
        DESERT_RUINS,
        FROZEN_WATCHTOWER,
        SUNKEN_SHRINE,
        MOUNTAIN_EXCAVATION
    }

    /**
     * Room roles. planNative stores name() in NativeRoom and generateNativePiece parses it back
     * with valueOf, which throws on an unknown name, so the constants must keep their names. The
     * planner never picks GREATER_SPECIAL; only promoteGreaterSpecialRoom produces it.
     */
    private enum RoomType {
        NORMAL,
        HUB,
        LOOT,
        SPECIAL,
        GREATER_SPECIAL,
        REST,
        MINIBOSS
    }

    /**
     * A planned room. center is the floor-layer block in the room's middle, and the footprint
     * spans center ± outerHalf on X and Z, walls included. openings lists the wall sides that get
     * a doorway when the room is built.
     */
    private static final class RoomNode {
        private final BlockPos center;
        private final int interiorSize;
        /**
         * Not final, so promoteGreaterSpecialRoom can upgrade the SPECIAL room after planning.
         */
        private RoomType type;
        private final EnumSet<Direction> openings = EnumSet.noneOf(Direction.class);
        /**
         * Set only by assignSpecialFloorSpawners, and only on NORMAL rooms. Null means
         * addNormalRoomSpawner rolls its usual per-floor chance for a NORMAL spawner instead.
         */
        private DungeonSpawnerManager.SpawnerKind spawnerKind;

        private RoomNode(BlockPos center, int interiorSize, RoomType type) {
            this.center = center;
            this.interiorSize = interiorSize;
            this.type = type;
        }

        /**
         * Distance from center to the wall line. An interior of 9 gives 5, so the walls sit at ±5
         * and open floor spans ±4.
         */
        private int outerHalf() {
            return LevelOneTestGenerator.outerHalf(interiorSize);
        }

        /**
         * X/Z footprint only, walls included. Height is ignored, so planning treats every floor as
         * a set of flat rectangles.
         */
        private Area area() {
            int half = outerHalf();
            return new Area(center.getX() - half, center.getZ() - half, center.getX() + half, center.getZ() + half);
        }
    }

    /**
     * A straight corridor whose first block is start and which runs length blocks in direction. It
     * is built 5 wide: a 3-wide passage with a wall on each side.
     */
    private static final class CorridorNode {
        private final BlockPos start;
        private final Direction direction;
        private final int length;

        private CorridorNode(BlockPos start, Direction direction, int length) {
            this.start = start;
            this.direction = direction;
            this.length = length;
        }

        /**
         * Inclusive footprint: the run from start to its last block, widened by
         * CORRIDOR_HALF_WIDTH across its axis. For example, start at x 0, z 6 running SOUTH with
         * length 5 covers x -2..2 and z 6..10.
         */
        private Area area() {
            // length - 1 because start itself is the first block of the run.
            BlockPos end = start.relative(direction, length - 1);
            int minX = Math.min(start.getX(), end.getX());
            int maxX = Math.max(start.getX(), end.getX());
            int minZ = Math.min(start.getZ(), end.getZ());
            int maxZ = Math.max(start.getZ(), end.getZ());
            // A north-south run is widened in X, and an east-west run in Z.
            if (direction == Direction.NORTH || direction == Direction.SOUTH) {
                minX -= CORRIDOR_HALF_WIDTH;
                maxX += CORRIDOR_HALF_WIDTH;
            } else {
                minZ -= CORRIDOR_HALF_WIDTH;
                maxZ += CORRIDOR_HALF_WIDTH;
            }
            return new Area(minX, minZ, maxX, maxZ);
        }
    }

    /**
     * Where the next floor begins once a staircase leads down from a boss room: the next hub's
     * center, the start of its 5-long entry corridor, and the area the next floor's rooms must
     * avoid because the staircase passes over it.
     */
    private static final class TransitionResult {
        private final BlockPos nextHubCenter;
        private final BlockPos nextEntranceCorridorStart;
        private final Area nextFloorExclusionArea;

        private TransitionResult(BlockPos nextHubCenter, BlockPos nextEntranceCorridorStart, Area nextFloorExclusionArea) {
            this.nextHubCenter = nextHubCenter;
            this.nextEntranceCorridorStart = nextEntranceCorridorStart;
            this.nextFloorExclusionArea = nextFloorExclusionArea;
        }
    }

    /**
     * Result of one createPlan attempt. rooms.get(0) is always the entrance hub, and corridors are
     * kept in placement order. forbiddenAreas holds the incoming stair footprint, and
     * stackBoundary is the square every floor of this dungeon must fit in.
     */
    private static final class DungeonPlan {
        private final List<RoomNode> rooms = new ArrayList<>();
        private final List<CorridorNode> corridors = new ArrayList<>();
        private final List<Area> forbiddenAreas = new ArrayList<>();
        private final int targetRoomCount;
        private final Area stackBoundary;
        /**
         * True only when createPlan met every room target. See the check at its end.
         */
        private boolean complete;

        private DungeonPlan(int targetRoomCount, Area stackBoundary) {
            this.targetRoomCount = targetRoomCount;
            this.stackBoundary = stackBoundary;
        }

        private boolean isComplete() {
            return complete;
        }
    }

    /**
     * Room counts a floor should reach. special, rest and miniboss start at 1. Because normal is
     * computed as base - hubs - loot - 2, the counts add up to totalRooms, with the entrance hub
     * counted as one of the hubs.
     */
    private static final class RoomTargets {
        private final int totalRooms;
        private int hubs;
        private int loot;
        private int normal;
        private int special = 1;
        private int rest = 1;
        private int miniboss = 1;

        private RoomTargets(int totalRooms, int hubs, int loot, int normal) {
            this.totalRooms = totalRooms;
            this.hubs = hubs;
            this.loot = loot;
            this.normal = normal;
        }

        /**
         * createPlan counts down a copy, leaving the original totals for chooseNextRoomType's
         * position thresholds and for the final room count.
         */
        private RoomTargets copy() {
            RoomTargets copy = new RoomTargets(totalRooms, hubs, loot, normal);
            copy.special = special;
            copy.rest = rest;
            copy.miniboss = miniboss;
            return copy;
        }
    }

    /**
     * Axis-aligned X/Z rectangle. Both min and max are inclusive.
     */
    private static final class Area {
        private final int minX;
        private final int minZ;
        private final int maxX;
        private final int maxZ;

        private Area(int minX, int minZ, int maxX, int maxZ) {
            this.minX = minX;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxZ = maxZ;
        }

        /**
         * Grows every side by amount. Used for room clearance and for the one-block margin around
         * stair footprints.
         */
        private Area expand(int amount) {
            return new Area(minX - amount, minZ - amount, maxX + amount, maxZ + amount);
        }

        /**
         * Inclusive overlap. Sharing even a single column counts, but rectangles that are merely
         * adjacent do not: one ending at x 5 and another starting at x 6 do not intersect.
         */
        private boolean intersects(Area other) {
            return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ;
        }

        /**
         * True when other lies fully inside, edges included. This is how rooms and corridors are
         * kept within the stack boundary.
         */
        private boolean contains(Area other) {
            return other.minX >= minX && other.maxX <= maxX && other.minZ >= minZ && other.maxZ <= maxZ;
        }
    }

    /**
     * Bounds and level of the native structure piece currently being placed. When set, blocks outside the
     * bounds are discarded and blocks inside are written straight to the level.
     */
    private static final ThreadLocal<BoundingBox> NATIVE_BOUNDS = new ThreadLocal<>();
    /**
     * True when the piece origin lies inside the current bounds. A piece can be run once for each
     * bounds it overlaps, so this flag picks a single run to do once-per-piece work; see
     * nativeSideEffectsSuppressed.
     */
    private static final ThreadLocal<Boolean> NATIVE_EFFECTS = new ThreadLocal<>();
    /**
     * Target of setBlock's direct writes and of nativeStateAt's reads. It is unset outside native
     * generation, and then blocks go to DungeonGenerationScheduler instead.
     */
    private static final ThreadLocal<WorldGenLevel> NATIVE_LEVEL = new ThreadLocal<>();
    /** Every block the piece writes, inside the bounds or not, so its reads do not depend on which chunks exist yet. */
    private static final ThreadLocal<java.util.Map<BlockPos, BlockState>> NATIVE_WRITES = new ThreadLocal<>();
    /**
     * Drop from the surface block to the first floor. buildStairTunnel descends one block per step
     * over steps 0 to 24, which ends exactly this many blocks down.
     */
    private static final int DUNGEON_DEPTH = 24;
    /**
     * Air layers inside an ordinary room. The ceiling sits one above them, at height + 1.
     */
    private static final int ROOM_HEIGHT = 5;
    /**
     * Boss rooms are taller. GREATER_MINIBOSS_ROOM_HEIGHT replaces this only when CURRENT_GREATER
     * is set.
     */
    private static final int MINIBOSS_ROOM_HEIGHT = 6;
    /**
     * Greater boss rooms are 10 high. At that height the hanging cages in the greater arenas span
     * 6 to 8, with chain up to 10.
     */
    private static final int GREATER_MINIBOSS_ROOM_HEIGHT = 10;
    /**
     * Half width of corridor and staircase footprints. A value of 2 gives 5 blocks: a wall on each
     * side of a 3-wide passage.
     */
    private static final int CORRIDOR_HALF_WIDTH = 2;
    /**
     * Air height inside corridors. Their ceiling row is at 5, one above.
     */
    private static final int CORRIDOR_HEIGHT = 4;
    /**
     * Corridors are 1 to 5 modules long. tryPlaceRoom tries them from the shortest.
     */
    private static final int MIN_CORRIDOR_MODULES = 1;
    private static final int MAX_CORRIDOR_MODULES = 5;
    /**
     * Module length. Corridor lengths are therefore 5, 10, 15, 20 or 25, and buildCorridor puts a
     * support arch and a detail at offset 2 of every module.
     */
    private static final int CORRIDOR_MODULE_LENGTH = 5;
    /**
     * Margin added around a new room before testing it against existing rooms, forbidden areas and
     * the boundary, so room walls never end up side by side.
     */
    private static final int ROOM_CLEARANCE = 2;
    /**
     * Number of target rolls createBestFloorPlan tries before it settles for the best plan seen so
     * far.
     */
    private static final int MAX_PLAN_ATTEMPTS = 120;
    /**
     * Cap on frontier pops in one createPlan run, so a crowded layout stops instead of looping.
     */
    private static final int MAX_PLACEMENT_ATTEMPTS = 1200;
    /**
     * Matches the transition staircase, which goes down one block on each of its 14 steps after
     * the first. The next floor therefore sits 14 below the boss room floor.
     */
    private static final int FLOOR_VERTICAL_GAP = 14;
    /**
     * Half size of the square, centered on the first hub, that every room, corridor and staircase
     * must stay inside: 145 by 145 blocks. The square is fixed for the whole dungeon, so lower
     * floors reuse it.
     */
    private static final int STACK_BOUNDARY_HALF_SIZE = 72;
    /**
     * Floor being planned or built, 1 to 5. The planning tables and every palette helper switch on
     * it, and each finishing path resets it to 1.
     */
    private static int CURRENT_FLOOR = 1;
    /**
     * Whether the dungeon being built is greater. It sets boss room height, greater arenas and the
     * boss boost, and it is restored after each step or piece.
     */
    private static boolean CURRENT_GREATER = false;
    /**
     * Key of the form dimension@x,z for the dungeon being built. It appears in entity markers and
     * in the teleporter, chest, spawner and boss records, so it must be set before anything is
     * built.
     */
    private static String CURRENT_DUNGEON_GROUP = "";
    /**
     * Fixed salts XORed into the layout seed, so the greater and ruined decisions are taken from
     * two separately mixed values rather than from one shared value.
     */
    private static final long GREATER_DUNGEON_SALT = 5363638916600718689L;
    private static final long RUINED_ENTRANCE_SALT = 5941771206253627233L;

    private LevelOneTestGenerator() {
    }

    /**
     * Builds a whole normal dungeon in one call. Each step takes the class lock separately, so
     * other generation can run between floors.
     */
    public static void generate(ServerLevel level, BlockPos playerPosition) {
        GenerationSession session = startSession(level, playerPosition);
        while (!session.step()) {
        }
    }

    /**
     * Same as generate, but for a greater dungeon, whose random is seeded from the world seed and
     * position.
     */
    public static void generateGreater(ServerLevel level, BlockPos playerPosition) {
        GenerationSession session = startSession(level, playerPosition, true);
        while (!session.step()) {
        }
    }

    /**
     * Synchronized because the constructor builds the entrance and tunnel and sets
     * CURRENT_DUNGEON_GROUP, so it must not overlap other generation.
     */
    static synchronized GenerationSession startSession(ServerLevel level, BlockPos playerPosition) {
        return new GenerationSession(level, playerPosition, false);
    }

    static synchronized GenerationSession startSession(ServerLevel level, BlockPos playerPosition, boolean greater) {
        return new GenerationSession(level, playerPosition, greater);
    }

    /**
     * Plans every floor without placing blocks. All rolls come from the one seeded random. The
     * first hub is 36 blocks south of the anchor and 24 down, where the stair tunnel ends. Each
     * later floor starts at the foot of the previous floor's staircase.
     */
    static synchronized NativeLayout planNative(BlockPos surfaceAnchor, long seed) {
        // The layout seed already mixes in the anchor, so it is used as is: the same layout for
        // one position, a different one between positions (mixing the anchor again cancels it).
        RandomSource random = RandomSource.create(seed);
        int startX = surfaceAnchor.getX();
        int startZ = surfaceAnchor.getZ();
        int groundY = surfaceAnchor.getY();
        // With interior 9, the hub's outer half is 5, so its north wall is at z + 31. The 5-long
        // entry corridor starting at z + 26 fills z + 26 to z + 30, right up to that wall.
        BlockPos hub = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 36);
        // The boundary is computed once from the first hub and never moved, so all five floors
        // stay inside one 145-block square.
        Area boundary = new Area(hub.getX() - STACK_BOUNDARY_HALF_SIZE, hub.getZ() - STACK_BOUNDARY_HALF_SIZE,
                hub.getX() + STACK_BOUNDARY_HALF_SIZE, hub.getZ() + STACK_BOUNDARY_HALF_SIZE);
        Direction opening = Direction.NORTH;
        BlockPos entry = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 26);
        Direction entryDirection = Direction.SOUTH;
        // Keeps rooms off the stair tunnel, which covers x ±2 from z + 1 to z + 25. This area adds
        // one block on each side in X and spans z to z + 25.
        Area exclusion = new Area(startX - 3, startZ, startX + 3, startZ + DUNGEON_DEPTH + 1);
        List<NativeFloor> floors = new ArrayList<>();
        for (int floor = 1; floor <= 5; floor++) {
            // minRoomsForFloor and the other tables read CURRENT_FLOOR, so it must be set before
            // createBestFloorPlan.
            CURRENT_FLOOR = floor;
            DungeonPlan plan = createBestFloorPlan(hub, opening, exclusion, boundary, random);
            // No attempt produced a plan with a rest room and, below floor 5, a clear staircase
            // side. The layout ends with the floors planned so far.
            if (plan == null) {
                break;
            }
            // Decided by the seed alone, with the same test generateNativePiece uses for
            // CURRENT_GREATER, so the plan and the build agree on which dungeons have a
            // GREATER_SPECIAL room.
            if (isGreaterDungeon(seed)) {
                promoteGreaterSpecialRoom(plan);
            }
            RoomNode boss = findMinibossRoom(plan);
            Direction transitionDirection = null;
            // No staircase leads down from floor 5. Every plan returned for floors 1 to 4 passed
            // hasClearTransitionDirection, which also requires a boss room, so a direction is
            // found there.
            if (floor < 5 && boss != null) {
                transitionDirection = chooseTransitionDirection(plan, boss, random);
                if (transitionDirection != null) {
                    // Adding the side to openings makes buildRoom cut the boss room's doorway
                    // toward the staircase.
                    boss.openings.add(transitionDirection);
                }
            }
            // Must run before the rooms are copied below, because the chosen kinds travel in
            // NativeRoom.spawnerKind.
            assignSpecialFloorSpawners(plan, random);
            // An empty string stands for no assigned kind; generateNativePiece treats a blank kind
            // as null.
            List<NativeRoom> rooms = plan.rooms.stream()
                    .map(room -> new NativeRoom(room.center, room.interiorSize, room.type.name(),
                            List.copyOf(room.openings),
                            room.spawnerKind == null ? "" : room.spawnerKind.name()))
                    .toList();
            // Corridors keep the order in which they were placed.
            List<NativeCorridor> corridors = plan.corridors.stream()
                    .map(c -> new NativeCorridor(c.start, c.direction, c.length)).toList();
            // bossCenter and transitionDirection are null on the last floor, or when a fallback
            // plan has no boss room.
            floors.add(new NativeFloor(floor, entry, entryDirection, rooms, corridors,
                    boss == null ? null : boss.center, transitionDirection));
            // The next floor's hub, entry and exclusion come from calculateTransition, which gives
            // the same positions buildFloorTransitionStaircase returns when it builds.
            if (floor < 5 && boss != null && transitionDirection != null) {
                TransitionResult transition = calculateTransition(boss, transitionDirection);
                hub = transition.nextHubCenter;
                // The next hub is entered from the side facing back toward the staircase that
                // leads to it.
                opening = transitionDirection.getOpposite();
                entry = transition.nextEntranceCorridorStart;
                entryDirection = transitionDirection;
                exclusion = transition.nextFloorExclusionArea;
            }
        }
        // Planning changed the shared floor, so it is reset for whoever takes the lock next.
        CURRENT_FLOOR = 1;
        return new NativeLayout(surfaceAnchor.immutable(), Collections.unmodifiableList(floors));
    }

    /**
     * About one layout seed in ten is greater: the mixed value modulo 10 must be 0. floorMod keeps
     * the remainder non-negative when the mixed value is negative.
     */
    static boolean isGreaterDungeon(long layoutSeed) {
        return Math.floorMod(mixEntranceSeed(layoutSeed ^ GREATER_DUNGEON_SALT), 10) == 0;
    }

    /**
     * Upgrades only the first SPECIAL room found. The special target is 1, so a plan has at most
     * one.
     */
    private static void promoteGreaterSpecialRoom(DungeonPlan plan) {
        for (RoomNode room : plan.rooms) {
            if (room.type == RoomType.SPECIAL) {
                room.type = RoomType.GREATER_SPECIAL;
                return;
            }
        }
    }

    /**
     * Roughly 30% of layout seeds: the mixed value modulo 100 must be below 30.
     */
    private static boolean isRuinedEntrance(long layoutSeed) {
        return Math.floorMod(mixEntranceSeed(layoutSeed ^ RUINED_ENTRANCE_SALT), 100) < 30;
    }

    /**
     * Shift-xor and multiply rounds spread every input bit across the whole output, so seeds that
     * differ only slightly give unrelated results.
     */
    private static long mixEntranceSeed(long value) {
        value ^= value >>> 30;
        value *= 0xbf58476d1ce4e5b9L;
        value ^= value >>> 27;
        value *= 0x94d049bb133111ebL;
        return value ^ (value >>> 31);
    }

    /**
     * Result of planNative: the surface anchor and the floors that could be planned, in order from
     * the top.
     */
    record NativeLayout(BlockPos anchor, List<NativeFloor> floors) {
    }

    /**
     * One planned floor. entryStart and entryDirection locate its 5-long entry corridor.
     * bossCenter and transitionDirection are null when no staircase leads down.
     */
    record NativeFloor(int floor, BlockPos entryStart, Direction entryDirection, List<NativeRoom> rooms,
            List<NativeCorridor> corridors, BlockPos bossCenter, Direction transitionDirection) {
    }

    /**
     * Plain-data copy of a RoomNode. type and spawnerKind are enum names, and spawnerKind is empty
     * when none was assigned.
     */
    record NativeRoom(BlockPos center, int interiorSize, String type, List<Direction> openings, String spawnerKind) {
    }

    /**
     * Plain-data copy of a CorridorNode.
     */
    record NativeCorridor(BlockPos start, Direction direction, int length) {
    }

    /**
     * Builds one piece of a planned dungeon, keeping only blocks inside bounds. The same piece can
     * be built once for each bounds it overlaps, and the parts join up because the random below is
     * recreated identically on every run.
     */
    static synchronized void generateNativePiece(WorldGenLevel worldGenLevel, ServerLevel level,
            UnderholdNativePiece piece, BoundingBox bounds) {
        NATIVE_BOUNDS.set(bounds);
        NATIVE_LEVEL.set(worldGenLevel);
        NATIVE_WRITES.set(new java.util.HashMap<>());
        // Only the run whose bounds contain the piece origin may perform once-per-piece side
        // effects.
        NATIVE_EFFECTS.set(bounds.isInside(piece.origin()));
        // Floor values of 0 or less map to 1, so palette and table switches always see a valid
        // floor.
        CURRENT_FLOOR = Math.max(1, piece.floor());
        // The previous greater flag and group are saved for the finally block. CURRENT_FLOOR is
        // not saved; it is reset to 1 there.
        boolean previousGreater = CURRENT_GREATER;
        CURRENT_GREATER = isGreaterDungeon(piece.layoutSeed());
        String previousGroup = CURRENT_DUNGEON_GROUP;
        // Same dimension@x,z form as the session constructor, keyed here on the dungeon's surface
        // anchor, so markers and records from every piece of one dungeon share a group.
        CURRENT_DUNGEON_GROUP = level.dimension().identifier() + "@" + piece.dungeonAnchor().getX() + ","
                + piece.dungeonAnchor().getZ();
        // Seeded from the layout seed, the piece origin and the kind, so every run of this piece
        // draws the same numbers, while pieces at other origins or of other kinds get other
        // streams.
        RandomSource random = RandomSource.create(piece.layoutSeed() ^ piece.origin().asLong() ^ piece.kind().ordinal());
        try {
            switch (piece.kind()) {
                case ENTRANCE -> {
                    // Blank or unknown theme names fall back to OVERGROWN_CRYPT.
                    EntranceTheme theme = entranceThemeFromName(piece.entranceTheme());
                    buildSurfaceEntrance(level, piece.origin(), random, theme, isGreaterDungeon(piece.layoutSeed()),
                            isRuinedEntrance(piece.layoutSeed()));
                    // Continues the same random after the entrance, as the session constructor
                    // does, so the tunnel's block mix depends on what the entrance drew.
                    buildStairTunnel(level, piece.origin(), random);
                    // Only the run whose bounds contain the origin queues the completion mark, so
                    // it is queued once per dungeon rather than once per overlapping bounds.
                    if (!nativeSideEffectsSuppressed()) {
                        UnderholdWorldgenQueue.add(() -> NaturalDungeonGeneration.markWorldgenComplete(level, piece.dungeonAnchor()));
                    }
                }
                case ROOM -> {
                    // Rebuilds the room from piece strings. The type must be a RoomType name, or
                    // valueOf throws.
                    RoomNode room = new RoomNode(piece.origin(), piece.size(), RoomType.valueOf(piece.roomType()));
                    // openings is a comma-separated list of Direction names. A blank string means
                    // a room with no doorways.
                    if (!piece.openings().isBlank()) {
                        for (String name : piece.openings().split(",")) {
                            room.openings.add(Direction.byName(name));
                        }
                    }
                    // A blank kind leaves spawnerKind null, and addNormalRoomSpawner then rolls a
                    // normal spawner chance.
                    if (!piece.spawnerKind().isBlank()) {
                        room.spawnerKind = DungeonSpawnerManager.SpawnerKind.valueOf(piece.spawnerKind());
                    }
                    buildRoom(level, room, random);
                }
                // Corridors need only their start, direction and length; they are built the same
                // way in both paths.
                case CORRIDOR -> buildCorridor(level, piece.origin(), piece.direction(), piece.length(), random);
                case TRANSITION -> {
                    // A boss node of this floor's size is made only so
                    // buildFloorTransitionStaircase can measure the stair start from its center
                    // and outer half.
                    RoomNode boss = new RoomNode(piece.origin(), minibossSizeForFloor(), RoomType.MINIBOSS);
                    buildFloorTransitionStaircase(level, boss, piece.direction(), random);
                }
            }
        } finally {
            // The floor is reset to 1 rather than restored. Greater and group return to their
            // previous values.
            CURRENT_FLOOR = 1;
            CURRENT_GREATER = previousGreater;
            CURRENT_DUNGEON_GROUP = previousGroup;
            // Removing the thread-locals matters: a leftover NATIVE_BOUNDS would make later
            // setBlock calls on this thread drop blocks outside it and skip the scheduler.
            NATIVE_EFFECTS.remove();
            NATIVE_LEVEL.remove();
            NATIVE_WRITES.remove();
            NATIVE_BOUNDS.remove();
        }
    }

    /**
     * True during native generation in every run whose bounds do not contain the piece origin.
     * Outside native generation it is false, so sessions always perform their side effects.
     */
    static boolean nativeSideEffectsSuppressed() {
        return NATIVE_BOUNDS.get() != null && !Boolean.TRUE.equals(NATIVE_EFFECTS.get());
    }

    /**
     * True while generateNativePiece is running on this thread.
     */
    static boolean isNativeGeneration() {
        return NATIVE_BOUNDS.get() != null;
    }

    /**
     * Returns what this piece already wrote at pos, inside bounds or not, before falling back to
     * the level. Returns null outside native generation, so callers must handle null.
     */
    static BlockState nativeStateAt(BlockPos pos) {
        WorldGenLevel nativeLevel = NATIVE_LEVEL.get();
        // A recorded write takes priority, so reads agree with the piece's own plan even where the
        // level holds terrain or the position is outside bounds.
        BlockState written = nativeLevel == null ? null : NATIVE_WRITES.get().get(pos);
        return nativeLevel == null ? null : written != null ? written : nativeLevel.getBlockState(pos);
    }

    /**
     * Step-by-step builder for one dungeon. The constructor builds the surface entrance and stair
     * tunnel. Each step then plans and builds one floor and moves the hub, entry and exclusion
     * fields to where the next floor starts.
     */
    static final class GenerationSession {
        private final ServerLevel level;
        private final RandomSource random;
        /**
         * Fixed at the first hub for every floor, as in planNative.
         */
        private final Area stackBoundary;
        /**
         * Carried between steps: where the next hub goes, which side it is entered from, where its
         * entry corridor starts, which way that corridor runs, and the staircase footprint its
         * rooms must avoid.
         */
        private BlockPos hubCenter;
        private Direction entranceOpening = Direction.NORTH;
        private BlockPos entranceCorridorStart;
        private Direction entranceCorridorDirection = Direction.SOUTH;
        private Area incomingStairExclusion;
        private final boolean greater;
        /**
         * Number of floors started; 0 before the first step.
         */
        private int floor;

        private GenerationSession(ServerLevel level, BlockPos playerPosition, boolean greater) {
            this.level = level;
            this.greater = greater;
            int startX = playerPosition.getX();
            int startZ = playerPosition.getZ();
            // The heightmap gives the first position above the top non-leaf motion-blocking block,
            // so subtracting one gives that top block itself.
            int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, startX, startZ) - 1;
            BlockPos surfaceEntrance = new BlockPos(startX, groundY, startZ);
            // Greater sessions are seeded from the world seed and the surface position, so the
            // same spot always gives the same greater dungeon. Normal sessions share the level's
            // random.
            this.random = greater
                    ? RandomSource.create(level.getSeed() ^ surfaceEntrance.asLong() ^ 0x446e47656e657261L)
                    : level.getRandom();
            // Same dimension@x,z form as generateNativePiece, keyed on the player's column. It
            // stays set for the steps that follow.
            LevelOneTestGenerator.CURRENT_DUNGEON_GROUP = level.dimension().identifier() + "@" + startX + "," + startZ;
            EntranceTheme entranceTheme = EntranceTheme.OVERGROWN_CRYPT;
            // Only greater sessions take a biome theme. Normal sessions always use the crypt.
            if (greater) {
                String biomePath = level.getBiome(surfaceEntrance).unwrapKey()
                        .map(key -> key.identifier().getPath()).orElse("");
                entranceTheme = LevelOneTestGenerator.entranceThemeFromBiomePath(biomePath);
            }
            // Sessions never build a ruined entrance. Only native pieces roll that from the seed.
            buildSurfaceEntrance(level, surfaceEntrance, random, entranceTheme, greater, false);
            buildStairTunnel(level, surfaceEntrance, random);
            // Same geometry as planNative: the hub is 24 down and 36 south, and the entry corridor
            // from z + 26 meets its north wall at z + 31.
            this.hubCenter = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 36);
            this.stackBoundary = new Area(
                    hubCenter.getX() - STACK_BOUNDARY_HALF_SIZE,
                    hubCenter.getZ() - STACK_BOUNDARY_HALF_SIZE,
                    hubCenter.getX() + STACK_BOUNDARY_HALF_SIZE,
                    hubCenter.getZ() + STACK_BOUNDARY_HALF_SIZE
            );
            this.entranceCorridorStart = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 26);
            // Keeps the first floor's rooms off the stair tunnel; see the matching area in
            // planNative.
            this.incomingStairExclusion = new Area(startX - 3, startZ, startX + 3, startZ + DUNGEON_DEPTH + 1);
        }

        /**
         * Plans and builds the next floor. Returns true once the dungeon is finished: after floor
         * 5, or as soon as no acceptable plan can be made.
         */
        boolean step() {
            // Holds the class lock, as the native piece builder does, so the shared floor and
            // flags are not changed by chunk generation in the middle of a step.
            synchronized (LevelOneTestGenerator.class) {
                boolean previousGreater = CURRENT_GREATER;
                // Set for this step only and restored in finally, so the flag does not leak to
                // other generation that takes the lock between steps.
                CURRENT_GREATER = greater;
                try {
                    floor++;
                    // A sixth call finds nothing left to build and reports completion.
                    if (floor > 5) {
                        CURRENT_FLOOR = 1;
                        return true;
                    }

                    // Must be set before planning, because the room-count tables and all palettes
                    // read it.
                    CURRENT_FLOOR = floor;
                    DungeonPlan plan = createBestFloorPlan(hubCenter, entranceOpening, incomingStairExclusion, stackBoundary, random);
                    // With no plan there is nowhere to put this floor or any below it, so the
                    // session ends.
                    if (plan == null) {
                        CURRENT_FLOOR = 1;
                        return true;
                    }
                    if (greater) {
                        promoteGreaterSpecialRoom(plan);
                    }

                    // The 5-long entry corridor runs from the tunnel's bottom step, or the
                    // previous staircase's foot, into the hub's opening.
                    buildCorridor(level, entranceCorridorStart, entranceCorridorDirection, 5, random);

                    RoomNode minibossRoom = findMinibossRoom(plan);
                    Direction transitionDirection = null;
                    // The staircase side is chosen before building, so buildRoom cuts that doorway
                    // as well.
                    if (floor < 5 && minibossRoom != null) {
                        transitionDirection = chooseTransitionDirection(plan, minibossRoom, random);
                        if (transitionDirection != null) {
                            minibossRoom.openings.add(transitionDirection);
                        }
                    }
                    // Must run before the rooms are built, since addNormalRoomSpawner reads the
                    // assigned kinds.
                    assignSpecialFloorSpawners(plan, random);

                    // Rooms are built before corridors and before the staircase. The staircase
                    // then removes the doorway lintel that buildRoom put on its side.
                    for (RoomNode room : plan.rooms) {
                        buildRoom(level, room, random);
                    }

                    // Each corridor starts one block past a room wall and ends just before the
                    // next, so it does not cut into either room.
                    for (CorridorNode corridor : plan.corridors) {
                        buildCorridor(level, corridor.start, corridor.direction, corridor.length, random);
                    }

                    // The staircase builder returns the same positions calculateTransition gives
                    // in planNative.
                    if (floor < 5 && minibossRoom != null && transitionDirection != null) {
                        TransitionResult transition = buildFloorTransitionStaircase(level, minibossRoom, transitionDirection, random);
                        hubCenter = transition.nextHubCenter;
                        entranceOpening = transitionDirection.getOpposite();
                        entranceCorridorStart = transition.nextEntranceCorridorStart;
                        entranceCorridorDirection = transitionDirection;
                        incomingStairExclusion = transition.nextFloorExclusionArea;
                    }

                    // The last floor also ends the session, so the shared floor goes back to one here
                    // as on the other finishing paths; the next dungeon's stair tunnel reads it.
                    if (floor >= 5) {
                        CURRENT_FLOOR = 1;
                    }
                    // Floor 5 finishes the session. Earlier floors return false so the caller
                    // steps again.
                    return floor >= 5;
                } finally {
                    CURRENT_GREATER = previousGreater;
                }
            }
        }
    }

    /**
     * Makes up to 120 attempts, each with freshly rolled targets. The first complete plan that has
     * a rest room and, below floor 5, a clear staircase side wins. Otherwise the best such plan by
     * room count is returned, or null if no attempt qualified.
     */
    private static DungeonPlan createBestFloorPlan(
            BlockPos hubCenter,
            Direction entranceOpening,
            Area forbiddenArea,
            Area stackBoundary,
            RandomSource random
    ) {
        DungeonPlan plan = null;
        DungeonPlan bestPlan = null;
        for (int attempt = 0; attempt < MAX_PLAN_ATTEMPTS; attempt++) {
            // Example on floor 1: base 17, hubs 3 and loot 5 give totalRooms 18 and normal 17 - 3
            // - 5 - 2 = 7; with one each of special, rest and boss that is 3 + 5 + 7 + 3 = 18.
            int baseRoomCount = randomBetween(random, minRoomsForFloor(), maxRoomsForFloor());
            int totalRooms = baseRoomCount + 1;
            int hubRooms = randomBetween(random, minHubsForFloor(), maxHubsForFloor());
            int lootRooms = randomBetween(random, minLootForFloor(), maxLootForFloor());
            int normalRooms = baseRoomCount - hubRooms - lootRooms - 1 - 1;
            // Skips target sets with no normal rooms. With the current tables the value is at
            // least 3 on every floor.
            if (normalRooms < 1) {
                continue;
            }

            RoomTargets targets = new RoomTargets(totalRooms, hubRooms, lootRooms, normalRooms);
            DungeonPlan candidate = createPlan(hubCenter, entranceOpening, targets, forbiddenArea, stackBoundary, random);
            // The last floor has no staircase, so only floors 1 to 4 need a free boss room side.
            boolean hasSafeTransition = CURRENT_FLOOR >= 5 || hasClearTransitionDirection(candidate);
            // Every accepted plan, fallback included, must contain a rest room.
            boolean hasRestRoom = findRestRoom(candidate) != null;
            // Only a strictly larger room count replaces the best plan, so ties keep the earlier
            // one.
            if (hasSafeTransition && hasRestRoom && (bestPlan == null || candidate.rooms.size() > bestPlan.rooms.size())) {
                bestPlan = candidate;
            }
            // An incomplete plan can still be returned later as bestPlan if no complete plan turns
            // up.
            if (candidate.isComplete() && hasSafeTransition && hasRestRoom) {
                plan = candidate;
                break;
            }
        }

        return plan != null ? plan : bestPlan;
    }

    /**
     * An unused way out: the room it leaves from and the wall side it leaves through.
     */
    private static final class Frontier {
        private final RoomNode source;
        private final Direction direction;

        private Frontier(RoomNode source, Direction direction) {
            this.source = source;
            this.direction = direction;
        }
    }

    /**
     * A room that fits, together with the corridor joining it to its source room.
     */
    private static final class Placement {
        private final RoomNode room;
        private final CorridorNode corridor;

        private Placement(RoomNode room, CorridorNode corridor) {
            this.room = room;
            this.corridor = corridor;
        }
    }

    /**
     * One entry in chooseNextRoomType's weighted roll.
     */
    private static final class WeightedRoomType {
        private final RoomType type;
        private final int weight;

        private WeightedRoomType(RoomType type, int weight) {
            this.type = type;
            this.weight = weight;
        }
    }

    /**
     * Grows one floor outward from the entrance hub. Each round pops a random frontier, picks a
     * room type and tries to fit that room beyond a corridor. On success both rooms get openings
     * and the new room may add frontiers of its own.
     */
    private static DungeonPlan createPlan(
            BlockPos hubCenter,
            Direction entranceOpening,
            RoomTargets originalTargets,
            Area forbiddenArea,
            Area stackBoundary,
            RandomSource random
    ) {
        // Counts down a copy, so originalTargets keeps the totals used for thresholds and the
        // final check.
        RoomTargets remaining = originalTargets.copy();
        DungeonPlan plan = new DungeonPlan(originalTargets.totalRooms, stackBoundary);
        if (forbiddenArea != null) {
            plan.forbiddenAreas.add(forbiddenArea);
        }

        // The entrance hub is always interior 9 and counts against the hub target.
        RoomNode entranceHub = new RoomNode(hubCenter, 9, RoomType.HUB);
        // Its opening faces the incoming entry corridor. addHubFrontiers excludes that side when
        // choosing new exits.
        entranceHub.openings.add(entranceOpening);
        plan.rooms.add(entranceHub);
        remaining.hubs--;

        List<Frontier> frontiers = new ArrayList<>();
        addHubFrontiers(entranceHub, entranceOpening, frontiers, random);

        int placementAttempts = 0;
        // The loop ends when the floor is full, after 1200 pops, when no frontier can be found, or
        // when no type remains.
        while (plan.rooms.size() < originalTargets.totalRooms && placementAttempts < MAX_PLACEMENT_ATTEMPTS) {
            placementAttempts++;
            // When every exit is used up, one free side of some room is offered. If no room has
            // one, planning stops short.
            if (frontiers.isEmpty()) {
                boolean added = addEmergencyFrontier(plan, frontiers, random);
                if (!added) {
                    break;
                }
            }

            // The frontier is removed before trying it, so a side that cannot hold a room is given
            // up. addEmergencyFrontier may offer it again later.
            int frontierIndex = random.nextInt(frontiers.size());
            Frontier frontier = frontiers.remove(frontierIndex);
            // The type is chosen before the placement is known. On failure it is not consumed, so
            // the next round rolls afresh.
            RoomType nextType = chooseNextRoomType(plan, remaining, originalTargets, random);
            if (nextType == null) {
                break;
            }

            // null means no room size and corridor length fit past this side.
            Placement placement = tryPlaceRoom(plan, frontier, nextType, random);
            if (placement == null) {
                continue;
            }

            // Both ends of the new corridor get an opening, so buildRoom cuts matching doorways in
            // the two walls.
            frontier.source.openings.add(frontier.direction);
            placement.room.openings.add(frontier.direction.getOpposite());
            plan.corridors.add(placement.corridor);
            plan.rooms.add(placement.room);
            consumeTarget(remaining, nextType);

            // Once the last room is placed no more exits are needed, and the loop condition ends
            // planning.
            if (plan.rooms.size() >= originalTargets.totalRooms) {
                continue;
            }
            addOutgoingFrontiers(placement.room, frontier.direction, plan, frontiers, random);
        }

        // The targets sum to totalRooms and each placement consumes a positive count, so reaching
        // the full room count also leaves every count at zero.
        plan.complete = plan.rooms.size() == originalTargets.totalRooms
                && remaining.hubs == 0
                && remaining.loot == 0
                && remaining.normal == 0
                && remaining.special == 0
                && remaining.rest == 0
                && remaining.miniboss == 0;
        return plan;
    }

    /**
     * Picks the next room type from what is still owed. The boss is held for the last slot, a rest
     * room is forced into the slot before it, and everything else comes from a weighted roll.
     */
    private static RoomType chooseNextRoomType(
            DungeonPlan plan,
            RoomTargets remaining,
            RoomTargets original,
            RandomSource random
    ) {
        // Counts the entrance hub, so 18 total with 16 placed leaves 2.
        int roomsLeft = original.totalRooms - plan.rooms.size();
        if (roomsLeft <= 0) {
            return null;
        }

        // Boss room must be the final room whenever possible.
        if (roomsLeft == 1) {
            // The boss comes last when possible, so the walk to it passes through the rest of the
            // floor.
            if (remaining.miniboss > 0) {
                return RoomType.MINIBOSS;
            }
            // Boss already placed: fill the last slot with any type still owed, or return null if
            // none is.
            return firstRemainingType(remaining);
        }

        // Leave enough slots for rest + boss at the end.
        if (roomsLeft == 2 && remaining.rest > 0 && remaining.miniboss > 0) {
            return RoomType.REST;
        }

        // The boss is never in the weighted roll. It comes only from here or from the last-slot
        // rule.
        int remainingWithoutBoss = remaining.hubs + remaining.loot + remaining.normal
                + remaining.special + remaining.rest;
        if (remainingWithoutBoss <= 0) {
            return RoomType.MINIBOSS;
        }

        List<WeightedRoomType> weighted = new ArrayList<>();
        if (remaining.normal > 0) {
            weighted.add(new WeightedRoomType(RoomType.NORMAL, 7));
        }
        if (remaining.loot > 0) {
            weighted.add(new WeightedRoomType(RoomType.LOOT, 6));
        }
        if (remaining.hubs > 0) {
            // Hubs weigh 8 until two thirds of the rooms are placed, then 2. With 21 rooms the
            // switch comes at 14 placed.
            int hubWeight = plan.rooms.size() < (original.totalRooms * 2) / 3 ? 8 : 2;
            weighted.add(new WeightedRoomType(RoomType.HUB, hubWeight));
        }
        if (remaining.special > 0) {
            // Special rooms weigh 4 once max(5, total/3) rooms exist, and 1 before that. With 21
            // rooms that is from the 7th room on.
            int minimumSpecialPosition = Math.max(5, original.totalRooms / 3);
            int specialWeight = plan.rooms.size() >= minimumSpecialPosition ? 4 : 1;
            weighted.add(new WeightedRoomType(RoomType.SPECIAL, specialWeight));
        }
        if (remaining.rest > 0) {
            // Rest rooms weigh 18 once max(6, total/2) rooms exist, and 1 before. With 21 rooms
            // that is from the 10th room on.
            int minimumRestPosition = Math.max(6, original.totalRooms / 2);
            int restWeight = plan.rooms.size() >= minimumRestPosition ? 18 : 1;
            weighted.add(new WeightedRoomType(RoomType.REST, restWeight));
        }

        if (weighted.isEmpty()) {
            return firstRemainingType(remaining);
        }
        int totalWeight = 0;
        for (WeightedRoomType entry : weighted) {
            totalWeight += entry.weight;
        }

        // Example: NORMAL 7, LOOT 6 and HUB 8 give a total of 21. A roll of 13 is not below 7 or
        // 13, but is below 21, so HUB is chosen.
        int roll = random.nextInt(totalWeight);
        int running = 0;
        for (WeightedRoomType entry : weighted) {
            running += entry.weight;
            if (roll < running) {
                return entry.type;
            }
        }
        return weighted.get(weighted.size() - 1).type;
    }

    /**
     * Fixed priority order. Returns null when every target is met, which ends planning.
     */
    private static RoomType firstRemainingType(RoomTargets remaining) {
        if (remaining.hubs > 0) {
            return RoomType.HUB;
        }
        if (remaining.loot > 0) {
            return RoomType.LOOT;
        }
        if (remaining.normal > 0) {
            return RoomType.NORMAL;
        }
        if (remaining.special > 0) {
            return RoomType.SPECIAL;
        }
        if (remaining.rest > 0) {
            return RoomType.REST;
        }
        if (remaining.miniboss > 0) {
            return RoomType.MINIBOSS;
        }
        return null;
    }

    /**
     * GREATER_SPECIAL has no target and is never chosen by the planner, hence the empty default.
     */
    private static void consumeTarget(RoomTargets remaining, RoomType type) {
        switch (type) {
            case NORMAL -> remaining.normal--;
            case HUB -> remaining.hubs--;
            case LOOT -> remaining.loot--;
            case SPECIAL -> remaining.special--;
            case REST -> remaining.rest--;
            case MINIBOSS -> remaining.miniboss--;
            default -> {
            }
        }
    }

    /**
     * Adds exits from a newly placed room. Boss and rest rooms are dead ends, and hubs branch like
     * the entrance hub. Other rooms continue with a type-based chance and never open back the way
     * they came.
     */
    private static void addOutgoingFrontiers(
            RoomNode room,
            Direction travelDirection,
            DungeonPlan plan,
            List<Frontier> frontiers,
            RandomSource random
    ) {
        // The new room's incoming side is opposite the travel direction. Only hubs need it, to
        // exclude it.
        Direction incomingOpening = travelDirection.getOpposite();
        if (room.type == RoomType.MINIBOSS || room.type == RoomType.REST) {
            return;
        }
        if (room.type == RoomType.HUB) {
            addHubFrontiers(room, incomingOpening, frontiers, random);
            return;
        }

        // Chance of leading on at all: 88% for normal rooms, 65% for loot, 35% for special.
        float continueChance = switch (room.type) {
            case NORMAL -> 0.88F;
            case LOOT -> 0.65F;
            case SPECIAL -> 0.35F;
            default -> 0.0F;
        };
        // Forces a branch when fewer than two exits are pending and the floor is still at least
        // two rooms short, so planning is less likely to run out of exits.
        boolean mustContinue = frontiers.size() < 2
                && plan.rooms.size() < plan.targetRoomCount - 1;
        // A roll above the chance stops here. At 0.88, about one normal room in eight becomes a
        // dead end unless a branch is forced.
        if (!mustContinue && random.nextFloat() > continueChance) {
            return;
        }

        // Normal rooms split into two exits 42% of the time, and loot rooms 18% of the time.
        int outgoingCount = 1;
        if (room.type == RoomType.NORMAL && random.nextFloat() < 0.42F) {
            outgoingCount = 2;
        } else if (room.type == RoomType.LOOT && random.nextFloat() < 0.18F) {
            outgoingCount = 2;
        }

        // Straight on, right or left. Going back through the incoming side is never offered.
        List<Direction> candidates = new ArrayList<>(List.of(
                travelDirection,
                clockwise(travelDirection),
                counterClockwise(travelDirection)
        ));
        // Each chosen side is removed from candidates, so two exits never share a side.
        for (int i = 0; i < outgoingCount && !candidates.isEmpty(); i++) {
            Direction outgoing = chooseBranchDirection(travelDirection, candidates, random);
            candidates.remove(outgoing);
            addFrontierIfMissing(room, outgoing, frontiers);
        }
    }

    /**
     * Prefers straight on 36% of the time, clockwise 32% and counter-clockwise 32%. If the
     * preferred side was already used in this round, it picks uniformly among those left.
     */
    private static Direction chooseBranchDirection(
            Direction travelDirection,
            List<Direction> candidates,
            RandomSource random
    ) {
        Direction clockwise = clockwise(travelDirection);
        Direction counterClockwise = counterClockwise(travelDirection);
        float roll = random.nextFloat();
        Direction preferred;
        if (roll < 0.36F) {
            preferred = travelDirection;
        } else if (roll < 0.68F) {
            preferred = clockwise;
        } else {
            preferred = counterClockwise;
        }
        if (candidates.contains(preferred)) {
            return preferred;
        }
        return candidates.get(random.nextInt(candidates.size()));
    }

    /**
     * Adds one to three exits on random sides, never on the incoming side.
     */
    private static void addHubFrontiers(
            RoomNode hub,
            Direction incomingOpening,
            List<Frontier> frontiers,
            RandomSource random
    ) {
        int outgoingCount = rollHubOutgoingCount(random);
        List<Direction> candidates = new ArrayList<>(List.of(
                Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
        ));
        candidates.remove(incomingOpening);

        for (int i = 0; i < outgoingCount && !candidates.isEmpty(); i++) {
            int index = random.nextInt(candidates.size());
            Direction direction = candidates.remove(index);
            addFrontierIfMissing(hub, direction, frontiers);
        }
    }

    /**
     * One exit 10% of the time, two 55%, three 35%.
     */
    private static int rollHubOutgoingCount(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.10F) {
            return 1;
        }
        if (roll < 0.65F) {
            return 2;
        }
        return 3;
    }

    private static Direction chooseContinuationDirection(Direction travelDirection, RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.36F) {
            return travelDirection;
        }
        if (roll < 0.68F) {
            return clockwise(travelDirection);
        }
        return counterClockwise(travelDirection);
    }

    /**
     * Walks the rooms in a cycle from a random index and offers one unused side from the first
     * room that has one. Boss and rest rooms are skipped. Hubs allow four openings and other rooms
     * three.
     */
    private static boolean addEmergencyFrontier(
            DungeonPlan plan,
            List<Frontier> frontiers,
            RandomSource random
    ) {
        if (plan.rooms.isEmpty()) {
            return false;
        }
        int startIndex = random.nextInt(plan.rooms.size());
        for (int offset = 0; offset < plan.rooms.size(); offset++) {
            RoomNode room = plan.rooms.get((startIndex + offset) % plan.rooms.size());
            if (room.type == RoomType.MINIBOSS || room.type == RoomType.REST) {
                continue;
            }
            // Non-hub rooms are capped at three openings, which leaves their back wall closed.
            int maxConnections = room.type == RoomType.HUB ? 4 : 3;
            if (room.openings.size() >= maxConnections) {
                continue;
            }

            List<Direction> directions = new ArrayList<>(List.of(
                    Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
            ));
            while (!directions.isEmpty()) {
                int directionIndex = random.nextInt(directions.size());
                Direction direction = directions.remove(directionIndex);
                // A side that is already open or already queued is skipped, so no doorway is
                // offered twice.
                if (!room.openings.contains(direction) && !containsFrontier(room, direction, frontiers)) {
                    frontiers.add(new Frontier(room, direction));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores a side that is already a doorway or already a pending exit.
     */
    private static void addFrontierIfMissing(RoomNode room, Direction direction, List<Frontier> frontiers) {
        if (room.openings.contains(direction)) {
            return;
        }
        if (containsFrontier(room, direction, frontiers)) {
            return;
        }
        frontiers.add(new Frontier(room, direction));
    }

    /**
     * Matches on identity of the room object, not equal positions.
     */
    private static boolean containsFrontier(RoomNode room, Direction direction, List<Frontier> frontiers) {
        for (Frontier frontier : frontiers) {
            if (frontier.source == room && frontier.direction == direction) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries each allowed size with corridor lengths 5 to 25 and returns the first fit, so rooms
     * end up as close as possible. Returns null if nothing fits.
     */
    private static Placement tryPlaceRoom(
            DungeonPlan plan,
            Frontier frontier,
            RoomType type,
            RandomSource random
    ) {
        int primarySize = chooseRoomSize(type, random);
        int[] sizes;
        // Boss and rest rooms have one fixed size. Other rooms try the rolled size first and the
        // other size after it.
        if (type == RoomType.MINIBOSS) {
            sizes = new int[]{minibossSizeForFloor()};
        } else if (type == RoomType.REST) {
            sizes = new int[]{11};
        } else {
            // Try the rolled size first, then fall back to the other one.
            if (primarySize == 9) {
                sizes = new int[]{9, 11};
            } else {
                sizes = new int[]{11, 9};
            }
        }

        for (int interiorSize : sizes) {
            int sourceHalf = frontier.source.outerHalf();
            int targetHalf = outerHalf(interiorSize);
            for (int modules = MIN_CORRIDOR_MODULES; modules <= MAX_CORRIDOR_MODULES; modules++) {
                int corridorLength = modules * CORRIDOR_MODULE_LENGTH;
                // One block beyond the source wall, so the corridor touches the source footprint
                // without overlapping it.
                BlockPos corridorStart = frontier.source.center.relative(
                        frontier.direction,
                        sourceHalf + 1
                );
                // Example: source half 5, corridor 10 and target half 5 give 21. The corridor
                // spans 6 to 15, and the target wall lies at 21 - 5 = 16, just past its end.
                int centerDistance = sourceHalf + corridorLength + 1 + targetHalf;
                BlockPos targetCenter = frontier.source.center.relative(frontier.direction, centerDistance);
                RoomNode candidateRoom = new RoomNode(targetCenter, interiorSize, type);
                CorridorNode candidateCorridor = new CorridorNode(corridorStart, frontier.direction, corridorLength);
                if (isPlacementValid(plan, candidateRoom, candidateCorridor)) {
                    return new Placement(candidateRoom, candidateCorridor);
                }
            }
        }
        return null;
    }

    /**
     * Rolls interior 9 three times in four, otherwise 11. Boss and rest sizes are fixed.
     */
    private static int chooseRoomSize(RoomType type, RandomSource random) {
        if (type == RoomType.MINIBOSS) {
            return minibossSizeForFloor();
        }
        if (type == RoomType.REST) {
            return 11;
        }
        return random.nextFloat() < 0.75F ? 9 : 11;
    }

    /**
     * Rejects a candidate that leaves the boundary or overlaps anything already planned. The new
     * room gets a 2-block margin against rooms and forbidden areas. Its corridor gets no margin,
     * and neither side gets one against existing corridors.
     */
    private static boolean isPlacementValid(
            DungeonPlan plan,
            RoomNode candidateRoom,
            CorridorNode candidateCorridor
    ) {
        Area candidateRoomArea = candidateRoom.area();
        Area protectedCandidateRoomArea = candidateRoomArea.expand(ROOM_CLEARANCE);
        Area candidateCorridorArea = candidateCorridor.area();

        // Both the widened room and the corridor must lie fully inside the dungeon's square.
        if (plan.stackBoundary != null && (!plan.stackBoundary.contains(protectedCandidateRoomArea)
                || !plan.stackBoundary.contains(candidateCorridorArea))) {
            return false;
        }

        for (RoomNode room : plan.rooms) {
            Area existingRoomArea = room.area();
            // Keep a two-block wall buffer between rooms, while still allowing only corridors to touch rooms.
            if (protectedCandidateRoomArea.intersects(existingRoomArea)) {
                // The margin is on the candidate only, so two room footprints end up at least two
                // blocks apart.
                return false;
            }
            // The candidate corridor only touches its source room's wall, without overlapping it,
            // so this test does not reject it; see corridorStart in tryPlaceRoom.
            if (candidateCorridorArea.intersects(existingRoomArea)) {
                return false;
            }
        }

        for (CorridorNode corridor : plan.corridors) {
            Area existingCorridorArea = corridor.area();
            // The candidate's far end is likewise only adjacent to its new room, which is not in
            // the plan yet.
            if (candidateRoomArea.intersects(existingCorridorArea)) {
                return false;
            }
            if (candidateCorridorArea.intersects(existingCorridorArea)) {
                return false;
            }
        }

        // Forbidden areas hold the incoming staircase footprint. Rooms, with their margin, and
        // corridors must both stay clear of it.
        for (Area forbidden : plan.forbiddenAreas) {
            if (protectedCandidateRoomArea.intersects(forbidden) || candidateCorridorArea.intersects(forbidden)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a hollow box: floor at 0, air from 1 up to height, walls on the outer ring, ceiling
     * at height + 1. Decoration follows, then doorways are cut, then a rest room gets its door.
     */
    private static void buildRoom(ServerLevel level, RoomNode room, RandomSource random) {
        BlockPos center = room.center;
        int half = room.outerHalf();
        // Boss rooms are 6 high, or 10 in greater dungeons, and every other room is 5.
        int roomHeight = room.type == RoomType.MINIBOSS ? (CURRENT_GREATER ? GREATER_MINIBOSS_ROOM_HEIGHT : MINIBOSS_ROOM_HEIGHT) : ROOM_HEIGHT;

        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                setBlock(level, center.offset(x, 0, z), randomThemeBlock(random));
            }
        }

        // Clears whatever terrain or earlier blocks filled the interior before anything is placed
        // in it.
        for (int x = -half + 1; x <= half - 1; x++) {
            for (int z = -half + 1; z <= half - 1; z++) {
                for (int y = 1; y <= roomHeight; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        // The wall loops write each corner column twice; the second write just replaces the first
        // with another random block.
        for (int y = 1; y <= roomHeight; y++) {
            for (int x = -half; x <= half; x++) {
                setBlock(level, center.offset(x, y, -half), randomThemeBlock(random));
                setBlock(level, center.offset(x, y, half), randomThemeBlock(random));
            }
            for (int z = -half; z <= half; z++) {
                setBlock(level, center.offset(-half, y, z), randomThemeBlock(random));
                setBlock(level, center.offset(half, y, z), randomThemeBlock(random));
            }
        }

        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                setBlock(level, center.offset(x, roomHeight + 1, z), randomThemeBlock(random));
            }
        }
        // Decoration is placed before the doorways, so any wall detail at a doorway is cut out
        // again.
        addRoomArchitecture(level, room, roomHeight, random);

        for (Direction opening : room.openings) {
            // openDoorway clears a gap 3 wide and 4 high. addRoomBeamSeamBlock then puts a support
            // block back in the top middle, leaving a lintel over the center column.
            openDoorway(level, center, half, opening);
            addRoomBeamSeamBlock(level, center, half, opening);
        }
        if (room.type == RoomType.REST) {
            // Narrows the rest room's single doorway to a one-block door.
            addRestRoomDoor(level, room, random);
        }
    }

    /**
     * Every room gets corner pillars, ceiling beams and wall stair details. The type switch then
     * adds its own contents.
     */
    private static void addRoomArchitecture(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        int half = room.outerHalf();
        addCornerPillars(level, room.center, half, roomHeight);
        addCrossCeilingBeams(level, room.center, half, roomHeight);
        addWallStairDetails(level, room, roomHeight);

        switch (room.type) {
            case NORMAL -> {
                addNormalRoomThemeLayout(level, room, random);
                addNormalRoomHazard(level, room, random);
                addRareNormalRoomVariant(level, room, random);
                addFailedExpeditionStory(level, room, random);
                addNormalRoomSpawner(level, room, random);
            }
            case HUB -> addHubFloorPattern(level, room.center);
            case LOOT -> addLootRoomChests(level, room, random);
            case SPECIAL -> addSpecialRoomTrap(level, room.center, random);
            case GREATER_SPECIAL -> addGreaterSpecialRoom(level, room, random);
            case REST -> addRestRoomFurnishings(level, room, random);
            case MINIBOSS -> addMinibossArchitecture(level, room, roomHeight, random);
            default -> {
            }
        }
    }

    /**
     * Pillars stand one block inside each corner, at ±(half - 1), against the inner faces of two
     * walls.
     */
    private static void addCornerPillars(ServerLevel level, BlockPos center, int half, int roomHeight) {
        int offset = half - 1;
        addDecorativePillar(level, center, center.offset(offset, 0, offset), roomHeight);
        addDecorativePillar(level, center, center.offset(-offset, 0, offset), roomHeight);
        addDecorativePillar(level, center, center.offset(offset, 0, -offset), roomHeight);
        addDecorativePillar(level, center, center.offset(-offset, 0, -offset), roomHeight);
    }

	/**
	 * Builds a full-height support column with stair flares at the bottom and top on its two
	 * room-facing sides, and a slab filling the diagonal gap between them.
	 */
	private static void addDecorativePillar(ServerLevel level, BlockPos roomCenter, BlockPos floorPosition, int height) {
		int dx = floorPosition.getX() - roomCenter.getX();
		int dz = floorPosition.getZ() - roomCenter.getZ();
		// Points from the pillar toward the room center. A pillar on the positive-x side gets
		// WEST.
		Direction inwardX = dx > 0 ? Direction.WEST : Direction.EAST;
		Direction inwardZ = dz > 0 ? Direction.NORTH : Direction.SOUTH;
		for (int y = 1; y <= height; y++) {
			setBlock(level, floorPosition.above(y), supportBlock());
		}
		// The flares face back toward the pillar so their tall side leans against it.
		addPillarBaseStair(level, floorPosition.relative(inwardX).above(1), inwardX.getOpposite());
		addPillarBaseStair(level, floorPosition.relative(inwardZ).above(1), inwardZ.getOpposite());
		BlockPos bottomSlabPos = floorPosition.relative(inwardX).relative(inwardZ).above(1);
		setBlock(level, bottomSlabPos, supportSlab().setValue(SlabBlock.TYPE, SlabType.BOTTOM));
		// Upper flares are upside-down stairs in the top air layer, under the ceiling.
		addPillarTopStair(level, floorPosition.relative(inwardX).above(height), inwardX.getOpposite());
		addPillarTopStair(level, floorPosition.relative(inwardZ).above(height), inwardZ.getOpposite());
		BlockPos topSlabPos = floorPosition.relative(inwardX).relative(inwardZ).above(height);
		setBlock(level, topSlabPos, supportSlab().setValue(SlabBlock.TYPE, SlabType.TOP));
	}

	private static void addPillarBaseStair(ServerLevel level, BlockPos position, Direction facing) {
		BlockState stair = supportStairs().setValue(StairBlock.FACING, facing);
		setBlock(level, position, stair);
	}

	private static void addPillarTopStair(ServerLevel level, BlockPos position, Direction facing) {
		BlockState stair = supportStairs()
				.setValue(StairBlock.FACING, facing)
				.setValue(StairBlock.HALF, Half.TOP);
		setBlock(level, position, stair);
	}

	/**
	 * Runs beams along both center lines in the top air layer, lights the crossing with glowstone,
	 * and puts an upside-down stair under each beam end at the walls.
	 */
	private static void addCrossCeilingBeams(ServerLevel level, BlockPos center, int half, int roomHeight) {
		int beamY = roomHeight;
		for (int x = -half + 1; x <= half - 1; x++) {
			setBlock(level, center.offset(x, beamY, 0), supportBlock());
		}
		for (int z = -half + 1; z <= half - 1; z++) {
			setBlock(level, center.offset(0, beamY, z), supportBlock());
		}
		setBlock(level, center.offset(0, beamY, 0), Blocks.GLOWSTONE.defaultBlockState());
		addBeamBracket(level, center.offset(-half + 1, beamY - 1, 0), Direction.WEST);
		addBeamBracket(level, center.offset(half - 1, beamY - 1, 0), Direction.EAST);
		addBeamBracket(level, center.offset(0, beamY - 1, -half + 1), Direction.NORTH);
		addBeamBracket(level, center.offset(0, beamY - 1, half - 1), Direction.SOUTH);
	}

	private static void addBeamBracket(ServerLevel level, BlockPos position, Direction facing) {
		BlockState bracket = supportStairs()
				.setValue(StairBlock.FACING, facing)
				.setValue(StairBlock.HALF, Half.TOP);
		setBlock(level, position, bracket);
	}

	/**
	 * detailY is 2 for the room heights used here (5, 6 and 10). The min only lowers it for a room
	 * under 4 high.
	 */
	private static void addWallStairDetails(ServerLevel level, RoomNode room, int roomHeight) {
		int half = room.outerHalf();
		int detailY = Math.min(2, roomHeight - 2);
		addWallStairLine(level, room, Direction.NORTH, half, detailY);
		addWallStairLine(level, room, Direction.SOUTH, half, detailY);
		addWallStairLine(level, room, Direction.WEST, half, detailY);
		addWallStairLine(level, room, Direction.EAST, half, detailY);
	}

	/**
	 * Sets stacked stair pairs into a wall every 3 blocks, starting half - 2 from the middle:
	 * offsets -3, 0 and 3 for half 5, and -4, -1 and 2 for half 6.
	 */
	private static void addWallStairLine(ServerLevel level, RoomNode room, Direction wall, int half, int y) {
		Direction sideways = clockwise(wall);
		// This position lies in the wall ring itself, so the stairs replace wall blocks.
		BlockPos innerWallCenter = room.center.relative(wall, half);
		for (int offset = -half + 2; offset <= half - 2; offset += 3) {
			// Keep the doorway clear on walls that have an opening.
			if (room.openings.contains(wall) && Math.abs(offset) <= 1) {
				continue;
			}
			// The pair sits at detailY and one above it, lower and upper half both facing the
			// wall's direction.
			BlockPos position = innerWallCenter.relative(sideways, offset).above(y);
			// With half 5, offsets ±3 lie within one block of a pillar at ±4 and are dropped,
			// leaving only the middle pair. With half 6, offset -4 is dropped.
			if (isInsideProtectedPillarZone(room, position)) {
				continue;
			}
			BlockState lower = wallDetailStairs().setValue(StairBlock.FACING, wall);
			BlockState upper = wallDetailStairs()
					.setValue(StairBlock.FACING, wall)
					.setValue(StairBlock.HALF, Half.TOP);
			setBlock(level, position, lower);
			setBlock(level, position.above(), upper);
		}
	}

	/**
	 * True within one block on both X and Z of any of the four pillar columns.
	 */
	private static boolean isInsideProtectedPillarZone(RoomNode room, BlockPos position) {
		int pillarOffset = room.outerHalf() - 1;
		int[] signs = {-1, 1};
		for (int sx : signs) {
			for (int sz : signs) {
				int pillarX = room.center.getX() + sx * pillarOffset;
				int pillarZ = room.center.getZ() + sz * pillarOffset;
				if (Math.abs(position.getX() - pillarX) <= 1
						&& Math.abs(position.getZ() - pillarZ) <= 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A plus of polished andesite, five blocks each way, with a chiseled center in the hub floor.
	 */
	private static void addHubFloorPattern(ServerLevel level, BlockPos center) {
		for (int x = -2; x <= 2; x++) {
			setBlock(level, center.offset(x, 0, 0), Blocks.POLISHED_ANDESITE.defaultBlockState());
		}
		for (int z = -2; z <= 2; z++) {
			setBlock(level, center.offset(0, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());
		}
		setBlock(level, center, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
	}

	/**
	 * One chest 40% of the time, two 50%, three 10%, drawn without repeats from three fixed spots.
	 * The first chest chosen gets a spawner in the floor directly under it.
	 */
	private static void addLootRoomChests(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos center = room.center;
		float chestRoll = random.nextFloat();
		int chestCount;

		if (chestRoll < 0.40F) {
			chestCount = 1;
		} else if (chestRoll < 0.90F) {
			chestCount = 2;
		} else {
			chestCount = 3;
		}
		List<BlockPos> chestPositions = new ArrayList<>(List.of(
				center.offset(-2, 1, -2),
				center.offset(2, 1, 2),
				center.offset(2, 1, -2)
		));
		BlockPos guardedChest = null;
		for (int i = 0; i < chestCount; i++) {
			// Removing the chosen spot means no two chests share a position.
			int index = random.nextInt(chestPositions.size());
			BlockPos chosenChest = chestPositions.remove(index);
			placeLootChest(level, chosenChest, random);
			if (guardedChest == null) {
				guardedChest = chosenChest;
			}
		}
		if (guardedChest != null) {
			deferSpawner(level, guardedChest.below(), CURRENT_FLOOR, DungeonSpawnerManager.SpawnerKind.NORMAL);
		}
	}

	/**
	 * The chest block goes in now and is filled later. The loot random is split off with nextLong
	 * at build time, so the fill depends only on the build's random. Floor and group are copied
	 * because the shared fields may have changed by the time the task runs.
	 */
	private static void placeLootChest(ServerLevel level, BlockPos chestPosition, RandomSource random) {
		setBlock(level, chestPosition, Blocks.CHEST.defaultBlockState());
		int floor = CURRENT_FLOOR;
		RandomSource lootRandom = RandomSource.create(random.nextLong());
		String group = CURRENT_DUNGEON_GROUP;
		DungeonGenerationScheduler.afterBlocks(level, () -> {
			DungeonLoot.fillChest(level, chestPosition, floor, false, lootRandom);
			DungeonContentResetData.get(level).recordChest(group, chestPosition, floor, false, false);
		});
	}

	private static void addSpecialRoomTrap(ServerLevel level, BlockPos center, RandomSource random) {
		addSpecialRoomTrap(level, center, random, false);
	}

	private static void addGreaterSpecialRoomTrap(ServerLevel level, BlockPos center, RandomSource random) {
		addSpecialRoomTrap(level, center, random, true);
	}

	/**
	 * Puts a trapped chest on the room center above a 3x3 layer of TNT under the floor, then sets
	 * the floor block under the chest to stone bricks.
	 */
	private static void addSpecialRoomTrap(ServerLevel level, BlockPos center, RandomSource random, boolean greaterSpecial) {
		setBlock(level, center.above(), Blocks.TRAPPED_CHEST.defaultBlockState());
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				setBlock(level, center.offset(x, -1, z), Blocks.TNT.defaultBlockState());
			}
		}
		setBlock(level, center, Blocks.STONE_BRICKS.defaultBlockState());
		int floor = CURRENT_FLOOR;
		String group = CURRENT_DUNGEON_GROUP;
		RandomSource lootRandom = RandomSource.create(random.nextLong());
		// The fill is greater or normal special loot. The record notes both the special flag and
		// whether it is greater, with floor and group captured at build time.
		DungeonGenerationScheduler.afterBlocks(level, () -> {
			if (greaterSpecial) {
				DungeonLoot.fillGreaterSpecialChest(level, center.above(), floor, lootRandom);
			} else {
				DungeonLoot.fillChest(level, center.above(), floor, true, lootRandom);
			}
			DungeonContentResetData.get(level).recordChest(group, center.above(), floor, true, greaterSpecial);
		});
	}

	/**
	 * Adds the trap chest with greater loot, then a layout chosen by floor. Floor 5 and above use
	 * the ashen vault.
	 */
	private static void addGreaterSpecialRoom(ServerLevel level, RoomNode room, RandomSource random) {
		addGreaterSpecialRoomTrap(level, room.center, random);
		switch (CURRENT_FLOOR) {
			case 1 -> addGreaterCryptTreasury(level, room, random);
			case 2 -> addGreaterGaolerTreasury(level, room, random);
			case 3 -> addGreaterRotboundSanctum(level, room, random);
			case 4 -> addGreaterDeepstoneReliquary(level, room, random);
			default -> addGreaterAshenVault(level, room, random);
		}
	}

	private static void addGreaterCryptTreasury(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos c = room.center;
		// edge is max(3, half - 2): 3 for interior 9 (half 5) and 4 for interior 11.
		int edge = Math.max(3, room.outerHalf() - 2);
		for (BlockPos floor : List.of(c.offset(-2, 0, 0), c.offset(2, 0, 0), c.offset(0, 0, -2), c.offset(0, 0, 2),
				c.offset(-2, 0, -2), c.offset(2, 0, -2), c.offset(-2, 0, 2), c.offset(2, 0, 2))) {
			setBlock(level, floor, random.nextBoolean() ? Blocks.BONE_BLOCK.defaultBlockState()
					: Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
		}

		// Four tombs line the west and east sides at z ±2, one stone brick block topped with a
		// slab.
		for (BlockPos tomb : List.of(c.offset(-edge, 1, -2), c.offset(-edge, 1, 2),
				c.offset(edge, 1, -2), c.offset(edge, 1, 2))) {
			setBlock(level, tomb, Blocks.STONE_BRICKS.defaultBlockState());
			setBlock(level, tomb.above(), Blocks.STONE_BRICK_SLAB.defaultBlockState());
		}
		// Bone standards topped with a skull stand at x ±2 along the north and south sides.
		for (BlockPos standard : List.of(c.offset(-2, 1, -edge), c.offset(2, 1, -edge),
				c.offset(-2, 1, edge), c.offset(2, 1, edge))) {
			setBlock(level, standard, Blocks.BONE_BLOCK.defaultBlockState());
			setBlock(level, standard.above(), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
			setBlock(level, standard.above(2), Blocks.SKELETON_SKULL.defaultBlockState());
		}
	}

	/**
	 * Iron floor strips at z ±2 except the middle, two cages in opposite corners, and chained
	 * posts in the other two.
	 */
	private static void addGreaterGaolerTreasury(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos c = room.center;
		int edge = Math.max(3, room.outerHalf() - 2);
		for (int i = -2; i <= 2; i++) {
			if (i == 0) {
				continue;
			}
			setBlock(level, c.offset(i, 0, -2), Blocks.IRON_BLOCK.defaultBlockState());
			setBlock(level, c.offset(i, 0, 2), Blocks.IRON_BLOCK.defaultBlockState());
		}
		setBlock(level, c.offset(-2, 0, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
		setBlock(level, c.offset(2, 0, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
		// Cages sit one block in from the edge, at (−edge + 1, −edge + 1) and (edge − 1, edge −
		// 1).
		buildGreaterGaolerCage(level, c.offset(-edge + 1, 0, -edge + 1));
		buildGreaterGaolerCage(level, c.offset(edge - 1, 0, edge - 1));
		for (BlockPos post : List.of(c.offset(edge - 1, 1, -edge + 1), c.offset(-edge + 1, 1, edge - 1))) {
			setBlock(level, post, Blocks.IRON_BLOCK.defaultBlockState());
			setBlock(level, post.above(), Blocks.IRON_CHAIN.defaultBlockState());
			setBlock(level, post.above(2), Blocks.IRON_BLOCK.defaultBlockState());
		}
		setBlock(level, c.offset(edge - 1, 1, -edge + 2), Blocks.ANVIL.defaultBlockState());
		setBlock(level, c.offset(-edge + 1, 1, edge - 2), Blocks.SMITHING_TABLE.defaultBlockState());
	}

	/**
	 * A 3x3 cage: iron blocks on the ring at the bottom and at 3, bars at 1 and 2, a cobblestone
	 * center and a chain above it.
	 */
	private static void buildGreaterGaolerCage(ServerLevel level, BlockPos base) {
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				if (Math.abs(x) == 1 || Math.abs(z) == 1) {
					setBlock(level, base.offset(x, 0, z), Blocks.IRON_BLOCK.defaultBlockState());
					setBlock(level, base.offset(x, 3, z), Blocks.IRON_BLOCK.defaultBlockState());
					setBlock(level, base.offset(x, 1, z), Blocks.IRON_BARS.defaultBlockState());
					setBlock(level, base.offset(x, 2, z), Blocks.IRON_BARS.defaultBlockState());
				}
			}
		}
		setBlock(level, base, Blocks.COBBLESTONE.defaultBlockState());
		setBlock(level, base.above(), Blocks.IRON_CHAIN.defaultBlockState());
	}

	/**
	 * The outer ring of the central 7x7 becomes mossy or mud bricks at about 82% per block.
	 */
	private static void addGreaterRotboundSanctum(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos c = room.center;
		int edge = Math.max(3, room.outerHalf() - 2);
		for (int x = -3; x <= 3; x++) {
			for (int z = -3; z <= 3; z++) {
				boolean ring = Math.max(Math.abs(x), Math.abs(z)) == 3;
				if (ring && random.nextFloat() > 0.18F) {
					setBlock(level, c.offset(x, 0, z), random.nextBoolean()
							? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
							: Blocks.MUD_BRICKS.defaultBlockState());
				}
			}
		}
		// Four moss-topped altars near the corners, each carrying a random mushroom.
		for (BlockPos altar : List.of(c.offset(-edge + 1, 1, -edge + 1), c.offset(edge - 1, 1, -edge + 1),
				c.offset(-edge + 1, 1, edge - 1), c.offset(edge - 1, 1, edge - 1))) {
			setBlock(level, altar, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
			setBlock(level, altar.above(), Blocks.MOSS_BLOCK.defaultBlockState());
			if (random.nextBoolean()) {
				setBlock(level, altar.above(2), Blocks.BROWN_MUSHROOM.defaultBlockState());
			} else {
				setBlock(level, altar.above(2), Blocks.RED_MUSHROOM.defaultBlockState());
			}
		}
		for (BlockPos root : List.of(c.offset(-3, 1, -1), c.offset(3, 1, 1), c.offset(-1, 1, 3), c.offset(1, 1, -3))) {
			setBlock(level, root, Blocks.MANGROVE_ROOTS.defaultBlockState());
		}
		for (BlockPos growth : List.of(c.offset(-2, 1, 2), c.offset(2, 1, -2))) {
			setBlock(level, growth, Blocks.MOSS_CARPET.defaultBlockState());
		}
	}

	/**
	 * Deepslate and tuff inlays, crying-obsidian pylons topped by soul lanterns near the corners,
	 * and tuff plinths at (±3, ±3).
	 */
	private static void addGreaterDeepstoneReliquary(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos c = room.center;
		int edge = Math.max(3, room.outerHalf() - 2);
		for (BlockPos floor : List.of(c.offset(-3, 0, 0), c.offset(3, 0, 0), c.offset(0, 0, -3), c.offset(0, 0, 3),
				c.offset(-2, 0, -2), c.offset(2, 0, -2), c.offset(-2, 0, 2), c.offset(2, 0, 2))) {
			setBlock(level, floor, Blocks.CHISELED_DEEPSLATE.defaultBlockState());
		}
		for (BlockPos floor : List.of(c.offset(-1, 0, -2), c.offset(1, 0, -2), c.offset(-1, 0, 2), c.offset(1, 0, 2))) {
			setBlock(level, floor, Blocks.POLISHED_TUFF.defaultBlockState());
		}
		for (BlockPos pylon : List.of(c.offset(-edge + 1, 1, -edge + 1), c.offset(edge - 1, 1, -edge + 1),
				c.offset(-edge + 1, 1, edge - 1), c.offset(edge - 1, 1, edge - 1))) {
			setBlock(level, pylon, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
			setBlock(level, pylon.above(), Blocks.CRYING_OBSIDIAN.defaultBlockState());
			setBlock(level, pylon.above(2), Blocks.CHISELED_DEEPSLATE.defaultBlockState());
			setBlock(level, pylon.above(3), Blocks.SOUL_LANTERN.defaultBlockState());
		}
		for (BlockPos plinth : List.of(c.offset(-3, 1, -3), c.offset(3, 1, -3), c.offset(-3, 1, 3), c.offset(3, 1, 3))) {
			setBlock(level, plinth, Blocks.TUFF_BRICKS.defaultBlockState());
			setBlock(level, plinth.above(), Blocks.CHISELED_TUFF.defaultBlockState());
		}
	}

	/**
	 * Obsidian inlay, magma corners at (±3, ±3), soul-fire braziers near the corners, and
	 * basalt-and-nether posts on the north and south sides.
	 */
	private static void addGreaterAshenVault(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos c = room.center;
		int edge = Math.max(3, room.outerHalf() - 2);
		for (BlockPos floor : List.of(c.offset(-3, 0, 0), c.offset(3, 0, 0), c.offset(0, 0, -3), c.offset(0, 0, 3),
				c.offset(-2, 0, -2), c.offset(2, 0, -2), c.offset(-2, 0, 2), c.offset(2, 0, 2))) {
			setBlock(level, floor, Blocks.OBSIDIAN.defaultBlockState());
		}
		for (BlockPos magma : List.of(c.offset(-3, 0, -3), c.offset(3, 0, -3), c.offset(-3, 0, 3), c.offset(3, 0, 3))) {
			setBlock(level, magma, Blocks.MAGMA_BLOCK.defaultBlockState());
		}
		for (BlockPos brazier : List.of(c.offset(-edge + 1, 1, -edge + 1), c.offset(edge - 1, 1, -edge + 1),
				c.offset(-edge + 1, 1, edge - 1), c.offset(edge - 1, 1, edge - 1))) {
			setBlock(level, brazier, Blocks.RED_NETHER_BRICKS.defaultBlockState());
			setBlock(level, brazier.above(), Blocks.SOUL_SOIL.defaultBlockState());
			setBlock(level, brazier.above(2), Blocks.SOUL_FIRE.defaultBlockState());
		}
		for (BlockPos post : List.of(c.offset(-2, 1, -edge), c.offset(2, 1, -edge), c.offset(-2, 1, edge),
				c.offset(2, 1, edge))) {
			setBlock(level, post, Blocks.POLISHED_BASALT.defaultBlockState());
			setBlock(level, post.above(), Blocks.NETHER_BRICKS.defaultBlockState());
			setBlock(level, post.above(2), Blocks.RED_NETHER_BRICKS.defaultBlockState());
		}
	}

	/**
	 * A preassigned kind is always placed. Otherwise the chance of a NORMAL spawner rises from 65%
	 * on floor 1 to 85% from floor 5 on. The spawner stands on the floor at the center.
	 */
	private static void addNormalRoomSpawner(ServerLevel level, RoomNode room, RandomSource random) {
		if (room.spawnerKind != null) {
			deferSpawner(level, room.center.above(), CURRENT_FLOOR, room.spawnerKind);
			return;
		}

		float chance = switch (CURRENT_FLOOR) {
			case 1 -> 0.65F;
			case 2 -> 0.70F;
			case 3 -> 0.75F;
			case 4 -> 0.80F;
			default -> 0.85F;
		};
		if (random.nextFloat() < chance) {
			deferSpawner(level, room.center.above(), CURRENT_FLOOR, DungeonSpawnerManager.SpawnerKind.NORMAL);
		}
	}

    /**
     * Picks one of nine furniture layouts with nextInt(9); roll 8 falls to default. half is one
     * block in from the inner wall face: 3 for interior 9 and 4 for interior 11.
     */
    private static void addNormalRoomThemeLayout(ServerLevel level, RoomNode room, RandomSource random) {
        int half = room.outerHalf() - 2;
        int layout = random.nextInt(9);
        BlockPos c = room.center;
        switch (layout) {
            case 0 -> {
                // Plank blocks at z -2, 0 and 2: two deep on the west side and one on the east,
                // with a candle on the middle west one.
                for (int z = -2; z <= 2; z += 2) {
                    setBlock(level, c.offset(-half, 1, z), themedWood().defaultBlockState());
                    setBlock(level, c.offset(-half + 1, 1, z), themedWood().defaultBlockState());
                    setBlock(level, c.offset(half, 1, z), themedWood().defaultBlockState());
                }
                setBlock(level, c.offset(-half, 2, 0), Blocks.CANDLE.defaultBlockState());
            }
            case 1 -> {
                // Steps of 2 from -half give -3, -1, 1, 3 with half 3, and -4 to 4 with half 4.
                // The west side gets a two-high row of bars.
                for (int z = -half; z <= half; z += 2) {
                    setBlock(level, c.offset(-half, 1, z), Blocks.IRON_BARS.defaultBlockState());
                    setBlock(level, c.offset(-half, 2, z), Blocks.IRON_BARS.defaultBlockState());
                }
                setBlock(level, c.offset(-half + 1, 1, -half + 1), Blocks.IRON_CHAIN.defaultBlockState());
                setBlock(level, c.offset(-half + 1, 1, half - 1), Blocks.SKELETON_SKULL.defaultBlockState());
            }
            case 2 -> {
                setBlock(level, c.offset(-half, 1, -2), Blocks.ANVIL.defaultBlockState());
                setBlock(level, c.offset(-half, 1, 2), Blocks.GRINDSTONE.defaultBlockState());
                setBlock(level, c.offset(half, 1, -2), Blocks.SMITHING_TABLE.defaultBlockState());
                setBlock(level, c.offset(half, 1, 2), Blocks.BARREL.defaultBlockState());
            }
            case 3 -> {
                for (int z : new int[]{-2, 2}) {
                    setBlock(level, c.offset(-half, 1, z), Blocks.STONE_BRICK_SLAB.defaultBlockState()
                            .setValue(SlabBlock.TYPE,
                                    SlabType.TOP));
                    setBlock(level, c.offset(-half + 1, 1, z), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                    setBlock(level, c.offset(half, 1, z), Blocks.STONE_BRICK_SLAB.defaultBlockState()
                            .setValue(SlabBlock.TYPE,
                                    SlabType.TOP));
                }
                setBlock(level, c.offset(-half + 1, 2, -2), Blocks.SKELETON_SKULL.defaultBlockState());
            }
            case 4 -> {
                setBlock(level, c.offset(-half, 1, -2), Blocks.FURNACE.defaultBlockState());
                setBlock(level, c.offset(-half, 1, 0), Blocks.CRAFTING_TABLE.defaultBlockState());
                setBlock(level, c.offset(-half, 1, 2), Blocks.STONECUTTER.defaultBlockState());
                // Blast furnace from floor 4 on, cauldron before.
                setBlock(level, c.offset(half, 1, 0), CURRENT_FLOOR >= 4 ? Blocks.BLAST_FURNACE.defaultBlockState() : Blocks.CAULDRON.defaultBlockState());
            }
            case 5 -> {
                for (int z = -half; z <= half; z += 2) {
                    setBlock(level, c.offset(half, 1, z), Blocks.BOOKSHELF.defaultBlockState());
                    // Only z divisible by 4 gets a chiseled bookshelf: -4, 0 and 4 with half 4.
                    // With half 3 every z is odd and none does.
                    if (z % 4 == 0) setBlock(level, c.offset(half, 2, z), Blocks.CHISELED_BOOKSHELF.defaultBlockState());
                }
                setBlock(level, c.offset(half - 1, 1, 0), Blocks.LECTERN.defaultBlockState());
            }
            case 6 -> {
                for (int[] p : new int[][]{{-half, -2}, {-half, 2}, {half, -2}, {half, 2}}) {
                    // Soul lanterns from floor 5, red candles before. The middle floor strip uses
                    // the floor's ritual block.
                    setBlock(level, c.offset(p[0], 1, p[1]), CURRENT_FLOOR >= 5 ? Blocks.SOUL_LANTERN.defaultBlockState() : Blocks.DYED_CANDLE.pick(DyeColor.RED).defaultBlockState());
                }
                for (int z = -2; z <= 2; z++) setBlock(level, c.offset(0, 0, z), ritualFloorBlock());
            }
            case 7 -> {
                for (int z = -half; z <= half; z += 2) {
                    setBlock(level, c.offset(-half, 1, z), random.nextBoolean() ? Blocks.BARREL.defaultBlockState() : Blocks.OAK_PLANKS.defaultBlockState());
                }
                setBlock(level, c.offset(half, 1, -half), Blocks.CHEST.defaultBlockState());
                setBlock(level, c.offset(half, 1, half), Blocks.COBWEB.defaultBlockState());
            }
            default -> {
                // Eight rubble blocks against the west or east side, at height 1 or 2.
                for (int i = 0; i < 8; i++) {
                    int x = random.nextBoolean() ? -half : half;
                    int z = randomBetween(random, -half, half);
                    int y = 1 + random.nextInt(2);
                    // A raised block needs something under it
                    if (y == 2 && DungeonGenerationScheduler.stateAt(level, c.offset(x, 1, z)).isAir()) setBlock(level, c.offset(x, 1, z), Blocks.COBBLESTONE.defaultBlockState());
                    // Cobblestone or cracked bricks, half and half.
                    setBlock(level, c.offset(x, y, z), random.nextBoolean() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
                }
                setBlock(level, c.offset(-half + 1, 1, half - 1), Blocks.COBWEB.defaultBlockState());
            }
        }
        // Every normal room also gets the floor's corner story, whatever layout was rolled.
        addFloorSpecificRoomStory(level, room, random);
    }

    /**
     * Applies to 28% of normal rooms. edge comes to 3 for both room sizes (half 5 or 6, minus 3,
     * floored at 3).
     */
    private static void addNormalRoomHazard(ServerLevel level, RoomNode room, RandomSource random) {
        if (random.nextFloat() >= 0.28F) return;
        int edge = Math.max(3, room.outerHalf() - 3);
        BlockPos c = room.center;
        switch (CURRENT_FLOOR) {
            case 1 -> {
                for (int z : new int[]{-2, 2}) {
                    BlockPos pile = c.offset(edge, 1, z);
                    setBlock(level, pile, Blocks.BONE_BLOCK.defaultBlockState());
                    setBlock(level, pile.relative(Direction.WEST), Blocks.COBWEB.defaultBlockState());
                }
            }
            case 2 -> {
                for (int z : new int[]{-2, 2}) {
                    BlockPos spike = c.offset(edge, 1, z);
                    setBlock(level, spike, Blocks.POINTED_DRIPSTONE.defaultBlockState());
                    setBlock(level, spike.relative(Direction.WEST), Blocks.IRON_BARS.defaultBlockState());
                }
            }
            case 3 -> {
                for (int[] p : new int[][]{{-edge, -2}, {-edge, 2}, {edge, -2}, {edge, 2}}) {
                    if (random.nextBoolean()) {
                        // On floor 3 each corner spot has a 50% chance of sunken mud with a cobweb
                        // above.
                        setBlock(level, c.offset(p[0], 0, p[1]), Blocks.MUD.defaultBlockState());
                        setBlock(level, c.offset(p[0], 1, p[1]), Blocks.COBWEB.defaultBlockState());
                    }
                }
            }
            case 4 -> {
                for (int[] p : new int[][]{{-edge, -2}, {-edge, 2}, {edge, -2}, {edge, 2}}) {
                    if (random.nextBoolean()) setBlock(level, c.offset(p[0], 1, p[1]), Blocks.POINTED_DRIPSTONE.defaultBlockState());
                }
            }
            default -> {
                for (int[] p : new int[][]{{-edge, -2}, {-edge, 2}, {edge, -2}, {edge, 2}}) {
                    if (random.nextBoolean()) setBlock(level, c.offset(p[0], 0, p[1]), Blocks.MAGMA_BLOCK.defaultBlockState());
                }
                BlockPos brazier = c.offset(edge, 1, 0);
                setBlock(level, brazier, Blocks.SOUL_SOIL.defaultBlockState());
                setBlock(level, brazier.above(), Blocks.SOUL_FIRE.defaultBlockState());
            }
        }
    }

    /**
     * Tries walls in rotated order from a random start. Returns null only when all four sides are
     * doorways.
     */
    private static Direction chooseClosedRoomWall(RoomNode room, RandomSource random) {
        Direction[] walls = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int start = random.nextInt(walls.length);
        for (int i = 0; i < walls.length; i++) {
            Direction wall = walls[(start + i) % walls.length];
            if (!room.openings.contains(wall)) return wall;
        }
        return null;
    }

    /**
     * Applies to 16% of normal rooms. Builds a floor-themed feature against the south side at
     * edge.
     */
    private static void addRareNormalRoomVariant(ServerLevel level, RoomNode room, RandomSource random) {
        if (random.nextFloat() >= 0.16F) return;
        BlockPos c = room.center;
        int edge = Math.max(3, room.outerHalf() - 3);
        switch (CURRENT_FLOOR) {
            case 1 -> {
                for (int x = -2; x <= 2; x++) setBlock(level, c.offset(x, 0, edge), Blocks.BONE_BLOCK.defaultBlockState());
                setBlock(level, c.offset(0, 1, edge), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                setBlock(level, c.offset(0, 2, edge), Blocks.SKELETON_SKULL.defaultBlockState());
            }
            case 2 -> {
                for (int x = -2; x <= 2; x += 2) {
                    for (int y = 1; y <= 3; y++) setBlock(level, c.offset(x, y, edge), Blocks.IRON_BARS.defaultBlockState());
                    setBlock(level, c.offset(x, 4, edge), Blocks.IRON_CHAIN.defaultBlockState());
                }
                setBlock(level, c.offset(0, 1, edge - 1), Blocks.ANVIL.defaultBlockState());
            }
            case 3 -> {
                for (int x = -edge; x <= edge; x += 2) {
                    setBlock(level, c.offset(x, 0, edge), Blocks.MOSS_BLOCK.defaultBlockState());
                    setBlock(level, c.offset(x, 1, edge), random.nextBoolean() ? Blocks.RED_MUSHROOM.defaultBlockState() : Blocks.BROWN_MUSHROOM.defaultBlockState());
                }
            }
            case 4 -> {
                for (int x = -edge; x <= edge; x += 2) setBlock(level, c.offset(x, 1, edge), Blocks.POLISHED_TUFF.defaultBlockState());
                setBlock(level, c.offset(-2, 2, edge), Blocks.LANTERN.defaultBlockState());
                setBlock(level, c.offset(2, 2, edge), Blocks.LANTERN.defaultBlockState());
                setBlock(level, c.offset(0, 1, edge - 1), Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
            }
            default -> {
                for (int x = -edge; x <= edge; x += 2) setBlock(level, c.offset(x, 1, edge), Blocks.RED_NETHER_BRICKS.defaultBlockState());
                setBlock(level, c.offset(-2, 2, edge), Blocks.SOUL_LANTERN.defaultBlockState());
                setBlock(level, c.offset(2, 2, edge), Blocks.SOUL_LANTERN.defaultBlockState());
                setBlock(level, c.offset(0, 0, edge - 1), Blocks.GILDED_BLACKSTONE.defaultBlockState());
            }
        }
    }

    /**
     * Applies to 12% of normal rooms, with three scenes equally likely: a barricade at a closed
     * wall, an abandoned campfire, or a warning note.
     */
    private static void addFailedExpeditionStory(ServerLevel level, RoomNode room, RandomSource random) {
        if (random.nextFloat() >= 0.12F) return;
        int edge = Math.max(3, room.outerHalf() - 3);
        BlockPos c = room.center;
        int scene = random.nextInt(3);
        if (scene == 0) {
            Direction wall = chooseClosedRoomWall(room, random);
            // A room open on all four sides gets no barricade.
            if (wall == null) return;
            Direction sideways = clockwise(wall);
            BlockPos base = c.relative(wall, edge);
            for (int side = -2; side <= 2; side++) {
                // Plank and fence alternate along the wall; even offsets -2, 0 and 2 get planks.
                setBlock(level, base.relative(sideways, side).above(1), side % 2 == 0 ? themedWood().defaultBlockState() : Blocks.OAK_FENCE.defaultBlockState());
            }
            setBlock(level, base.relative(wall.getOpposite()).above(1), Blocks.SKELETON_SKULL.defaultBlockState());
            setBlock(level, base.relative(wall.getOpposite(), 2).above(1), Blocks.REDSTONE_WIRE.defaultBlockState());
        } else if (scene == 1) {
            BlockPos fire = c.offset(-edge, 1, edge - 1);
            setBlock(level, fire, Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
            setBlock(level, fire.relative(Direction.EAST), Blocks.BARREL.defaultBlockState());
            setBlock(level, fire.relative(Direction.SOUTH), Blocks.COBWEB.defaultBlockState());
            setBlock(level, fire.relative(Direction.EAST, 2), Blocks.SKELETON_SKULL.defaultBlockState());
        } else {
            BlockPos note = c.offset(edge, 1, edge - 1);
            placeDelverWarningNote(level, note, random);
        }
    }

    /**
     * Puts a lectern holding a floor-specific warning book. The book is set by a queued task once
     * the lectern's block entity exists.
     */
    private static void placeDelverWarningNote(ServerLevel level, BlockPos position, RandomSource random) {
        // Skip positions outside the bounds currently being generated
        BoundingBox nativeBounds = NATIVE_BOUNDS.get();
        // Only the run whose bounds hold the lectern queues the book task. Other runs of the same
        // piece place nothing here.
        if (nativeBounds != null && !nativeBounds.isInside(position)) return;
        setBlock(level, position, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.WEST)
                .setValue(LecternBlock.HAS_BOOK, true));
        // Copied because the task may run after CURRENT_FLOOR has changed.
        final int noteFloor = CURRENT_FLOOR;
        DungeonGenerationScheduler.afterBlocks(level, () -> {
            // Does nothing if the block at position is no longer a lectern when the task runs.
            if (level.getBlockEntity(position) instanceof LecternBlockEntity lectern) {
                ItemStack note = new ItemStack(Items.WRITTEN_BOOK);
                String text = switch (noteFloor) {
                    case 1 -> "We sealed the bones behind us. They were waiting ahead too. The first warden hears every blade drawn.";
                    case 2 -> "The chains move when no one touches them. We barred this room and still lost two people before dawn.";
                    case 3 -> "Do not sleep near the roots. The spores settle in your lungs before you smell them.";
                    case 4 -> "The stone answers heavy footsteps. Keep away from cracked floors and listen before crossing a hall.";
                    default -> "The crown below is awake. Fire moves through these walls like blood through veins. We are turning back.";
                };
                Component page = Component.literal(text);
                List<Filterable<Component>> pages = List.of(Filterable.passThrough(page));

                // Single-page book with fixed title and author, generation 0, and the resolved
                // flag set.
                note.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                        Filterable.passThrough("Delver's Warning"),
                        "Unknown Expedition",
                        0,
                        pages,
                        true
                ));
                lectern.setBook(note);
                lectern.setChanged();
            }
        });
    }

    /**
     * Wood palette: oak on floor 1, spruce on 2, dark oak on 3 and 4, crimson from 5.
     */
    private static Block themedWood() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_PLANKS;
            case 2 -> Blocks.SPRUCE_PLANKS;
            case 3, 4 -> Blocks.DARK_OAK_PLANKS;
            default -> Blocks.CRIMSON_PLANKS;
        };
    }

    /**
     * Floor block for the ritual strip in layout 6, one per floor theme.
     */
    private static BlockState ritualFloorBlock() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.BONE_BLOCK.defaultBlockState();
            case 2 -> Blocks.IRON_BLOCK.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case 4 -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
            default -> Blocks.MAGMA_BLOCK.defaultBlockState();
        };
    }

    /**
     * Places a floor-themed pair in the positive-x, positive-z corner, one block off the inner
     * walls. 20% of the time it also adds a redstone stain in the negative-x corner.
     */
    private static void addFloorSpecificRoomStory(ServerLevel level, RoomNode room, RandomSource random) {
        int edge = room.outerHalf() - 2;
        BlockPos p = room.center.offset(edge, 1, edge);
        switch (CURRENT_FLOOR) {
            case 1 -> {
                setBlock(level, p, Blocks.BONE_BLOCK.defaultBlockState());
                setBlock(level, p.above(), Blocks.SKELETON_SKULL.defaultBlockState());
            }
            case 2 -> {
                setBlock(level, p, Blocks.IRON_CHAIN.defaultBlockState());
                setBlock(level, p.relative(Direction.WEST), Blocks.IRON_BARS.defaultBlockState());
            }
            case 3 -> {
                setBlock(level, p, Blocks.MOSS_CARPET.defaultBlockState());
                setBlock(level, p.relative(Direction.WEST), Blocks.BROWN_MUSHROOM.defaultBlockState());
            }
            case 4 -> {
                setBlock(level, p, Blocks.POINTED_DRIPSTONE.defaultBlockState());
                setBlock(level, p.relative(Direction.WEST), Blocks.TUFF.defaultBlockState());
            }
            default -> {
                setBlock(level, p, Blocks.SOUL_SOIL.defaultBlockState());
                setBlock(level, p.above(), Blocks.SOUL_FIRE.defaultBlockState());
            }
        }
        if (random.nextFloat() < 0.20F) setBlock(level, room.center.offset(-edge, 1, edge), Blocks.REDSTONE_WIRE.defaultBlockState());
    }

    /**
     * Floor 4 gives two different normal rooms a creeper and an enderman spawner, and floor 5 also
     * a blaze one. Removing each chosen room from the list keeps two kinds out of one room, and a
     * kind is dropped when no candidates remain.
     */
    private static void assignSpecialFloorSpawners(DungeonPlan plan, RandomSource random) {
        List<RoomNode> candidates = new ArrayList<>();
        for (RoomNode room : plan.rooms) {
            if (room.type == RoomType.NORMAL) candidates.add(room);
        }
        if (CURRENT_FLOOR == 4) {
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.CREEPER, random);
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.ENDERMAN, random);
        } else if (CURRENT_FLOOR == 5) {
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.CREEPER, random);
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.ENDERMAN, random);
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.BLAZE, random);
        }
    }

    /**
     * Takes a random candidate out of the list, so the next call cannot pick the same room.
     */
    private static void assignOneSpecialSpawner(List<RoomNode> candidates, DungeonSpawnerManager.SpawnerKind kind, RandomSource random) {
        if (candidates.isEmpty()) return;
        RoomNode chosen = candidates.remove(random.nextInt(candidates.size()));
        chosen.spawnerKind = kind;
    }

    /**
     * Lays out the rest room relative to its doorway rather than the compass, so it looks the same
     * from whichever side it is entered. A rest room has only its incoming opening, since no
     * frontier ever leaves one.
     */
    private static void addRestRoomFurnishings(ServerLevel level, RoomNode rest, RandomSource random) {
        // NORTH is used only for a rest room with no opening.
        Direction entranceSide = rest.openings.isEmpty() ? Direction.NORTH : rest.openings.iterator().next();
        Direction inward = entranceSide.getOpposite();
        Direction side = clockwise(inward);
        // localRestPos(c, inward, side, s, i) moves s along side and i toward the back wall, one
        // above the floor. Interior 11 spans ±5, so inward 4 sits against the back wall.
        BlockPos c = rest.center;

        // Work wall opposite the entrance.
        BlockPos furnace = localRestPos(c, inward, side, -1, 4);
        // The work row spans side offsets -1 to 3 along the back wall, every block facing the
        // entrance.
        BlockPos smoker = localRestPos(c, inward, side, 0, 4);
        BlockPos craftingTable = localRestPos(c, inward, side, 1, 4);
        BlockPos anvil = localRestPos(c, inward, side, 2, 4);
        BlockPos grindstone = localRestPos(c, inward, side, 3, 4);
        setBlock(level, furnace, Blocks.FURNACE.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, entranceSide));
        // Eight coal go into the fuel slot, once the block entity exists.
        putFuelInFurnace(level, furnace, 8);
        setBlock(level, smoker, Blocks.SMOKER.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, entranceSide));
        putFuelInFurnace(level, smoker, 8);
        setBlock(level, craftingTable, Blocks.CRAFTING_TABLE.defaultBlockState());
        setBlock(level, anvil, Blocks.ANVIL.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, entranceSide));
        setBlock(level, grindstone, Blocks.GRINDSTONE.defaultBlockState()
                .setValue(GrindstoneBlock.FACE, AttachFace.FLOOR)
                .setValue(GrindstoneBlock.FACING, entranceSide));

        // Storage and armor stand against the right-hand wall.
        placeRestDoubleChest(level, localRestPos(c, inward, side, 4, -3), localRestPos(c, inward, side, 4, -2), side.getOpposite());
        // Second double chest at side 4, inward 2 and 3, mirroring the first at -3 and -2. The
        // armor stand stands between them.
        placeRestDoubleChest(level, localRestPos(c, inward, side, 4, 2), localRestPos(c, inward, side, 4, 3), side.getOpposite());
        // The stand faces into the room, away from the side wall.
        spawnRestArmorStand(level, localRestPos(c, inward, side, 4, 0), side.getOpposite());

        // Bed against the left-hand wall.
        placeRestBed(level, localRestPos(c, inward, side, -3, 0), side.getOpposite());

        // Plants on both sides of the bed head.
        addRestPlant(level, localRestPos(c, inward, side, -4, -1));
        // The bed's foot is at side -3 and its head at side -4 against the wall. These plants at
        // side -4, inward ±1 flank the head.
        addRestPlant(level, localRestPos(c, inward, side, -4, 1));
        // Rest rooms and the floor 5 boss room get the teleporter block. Rest rooms register it
        // with false, and the boss room with true.
        setBlock(level, c, DungeonBlocks.DUNGEON_TELEPORTER.get().defaultBlockState());
        // Register the teleporter once the blocks have been placed.
        final String restTeleporterGroup = CURRENT_DUNGEON_GROUP;
        // Copied with the group because the registration runs later, when the shared fields may
        // differ.
        final int restTeleporterFloor = CURRENT_FLOOR;
        DungeonGenerationScheduler.afterBlocks(level, () -> DungeonTeleportData.get(level).register(
                restTeleporterGroup,
                restTeleporterFloor,
                c,
                false
        ));

        // Hanging lamps near each wall.
        addRestHangingLamp(level, localRestPos(c, inward, side, -4, 0).above(3));
        // All four lamp spots lie on the room's center lines, three above localRestPos (y 4),
        // right under the cross beams at height 5, which they hang from.
        addRestHangingLamp(level, localRestPos(c, inward, side, 4, 0).above(3));
        addRestHangingLamp(level, localRestPos(c, inward, side, 0, -4).above(3));
        addRestHangingLamp(level, localRestPos(c, inward, side, 0, 4).above(3));
    }

    /**
     * Offsets are taken in the room's own frame, then lifted one block onto the floor.
     */
    private static BlockPos localRestPos(BlockPos c, Direction inward, Direction side, int sideOffset, int inwardOffset) {
        return c.relative(side, sideOffset).relative(inward, inwardOffset).above();
    }

    /**
     * Sets HANGING only when the lamp block has that property.
     */
    private static void addRestHangingLamp(ServerLevel level, BlockPos pos) {
        BlockState lamp = restLamp();
        if (lamp.hasProperty(LanternBlock.HANGING)) {
            lamp = lamp.setValue(LanternBlock.HANGING, true);
        }
        setBlock(level, pos, lamp);
    }

    /**
     * Chooses LEFT and RIGHT so the two halves form one double chest whatever order they are
     * passed in. If right lies one step clockwise of left relative to facing, left is LEFT;
     * otherwise the types swap.
     */
    private static void placeRestDoubleChest(ServerLevel level, BlockPos left, BlockPos right, Direction facing) {
        Direction rightSide = clockwise(facing);
        boolean rightHalfIsLeftFacing = right.equals(left.relative(rightSide));
        ChestType leftType = rightHalfIsLeftFacing ? ChestType.LEFT : ChestType.RIGHT;
        ChestType rightType = rightHalfIsLeftFacing ? ChestType.RIGHT : ChestType.LEFT;
        setBlock(level, left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing).setValue(ChestBlock.TYPE, leftType));
        setBlock(level, right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing).setValue(ChestBlock.TYPE, rightType));
        // A true result means the clearing was queued. False means it can run now, so it runs
        // here.
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> clearRestDoubleChest(level, left, right))) {
            return;
        }
        clearRestDoubleChest(level, left, right);
    }

    private static void clearRestDoubleChest(ServerLevel level, BlockPos left, BlockPos right) {
        BlockEntity leftEntity = level.getBlockEntity(left);
        if (leftEntity instanceof Container leftContainer) {
            leftContainer.clearContent();
            leftEntity.setChanged();
        }
        BlockEntity rightEntity = level.getBlockEntity(right);
        if (rightEntity instanceof Container rightContainer) {
            rightContainer.clearContent();
            rightEntity.setChanged();
        }
    }

    /**
     * Queues itself: when deferAfterBlocks takes the call, the queued call runs this method again
     * and repeats the check. When the check returns false, the fuel goes in at once.
     */
    private static void putFuelInFurnace(ServerLevel level, BlockPos pos, int amount) {
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> putFuelInFurnace(level, pos, amount))) {
            return;
        }
        BlockEntity entity = level.getBlockEntity(pos);
        if (entity instanceof Container container) {
            // Slot 1 is the fuel slot.
            container.setItem(1, new ItemStack(Items.COAL, amount));
            entity.setChanged();
        }
    }

    /**
     * Both halves are set explicitly with matching FACING. The head lies one block along facing
     * from the foot.
     */
    private static void placeRestBed(ServerLevel level, BlockPos foot, Direction facing) {
        BlockState footState = restBed().setValue(BedBlock.FACING, facing).setValue(BedBlock.PART, BedPart.FOOT);
        BlockState headState = restBed().setValue(BedBlock.FACING, facing).setValue(BedBlock.PART, BedPart.HEAD);
        setBlock(level, foot, footState);
        setBlock(level, foot.relative(facing), headState);
    }

    /**
     * Creates the stand now, dressed for the floor, but adds it only through a queued
     * addEntityOnce. The marker built from group and block position keeps reruns from adding a
     * second stand.
     */
    private static void spawnRestArmorStand(ServerLevel level, BlockPos pos, Direction facing) {
        ArmorStand stand = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.STRUCTURE);
        if (stand == null) return;
        // Must be positioned before queuing, since addEntityOnce searches around the entity's
        // current bounding box.
        stand.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, facing.toYRot(), 0.0F);
        stand.setShowArms(true);

        ItemStack helmet, chest, legs, boots, weapon;
        // Floors 1 to 3 get plain gear. Floor 4 gets lightly enchanted iron, and floor 5 and above
        // higher enchantment levels.
        switch (CURRENT_FLOOR) {
            case 1:
                helmet = new ItemStack(Items.LEATHER_HELMET);
                chest = new ItemStack(Items.LEATHER_CHESTPLATE);
                legs = new ItemStack(Items.LEATHER_LEGGINGS);
                boots = new ItemStack(Items.LEATHER_BOOTS);
                weapon = new ItemStack(Items.STONE_SWORD);
                break;
            case 2:
                helmet = new ItemStack(Items.CHAINMAIL_HELMET);
                chest = new ItemStack(Items.CHAINMAIL_CHESTPLATE);
                legs = new ItemStack(Items.CHAINMAIL_LEGGINGS);
                boots = new ItemStack(Items.CHAINMAIL_BOOTS);
                weapon = new ItemStack(Items.STONE_SWORD);
                break;
            case 3:
                helmet = new ItemStack(Items.IRON_HELMET);
                chest = new ItemStack(Items.IRON_CHESTPLATE);
                legs = new ItemStack(Items.IRON_LEGGINGS);
                boots = new ItemStack(Items.IRON_BOOTS);
                weapon = new ItemStack(Items.IRON_SWORD);
                break;
            case 4:
                helmet = new ItemStack(Items.IRON_HELMET);
                enchantRestItem(level, helmet, "protection", 1);
                enchantRestItem(level, helmet, "unbreaking", 1);
                chest = new ItemStack(Items.IRON_CHESTPLATE);
                enchantRestItem(level, chest, "blast_protection", 2);
                enchantRestItem(level, chest, "unbreaking", 1);
                legs = new ItemStack(Items.IRON_LEGGINGS);
                enchantRestItem(level, legs, "protection", 2);
                boots = new ItemStack(Items.IRON_BOOTS);
                enchantRestItem(level, boots, "fire_protection", 2);
                enchantRestItem(level, boots, "unbreaking", 1);
                weapon = new ItemStack(Items.IRON_SWORD);
                enchantRestItem(level, weapon, "sharpness", 1);
                enchantRestItem(level, weapon, "unbreaking", 1);
                break;
            default:
                helmet = new ItemStack(Items.IRON_HELMET);
                enchantRestItem(level, helmet, "protection", 2);
                enchantRestItem(level, helmet, "unbreaking", 2);
                chest = new ItemStack(Items.IRON_CHESTPLATE);
                enchantRestItem(level, chest, "protection", 3);
                enchantRestItem(level, chest, "unbreaking", 1);
                legs = new ItemStack(Items.IRON_LEGGINGS);
                enchantRestItem(level, legs, "blast_protection", 2);
                enchantRestItem(level, legs, "unbreaking", 2);
                boots = new ItemStack(Items.IRON_BOOTS);
                enchantRestItem(level, boots, "fire_protection", 3);
                enchantRestItem(level, boots, "unbreaking", 2);
                weapon = new ItemStack(Items.IRON_SWORD);
                enchantRestItem(level, weapon, "sharpness", 2);
                enchantRestItem(level, weapon, "unbreaking", 2);
                break;
        }
        stand.setItemSlot(EquipmentSlot.HEAD, helmet);
        stand.setItemSlot(EquipmentSlot.CHEST, chest);
        stand.setItemSlot(EquipmentSlot.LEGS, legs);
        stand.setItemSlot(EquipmentSlot.FEET, boots);
        stand.setItemSlot(EquipmentSlot.MAINHAND, weapon);

        // Group plus packed position identifies this stand uniquely within the dungeon.
        String marker = CURRENT_DUNGEON_GROUP + ":armor_stand:" + pos.asLong();
        DungeonGenerationScheduler.afterBlockEntities(level, () -> addEntityOnce(level, stand, marker));
    }

    /**
     * Looks the enchantment up by id in the level's registry. A missing id leaves the item
     * unchanged. The level is capped at the enchantment's maximum: asking for 3 where the maximum
     * is 2 gives 2.
     */
    private static void enchantRestItem(ServerLevel level, ItemStack stack, String path, int rawLevel) {
        net.minecraft.core.Registry<net.minecraft.world.item.enchantment.Enchantment> registry =
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key =
                ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", path));
        registry.get(key)
                .ifPresent(enchantment -> stack.enchant(enchantment, Math.min(rawLevel, enchantment.value().getMaxLevel())));
    }

    /**
     * A plank stand with a potted plant on top, both from the floor's palette.
     */
    private static void addRestPlant(ServerLevel level, BlockPos base) {
        setBlock(level, base, restPlantStand());
        setBlock(level, base.above(), restPottedPlant());
    }

    /**
     * Narrows the 3-wide doorway to one door: posts on both sides of the middle from 1 to 4, wall
     * above the door at 3 and 4, and the two door halves at 1 and 2.
     */
    private static void addRestRoomDoor(ServerLevel level, RoomNode node, RandomSource random) {
        if (node.openings.isEmpty()) return;
        // Rest rooms only have their incoming opening.
        Direction dir = node.openings.iterator().next();
        Direction side = clockwise(dir);
        int half = node.outerHalf();
        BlockPos center = node.center.relative(dir, half);
        for (int sideOffset : new int[]{-1, 1}) {
            BlockPos post = center.relative(side, sideOffset);
            for (int y = 1; y <= 4; y++) {
                setBlock(level, post.above(y), randomThemeBlock(random));
            }
        }
        setBlock(level, center.above(3), randomThemeBlock(random));
        setBlock(level, center.above(4), randomThemeBlock(random));
        // The door faces into the room.
        BlockState lower = restDoor().setValue(DoorBlock.FACING, dir.getOpposite()).setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        BlockState upper = restDoor().setValue(DoorBlock.FACING, dir.getOpposite()).setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
        setBlock(level, center.above(1), lower);
        setBlock(level, center.above(2), upper);
    }

    
    /**
     * Door wood follows the same per-floor palette as themedWood.
     */
    private static BlockState restDoor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_DOOR.defaultBlockState();
            case 2 -> Blocks.SPRUCE_DOOR.defaultBlockState();
            case 3, 4 -> Blocks.DARK_OAK_DOOR.defaultBlockState();
            default -> Blocks.CRIMSON_DOOR.defaultBlockState();
        };
    }

    /**
     * Bed color by floor; floor 5 and above reuse red.
     */
    private static BlockState restBed() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.BED.pick(DyeColor.RED).defaultBlockState();
            case 2 -> Blocks.BED.pick(DyeColor.BLUE).defaultBlockState();
            case 3 -> Blocks.BED.pick(DyeColor.GREEN).defaultBlockState();
            case 4 -> Blocks.BED.pick(DyeColor.GRAY).defaultBlockState();
            default -> Blocks.BED.pick(DyeColor.RED).defaultBlockState();
        };
    }

    private static BlockState restTableBase() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_FENCE.defaultBlockState();
            case 2 -> Blocks.SPRUCE_FENCE.defaultBlockState();
            case 3, 4 -> Blocks.DARK_OAK_FENCE.defaultBlockState();
            default -> Blocks.CRIMSON_FENCE.defaultBlockState();
        };
    }

    private static BlockState restTableTop() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_PRESSURE_PLATE.defaultBlockState();
            case 2 -> Blocks.SPRUCE_PRESSURE_PLATE.defaultBlockState();
            case 3, 4 -> Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState();
            default -> Blocks.CRIMSON_PRESSURE_PLATE.defaultBlockState();
        };
    }

    private static BlockState restChair() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_STAIRS.defaultBlockState();
            case 2 -> Blocks.SPRUCE_STAIRS.defaultBlockState();
            case 3, 4 -> Blocks.DARK_OAK_STAIRS.defaultBlockState();
            default -> Blocks.CRIMSON_STAIRS.defaultBlockState();
        };
    }

    private static BlockState restPlantStand() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_PLANKS.defaultBlockState();
            case 2 -> Blocks.SPRUCE_PLANKS.defaultBlockState();
            case 3, 4 -> Blocks.DARK_OAK_PLANKS.defaultBlockState();
            default -> Blocks.CRIMSON_PLANKS.defaultBlockState();
        };
    }

    /**
     * Potted plant by floor, also used in corridor alcoves from floor 3 on.
     */
    private static BlockState restPottedPlant() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.POTTED_DANDELION.defaultBlockState();
            case 2 -> Blocks.POTTED_POPPY.defaultBlockState();
            case 3 -> Blocks.POTTED_FERN.defaultBlockState();
            case 4 -> Blocks.POTTED_WITHER_ROSE.defaultBlockState();
            default -> Blocks.POTTED_CRIMSON_FUNGUS.defaultBlockState();
        };
    }

    /**
     * Soul lantern from floor 5, a normal lantern before.
     */
    private static BlockState restLamp() {
        return CURRENT_FLOOR >= 5 ? Blocks.SOUL_LANTERN.defaultBlockState() : Blocks.LANTERN.defaultBlockState();
    }

    /**
     * Decorates the arena, adds the floor 5 throne and teleporter, then prepares the floor's boss.
     * The boss is created now but added only through deferBossSpawn.
     */
    private static void addMinibossArchitecture(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        addMinibossLighting(level, room, roomHeight, random);
        addMinibossFloorDecor(level, room, random);
        addMinibossIdentity(level, room, random);
        addMinibossCornerTreasures(level, room);
        addMinibossArenaHazards(level, room);
        if (CURRENT_GREATER) {
            addGreaterMinibossArena(level, room, roomHeight, random);
        }
        // Floor 5 is the last floor, so its boss room holds the return teleporter, registered with
        // true, unlike the rest-room ones.
        if (CURRENT_FLOOR == 5) {
            addAshenThrone(level, room);
            setBlock(level, room.center, DungeonBlocks.DUNGEON_TELEPORTER.get().defaultBlockState());
            String group = CURRENT_DUNGEON_GROUP;
            int floor = CURRENT_FLOOR;
            DungeonGenerationScheduler.afterBlocks(level,
                    () -> DungeonTeleportData.get(level).register(group, floor, room.center, true));
        }

        // One block above the floor at the center. snapTo adds 0.5 to X and Z to center the boss
        // on that block.
        BlockPos spawnPos = room.center.offset(0, 1, 0);
        // Each floor has its own boss type. A floor outside 1 to 5 matches no case and gets no
        // boss.
        switch (CURRENT_FLOOR) {
            case 1 -> {
                TwoHeadedSkeletonBossEntity boss = DungeonEntities.TWO_HEADED_SKELETON_BOSS.get().create(level, EntitySpawnReason.STRUCTURE);
                if (boss != null) {
                    // Position, arena center, greater boost and persistence are all set before
                    // queuing. addEntityOnce later looks for duplicates around this position.
                    boss.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    rememberArenaCenter(boss, room.center);
                    applyGreaterBossBoost(boss);
                    boss.setPersistenceRequired();
                    deferBossSpawn(level, boss, room.center);
                }
            }
            case 2 -> {
                IronGaolerBossEntity boss = DungeonEntities.IRON_GAOLER.get().create(level, EntitySpawnReason.STRUCTURE);
                if (boss != null) {
                    boss.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    rememberArenaCenter(boss, room.center);
                    applyGreaterBossBoost(boss);
                    boss.setPersistenceRequired();
                    deferBossSpawn(level, boss, room.center);
                }
            }
            case 3 -> {
                RotboundBossEntity boss = DungeonEntities.ROTBOUND.get().create(level, EntitySpawnReason.STRUCTURE);
                if (boss != null) {
                    boss.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    rememberArenaCenter(boss, room.center);
                    applyGreaterBossBoost(boss);
                    boss.setPersistenceRequired();
                    deferBossSpawn(level, boss, room.center);
                }
            }
            case 4 -> {
                DeepstoneColossusBossEntity boss = DungeonEntities.DEEPSTONE_COLOSSUS.get().create(level, EntitySpawnReason.STRUCTURE);
                if (boss != null) {
                    boss.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    rememberArenaCenter(boss, room.center);
                    applyGreaterBossBoost(boss);
                    boss.setPersistenceRequired();
                    deferBossSpawn(level, boss, room.center);
                }
            }
            case 5 -> {
                AshenKingBossEntity boss = DungeonEntities.ASHEN_KING.get().create(level, EntitySpawnReason.STRUCTURE);
                if (boss != null) {
                    boss.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    rememberArenaCenter(boss, room.center);
                    applyGreaterBossBoost(boss);
                    boss.setPersistenceRequired();
                    deferBossSpawn(level, boss, room.center);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Only in greater dungeons: raises max health by 15% and fills health to it, so 200 becomes
     * 230. It also tags the boss in persistent data as greater.
     */
    private static void applyGreaterBossBoost(LivingEntity boss) {
        if (!CURRENT_GREATER) {
            return;
        }
        AttributeInstance maxHealth = boss.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            double boosted = maxHealth.getBaseValue() * 1.15D;
            maxHealth.setBaseValue(boosted);
            boss.setHealth((float) boosted);
        }
        boss.getPersistentData().putBoolean("DungeonGreaterBoss", true);
    }

    /**
     * Chosen by floor; floor 5 and above get the ashen arena. Runs only for greater dungeons,
     * whose boss rooms are 10 high.
     */
    private static void addGreaterMinibossArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        switch (CURRENT_FLOOR) {
            case 1 -> addGreaterTwinboneArena(level, room, roomHeight, random);
            case 2 -> addGreaterGaolerArena(level, room, roomHeight, random);
            case 3 -> addGreaterRotboundArena(level, room, roomHeight, random);
            case 4 -> addGreaterColossusArena(level, room, roomHeight, random);
            default -> addGreaterAshenArena(level, room, roomHeight, random);
        }
    }

    /**
     * edge is max(5, interior/2 - 3), which is 5 for interior 17. Bone-crowned cages hang near the
     * west and east walls. Strings of chain, bone, chain and skull hang every 2 blocks from x -3
     * to 3 on the north side.
     */
    private static void addGreaterTwinboneArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(5, room.interiorSize / 2 - 3);
        addHangingArenaCage(level, c.offset(-edge, 0, edge - 1), roomHeight, Blocks.BONE_BLOCK.defaultBlockState(), random);
        addHangingArenaCage(level, c.offset(edge, 0, edge - 1), roomHeight, Blocks.BONE_BLOCK.defaultBlockState(), random);
        for (int x = -3; x <= 3; x += 2) {
            setBlock(level, c.offset(x, roomHeight, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 1, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 2, -edge), Blocks.BONE_BLOCK.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 3, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 4, -edge), Blocks.SKELETON_SKULL.defaultBlockState());
        }
    }

    /**
     * A blackstone beam at height - 2 across the north side with bar posts at both ends, and two
     * hanging soul lanterns at x ±2.
     */
    private static void addGreaterGaolerArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(5, room.interiorSize / 2 - 3);
        addHangingArenaCage(level, c.offset(-edge, 0, edge - 1), roomHeight, Blocks.IRON_BLOCK.defaultBlockState(), random);
        addHangingArenaCage(level, c.offset(edge, 0, edge - 1), roomHeight, Blocks.IRON_BLOCK.defaultBlockState(), random);
        for (int x = -edge; x <= edge; x++) {
            setBlock(level, c.offset(x, roomHeight - 2, -edge), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }
        for (int x : new int[]{-edge, edge}) {
            for (int y = 1; y <= roomHeight - 2; y++) {
                setBlock(level, c.offset(x, y, -edge), Blocks.IRON_BARS.defaultBlockState());
            }
        }
        for (int x : new int[]{-2, 2}) {
            setBlock(level, c.offset(x, roomHeight - 3, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 4, -edge), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
    }

    /**
     * Root clusters hang from the ceiling near the corners. wallX is the west wall line itself, so
     * the anchors at 5 replace wall blocks and each shelf juts one block into the room.
     */
    private static void addGreaterRotboundArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(5, room.interiorSize / 2 - 3);
        for (int[] p : new int[][]{{-edge, -edge + 1}, {edge, -edge + 1}, {-edge, edge - 1}, {edge, edge - 1}}) {
            BlockPos anchor = c.offset(p[0], roomHeight, p[1]);
            setBlock(level, anchor, Blocks.MOSS_BLOCK.defaultBlockState());
            setBlock(level, anchor.below(), Blocks.MANGROVE_ROOTS.defaultBlockState());
            setBlock(level, anchor.below(2), random.nextBoolean()
                    ? Blocks.MANGROVE_ROOTS.defaultBlockState()
                    : Blocks.HANGING_ROOTS.defaultBlockState());
            setBlock(level, anchor.relative(p[0] < 0 ? Direction.EAST : Direction.WEST), Blocks.MOSS_BLOCK.defaultBlockState());
        }
        int wallX = -outerHalf(room.interiorSize);
        for (int z = -3; z <= 3; z += 3) {
            BlockPos wallAnchor = c.offset(wallX, 5, z);
            BlockPos shelf = wallAnchor.relative(Direction.EAST);
            setBlock(level, wallAnchor, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            setBlock(level, shelf, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            setBlock(level, shelf.below(), Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState());
            setBlock(level, shelf.above(), z == 0 ? Blocks.RED_MUSHROOM.defaultBlockState() : Blocks.BROWN_MUSHROOM.defaultBlockState());
        }
    }

    /**
     * edge is max(6, interior/2 - 3), which is 7 for interior 21. Tuff columns rise in the four
     * corners to height - 1, and wallZ is the south wall line, where a band at 6 skips the middle
     * five.
     */
    private static void addGreaterColossusArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(6, room.interiorSize / 2 - 3);
        for (int[] p : new int[][]{{-edge, -edge}, {edge, -edge}, {-edge, edge}, {edge, edge}}) {
            BlockPos base = c.offset(p[0], 1, p[1]);
            for (int y = 0; y <= roomHeight - 2; y++) {
                setBlock(level, base.above(y), y % 3 == 2
                        ? Blocks.CHISELED_TUFF.defaultBlockState()
                        : Blocks.POLISHED_TUFF.defaultBlockState());
            }
        }
        for (int x = -edge + 2; x <= edge - 2; x += 4) {
            setBlock(level, c.offset(x, roomHeight, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 1, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 2, -edge), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        int wallZ = outerHalf(room.interiorSize);
        for (int x = -edge; x <= edge; x++) {
            if (Math.abs(x) > 2) {
                setBlock(level, c.offset(x, 6, wallZ), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
            }
        }
    }

    /**
     * edge is max(7, interior/2 - 4), which is 8 for interior 25. Blackstone columns stand near
     * the west and east corners with gilded tops at height - 1.
     */
    private static void addGreaterAshenArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(7, room.interiorSize / 2 - 4);
        for (int side : new int[]{-1, 1}) {
            BlockPos left = c.offset(side * edge, 1, -edge + 1);
            BlockPos right = c.offset(side * edge, 1, edge - 1);
            for (int y = 0; y <= roomHeight - 2; y++) {
                setBlock(level, left.above(y), y == roomHeight - 2
                        ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
                setBlock(level, right.above(y), y == roomHeight - 2
                        ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
        }
        for (int z = -edge + 1; z <= edge - 1; z++) {
            if (Math.abs(z) > 2) {
                setBlock(level, c.offset(-edge, roomHeight - 1, z), Blocks.RED_NETHER_BRICKS.defaultBlockState());
            }
        }
        for (int z : new int[]{-4, 4}) {
            setBlock(level, c.offset(0, roomHeight, z), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(0, roomHeight - 1, z), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(0, roomHeight - 2, z), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
    }

    /**
     * The cage bottom is at max(6, height - 4); the cage is three layers tall with bars on top,
     * bottom and sides, then a crown block and chain up to the top air layer. With height 10: cage
     * 6 to 8, crown 9, chain 10.
     */
    private static void addHangingArenaCage(ServerLevel level, BlockPos center, int roomHeight, BlockState crown, RandomSource random) {
        int cageBottom = Math.max(6, roomHeight - 4);
        int cageTop = cageBottom + 2;
        for (int y = cageBottom; y <= cageTop; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (y == cageBottom || y == cageTop || Math.abs(x) == 1 || Math.abs(z) == 1) {
                        setBlock(level, center.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                    }
                }
            }
        }
        setBlock(level, center.above(cageTop + 1), crown);
        for (int y = cageTop + 2; y <= roomHeight; y++) {
            setBlock(level, center.above(y), Blocks.IRON_CHAIN.defaultBlockState());
        }
        // Half the cages get a skull inside on their bottom layer.
        if (random.nextBoolean()) {
            setBlock(level, center.offset(0, cageBottom, 0), Blocks.SKELETON_SKULL.defaultBlockState());
        }
    }

    /**
     * Stores the arena center in the boss's persistent data under three integer keys. resetBoss
     * writes the same keys.
     */
    private static void rememberArenaCenter(LivingEntity boss, BlockPos center) {
        boss.getPersistentData().putInt("DungeonArenaCenterX", center.getX());
        boss.getPersistentData().putInt("DungeonArenaCenterY", center.getY());
        boss.getPersistentData().putInt("DungeonArenaCenterZ", center.getZ());
    }

    /**
     * The marker is group:boss:floor, the same form resetBoss uses, so a reset spawn is skipped
     * while that floor's boss is still nearby. The reset record is written in the same task, with
     * floor, group and greater captured now.
     */
    private static void deferBossSpawn(ServerLevel level, LivingEntity boss, BlockPos center) {
        String marker = CURRENT_DUNGEON_GROUP + ":boss:" + CURRENT_FLOOR;
        String group = CURRENT_DUNGEON_GROUP;
        int floor = CURRENT_FLOOR;
        boolean greater = CURRENT_GREATER;
        DungeonGenerationScheduler.afterBlockEntities(level, () -> {
            addEntityOnce(level, boss, marker);
            DungeonContentResetData.get(level).recordBoss(group, center, floor, greater);
        });
    }

    /**
     * Recreates a floor's boss at a recorded center. Floors other than 1 to 4 give the floor 5
     * boss. The greater boost matches applyGreaterBossBoost but fills health through getMaxHealth.
     */
    public static void resetBoss(ServerLevel level, BlockPos center, int floor, boolean greater, String group) {
        BlockPos spawn = center.above();
        LivingEntity entity = switch (floor) {
            case 1 -> DungeonEntities.TWO_HEADED_SKELETON_BOSS.get().create(level, EntitySpawnReason.STRUCTURE);
            case 2 -> DungeonEntities.IRON_GAOLER.get().create(level, EntitySpawnReason.STRUCTURE);
            case 3 -> DungeonEntities.ROTBOUND.get().create(level, EntitySpawnReason.STRUCTURE);
            case 4 -> DungeonEntities.DEEPSTONE_COLOSSUS.get().create(level, EntitySpawnReason.STRUCTURE);
            default -> DungeonEntities.ASHEN_KING.get().create(level, EntitySpawnReason.STRUCTURE);
        };
        if (entity == null) return;
        entity.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        rememberArenaCenter(entity, center);
        if (greater) {
            AttributeInstance health = entity.getAttribute(Attributes.MAX_HEALTH);
            if (health != null) {
                health.setBaseValue(health.getBaseValue() * 1.15D);
                entity.setHealth(entity.getMaxHealth());
            }
            entity.getPersistentData().putBoolean("DungeonGreaterBoss", true);
        }
        // The check is needed because the switch types the result as LivingEntity, and
        // setPersistenceRequired belongs to Mob.
        if (entity instanceof Mob mob) mob.setPersistenceRequired();
        addEntityOnce(level, entity, group + ":boss:" + floor);
    }

    // Skips the spawn when an entity carrying the same marker is already nearby.
    private static void addEntityOnce(ServerLevel level, Entity entity, String marker) {
        // Searches 24 blocks around the entity's current box, so the entity must already be
        // positioned. An entity carrying the same marker anywhere in that box blocks the spawn;
        // one that has wandered outside it does not.
        AABB search = entity.getBoundingBox().inflate(24.0D);
        boolean exists = !level.getEntities(entity, search,
                other -> marker.equals(other.getPersistentData().getStringOr("DungeonNativePieceId", ""))).isEmpty();
        if (exists) return;
        // The marker is stored on the new entity so the next call with the same marker finds it.
        entity.getPersistentData().putString("DungeonNativePieceId", marker);
        level.addFreshEntity(entity);
    }

    /**
     * Floor-themed boss identity: a 9-block emblem cross in the floor, two statues on the north
     * side, and a 7-block emblem band at 3 in the south wall line, each block kept with about 82%
     * chance.
     */
    private static void addMinibossIdentity(ServerLevel level, RoomNode room, RandomSource random) {
        BlockPos c = room.center;
        int[][] cross = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        for (int[] p : cross) setBlock(level, c.offset(p[0], 0, p[1]), bossEmblemBlock());
        // edge is max(4, interior/2 - 2), which is 6 for interior 17. The statues stand at x ±6,
        // one row in from the north.
        int edge = Math.max(4, room.interiorSize / 2 - 2);
        for (int side : new int[]{-1, 1}) {
            BlockPos statue = c.offset(side * edge, 1, -edge + 1);
            for (int y = 0; y < 3; y++) setBlock(level, statue.above(y), bossStatueBlock());
            setBlock(level, statue.above(3), switch (CURRENT_FLOOR) {
                case 1 -> Blocks.SKELETON_SKULL.defaultBlockState();
                case 2 -> Blocks.IRON_CHAIN.defaultBlockState();
                case 3 -> Blocks.POTTED_CRIMSON_FUNGUS.defaultBlockState();
                case 4 -> Blocks.POINTED_DRIPSTONE.defaultBlockState();
                default -> Blocks.SOUL_LANTERN.defaultBlockState();
            });
        }
        int wall = outerHalf(room.interiorSize);
        for (int x = -3; x <= 3; x++) {
            if (random.nextFloat() > 0.18F) setBlock(level, c.offset(x, 3, wall), bossEmblemBlock());
        }
    }

    private static BlockState bossEmblemBlock() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.BONE_BLOCK.defaultBlockState();
            case 2 -> Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case 4 -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
            default -> Blocks.GILDED_BLACKSTONE.defaultBlockState();
        };
    }

    private static BlockState bossStatueBlock() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.COBBLESTONE.defaultBlockState();
            case 2 -> Blocks.IRON_BARS.defaultBlockState();
            case 3 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            case 4 -> Blocks.TUFF.defaultBlockState();
            default -> Blocks.BLACKSTONE.defaultBlockState();
        };
    }

	/**
	 * Piles treasure in the south-east corner unless the room opens south or east; each such
	 * opening flips that axis, keeping the pile away from the doorway.
	 */
	private static void addMinibossCornerTreasures(
			ServerLevel level,
			RoomNode room
	) {
		int edge = Math.max(4, room.interiorSize / 2 - 2);
		int sx = 1;
		int sz = 1;
		if (room.openings.contains(Direction.SOUTH))
			sz = -1;
		if (room.openings.contains(Direction.EAST))
			sx = -1;
		BlockPos corner = room.center.offset(sx * edge, 1, sz * edge);
		Direction inwardX = sx > 0 ? Direction.WEST : Direction.EAST;
		Direction inwardZ = sz > 0 ? Direction.NORTH : Direction.SOUTH;
		setBlock(level, corner, arenaTreasureBlock(0));
		setBlock(level, corner.relative(inwardX), arenaTreasureBlock(1));
		setBlock(level, corner.relative(inwardZ), arenaTreasureBlock(2));
		setBlock(level, corner.relative(inwardX).relative(inwardZ),
				Blocks.GOLD_BLOCK.defaultBlockState());
		setBlock(level, corner.above(), arenaTreasureBlock(3));
	}

	/**
	 * Only indices 0 to 3 are used. On floor 4 they give emerald, redstone, lapis and gold, and
	 * the diagonal spot is always gold.
	 */
	private static BlockState arenaTreasureBlock(int index) {
		if (CURRENT_FLOOR <= 2)
			return index % 4 == 0
					? Blocks.GOLD_BLOCK.defaultBlockState()
					: Blocks.IRON_BLOCK.defaultBlockState();
		if (CURRENT_FLOOR == 3)
			return switch (index % 4) {
				case 0 -> Blocks.GOLD_BLOCK.defaultBlockState();
				case 1 -> Blocks.REDSTONE_BLOCK.defaultBlockState();
				case 2 -> Blocks.LAPIS_BLOCK.defaultBlockState();
				default -> Blocks.IRON_BLOCK.defaultBlockState();
			};
		if (CURRENT_FLOOR == 4)
			return switch (index % 5) {
				case 0 -> Blocks.EMERALD_BLOCK.defaultBlockState();
				case 1 -> Blocks.REDSTONE_BLOCK.defaultBlockState();
				case 2 -> Blocks.LAPIS_BLOCK.defaultBlockState();
				case 3 -> Blocks.GOLD_BLOCK.defaultBlockState();
				default -> Blocks.IRON_BLOCK.defaultBlockState();
			};
		return switch (index % 6) {
			case 0 -> Blocks.DIAMOND_BLOCK.defaultBlockState();
			case 1 -> Blocks.EMERALD_BLOCK.defaultBlockState();
			case 2 -> Blocks.REDSTONE_BLOCK.defaultBlockState();
			case 3 -> Blocks.LAPIS_BLOCK.defaultBlockState();
			case 4 -> Blocks.GOLD_BLOCK.defaultBlockState();
			default -> Blocks.IRON_BLOCK.defaultBlockState();
		};
	}

	/**
	 * Marks a square ring in the floor at radius max(5, interior/2 - 3), every 3 blocks. For
	 * interior 17 the radius is 5 and the positions -5, -2, 1 and 4 on each side give 16 blocks.
	 */
	private static void addMinibossArenaHazards(
			ServerLevel level,
			RoomNode room
	) {
		int radius = Math.max(5, room.interiorSize / 2 - 3);
		for (int i = -radius; i <= radius; i += 3) {
			for (Direction side : new Direction[] {
					Direction.NORTH,
					Direction.SOUTH,
					Direction.WEST,
					Direction.EAST
			}) {
				// North and south sides vary x along the ring, while west and east vary z.
				BlockPos pos = side.getAxis() == Direction.Axis.Z
						? room.center.offset(i, 0, side == Direction.NORTH ? -radius : radius)
						: room.center.offset(side == Direction.WEST ? -radius : radius, 0, i);
				setBlock(level, pos, arenaHazardBlock());
			}
		}
	}

	private static BlockState arenaHazardBlock() {
		return switch (CURRENT_FLOOR) {
			case 1 -> Blocks.SOUL_SAND.defaultBlockState();
			case 2 -> Blocks.IRON_BARS.defaultBlockState();
			case 3 -> Blocks.MUD.defaultBlockState();
			case 4 -> Blocks.POINTED_DRIPSTONE.defaultBlockState();
			default -> Blocks.MAGMA_BLOCK.defaultBlockState();
		};
	}

	/**
	 * Puts the throne against the first closed wall in the order south, east, west, north. The
	 * seat is interior/2 - 3 from the center: 9 for interior 25, three blocks in from the wall
	 * face at 12.
	 */
	private static void addAshenThrone(
			ServerLevel level,
			RoomNode room
	) {
		Direction throneWall = Direction.SOUTH;
		for (Direction candidate : new Direction[] {
				Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.NORTH
		}) {
			if (room.openings.contains(candidate))
				continue;
			throneWall = candidate;
			break;
		}
		int edge = room.interiorSize / 2 - 3;
		Direction side = clockwise(throneWall);
		BlockPos seat = room.center.relative(throneWall, edge);
		Direction approach = throneWall.getOpposite();

		// Three stepped rows that narrow toward the room: 9, 7 and 5 blocks wide at depths 0, 1
		// and 2.
		for (int depth = 0; depth <= 2; depth++) {
			int width = 4 - depth;
			BlockPos row = seat.relative(approach, depth);
			for (int s = -width; s <= width; s++)
				setBlock(
						level,
						row.relative(side, s),
						depth == 0
								? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
								: Blocks.POLISHED_BLACKSTONE.defaultBlockState()
				);
		}
		for (int s = -3; s <= 3; s++)
			setBlock(level, seat.relative(side, s).above(),
					Blocks.POLISHED_BLACKSTONE_BRICK_SLAB.defaultBlockState());
		// The seat is a stair facing the approach, flanked by gilded blackstone at ±1.
		setBlock(level, seat.above(1), Blocks.RED_NETHER_BRICK_STAIRS
				.defaultBlockState()
				.setValue(StairBlock.FACING, approach));
		setBlock(level, seat.relative(side, -1).above(1),
				Blocks.GILDED_BLACKSTONE.defaultBlockState());
		setBlock(level, seat.relative(side, 1).above(1),
				Blocks.GILDED_BLACKSTONE.defaultBlockState());

		// Back pillar up to 5 with gold at 3, then obsidian side pillars at ±2 topped with gold at
		// 6 and a chiseled crown at 7.
		for (int y = 2; y <= 5; y++)
			setBlock(level, seat.above(y),
					y == 3
							? Blocks.GOLD_BLOCK.defaultBlockState()
							: Blocks.RED_NETHER_BRICKS.defaultBlockState());
		for (int s : new int[] { -2, 2 }) {
			for (int y = 1; y <= 5; y++)
				setBlock(level, seat.relative(side, s).above(y),
						y <= 3
								? Blocks.OBSIDIAN.defaultBlockState()
								: Blocks.CRYING_OBSIDIAN.defaultBlockState());
			setBlock(level, seat.relative(side, s).above(6),
					Blocks.GOLD_BLOCK.defaultBlockState());
		}
		for (int s = -2; s <= 2; s++)
			if (s != 0)
				setBlock(level, seat.relative(side, s).above(6),
						Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
		setBlock(level, seat.above(7),
				Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());

		for (int s : new int[] { -4, 4 }) {
			BlockPos brazier = seat.relative(side, s);
			setBlock(level, brazier.above(1),
					Blocks.POLISHED_BLACKSTONE_WALL.defaultBlockState());
			setBlock(level, brazier.above(2),
					Blocks.SOUL_SOIL.defaultBlockState());
			setBlock(level, brazier.above(3),
					Blocks.SOUL_FIRE.defaultBlockState());
		}
		// Red carpet runway from depth 3 to max(3, edge - 3); with edge 9 that is depths 3 to 6.
		for (int depth = 3; depth <= Math.max(3, edge - 3); depth++) {
			setBlock(level, seat.relative(approach, depth),
					Blocks.RED_NETHER_BRICKS.defaultBlockState());
			setBlock(level, seat.relative(approach, depth).above(),
					Blocks.CARPET.pick(DyeColor.RED).defaultBlockState());
		}
	}

	/**
	 * Hangs four soul lanterns one below the ceiling on the center lines, each between max(2,
	 * beamOffset - 2) and beamOffset from the center. It then tries to stand four lanterns on the
	 * floor. For interior 17, beamOffset is 7 and the offsets fall between 5 and 7.
	 */
	private static void addMinibossLighting(
			ServerLevel level,
			RoomNode room,
			int roomHeight,
			RandomSource random
	) {
		int half = room.outerHalf();
		int beamOffset = Math.max(3, half - 2);
		BlockState hangingSoulLantern = Blocks.SOUL_LANTERN
				.defaultBlockState()
				.setValue(LanternBlock.HANGING, true);

		int nearMin = Math.max(2, beamOffset - 2);
		int xNegOffset = randomBetween(random, nearMin, beamOffset);
		int xPosOffset = randomBetween(random, nearMin, beamOffset);
		int zNegOffset = randomBetween(random, nearMin, beamOffset);
		int zPosOffset = randomBetween(random, nearMin, beamOffset);
		setBlock(level, room.center.offset(-xNegOffset, roomHeight - 1, 0), hangingSoulLantern);
		setBlock(level, room.center.offset(xPosOffset, roomHeight - 1, 0), hangingSoulLantern);
		setBlock(level, room.center.offset(0, roomHeight - 1, -zNegOffset), hangingSoulLantern);
		setBlock(level, room.center.offset(0, roomHeight - 1, zPosOffset), hangingSoulLantern);

		BlockState standingSoulLantern = Blocks.SOUL_LANTERN
				.defaultBlockState()
				.setValue(LanternBlock.HANGING, false);
		// For interior 17, usableHalf is 6 and innerSafe 3. A spot is rejected in the middle 5x5,
		// within one of either center line, near a doorway, within distance 3 of an earlier
		// lantern (squared distance under 9), or where a block already stands. With 40 tries per
		// lantern, fewer than four may be placed.
		int usableHalf = Math.max(4, room.interiorSize / 2 - 2);
		int innerSafe = Math.max(3, usableHalf / 2);
		List<BlockPos> placed = new ArrayList<>();
		for (int lantern = 0; lantern < 4; lantern++) {
			for (int attempt = 0; attempt < 40; attempt++) {
				int dx = random.nextInt(usableHalf * 2 + 1) - usableHalf;
				int dz = random.nextInt(usableHalf * 2 + 1) - usableHalf;
				if (Math.max(Math.abs(dx), Math.abs(dz)) < innerSafe
						|| Math.abs(dx) <= 1
						|| Math.abs(dz) <= 1
						|| isNearMinibossOpening(room, dx, dz, usableHalf))
					continue;
				BlockPos pos = room.center.offset(dx, 1, dz);
				boolean tooClose = false;
				for (BlockPos existing : placed) {
					if (existing.distSqr(pos) < 9.0D) {
						tooClose = true;
						break;
					}
				}
				if (tooClose || !DungeonGenerationScheduler.stateAt(level, pos).isAir())
					continue;
				setBlock(level, pos, standingSoulLantern);
				placed.add(pos);
				break;
			}
		}
	}

	/**
	 * True within two blocks of a doorway's center line and within one of the usable edge on that
	 * side. A north doorway with usableHalf 6 blocks dz ≤ -5 where |dx| ≤ 2.
	 */
	private static boolean isNearMinibossOpening(
			RoomNode room,
			int dx,
			int dz,
			int usableHalf
	) {
		for (Direction opening : room.openings) {
			switch (opening) {
				case NORTH -> {
					if (dz <= -usableHalf + 1 && Math.abs(dx) <= 2)
						return true;
				}
				case SOUTH -> {
					if (dz >= usableHalf - 1 && Math.abs(dx) <= 2)
						return true;
				}
				case WEST -> {
					if (dx <= -usableHalf + 1 && Math.abs(dz) <= 2)
						return true;
				}
				case EAST -> {
					if (dx >= usableHalf - 1 && Math.abs(dz) <= 2)
						return true;
				}
				default -> {
				}
			}
		}
		return false;
	}

	/**
	 * Scatters 4 to 6 skulls, 16 tries each, outside the middle 5x5. Then 4 to 7 short redstone
	 * trails wander, jogging sideways on 30% of steps, and land only on air inside the usable
	 * square.
	 */
	private static void addMinibossFloorDecor(
			ServerLevel level,
			RoomNode room,
			RandomSource random
	) {
		int usableHalf = Math.max(4, room.interiorSize / 2 - 2);
		int skullCount = 4 + random.nextInt(3);
		for (int i = 0; i < skullCount; i++) {
			for (int attempt = 0; attempt < 16; attempt++) {
				int dx = random.nextInt(usableHalf * 2 + 1) - usableHalf;
				int dz = random.nextInt(usableHalf * 2 + 1) - usableHalf;
				// Keep the centre of the arena free
				if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2)
					continue;
				BlockPos pos = room.center.offset(dx, 1, dz);
				if (!DungeonGenerationScheduler.stateAt(level, pos).isAir())
					continue;
				setBlock(level, pos, Blocks.SKELETON_SKULL.defaultBlockState());
				break;
			}
		}
		int bloodPatches = 4 + random.nextInt(4);
		Direction[] horizontal = {
				Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
		};
		for (int patch = 0; patch < bloodPatches; patch++) {
			int dx = random.nextInt(usableHalf * 2 + 1) - usableHalf;
			int dz = random.nextInt(usableHalf * 2 + 1) - usableHalf;
			// A start inside the middle 5x5 is pushed out to x ±3, keeping the boss's spawn area
			// clear.
			if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2)
				dx = dx < 0 ? -3 : 3;
			BlockPos cursor = room.center.offset(dx, 1, dz);
			int length = 2 + random.nextInt(4);
			Direction direction = horizontal[random.nextInt(horizontal.length)];
			for (int step = 0; step < length; step++) {
				if (Math.abs(cursor.getX() - room.center.getX()) <= usableHalf
						&& Math.abs(cursor.getZ() - room.center.getZ()) <= usableHalf
						&& DungeonGenerationScheduler.stateAt(level, cursor).isAir())
					setBlock(level, cursor, Blocks.REDSTONE_WIRE.defaultBlockState());
				cursor = cursor.relative(direction);
				if (random.nextFloat() < 0.3F)
					cursor = cursor.relative(
							random.nextBoolean()
									? clockwise(direction)
									: clockwise(direction).getOpposite()
					);
			}
		}
	}

	/**
	 * First match in plan order. The rest target is 1, so a plan holds at most one.
	 */
	private static RoomNode findRestRoom(DungeonPlan plan) {
		for (RoomNode room : plan.rooms)
			if (room.type == RoomType.REST)
				return room;
		return null;
	}

	/**
	 * First match in plan order. The boss target is 1, so a plan holds at most one.
	 */
	private static RoomNode findMinibossRoom(DungeonPlan plan) {
		for (RoomNode room : plan.rooms)
			if (room.type == RoomType.MINIBOSS)
				return room;
		return null;
	}

	/**
	 * Checks all four sides without drawing random numbers, so createBestFloorPlan can filter
	 * plans without changing the random sequence.
	 */
	private static boolean hasClearTransitionDirection(DungeonPlan plan) {
		RoomNode minibossRoom = findMinibossRoom(plan);
		if (minibossRoom == null)
			return false;
		for (Direction direction : List.of(
				Direction.NORTH,
				Direction.SOUTH,
				Direction.EAST,
				Direction.WEST
		)) {
			if (minibossRoom.openings.contains(direction))
				continue;
			if (isTransitionPathClear(plan, minibossRoom, direction))
				return true;
		}
		return false;
	}

	/**
	 * Tries the closed sides in random order and returns the first clear one.
	 */
	private static Direction chooseTransitionDirection(
			DungeonPlan plan,
			RoomNode minibossRoom,
			RandomSource random
	) {
		List<Direction> candidates = new ArrayList<>(List.of(
				Direction.NORTH,
				Direction.SOUTH,
				Direction.EAST,
				Direction.WEST
		));
		candidates.removeIf(minibossRoom.openings::contains);
		while (!candidates.isEmpty()) {
			Direction candidate = candidates.remove(random.nextInt(candidates.size()));
			if (isTransitionPathClear(plan, minibossRoom, candidate))
				return candidate;
		}
		return null;
	}

	/**
	 * The staircase footprint, widened by 1, must fit the boundary and miss every corridor and
	 * every room but the boss room. The next floor's hub, with its clearance, and its entry
	 * corridor must also fit the boundary.
	 */
	private static boolean isTransitionPathClear(
			DungeonPlan plan,
			RoomNode minibossRoom,
			Direction direction
	) {
		Area stairArea = transitionFootprint(minibossRoom, direction).expand(1);
		if (plan.stackBoundary != null) {
			if (!plan.stackBoundary.contains(stairArea))
				return false;
			// The next floor's hub and entry corridor must also fit inside the boundary
			BlockPos start = minibossRoom.center
					.relative(direction, minibossRoom.outerHalf() + 1);
			// These mirror calculateTransition in X and Z. Heights do not matter, since Area is
			// two-dimensional.
			BlockPos bottomStep = start.relative(direction, 14);
			BlockPos nextEntranceCorridorStart = bottomStep.relative(direction, 1);
			BlockPos nextHubCenter = bottomStep.relative(direction, 11);
			RoomNode projectedHub = new RoomNode(nextHubCenter, 9, RoomType.HUB);
			CorridorNode projectedEntry = new CorridorNode(
					nextEntranceCorridorStart,
					direction,
					5
			);
			if (!plan.stackBoundary.contains(projectedHub.area().expand(ROOM_CLEARANCE))
					|| !plan.stackBoundary.contains(projectedEntry.area()))
				return false;
		}
		for (RoomNode room : plan.rooms) {
			// The boss room itself is skipped: the footprint starts just outside its wall, so the
			// one-block widening overlaps it.
			if (room == minibossRoom || !stairArea.intersects(room.area()))
				continue;
			return false;
		}
		for (CorridorNode corridor : plan.corridors)
			if (stairArea.intersects(corridor.area()))
				return false;
		return true;
	}

	/**
	 * 15 blocks long (steps 0 to 14) and 5 wide, starting just outside the boss room wall. Heights
	 * are ignored.
	 */
	private static Area transitionFootprint(
			RoomNode minibossRoom,
			Direction direction
	) {
		BlockPos start = minibossRoom.center
				.relative(direction, minibossRoom.outerHalf() + 1);
		BlockPos end = start.relative(direction, 14);
		int minX = Math.min(start.getX(), end.getX());
		int maxX = Math.max(start.getX(), end.getX());
		int minZ = Math.min(start.getZ(), end.getZ());
		int maxZ = Math.max(start.getZ(), end.getZ());
		if (direction == Direction.NORTH || direction == Direction.SOUTH) {
			minX -= CORRIDOR_HALF_WIDTH;
			maxX += CORRIDOR_HALF_WIDTH;
		} else {
			minZ -= CORRIDOR_HALF_WIDTH;
			maxZ += CORRIDOR_HALF_WIDTH;
		}
		return new Area(minX, minZ, maxX, maxZ);
	}

    /**
     * Digs and lines a 15-step descent out of the boss room, puts a locked gate at its top, and
     * returns where the next floor starts.
     */
    private static TransitionResult buildFloorTransitionStaircase(ServerLevel level, RoomNode minibossRoom,
            Direction direction, RandomSource random) {
        Direction sideways = clockwise(direction);
        BlockPos start = minibossRoom.center.relative(direction, minibossRoom.outerHalf() + 1);

        // Clear the whole volume of the descent first.
        for (int step = 0; step <= 14; step++) {
            // Each step moves one forward and one down, so step 14 is 14 below the start.
            BlockPos center = start.relative(direction, step).below(step);
            for (int side = -2; side <= 2; side++) {
                BlockPos column = center.relative(sideways, side);
                for (int y = -1; y <= 5; y++) {
                    setBlock(level, column.offset(0, y, 0), Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Build the stair descent with its floor, walls and ceiling.
        for (int step = 0; step <= 14; step++) {
            // Each step gets a floor under all five columns, stairs on the middle three facing
            // back toward the room so they climb toward it, air up to 4, side walls, and a ceiling
            // at 5.
            BlockPos center = start.relative(direction, step).below(step);
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side).below(), randomThemeBlock(random));
            }
            BlockState stairState = transitionStairs().setValue(StairBlock.FACING, direction.getOpposite());
            for (int side = -1; side <= 1; side++) {
                setBlock(level, center.relative(sideways, side), stairState);
            }
            for (int side = -1; side <= 1; side++) {
                BlockPos column = center.relative(sideways, side);
                for (int y = 1; y <= 4; y++) {
                    setBlock(level, column.above(y), Blocks.AIR.defaultBlockState());
                }
            }
            for (int y = 0; y <= 4; y++) {
                setBlock(level, center.relative(sideways, -2).above(y), randomThemeBlock(random));
                setBlock(level, center.relative(sideways, 2).above(y), randomThemeBlock(random));
            }
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side).above(5), randomThemeBlock(random));
            }
            // Glowstone in the ceiling on steps 2, 7 and 12.
            if (step % 5 == 2) {
                setBlock(level, center.above(5), Blocks.GLOWSTONE.defaultBlockState());
            }
        }
        // The gate leads to the next floor, so its block is chosen for CURRENT_FLOOR + 1.
        buildLockedTransitionGate(level, start, direction, CURRENT_FLOOR + 1);
        // Removes the support block addRoomBeamSeamBlock put over this doorway at height 4, which
        // would otherwise cap the 4-high gate inside the wall. This has that effect only when the
        // room was built first.
        setBlock(level, start.relative(direction.getOpposite()).above(4), Blocks.AIR.defaultBlockState());
        return calculateTransition(minibossRoom, direction);
    }

    private static TransitionResult calculateTransition(RoomNode minibossRoom, Direction direction) {
        BlockPos start = minibossRoom.center.relative(direction, minibossRoom.outerHalf() + 1);
        // The next floor is laid out relative to the bottom step of the descent.
        BlockPos bottomStep = start.relative(direction, 14).below(FLOOR_VERTICAL_GAP);
        // The next hub's center is 11 past the bottom step, and the entry corridor starts 1 past
        // it. The 5-long corridor fills +1 to +5 and meets the hub's wall at +6. The exclusion is
        // the stair footprint widened by 1.
        return new TransitionResult(bottomStep.relative(direction, 11), bottomStep.relative(direction, 1),
                transitionFootprint(minibossRoom, direction).expand(1));
    }

    /**
     * Fills the 3x4 opening with gate blocks whose ROW counts from 3 at the bottom to 0 at the
     * top, and whose COLUMN runs 0 to 2 across. Deepslate frames it on both sides and above.
     */
    private static void buildLockedTransitionGate(ServerLevel level, BlockPos stairStart, Direction travelDirection,
            int targetFloor) {
        Direction sideways = clockwise(travelDirection);
        BlockState baseGate = DungeonBlocks.gateForTargetFloor(targetFloor).defaultBlockState();

        for (int side = -1; side <= 1; side++) {
            int column = side + 1;
            for (int y = 1; y <= 4; y++) {
                int row = 4 - y;
                BlockState gatePart = baseGate.setValue(DungeonGateBlock.ROW, row).setValue(DungeonGateBlock.COLUMN,
                        column);
                setBlock(level, stairStart.relative(sideways, side).above(y), gatePart);
            }
        }
        for (int y = 1; y <= 4; y++) {
            setBlock(level, stairStart.relative(sideways, -2).above(y), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            setBlock(level, stairStart.relative(sideways, 2).above(y),
                    y == 2 || y == 3 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                            : Blocks.POLISHED_DEEPSLATE.defaultBlockState());
        }
        for (int side = -2; side <= 2; side++) {
            setBlock(level, stairStart.relative(sideways, side).above(5),
                    side == 0 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                            : Blocks.DEEPSLATE_TILES.defaultBlockState());
        }
    }

    /**
     * Stair material by floor. The descent uses the palette of the floor it leaves from.
     */
    private static BlockState transitionStairs() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.STONE_BRICK_STAIRS.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState();
            case 4 -> Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState();
            default -> Blocks.NETHER_BRICK_STAIRS.defaultBlockState();
        };
    }

    /**
     * Lintel block at height 4 in the middle of a doorway.
     */
    private static void addRoomBeamSeamBlock(ServerLevel level, BlockPos center, int half, Direction direction) {
        BlockPos seam = center.relative(direction, half).above(4);
        setBlock(level, seam, supportBlock());
    }

    /**
     * Clears 3 columns by 4 blocks in the wall line on that side.
     */
    private static void openDoorway(ServerLevel level, BlockPos center, int half, Direction direction) {
        BlockPos doorwayCenter = center.relative(direction, half);
        Direction sideways = clockwise(direction);
        for (int side = -1; side <= 1; side++) {
            BlockPos column = doorwayCenter.relative(sideways, side);
            for (int y = 1; y <= 4; y++) {
                setBlock(level, column.above(y), Blocks.AIR.defaultBlockState());
            }
        }
    }

    /**
     * Each block along the run gets a 5-wide floor, a 3-wide passage of air up to 4, walls at ±2,
     * a ceiling at 5, and a support block in the top middle. Offsets 2, 7, 12 and so on also get a
     * support arch.
     */
    private static void buildCorridor(ServerLevel level, BlockPos start, Direction direction, int length,
            RandomSource random) {
        Direction sideways = clockwise(direction);
        for (int forward = 0; forward < length; forward++) {
            BlockPos center = start.relative(direction, forward);
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side), randomThemeBlock(random));
            }
            for (int side = -1; side <= 1; side++) {
                BlockPos column = center.relative(sideways, side);
                for (int y = 1; y <= CORRIDOR_HEIGHT; y++) {
                    setBlock(level, column.above(y), Blocks.AIR.defaultBlockState());
                }
            }
            BlockPos leftWall = center.relative(sideways, -2);
            BlockPos rightWall = center.relative(sideways, 2);
            for (int y = 1; y <= CORRIDOR_HEIGHT; y++) {
                setBlock(level, leftWall.above(y), randomThemeBlock(random));
                setBlock(level, rightWall.above(y), randomThemeBlock(random));
            }
            for (int side = -2; side <= 2; side++) {
                setBlock(level, center.relative(sideways, side).above(5), randomThemeBlock(random));
            }
            // The middle at height 4 becomes a continuous support line under the ceiling. On arch
            // steps addCorridorSupport puts glowstone there instead.
            setBlock(level, center.above(4), supportBlock());
            if (forward % CORRIDOR_MODULE_LENGTH == 2) {
                addCorridorSupport(level, center, sideways);
            }
        }
        // Details are placed after the whole corridor is built, so later steps do not overwrite
        // them; some reach one block forward or back.
        for (int forward = 2; forward < length; forward += CORRIDOR_MODULE_LENGTH) {
            addCorridorModuleDetail(level, start.relative(direction, forward), direction, sideways, random);
        }
    }

    /**
     * Roll 0 or 1: rubble (20%). 2: wall alcove (10%). 3: barred window (10%). 4: tripwire trap,
     * with a further 45% check, so 4.5% overall. 5: redstone trail with a barrel or skull (10%).
     * 6: a torch nook 25% of the time, 2.5% overall. 7 to 9: nothing.
     */
    private static void addCorridorModuleDetail(ServerLevel level, BlockPos center, Direction forward,
            Direction sideways, RandomSource random) {
        int roll = random.nextInt(10);
        BlockPos left = center.relative(sideways, -2);
        BlockPos right = center.relative(sideways, 2);

        if (roll <= 1) {
            setBlock(level, center.relative(sideways, random.nextBoolean() ? -1 : 1).above(1),
                    Blocks.STONE_BRICK_SLAB.defaultBlockState());
            setBlock(level, left.relative(forward).above(1), Blocks.COBBLESTONE.defaultBlockState());
            setBlock(level, right.relative(forward.getOpposite()).above(1),
                    Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
        } else if (roll == 2) {
            BlockPos alcove = random.nextBoolean() ? left : right;
            setBlock(level, alcove.above(2), Blocks.AIR.defaultBlockState());
            // Skulls on floors 1 and 2, the floor's potted plant after that.
            setBlock(level, alcove.above(1),
                    CURRENT_FLOOR <= 2 ? Blocks.SKELETON_SKULL.defaultBlockState() : restPottedPlant());
            setBlock(level, alcove.above(3), Blocks.IRON_CHAIN.defaultBlockState());
        } else if (roll == 3) {
            setBlock(level, left.above(2), Blocks.IRON_BARS.defaultBlockState());
            setBlock(level, left.above(3), Blocks.IRON_BARS.defaultBlockState());
            // The cave air goes one block beyond the wall, leaving a hollow behind the bars.
            setBlock(level, left.relative(sideways.getOpposite()).above(2), Blocks.CAVE_AIR.defaultBlockState());
        } else if (roll == 4 && random.nextFloat() < 0.45F) {
            addCorridorTripwireTrap(level, center, sideways);
        } else if (roll == 5) {
            setBlock(level, center.relative(sideways, -1).above(1), Blocks.REDSTONE_WIRE.defaultBlockState());
            setBlock(level, center.relative(forward).relative(sideways, -1).above(1),
                    Blocks.REDSTONE_WIRE.defaultBlockState());
            setBlock(level, right.above(1),
                    random.nextBoolean() ? Blocks.BARREL.defaultBlockState() : Blocks.SKELETON_SKULL.defaultBlockState());
        } else if (roll == 6 && random.nextFloat() < 0.25F) {
            setBlock(level, right.above(2), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            setBlock(level, right.relative(forward).above(1), Blocks.REDSTONE_TORCH.defaultBlockState());
            setBlock(level, right.relative(forward.getOpposite()).above(1), Blocks.MOSS_CARPET.defaultBlockState());
        }
    }

    /**
     * Hooks set into both walls face into the corridor, with tripwire across the three passage
     * columns.
     */
    private static void addCorridorTripwireTrap(ServerLevel level, BlockPos center, Direction sideways) {
        BlockPos left = center.relative(sideways, -2).above(1);
        BlockPos right = center.relative(sideways, 2).above(1);
        setBlock(level, left, Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, sideways));
        setBlock(level, right,
                Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(TripWireHookBlock.FACING, sideways.getOpposite()));
        for (int side = -1; side <= 1; side++) {
            setBlock(level, center.relative(sideways, side).above(1), Blocks.TRIPWIRE.defaultBlockState());
        }
        BlockPos dispenser = center.relative(sideways, -2).above(2);
        // The dispenser is set into the left wall above the hook, facing across the corridor. Once
        // its block entity exists, 8 arrows go in slot 4, the middle of its 3x3 inventory.
        setBlock(level, dispenser,
                Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, sideways));
        DungeonGenerationScheduler.afterBlocks(level, () -> {
            BlockEntity blockEntity = level.getBlockEntity(dispenser);
            if (blockEntity instanceof Container container) {
                container.setItem(4, new ItemStack(Items.ARROW, 8));
            }
        });
    }

    /**
     * Stair feet facing inward, support blocks up the wall lines to 4, and a beam across to ±3,
     * reaching one block past each wall. Glowstone lights the middle and two upside-down stairs
     * brace the beam.
     */
    private static void addCorridorSupport(ServerLevel level, BlockPos center, Direction sideways) {
        BlockPos left = center.relative(sideways, -2);
        BlockPos right = center.relative(sideways, 2);
        Direction leftOutward = sideways.getOpposite();
        Direction rightOutward = sideways;
        Direction leftInward = sideways;
        Direction rightInward = sideways.getOpposite();
        BlockState leftBase = supportStairs().setValue(StairBlock.FACING, leftInward);
        BlockState rightBase = supportStairs().setValue(StairBlock.FACING, rightInward);

        setBlock(level, left.above(1), leftBase);
        setBlock(level, right.above(1), rightBase);
        for (int y = 2; y <= 4; y++) {
            setBlock(level, left.above(y), supportBlock());
            setBlock(level, right.above(y), supportBlock());
        }
        for (int side = -3; side <= 3; side++) {
            setBlock(level, center.relative(sideways, side).above(4), supportBlock());
        }
        setBlock(level, center.above(4), Blocks.GLOWSTONE.defaultBlockState());
        BlockState leftBracket = supportStairs().setValue(StairBlock.FACING, leftOutward)
                .setValue(StairBlock.HALF, Half.TOP);
        BlockState rightBracket = supportStairs().setValue(StairBlock.FACING, rightOutward)
                .setValue(StairBlock.HALF, Half.TOP);
        setBlock(level, center.relative(sideways, -1).above(3), leftBracket);
        setBlock(level, center.relative(sideways, 1).above(3), rightBracket);
        setBlock(level, center.relative(sideways, -3).above(4), supportBlock());
        setBlock(level, center.relative(sideways, 3).above(4), supportBlock());
    }

    /**
     * Builds a themed surface entrance on the ground at the given column and
     * returns the center position it was built around.
     */
    public static BlockPos generateSurfaceEntranceForTesting(ServerLevel level, BlockPos position, String themeName,
            boolean ruined, boolean greater) {
        // Uses the same ground rule as the session: the top non-leaf motion-blocking block.
        int x = position.getX();
        int z = position.getZ();
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos center = new BlockPos(x, groundY, z);
        EntranceTheme theme = entranceThemeFromName(themeName);
        // Seeded from the world seed and position, so repeated previews at one spot look the same.
        long previewSeed = level.getSeed() ^ center.asLong() ^ 0x456e7472616e6365L;
        RandomSource random = RandomSource.create(previewSeed);
        buildSurfaceEntrance(level, center, random, theme, greater, ruined);
        return center;
    }

    /**
     * Normal dungeons get the theme's own camp. Greater ones skip it and get the monument and a
     * larger camp instead. The monument clears a 37 by 35 area up to 18 high around the center and
     * relays the floor, so above ground it replaces what the theme just built inside that area.
     */
    private static void buildSurfaceEntrance(ServerLevel level, BlockPos center, RandomSource random,
            EntranceTheme theme, boolean greater, boolean ruined) {
        switch (theme) {
            case OVERGROWN_CRYPT -> buildOvergrownCrypt(level, center, random, ruined, !greater);
            case DESERT_RUINS -> buildDesertRuins(level, center, random, ruined, !greater);
            case FROZEN_WATCHTOWER -> buildFrozenWatchtower(level, center, random, ruined, !greater);
            case SUNKEN_SHRINE -> buildSunkenShrine(level, center, random, ruined, !greater);
            case MOUNTAIN_EXCAVATION -> buildMountainExcavation(level, center, random, ruined, !greater);
        }
        if (greater) {
            buildGreaterEntranceMonument(level, center, random, theme, ruined);
            buildGreaterEntranceCamp(level, center, theme);
        }
    }

    /**
     * Order decides overlaps. "snowy_slopes" contains "snow" and becomes FROZEN_WATCHTOWER before
     * the mountain words are checked, while "jagged_peaks" reaches MOUNTAIN_EXCAVATION. Null or
     * unmatched paths give OVERGROWN_CRYPT.
     */
    static EntranceTheme entranceThemeFromBiomePath(String biomePath) {
        String path = biomePath == null ? "" : biomePath.toLowerCase(Locale.ROOT);
        if (containsAny(path, "desert", "badlands", "mesa")) {
            return EntranceTheme.DESERT_RUINS;
        }
        if (containsAny(path, "jungle", "swamp", "mangrove", "marsh", "bayou")) {
            return EntranceTheme.SUNKEN_SHRINE;
        }
        if (containsAny(path, "snow", "frozen", "ice", "grove", "snowy", "taiga")) {
            return EntranceTheme.FROZEN_WATCHTOWER;
        }
        if (containsAny(path, "mountain", "peak", "slope", "stony", "windswept", "highland", "cliff", "meadow")) {
            return EntranceTheme.MOUNTAIN_EXCAVATION;
        }
        return EntranceTheme.OVERGROWN_CRYPT;
    }

    /**
     * Blank, null or unknown names give OVERGROWN_CRYPT instead of throwing.
     */
    private static EntranceTheme entranceThemeFromName(String name) {
        if (name == null || name.isBlank()) {
            return EntranceTheme.OVERGROWN_CRYPT;
        }
        try {
            return EntranceTheme.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return EntranceTheme.OVERGROWN_CRYPT;
        }
    }

    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle))
                return true;
        }
        return false;
    }

    /**
     * Fills a box with air from 1 to height above center; radiusX is symmetric, and the Z range is
     * given directly.
     */
    private static void clearEntranceVolume(ServerLevel level, BlockPos center, int radiusX, int minZ, int maxZ,
            int height) {
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = 1; y <= height; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Opens the 5-wide, 5-high passage from the front wall at z 0 back to z 4 and paves it. The
     * stair tunnel begins at z 1 inside it.
     */
    private static void carveEntranceThreshold(ServerLevel level, BlockPos center, BlockState floor) {
        for (int z = 0; z <= 4; z++) {
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 0, z), floor);
                for (int y = 1; y <= 5; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Clears the yard and lays a sandstone floor, then builds a front wall at z 0 with a doorway,
     * obelisks, gate towers and low side walls. The threshold is carved last, so none of these
     * block the way in.
     */
    private static void buildDesertRuins(ServerLevel level, BlockPos center, RandomSource random, boolean ruined,
            boolean placeNormalCamp) {
        clearEntranceVolume(level, center, 9, -8, 13, 11);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                BlockState floor = random.nextFloat() < 0.16F ? Blocks.CUT_SANDSTONE.defaultBlockState()
                        : Blocks.SANDSTONE.defaultBlockState();
                setBlock(level, center.offset(x, 0, z), floor);
            }
        }

        for (int x = -8; x <= 8; x++) {
            for (int y = 1; y <= 6; y++) {
                // The doorway gap is 5 wide and 5 high. Above it the wall continues to 6.
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                // In ruined entrances each upper block from 4 up is skipped 23% of the time.
                boolean missing = ruined && y >= 4 && random.nextFloat() < 0.23F;
                if (!doorway && !missing) {
                    setBlock(level, center.offset(x, y, 0), desertEntranceStone(random));
                }
            }
        }
        for (int x = -3; x <= 3; x++) {
            if (ruined && x == 2)
                continue;
            setBlock(level, center.offset(x, 7, 0), Blocks.SMOOTH_SANDSTONE.defaultBlockState());
        }
        setBlock(level, center.offset(-3, 6, 0), Blocks.CHISELED_SANDSTONE.defaultBlockState());
        setBlock(level, center.offset(3, 6, 0), Blocks.CHISELED_SANDSTONE.defaultBlockState());

        buildDesertObelisk(level, center.offset(-7, 0, 5), ruined ? 5 : 8, random, ruined);
        buildDesertObelisk(level, center.offset(7, 0, 5), ruined ? 7 : 9, random, ruined);
        // This obelisk is always built ruined.
        buildDesertObelisk(level, center.offset(-6, 0, 11), 5, random, true);
        buildDesertObelisk(level, center.offset(6, 0, 11), 6, random, ruined);

        buildDesertGateTower(level, center.offset(-8, 0, 2), ruined ? 5 : 7, random, ruined);
        buildDesertGateTower(level, center.offset(8, 0, 2), ruined ? 6 : 8, random, ruined);

        for (int z = 2; z <= 10; z++) {
            // Side walls are 2 high near the front (z < 5) and 3 high further back.
            for (int y = 1; y <= (z < 5 ? 2 : 3); y++) {
                if (!ruined || random.nextFloat() > 0.16F)
                    setBlock(level, center.offset(-8, y, z), desertEntranceStone(random));
                if (!ruined || random.nextFloat() > 0.16F)
                    setBlock(level, center.offset(8, y, z), desertEntranceStone(random));
            }
        }
        setBlock(level, center.offset(-7, 2, 3), Blocks.CHISELED_SANDSTONE.defaultBlockState());
        setBlock(level, center.offset(7, 2, 3), Blocks.CHISELED_SANDSTONE.defaultBlockState());

        for (int x = -4; x <= 4; x++) {
            setBlock(level, center.offset(x, 0, -5),
                    x % 2 == 0 ? Blocks.RED_SANDSTONE.defaultBlockState()
                            : Blocks.DYED_TERRACOTTA.pick(DyeColor.ORANGE).defaultBlockState());
        }
        for (BlockPos rubble : List.of(center.offset(-8, 1, -4), center.offset(8, 1, -2), center.offset(-5, 1, 12),
                center.offset(7, 1, 10))) {
            setBlock(level, rubble,
                    random.nextBoolean() ? Blocks.SANDSTONE.defaultBlockState() : Blocks.CUT_SANDSTONE.defaultBlockState());
        }

        carveEntranceThreshold(level, center, Blocks.SMOOTH_SANDSTONE.defaultBlockState());
        if (placeNormalCamp) {
            buildEntranceCamp(level, center, EntranceTheme.DESERT_RUINS);
        }
    }

    /**
     * A 3x3 shaft, hollow above its base layer, rimmed one above the top by a 5x5 ring of cut
     * sandstone. Ruined towers lose the x 1, z ≥ 0 blocks in their top two layers, and each rim
     * block is skipped 25% of the time.
     */
    private static void buildDesertGateTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    boolean missing = ruined && y > height - 2 && x == 1 && z >= 0;
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), desertEntranceStone(random));
                    }
                }
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    if (!ruined || random.nextFloat() > 0.25F) {
                        setBlock(level, base.offset(x, height + 1, z), Blocks.CUT_SANDSTONE.defaultBlockState());
                    }
                }
            }
        }
        // Caps the hollow center at the top layer.
        setBlock(level, base.above(height), Blocks.CHISELED_SANDSTONE.defaultBlockState());
    }

    /**
     * A one-block column with a chiseled top and cut sandstone on its four sides. Ruined obelisks
     * may lose their top two blocks (45% each) and each side block (50%).
     */
    private static void buildDesertObelisk(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            if (ruined && y > height - 2 && random.nextFloat() < 0.45F) {
                continue;
            }
            setBlock(level, base.above(y), y == height
                    ? Blocks.CHISELED_SANDSTONE.defaultBlockState()
                    : desertEntranceStone(random));
        }
        for (Direction direction : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            if (!ruined || random.nextBoolean()) {
                setBlock(level, base.relative(direction), Blocks.CUT_SANDSTONE.defaultBlockState());
            }
        }
    }

    /**
     * 48% sandstone, 28% cut, 15% smooth, 9% chiseled.
     */
    private static BlockState desertEntranceStone(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.48F) {
            return Blocks.SANDSTONE.defaultBlockState();
        }
        if (roll < 0.76F) {
            return Blocks.CUT_SANDSTONE.defaultBlockState();
        }
        if (roll < 0.91F) {
            return Blocks.SMOOTH_SANDSTONE.defaultBlockState();
        }
        return Blocks.CHISELED_SANDSTONE.defaultBlockState();
    }

    /**
     * Icy yard with two towers (the left one shorter when ruined), a front wall topped by a spruce
     * log beam, soul lanterns and ice accents.
     */
    private static void buildFrozenWatchtower(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        clearEntranceVolume(level, center, 9, -8, 13, 12);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                BlockState floor = random.nextFloat() < 0.13F ? Blocks.PACKED_ICE.defaultBlockState() : frozenEntranceStone(random);
                setBlock(level, center.offset(x, 0, z), floor);
                // Snow layers land only outside the middle five columns, away from the doorway
                // line.
                if (random.nextFloat() < 0.12F && Math.abs(x) > 2) {
                    setBlock(level, center.offset(x, 1, z), Blocks.SNOW.defaultBlockState());
                }
            }
        }

        buildFrozenTower(level, center.offset(-6, 0, 2), ruined ? 7 : 10, random, ruined);
        buildFrozenTower(level, center.offset(6, 0, 2), 9, random, ruined);

        for (int x = -5; x <= 5; x++) {
            for (int y = 1; y <= 6; y++) {
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                if (!doorway && (!ruined || random.nextFloat() > 0.12F)) {
                    setBlock(level, center.offset(x, y, 0), frozenEntranceStone(random));
                }
            }
        }
        for (int x = -4; x <= 4; x++) {
            setBlock(level, center.offset(x, 7, 0), Blocks.SPRUCE_LOG.defaultBlockState());
        }
        setBlock(level, center.offset(-4, 6, 0), Blocks.SOUL_LANTERN.defaultBlockState());
        setBlock(level, center.offset(4, 6, 0), Blocks.SOUL_LANTERN.defaultBlockState());
        setBlock(level, center.offset(-7, 1, -5), Blocks.BLUE_ICE.defaultBlockState());
        setBlock(level, center.offset(-7, 2, -5), Blocks.PACKED_ICE.defaultBlockState());
        setBlock(level, center.offset(7, 1, -6), Blocks.PACKED_ICE.defaultBlockState());
        setBlock(level, center.offset(5, 1, 11), Blocks.SKELETON_SKULL.defaultBlockState());
        carveEntranceThreshold(level, center, Blocks.POLISHED_ANDESITE.defaultBlockState());
        if (placeNormalCamp) {
            buildEntranceCamp(level, center, EntranceTheme.FROZEN_WATCHTOWER);
        }
    }

    /**
     * Like the desert gate tower, but ruined towers lose the x 1, z ≥ 0 blocks in their top three
     * layers, and the rim is spruce fence.
     */
    private static void buildFrozenTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    boolean missing = ruined && y > height - 3 && x == 1 && z >= 0;
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), frozenEntranceStone(random));
                    }
                }
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    if (!ruined || random.nextFloat() > 0.28F) {
                        setBlock(level, base.offset(x, height + 1, z), Blocks.SPRUCE_FENCE.defaultBlockState());
                    }
                }
            }
        }
    }

    /**
     * 45% stone bricks, 20% cracked, 18% cobblestone, 11% polished andesite, 6% packed ice.
     */
    private static BlockState frozenEntranceStone(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.45F) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 0.65F) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        if (roll < 0.83F) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        if (roll < 0.94F) {
            return Blocks.POLISHED_ANDESITE.defaultBlockState();
        }
        return Blocks.PACKED_ICE.defaultBlockState();
    }

    /**
     * Overgrown yard with four pylons, a low front wall, four corner towers, a moss band at height
     * 4, and scattered roots and moss carpet.
     */
    private static void buildSunkenShrine(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        clearEntranceVolume(level, center, 9, -8, 13, 11);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                BlockState floor = random.nextFloat() < 0.14F ? Blocks.MUD_BRICKS.defaultBlockState() : jungleEntranceStone(random);
                setBlock(level, center.offset(x, 0, z), floor);
            }
        }
        for (BlockPos pylon : List.of(center.offset(-6, 0, 1), center.offset(6, 0, 1), center.offset(-6, 0, 10), center.offset(6, 0, 10))) {
            // Ruined pylons are 4 tall half the time, otherwise 7. The moss cap goes on the top
            // layer even where its stone was skipped.
            int height = ruined && random.nextBoolean() ? 4 : 7;
            for (int y = 1; y <= height; y++) {
                if (!ruined || y < height - 1 || random.nextFloat() > 0.35F) {
                    setBlock(level, pylon.above(y), jungleEntranceStone(random));
                }
            }
            setBlock(level, pylon.above(Math.max(1, height)), Blocks.MOSS_BLOCK.defaultBlockState());
        }
        for (int x = -8; x <= 8; x++) {
            if (Math.abs(x) > 2) {
                // The front wall alternates 3 and 2 high: odd |x| gives 3.
                int h = 2 + (Math.abs(x) % 2);
                for (int y = 1; y <= h; y++) {
                    if (!ruined || random.nextFloat() > 0.20F) {
                        setBlock(level, center.offset(x, y, 0), jungleEntranceStone(random));
                    }
                }
            }
        }
        for (int z = 3; z <= 12; z++) {
            if (!ruined || random.nextFloat() > 0.18F) {
                setBlock(level, center.offset(-8, 1, z), jungleEntranceStone(random));
            }
            if (!ruined || random.nextFloat() > 0.18F) {
                setBlock(level, center.offset(8, 1, z), jungleEntranceStone(random));
            }
        }
        buildSunkenShrineTower(level, center.offset(-8, 0, 1), ruined ? 4 : 6, random, ruined);
        buildSunkenShrineTower(level, center.offset(8, 0, 1), ruined ? 5 : 6, random, ruined);
        buildSunkenShrineTower(level, center.offset(-8, 0, 10), ruined ? 4 : 5, random, ruined);
        buildSunkenShrineTower(level, center.offset(8, 0, 10), ruined ? 4 : 5, random, ruined);
        for (int x = -7; x <= 7; x++) {
            if (Math.abs(x) > 2 && (!ruined || random.nextFloat() > 0.22F)) {
                setBlock(level, center.offset(x, 4, 0), Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            }
        }
        for (BlockPos root : List.of(center.offset(-7, 1, 5), center.offset(7, 1, 8), center.offset(-5, 1, 12), center.offset(5, 1, -5))) {
            setBlock(level, root, Blocks.MANGROVE_ROOTS.defaultBlockState());
        }
        for (BlockPos moss : List.of(center.offset(-4, 1, -6), center.offset(4, 1, -5), center.offset(-6, 1, 11), center.offset(7, 1, 4))) {
            setBlock(level, moss, Blocks.MOSS_CARPET.defaultBlockState());
        }
        carveEntranceThreshold(level, center, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
        if (placeNormalCamp) {
            buildEntranceCamp(level, center, EntranceTheme.SUNKEN_SHRINE);
        }
    }

    /**
     * Ruined towers lose two blocks on the x 1 side in their top two layers. A moss block caps the
     * center one above the top.
     */
    private static void buildSunkenShrineTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    boolean missing = ruined && y > height - 2 && ((x == 1 && z == 1) || (x == 1 && z == 0));
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), jungleEntranceStone(random));
                    }
                }
            }
        }
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (Math.abs(x) == 1 || Math.abs(z) == 1) {
                    if (!ruined || random.nextFloat() > 0.20F) {
                        setBlock(level, base.offset(x, height + 1, z), Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
                    }
                }
            }
        }
        setBlock(level, base.above(height + 1), Blocks.MOSS_BLOCK.defaultBlockState());
    }

    /**
     * 38% mossy stone bricks, 24% mossy cobblestone, 16% stone bricks, 12% mud bricks, 10% moss.
     */
    private static BlockState jungleEntranceStone(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.38F) {
            return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        }
        if (roll < 0.62F) {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
        if (roll < 0.78F) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 0.90F) {
            return Blocks.MUD_BRICKS.defaultBlockState();
        }
        return Blocks.MOSS_BLOCK.defaultBlockState();
    }

    /**
     * Stony yard with a stepped front wall, a timber frame with a hanging lantern, scaffolding,
     * lookout towers and tuff accents on the sides.
     */
    private static void buildMountainExcavation(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        clearEntranceVolume(level, center, 9, -8, 13, 12);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                setBlock(level, center.offset(x, 0, z), mountainEntranceStone(random));
            }
        }
        for (int x = -8; x <= 8; x++) {
            // Peaks in the middle: 7 at |x| 0 and 1, falling to 3 at |x| 8.
            int height = 3 + Math.max(0, 4 - Math.abs(x) / 2);
            for (int y = 1; y <= height; y++) {
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                if (!doorway && (!ruined || random.nextFloat() > 0.14F)) {
                    setBlock(level, center.offset(x, y, 0), mountainEntranceStone(random));
                }
            }
        }

        // A log frame one block behind the wall. In ruined entrances the right post stops at 5 and
        // the top beam ends before x 3.
        for (int y = 1; y <= 8; y++) {
            setBlock(level, center.offset(-5, y, 1), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            if (!ruined || y <= 5) {
                setBlock(level, center.offset(5, y, 1), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            }
        }
        for (int x = -5; x <= 5; x++) {
            if (!ruined || x < 3) {
                setBlock(level, center.offset(x, 8, 1), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            }
        }
        for (int y = 5; y <= 7; y++) {
            setBlock(level, center.offset(0, y, 1), Blocks.IRON_CHAIN.defaultBlockState());
        }
        setBlock(level, center.offset(0, 4, 1), Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        for (int y = 1; y <= 4; y++) {
            setBlock(level, center.offset(-7, y, 7), Blocks.SCAFFOLDING.defaultBlockState());
            if (!ruined || y < 3) {
                setBlock(level, center.offset(7, y, 6), Blocks.SCAFFOLDING.defaultBlockState());
            }
        }
        setBlock(level, center.offset(-7, 1, -4), Blocks.GRAVEL.defaultBlockState());
        setBlock(level, center.offset(-6, 1, -4), Blocks.ANDESITE.defaultBlockState());
        setBlock(level, center.offset(8, 1, 10), Blocks.TUFF.defaultBlockState());
        buildMountainLookoutTower(level, center.offset(-8, 0, 4), ruined ? 6 : 8, random, ruined);
        buildMountainLookoutTower(level, center.offset(8, 0, 4), ruined ? 5 : 7, random, ruined);
        for (int z = 4; z <= 10; z += 2) {
            if (!ruined || random.nextFloat() > 0.14F) {
                setBlock(level, center.offset(-8, 2, z), Blocks.POLISHED_TUFF.defaultBlockState());
            }
            if (!ruined || random.nextFloat() > 0.14F) {
                setBlock(level, center.offset(8, 2, z), Blocks.POLISHED_TUFF.defaultBlockState());
            }
        }
        carveEntranceThreshold(level, center, Blocks.POLISHED_ANDESITE.defaultBlockState());
        if (placeNormalCamp) {
            buildEntranceCamp(level, center, EntranceTheme.MOUNTAIN_EXCAVATION);
        }
    }

    /**
     * A stone shaft flanked by log posts at x ±2 with a log beam on top. Ruined towers lose the x
     * 1, z 1 corner in their top two layers and the beam's end at x 2.
     */
    private static void buildMountainLookoutTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    boolean missing = ruined && y > height - 2 && x == 1 && z == 1;
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), mountainEntranceStone(random));
                    }
                }
            }
        }
        for (int y = 1; y <= height - 1; y++) {
            setBlock(level, base.offset(-2, y, 0), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            setBlock(level, base.offset(2, y, 0), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
        }
        for (int x = -2; x <= 2; x++) {
            if (!ruined || x <= 1) {
                setBlock(level, base.offset(x, height, 0), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            }
        }
        setBlock(level, base.offset(0, Math.max(2, height - 2), 1), Blocks.LANTERN.defaultBlockState());
    }

    /**
     * 30% tuff, 22% polished tuff, 18% andesite, 16% polished andesite, 14% stone bricks.
     */
    private static BlockState mountainEntranceStone(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.30F) {
            return Blocks.TUFF.defaultBlockState();
        }
        if (roll < 0.52F) {
            return Blocks.POLISHED_TUFF.defaultBlockState();
        }
        if (roll < 0.70F) {
            return Blocks.ANDESITE.defaultBlockState();
        }
        if (roll < 0.86F) {
            return Blocks.POLISHED_ANDESITE.defaultBlockState();
        }
        return Blocks.STONE_BRICKS.defaultBlockState();
    }

    /**
     * A small camp front-right of the doorway: an unlit campfire, a stocked barrel, a crafting
     * table, two fence posts under a diagonal wool canopy, and a lectern journal. Desert uses oak
     * fences, other themes dark oak.
     */
    private static void buildEntranceCamp(ServerLevel level, BlockPos center, EntranceTheme theme) {
        BlockState fence = theme == EntranceTheme.DESERT_RUINS
                ? Blocks.OAK_FENCE.defaultBlockState()
                : Blocks.DARK_OAK_FENCE.defaultBlockState();
        BlockState canopy = switch (theme) {
            case DESERT_RUINS -> Blocks.WOOL.pick(DyeColor.ORANGE).defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.WOOL.pick(DyeColor.LIGHT_GRAY).defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.WOOL.pick(DyeColor.GREEN).defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.WOOL.pick(DyeColor.GRAY).defaultBlockState();
            default -> Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState();
        };

        setBlock(level, center.offset(5, 1, -2),
                Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        setBlock(level, center.offset(6, 1, -1), Blocks.BARREL.defaultBlockState());
        fillEntranceSupplyBarrel(level, center.offset(6, 1, -1));
        setBlock(level, center.offset(7, 1, -1), Blocks.CRAFTING_TABLE.defaultBlockState());
        for (int y = 1; y <= 3; y++) {
            setBlock(level, center.offset(4, y, -6), fence);
            setBlock(level, center.offset(7, y, -3), fence);
        }
        setBlock(level, center.offset(4, 4, -6), canopy);
        setBlock(level, center.offset(5, 4, -5), canopy);
        setBlock(level, center.offset(6, 4, -4), canopy);
        setBlock(level, center.offset(7, 4, -3), canopy);
        placeEntranceJournal(level, center.offset(6, 1, -5));
    }

    /**
     * A larger camp to the east, at x 9 to 13 and z 3 to 7, with a full 5x5 canopy at height 4 on
     * four posts and an accent block in the floor under the journal.
     */
    private static void buildGreaterEntranceCamp(ServerLevel level, BlockPos center, EntranceTheme theme) {
        BlockState fence = theme == EntranceTheme.DESERT_RUINS
                ? Blocks.OAK_FENCE.defaultBlockState()
                : Blocks.DARK_OAK_FENCE.defaultBlockState();
        BlockState canopy = switch (theme) {
            case DESERT_RUINS -> Blocks.WOOL.pick(DyeColor.ORANGE).defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.WOOL.pick(DyeColor.LIGHT_GRAY).defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.WOOL.pick(DyeColor.GREEN).defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.WOOL.pick(DyeColor.GRAY).defaultBlockState();
            default -> Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState();
        };
        BlockPos barrel = center.offset(11, 1, 7);
        BlockPos lectern = center.offset(11, 1, 4);
        setBlock(level, center.offset(10, 1, 7),
                Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        setBlock(level, barrel, Blocks.BARREL.defaultBlockState());
        fillEntranceSupplyBarrel(level, barrel);
        setBlock(level, center.offset(12, 1, 7), Blocks.CRAFTING_TABLE.defaultBlockState());
        for (int y = 1; y <= 3; y++) {
            setBlock(level, center.offset(9, y, 3), fence);
            setBlock(level, center.offset(13, y, 3), fence);
            setBlock(level, center.offset(9, y, 7), fence);
            setBlock(level, center.offset(13, y, 7), fence);
        }
        for (int x = 9; x <= 13; x++) {
            for (int z = 3; z <= 7; z++) {
                setBlock(level, center.offset(x, 4, z), canopy);
            }
        }
        setBlock(level, center.offset(11, 0, 4), themedEntranceAccent(theme));
        placeEntranceJournal(level, lectern);
    }

    private static void buildGreaterEntranceMonument(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined
    ) {
        // One state is drawn here and reused for every curtain wall and keep block, so each is a
        // single stone type. Towers draw their own.
        BlockState baseStone = themedEntranceStone(theme, random);
        BlockState accent = themedEntranceAccent(theme);
        BlockState wallCap = themedWallCap(theme);
        // Clears the whole site up to 18, including what the theme built, before laying the
        // courtyard.
        for (int x = -18; x <= 18; x++) {
            for (int z = -16; z <= 18; z++) {
                for (int y = 1; y <= 18; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        for (int x = -16; x <= 16; x++) {
            for (int z = -14; z <= 16; z++) {
                BlockPos floor = center.offset(x, 0, z);
                // Blackstone border on the outer ring at |x| 16, z -14 and z 16.
                if (Math.abs(x) == 16 || z == -14 || z == 16) {
                    setBlock(level, floor, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
                } else if (Math.abs(x) <= 1 && z <= 12 || (Math.abs(z + 2) <= 1 && Math.abs(x) <= 7)) {
                    setBlock(level, floor, Blocks.POLISHED_ANDESITE.defaultBlockState());
                } else {
                    setBlock(level, floor, themedCourtyardStone(theme, random));
                }
            }
        }

        // Curtain wall on the rectangle x ±15, z -12 to 14, with towers at its corners and
        // flanking the front gate.
        buildGreaterCurtainWall(level, center, random, theme, ruined, -15, 15, -12, 14, baseStone, accent, wallCap);
        buildGreaterTower(level, center.offset(-15, 0, -12), random, theme, ruined, 10);
        buildGreaterTower(level, center.offset(15, 0, -12), random, theme, ruined, 10);
        buildGreaterTower(level, center.offset(-15, 0, 14), random, theme, ruined, 11);
        buildGreaterTower(level, center.offset(15, 0, 14), random, theme, ruined, 11);
        buildGreaterTower(level, center.offset(-7, 0, -12), random, theme, ruined, 9);
        buildGreaterTower(level, center.offset(7, 0, -12), random, theme, ruined, 9);
        buildGreaterKeep(level, center, random, theme, ruined, baseStone, accent, wallCap);
        addGreaterCourtyardDetails(level, center, random, theme, ruined);
    }

    private static BlockState themedWallCap(EntranceTheme theme) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            case DESERT_RUINS -> Blocks.CUT_SANDSTONE.defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.SPRUCE_PLANKS.defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.POLISHED_ANDESITE.defaultBlockState();
        };
    }

    private static BlockState themedCourtyardStone(EntranceTheme theme, RandomSource random) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> random.nextFloat() < 0.55F ? Blocks.DEEPSLATE_BRICKS.defaultBlockState() : entranceStone(random);
            case DESERT_RUINS -> random.nextFloat() < 0.55F ? Blocks.SMOOTH_SANDSTONE.defaultBlockState() : Blocks.CUT_SANDSTONE.defaultBlockState();
            case FROZEN_WATCHTOWER -> random.nextFloat() < 0.50F ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
            case SUNKEN_SHRINE -> random.nextFloat() < 0.45F ? Blocks.MOSS_BLOCK.defaultBlockState() : jungleEntranceStone(random);
            case MOUNTAIN_EXCAVATION -> random.nextFloat() < 0.55F ? Blocks.TUFF_BRICKS.defaultBlockState() : mountainEntranceStone(random);
        };
    }

    private static void buildGreaterCurtainWall(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            int minX,
            int maxX,
            int minZ,
            int maxZ,
            BlockState baseStone,
            BlockState accent,
            BlockState wallCap
    ) {
        for (int x = minX; x <= maxX; x++) {
            // The front wall has height 0 at |x| ≤ 2, leaving the gate gap. Embrasures come every
            // 5 blocks along X and every 4 along Z.
            buildCurtainColumn(level, center.offset(x, 0, minZ), random, ruined, baseStone, accent, wallCap, Math.abs(x) <= 2 ? 0 : 6, x % 5 == 0);
            buildCurtainColumn(level, center.offset(x, 0, maxZ), random, ruined, baseStone, accent, wallCap, 5, x % 5 == 0);
        }
        for (int z = minZ + 1; z < maxZ; z++) {
            buildCurtainColumn(level, center.offset(minX, 0, z), random, ruined, baseStone, accent, wallCap, 5, z % 4 == 0);
            buildCurtainColumn(level, center.offset(maxX, 0, z), random, ruined, baseStone, accent, wallCap, 5, z % 4 == 0);
        }

        // Gate passage through the front wall
        for (int x = -4; x <= 4; x++) {
            for (int y = 1; y <= 7; y++) {
                setBlock(level, center.offset(x, y, minZ), Blocks.AIR.defaultBlockState());
            }
            setBlock(level, center.offset(x, 0, minZ), Blocks.POLISHED_ANDESITE.defaultBlockState());
        }
        // Piers at |x| 4 and 5 are rebuilt to 9, so the gate ends up 7 wide and 7 high under a
        // lintel at 9.
        for (int x = -5; x <= 5; x++) {
            if (Math.abs(x) <= 3) {
                continue;
            }
            for (int y = 1; y <= 9; y++) {
                setBlock(level, center.offset(x, y, minZ), x == -5 || x == 5 ? accent : baseStone);
            }
        }
        for (int x = -5; x <= 5; x++) {
            if (ruined && x == 1) {
                continue;
            }
            setBlock(level, center.offset(x, 9, minZ), x == 0 ? accent : baseStone);
        }
        // An inner gate frame one block behind, with a 5-wide portcullis of bars at 6 and 7.
        for (int y = 1; y <= 8; y++) {
            setBlock(level, center.offset(-3, y, minZ + 1), y == 4 || y == 8 ? accent : baseStone);
            setBlock(level, center.offset(3, y, minZ + 1), y == 4 || y == 8 ? accent : baseStone);
        }
        for (int x = -3; x <= 3; x++) {
            setBlock(level, center.offset(x, 8, minZ + 1), x == 0 ? accent : baseStone);
        }
        for (int x = -2; x <= 2; x++) {
            for (int y = 6; y <= 7; y++) {
                setBlock(level, center.offset(x, y, minZ + 1), Blocks.IRON_BARS.defaultBlockState());
            }
        }
        setBlock(level, center.offset(-4, 7, minZ), Blocks.SOUL_LANTERN.defaultBlockState());
        setBlock(level, center.offset(4, 7, minZ), Blocks.SOUL_LANTERN.defaultBlockState());
    }

    /**
     * A wallHeight of 0 leaves the column empty. Embrasure columns get an accent just below their
     * top and a cap one above it.
     */
    private static void buildCurtainColumn(
            ServerLevel level,
            BlockPos base,
            RandomSource random,
            boolean ruined,
            BlockState baseStone,
            BlockState accent,
            BlockState wallCap,
            int wallHeight,
            boolean embrasure
    ) {
        if (wallHeight <= 0) {
            return;
        }
        for (int y = 1; y <= wallHeight; y++) {
            // In ruined walls the top two blocks of a column are each skipped 12% of the time.
            if (ruined && y >= wallHeight - 1 && random.nextFloat() < 0.12F) {
                continue;
            }
            setBlock(level, base.above(y), y == wallHeight - 1 && embrasure ? accent : baseStone);
        }
        for (int y = wallHeight + 1; y <= wallHeight + 2; y++) {
            if (embrasure && y == wallHeight + 1 && (!ruined || random.nextFloat() >= 0.25F)) {
                setBlock(level, base.above(y), wallCap);
            }
        }
        if (embrasure) {
            setBlock(level, base.above(wallHeight + 1), wallCap);
        }
    }

    /**
     * A 7x7 base ring, four corner buttresses, a 5x5 shell of the given height with an air core,
     * arrow slits and accent bands, then a cap, merlons, corner posts and a hanging lantern on
     * each face.
     */
    private static void buildGreaterTower(
            ServerLevel level,
            BlockPos base,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            int height
    ) {
        BlockState stone = themedEntranceStone(theme, random);
        BlockState accent = themedEntranceAccent(theme);
        BlockState cap = themedWallCap(theme);
        BlockState parapetWall = themedTowerWall(theme);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                boolean outer = Math.abs(x) == 3 || Math.abs(z) == 3;
                if (outer) {
                    setBlock(level, base.offset(x, 0, z), stone);
                    if (!ruined || random.nextFloat() >= 0.06F) {
                        // The base ring alternates accent and stone in a checkerboard, by parity
                        // of x + z.
                        setBlock(level, base.offset(x, 1, z), ((x + z) & 1) == 0 ? accent : stone);
                    }
                } else if (Math.abs(x) <= 2 && Math.abs(z) <= 2) {
                    setBlock(level, base.offset(x, 0, z), themedCourtyardStone(theme, random));
                }
            }
        }

        // Corner buttresses
        for (int sx : new int[]{-1, 1}) {
            for (int sz : new int[]{-1, 1}) {
                for (int y = 1; y <= 5; y++) {
                    if (ruined && y >= 4 && sx == 1 && sz == 1 && random.nextFloat() < 0.22F) {
                        continue;
                    }
                    setBlock(level, base.offset(sx * 3, y, sz * 3), accent);
                    if (y <= 3) {
                        setBlock(level, base.offset(sx * 2, y, sz * 3), stone);
                        setBlock(level, base.offset(sx * 3, y, sz * 2), stone);
                    }
                }
            }
        }

        // Height 10 gives bands at 4 and 7, and height 9 at 4 and 6. Where a slit and a band meet,
        // the slit wins.
        int lowerBand = Math.min(4, height - 3);
        int upperBand = Math.max(lowerBand + 2, height - 3);
        for (int y = 1; y <= height; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    boolean wall = Math.abs(x) == 2 || Math.abs(z) == 2;
                    if (!wall) {
                        if (y > 1) {
                            setBlock(level, base.offset(x, y, z), Blocks.AIR.defaultBlockState());
                        }
                        continue;
                    }

                    boolean corner = Math.abs(x) == 2 && Math.abs(z) == 2;
                    // Slits sit in the middle of each face at 4 and 5. Towers 10 or taller get a
                    // further slit at height - 2.
                    boolean slit = (y == 4 || y == 5) && ((x == 0 && Math.abs(z) == 2) || (z == 0 && Math.abs(x) == 2));
                    boolean upperSlit = height >= 10
                            && y == height - 2
                            && ((x == 0 && Math.abs(z) == 2) || (z == 0 && Math.abs(x) == 2));
                    boolean missing = ruined && y >= height - 1 && !corner && random.nextFloat() < 0.14F;
                    if (missing) {
                        continue;
                    }
                    if (slit || upperSlit) {
                        setBlock(level, base.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                    } else if (corner || y == lowerBand || y == upperBand) {
                        setBlock(level, base.offset(x, y, z), accent);
                    } else {
                        setBlock(level, base.offset(x, y, z), stone);
                    }
                }
            }
        }

        for (Direction face : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            Direction side = face.getClockWise();
            BlockPos faceCenter = base.relative(face, 2);
            for (int y = 3; y <= 6; y++) {
                if (y == 4 || y == 5) {
                    setBlock(level, faceCenter.relative(side).above(y), accent);
                    setBlock(level, faceCenter.relative(side.getOpposite()).above(y), accent);
                }
            }
        }

        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (Math.abs(x) <= 2 && Math.abs(z) <= 2) {
                    setBlock(level, base.offset(x, height + 1, z), cap);
                } else if (Math.abs(x) == 3 || Math.abs(z) == 3) {
                    if (!ruined || random.nextFloat() >= 0.12F) {
                        setBlock(level, base.offset(x, height + 1, z), cap);
                    }
                }
            }
        }
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (Math.abs(x) == 3 || Math.abs(z) == 3) {
                    // Merlons alternate along the ring: |x| + |z| must be even.
                    boolean merlon = ((Math.abs(x) + Math.abs(z)) & 1) == 0;
                    if (merlon && (!ruined || random.nextFloat() >= 0.20F)) {
                        setBlock(level, base.offset(x, height + 2, z), parapetWall);
                    }
                }
            }
        }
        for (int sx : new int[]{-1, 1}) {
            for (int sz : new int[]{-1, 1}) {
                if (ruined && sx == 1 && sz == 1 && random.nextBoolean()) {
                    continue;
                }
                setBlock(level, base.offset(sx * 2, height + 2, sz * 2), accent);
                setBlock(level, base.offset(sx * 2, height + 3, sz * 2), parapetWall);
            }
        }
        // Hanging lanterns on each face
        for (Direction face : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            // Each bracket sits outside a face center, 3 out at height - 1, with chain and a
            // hanging lantern below it.
            BlockPos bracket = base.relative(face, 3).above(height - 1);
            setBlock(level, bracket, accent);
            setBlock(level, bracket.below(), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, bracket.below(2), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
    }

    /**
     * A smaller tower: a 5x5 base, a 3x3 shell with slits at 4, a 5x5 cap and alternating parapet
     * blocks.
     */
    private static void buildGreaterInnerTower(
            ServerLevel level,
            BlockPos base,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            int height
    ) {
        BlockState stone = themedEntranceStone(theme, random);
        BlockState accent = themedEntranceAccent(theme);
        BlockState cap = themedWallCap(theme);
        BlockState parapet = themedTowerWall(theme);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                setBlock(level, base.offset(x, 0, z), themedCourtyardStone(theme, random));
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    setBlock(level, base.offset(x, 1, z), ((x + z) & 1) == 0 ? accent : stone);
                }
            }
        }
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean wall = Math.abs(x) == 1 || Math.abs(z) == 1;
                    if (!wall) {
                        if (y > 1) {
                            setBlock(level, base.offset(x, y, z), Blocks.AIR.defaultBlockState());
                        }
                        continue;
                    }
                    boolean corner = Math.abs(x) == 1 && Math.abs(z) == 1;
                    boolean slit = y == 4 && ((x == 0 && Math.abs(z) == 1) || (z == 0 && Math.abs(x) == 1));
                    if (ruined && y == height && !corner && random.nextFloat() < 0.18F) {
                        continue;
                    }
                    setBlock(level, base.offset(x, y, z), slit ? Blocks.IRON_BARS.defaultBlockState() : corner ? accent : stone);
                }
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                setBlock(level, base.offset(x, height + 1, z), cap);
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if ((Math.abs(x) == 2 || Math.abs(z) == 2)
                        && ((Math.abs(x) + Math.abs(z)) & 1) == 0
                        && (!ruined || random.nextFloat() >= 0.18F)) {
                    setBlock(level, base.offset(x, height + 2, z), parapet);
                }
            }
        }
    }

    /**
     * Wall block for tower parapets and corner posts, one per theme.
     */
    private static BlockState themedTowerWall(EntranceTheme theme) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState();
            case DESERT_RUINS -> Blocks.SANDSTONE_WALL.defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.COBBLESTONE_WALL.defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.STONE_BRICK_WALL.defaultBlockState();
        };
    }

    /**
     * A 17 by 13 keep (x -8 to 8, z -4 to 8) with walls 8 high and accent rows at 4 and 8, inner
     * towers at its front corners, an inner screen, and a cleared central hall.
     */
    private static void buildGreaterKeep(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined,
            BlockState baseStone,
            BlockState accent,
            BlockState wallCap
    ) {
        int minX = -8;
        int maxX = 8;
        int minZ = -4;
        int maxZ = 8;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                setBlock(level, center.offset(x, 0, z), Math.abs(x) <= 2 && z >= 0 && z <= 5 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : themedCourtyardStone(theme, random));
            }
        }
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                boolean wall = x == minX || x == maxX || z == minZ || z == maxZ;
                if (!wall) {
                    continue;
                }
                for (int y = 1; y <= 8; y++) {
                    // Openings are written as air rather than skipped, so they also clear anything
                    // earlier inside them.
                    boolean gateOpening = Math.abs(x) <= 2 && z == minZ && y <= 5;
                    boolean rearDoor = Math.abs(x) <= 1 && z == minZ && y <= 4;
                    // Windows are set into the side walls at z 1 and 3, at heights 3 and 4.
                    boolean window = (x == minX || x == maxX) && z >= 1 && z <= 3 && y >= 3 && y <= 4 && z % 2 == 1;
                    if (gateOpening || rearDoor || window) {
                        setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    } else if (ruined && y >= 7 && random.nextFloat() < 0.10F && x != minX && x != maxX) {
                        continue;
                    } else {
                        setBlock(level, center.offset(x, y, z), y == 4 || y == 8 ? accent : baseStone);
                    }
                }
            }
        }
        for (int x = minX; x <= maxX; x++) {
            // Battlements on even x along the front, and on the rear only outside |x| ≤ 3.
            if (x % 2 == 0 || x == 0) {
                setBlock(level, center.offset(x, 9, minZ), wallCap);
                if (x < -3 || x > 3) {
                    setBlock(level, center.offset(x, 9, maxZ), wallCap);
                }
            }
        }
        for (int z = minZ; z <= maxZ; z++) {
            if (z % 2 == 0) {
                setBlock(level, center.offset(minX, 9, z), wallCap);
                setBlock(level, center.offset(maxX, 9, z), wallCap);
            }
        }
        // Inner towers stand on the keep's front corners at x ±7, z -4.
        buildGreaterInnerTower(level, center.offset(-7, 0, -4), random, theme, ruined, 7);
        buildGreaterInnerTower(level, center.offset(7, 0, -4), random, theme, ruined, 7);
        for (int x = -3; x <= 3; x++) {
            setBlock(level, center.offset(x, 8, minZ), x == 0 ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : accent);
        }
        for (int x = -2; x <= 2; x++) {
            for (int y = 6; y <= 7; y++) {
                setBlock(level, center.offset(x, y, minZ), Blocks.IRON_BARS.defaultBlockState());
            }
        }
        // An inner screen at z -1: posts at x ±5 with a beam at 7 and two hanging lanterns at x
        // ±3.
        for (int y = 1; y <= 7; y++) {
            setBlock(level, center.offset(-5, y, -1), y == 4 || y == 7 ? accent : baseStone);
            setBlock(level, center.offset(5, y, -1), y == 4 || y == 7 ? accent : baseStone);
        }
        for (int x = -5; x <= 5; x++) {
            setBlock(level, center.offset(x, 7, -1), baseStone);
        }
        setBlock(level, center.offset(-3, 6, -1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        setBlock(level, center.offset(3, 6, -1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        // Clear the central hall
        for (int z = -3; z <= 6; z++) {
            // Only the box |x| ≤ 2, z 0 to 4 is cleared, up to height 6.
            for (int x = -6; x <= 6; x++) {
                if (Math.abs(x) <= 2 && z >= 0 && z <= 4) {
                    for (int y = 1; y <= 6; y++) {
                        setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
        // Accent pillars at x ±5, z 2, joined by a cap at 6 that leaves the middle three open.
        for (int x : new int[]{-5, 5}) {
            for (int y = 1; y <= 5; y++) {
                setBlock(level, center.offset(x, y, 2), accent);
            }
        }
        for (int x = -5; x <= 5; x++) {
            if (Math.abs(x) > 1) {
                setBlock(level, center.offset(x, 6, 2), wallCap);
            }
        }
    }

    /**
     * Opens the approach lane, places accent blocks and campfires on both flanks, marks the
     * threshold with dark stone, and sets theme sentries beside the keep.
     */
    private static void addGreaterCourtyardDetails(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined) {
        // Flat approach lane leading up to the courtyard.
        for (int z = -12; z <= 0; z++) {
            // The lane runs from the front wall at z -12 to the keep, clearing 5 high across the
            // curtain and keep gates in its path.
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());

                for (int y = 1; y <= 5; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Flanking accents with unlit campfires.
        setBlock(level, center.offset(-10, 1, -5), themedEntranceAccent(theme));
        setBlock(level, center.offset(10, 1, -5), themedEntranceAccent(theme));
        setBlock(level, center.offset(-10, 2, -5), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        setBlock(level, center.offset(10, 2, -5), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        setBlock(level, center.offset(-6, 1, -7), themedEntranceAccent(theme));
        setBlock(level, center.offset(6, 1, -7), themedEntranceAccent(theme));

        // Dark threshold carpet on the approach.
        for (int x = -5; x <= 5; x++) {
            if (Math.abs(x) == 5 || Math.abs(x) == 2 || x == 0) {
                setBlock(level, center.offset(x, 0, -8), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
        }

        for (int z = -10; z <= -5; z++) {
            setBlock(level, center.offset(-5, 0, z), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            setBlock(level, center.offset(5, 0, z), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }

        // Crying obsidian between two brick blocks stands on the lane at z -8, leaving the outer
        // columns at x ±2 free to walk past.
        setBlock(level, center.offset(0, 1, -8), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        setBlock(level, center.offset(-1, 1, -8), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        setBlock(level, center.offset(1, 1, -8), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());

        // Thematic sentries: the scenery carries the story.
        if (theme == EntranceTheme.SUNKEN_SHRINE) {
            // Sentries stand at x ±11, z 4, chosen by theme; the crypt gets a skeleton skull and a
            // zombie head.
            setBlock(level, center.offset(-11, 1, 4), Blocks.MOSS_BLOCK.defaultBlockState());
            setBlock(level, center.offset(11, 1, 4), Blocks.MOSS_BLOCK.defaultBlockState());
            setBlock(level, center.offset(-11, 2, 4), Blocks.MANGROVE_ROOTS.defaultBlockState());
            setBlock(level, center.offset(11, 2, 4), Blocks.MANGROVE_ROOTS.defaultBlockState());
        } else if (theme == EntranceTheme.DESERT_RUINS) {
            setBlock(level, center.offset(-11, 1, 4), Blocks.CHISELED_SANDSTONE.defaultBlockState());
            setBlock(level, center.offset(11, 1, 4), Blocks.CHISELED_SANDSTONE.defaultBlockState());
        } else if (theme == EntranceTheme.FROZEN_WATCHTOWER) {
            setBlock(level, center.offset(-11, 1, 4), Blocks.BLUE_ICE.defaultBlockState());
            setBlock(level, center.offset(11, 1, 4), Blocks.BLUE_ICE.defaultBlockState());
        } else if (theme == EntranceTheme.MOUNTAIN_EXCAVATION) {
            setBlock(level, center.offset(-11, 1, 4), Blocks.SCAFFOLDING.defaultBlockState());
            setBlock(level, center.offset(11, 1, 4), Blocks.SCAFFOLDING.defaultBlockState());
        } else {
            setBlock(level, center.offset(-11, 1, 4), Blocks.SKELETON_SKULL.defaultBlockState());
            setBlock(level, center.offset(11, 1, 4), Blocks.ZOMBIE_HEAD.defaultBlockState());
        }
    }

    /**
     * Random stone from each theme's mix; every call draws a new roll.
     */
    private static BlockState themedEntranceStone(EntranceTheme theme, RandomSource random) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> entranceStone(random);
            case DESERT_RUINS -> desertEntranceStone(random);
            case FROZEN_WATCHTOWER -> frozenEntranceStone(random);
            case SUNKEN_SHRINE -> jungleEntranceStone(random);
            case MOUNTAIN_EXCAVATION -> mountainEntranceStone(random);
        };
    }

    /**
     * Fixed accent block per theme, used for bands, buttresses and flanking details.
     */
    private static BlockState themedEntranceAccent(EntranceTheme theme) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
            case DESERT_RUINS -> Blocks.CHISELED_SANDSTONE.defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.BLUE_ICE.defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.MOSS_BLOCK.defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.POLISHED_TUFF.defaultBlockState();
        };
    }

    /**
     * Builds the crypt yard: cleared space, mixed stone floor, a broken front wall with a 5-wide
     * doorway, two towers, a rear shrine, a floor inlay, props, and, for normal dungeons, a camp.
     */
    private static void buildOvergrownCrypt(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        // Large open yard. This is a test/front room, not a tight hallway.
        for (int x = -9; x <= 9; x++) {
            for (int z = -8; z <= 13; z++) {
                for (int y = 1; y <= 11; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Mixed stone floor: enough variety that the long grid feels like a ruined courtyard.
        for (int x = -8; x <= 8; x++) {
            // The floor runs from z -7 to 13, ahead of and behind the front wall at z 0.
            for (int z = -7; z <= 13; z++) {
                setBlock(level, center.offset(x, 0, z), entranceStone(random));
            }
        }

        // A little random rubble so it does not look laser-cut.
        for (BlockPos rubble : List.of(
                center.offset(-9, 0, -5), center.offset(-9, 0, 2), center.offset(-8, 1, 10),
                center.offset(9, 0, -2), center.offset(9, 0, 7), center.offset(7, 1, 13),
                center.offset(-6, 1, -7), center.offset(5, 1, -7))) {
            // Half cobblestone, half mossy cobblestone, on spots just outside the floor or lying
            // on it.
            setBlock(level, rubble, random.nextBoolean() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        }

        // Broad front wall with a single real doorway. Upper area stays partially ruined/open.
        for (int x = -8; x <= 8; x++) {
            // Height cycles with |x|: 6 at 0, 7 at 1, 5 at 2, 6 at 3, and so on. The doorway
            // columns at |x| ≤ 2 stay open up to 5.
            int wallHeight = 5 + ((Math.abs(x) + 1) % 3);
            for (int y = 1; y <= wallHeight; y++) {
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                // Gaps at x -1 from 6 up, and at the top block of x 3 to 5.
                boolean broken = (x == -1 && y >= 6) || (x >= 3 && x <= 5 && y == wallHeight);
                if (!doorway && !broken) {
                    setBlock(level, center.offset(x, y, 0), entranceStone(random));
                }
            }
        }

        // A partial upper platform / old gallery above the doorway.
        for (int x = -3; x <= 3; x++) {
            // The gallery skips x 1, leaving a gap.
            if (x != 1) setBlock(level, center.offset(x, 7, 0), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
        }
        setBlock(level, center.offset(-3, 6, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        setBlock(level, center.offset(3, 6, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());

        // Two towers and the rear shrine act as vertical landmarks for the start yard.
        buildEntranceTower(level, center.offset(-7, 0, 2), ruined ? 8 : 10, random, ruined);
        // The right tower is always ruined.
        buildEntranceTower(level, center.offset(7, 0, 2), ruined ? 6 : 8, random, true);
        buildRearPentagonalShrine(level, center, random);

        // The inlay lies on the yard floor in front of the wall, from z -7 to 0.
        addEntranceRitualInlay(level, center);

        // The courtyard uses a compact entrance approach rather than an oversized mouth.
        for (int z = 0; z <= 4; z++) {
            // Same carve as carveEntranceThreshold, redone after the inlay, whose points at x ±2,
            // z 0 fall inside it.
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());
                for (int y = 1; y <= 5; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
        // Hanging lanterns close to the left wall: quick visual rhythm, low clutter.
        for (int y = 4; y <= 7; y++) setBlock(level, center.offset(-4, y, -1), Blocks.IRON_CHAIN.defaultBlockState());
        // The lanterns hang one below the chains that run up to 7 and 8.
        setBlock(level, center.offset(-4, 3, -1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        for (int y = 5; y <= 8; y++) setBlock(level, center.offset(5, y, 1), Blocks.IRON_CHAIN.defaultBlockState());
        setBlock(level, center.offset(5, 4, 1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));

        // Very small amount of functional bait.
        buildEntranceCage(level, center.offset(-6, 1, -4));
        // Skull stakes in front of the wall, one of them with a zombie head.
        addEntranceSkullStake(level, center.offset(-5, 1, -6), Blocks.SKELETON_SKULL.defaultBlockState());
        addEntranceSkullStake(level, center.offset(4, 1, -5), Blocks.ZOMBIE_HEAD.defaultBlockState());
        addEntranceSkullStake(level, center.offset(7, 1, -6), Blocks.SKELETON_SKULL.defaultBlockState());
        for (BlockPos stain : List.of(
                center.offset(-1, 1, -6), center.offset(-1, 1, -5), center.offset(0, 1, -4),
                center.offset(0, 1, -3), center.offset(1, 1, -2), center.offset(1, 1, -1),
                center.offset(-6, 1, -3), center.offset(-5, 1, -3))) {
            // A redstone trail from the front of the yard toward the doorway, plus a short mark by
            // the cage.
            setBlock(level, stain, Blocks.REDSTONE_WIRE.defaultBlockState());
        }
        setBlock(level, center.offset(-2, 1, -5), Blocks.DYED_CANDLE.pick(DyeColor.RED).defaultBlockState());
        setBlock(level, center.offset(2, 1, -3), Blocks.CRIMSON_ROOTS.defaultBlockState());

        // Tiny, visible camp in the courtyard.
        if (placeNormalCamp) {
            // Same layout as buildEntranceCamp for this theme, written out inline.
            setBlock(level, center.offset(5, 1, -2), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
            setBlock(level, center.offset(6, 1, -1), Blocks.BARREL.defaultBlockState());
            fillEntranceSupplyBarrel(level, center.offset(6, 1, -1));
            setBlock(level, center.offset(7, 1, -1), Blocks.CRAFTING_TABLE.defaultBlockState());
            for (int y = 1; y <= 3; y++) {
                setBlock(level, center.offset(4, y, -6), Blocks.DARK_OAK_FENCE.defaultBlockState());
                setBlock(level, center.offset(7, y, -3), Blocks.DARK_OAK_FENCE.defaultBlockState());
            }
            setBlock(level, center.offset(4, 4, -6), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            setBlock(level, center.offset(5, 4, -5), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            setBlock(level, center.offset(6, 4, -4), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            setBlock(level, center.offset(7, 4, -3), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            placeEntranceJournal(level, center.offset(6, 1, -5));
        }
    }

    /**
     * A pentagon-shaped rear enclosure: straight side walls at x ±8 from z 3 to 8, diagonal walls
     * stepping in to x ±4 at z 12, and an apex of four columns at x ±3 and ±4.
     */
    private static void buildRearPentagonalShrine(ServerLevel level, BlockPos center, RandomSource random) {
        int halfWidth = 8;
        int apexZ = 12;

        // Two-sided pentagonal shell closing the rear of the old ruined square.
        for (int z = 3; z <= 8; z++) {
            // Side wall heights alternate 4 and 5 along z, offset by one between the two sides.
            buildEntranceWallColumn(level, center.offset(-halfWidth, 0, z), 4 + (z % 2), random);
            buildEntranceWallColumn(level, center.offset(halfWidth, 0, z), 4 + ((z + 1) % 2), random);
        }
        // Steps 0 to 4 move one in on X and one back on Z. On the right side, step 3 is only 3
        // high.
        for (int step = 0; step <= apexZ - 8; step++) {
            buildEntranceWallColumn(level, center.offset(-halfWidth + step, 0, 8 + step), 5, random);
            buildEntranceWallColumn(level, center.offset(halfWidth - step, 0, 8 + step), step == 3 ? 3 : 5, random);
        }
        for (int x : new int[] {-4, -3, 3, 4}) {
            buildEntranceWallColumn(level, center.offset(x, 0, apexZ), 6, random);
        }

        // Vertical buttresses keep the pentagon from reading like a rectangular room.
        for (BlockPos buttress : List.of(
                center.offset(-halfWidth, 0, 4), center.offset(-halfWidth, 0, 8), center.offset(-4, 0, apexZ),
                center.offset(halfWidth, 0, 4), center.offset(halfWidth, 0, 8), center.offset(4, 0, apexZ))) {
            // Deepslate buttresses 6 high with a chiseled top, at the wall ends and at the apex.
            for (int y = 1; y <= 6; y++) {
                setBlock(level, buttress.above(y), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            }
            setBlock(level, buttress.above(7), Blocks.CHISELED_DEEPSLATE.defaultBlockState());
        }

        // Isolated lintels only, leaving the shell itself open and calm.
        for (int x = -6; x <= 6; x++) {
            // A log lintel at z 9, height 7, skipping x ±1.
            if (Math.abs(x) > 1 || x == 0) setBlock(level, center.offset(x, 7, 9), Blocks.DARK_OAK_LOG.defaultBlockState());
        }
        for (int y = 4; y <= 6; y++) setBlock(level, center.offset(-3, y, 9), Blocks.IRON_CHAIN.defaultBlockState());
        for (int y = 3; y <= 6; y++) setBlock(level, center.offset(3, y, 9), Blocks.IRON_CHAIN.defaultBlockState());
        setBlock(level, center.offset(-3, 3, 9), Blocks.SKELETON_SKULL.defaultBlockState());
        setBlock(level, center.offset(3, 2, 9), Blocks.ZOMBIE_HEAD.defaultBlockState());

        // Two altar pedestals on either side of the shrine.
        setBlock(level, center.offset(-6, 1, 10), Blocks.BONE_BLOCK.defaultBlockState());
        // Bone-block altars on both sides, one with a skull and one with a zombie head.
        setBlock(level, center.offset(-6, 2, 10), Blocks.SKELETON_SKULL.defaultBlockState());
        setBlock(level, center.offset(6, 1, 10), Blocks.BONE_BLOCK.defaultBlockState());
        setBlock(level, center.offset(6, 2, 10), Blocks.ZOMBIE_HEAD.defaultBlockState());

        // Small soul fire accents on the wings.
        setBlock(level, center.offset(-5, 1, 11), Blocks.SOUL_SAND.defaultBlockState());
        // Soul sand with soul fire on top at x ±5, z 11.
        setBlock(level, center.offset(5, 1, 11), Blocks.SOUL_SAND.defaultBlockState());
        setBlock(level, center.offset(-5, 2, 11), Blocks.SOUL_FIRE.defaultBlockState());
        setBlock(level, center.offset(5, 2, 11), Blocks.SOUL_FIRE.defaultBlockState());
    }

    /**
     * The top block is skipped 18% of the time. Columns 5 or taller get a wall cap one above their
     * top.
     */
    private static void buildEntranceWallColumn(ServerLevel level, BlockPos base, int height, RandomSource random) {
        for (int y = 1; y <= height; y++) {
            if (y == height && random.nextFloat() < 0.18F) continue;
            setBlock(level, base.above(y), entranceStone(random));
        }
        if (height >= 5) setBlock(level, base.above(height + 1), Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState());
    }

    /**
     * Fifteen outline points in blackstone, then six chiseled marks, each with redstone on top.
     */
    private static void addEntranceRitualInlay(ServerLevel level, BlockPos center) {
        // Slanted court inlay tied to the rear pentagon.
        int[][] outline = {
                {-4, -4}, {-3, -6}, {-2, -7}, {-1, -7}, {0, -7}, {1, -7}, {2, -7}, {3, -6},
                {4, -4}, {4, -2}, {3, -1}, {2, 0}, {-2, 0}, {-3, -1}, {-4, -2}
        };
        for (int[] point : outline) {
            setBlock(level, center.offset(point[0], 0, point[1]), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }
        // Inner marks point toward the shrine rather than only decorating the ground.
        for (int[] point : new int[][] {{0, -6}, {-2, -2}, {2, -2}, {-3, -4}, {3, -4}, {0, -3}}) {
            setBlock(level, center.offset(point[0], 0, point[1]), Blocks.CHISELED_DEEPSLATE.defaultBlockState());
            setBlock(level, center.offset(point[0], 1, point[1]), Blocks.REDSTONE_WIRE.defaultBlockState());
        }
    }

    /**
     * Queues itself, like putFuelInFurnace. Items go into spaced slots 0, 1, 4 and on to 22. Worn
     * items take a fraction of their durability as damage: 0.78 of a max damage of 250 gives 195.
     */
    private static void fillEntranceSupplyBarrel(ServerLevel level, BlockPos position) {
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> fillEntranceSupplyBarrel(level, position))) return;
        if (!(level.getBlockEntity(position) instanceof Container container)) return;
        container.setItem(0, new ItemStack(DungeonItems.UNDERHOLD_JOURNAL.get()));

        ItemStack worn_pick = new ItemStack(Items.IRON_PICKAXE);
        worn_pick.setDamageValue((int) (worn_pick.getMaxDamage() * 0.78F));
        ItemStack worn_axe = new ItemStack(Items.IRON_AXE);
        worn_axe.setDamageValue((int) (worn_axe.getMaxDamage() * 0.66F));
        ItemStack worn_chest = new ItemStack(Items.IRON_CHESTPLATE);
        worn_chest.setDamageValue((int) (worn_chest.getMaxDamage() * 0.82F));
        ItemStack worn_boots = new ItemStack(Items.CHAINMAIL_BOOTS);
        worn_boots.setDamageValue((int) (worn_boots.getMaxDamage() * 0.58F));

        container.setItem(1, worn_pick);
        container.setItem(4, worn_axe);
        container.setItem(7, worn_chest);
        container.setItem(10, worn_boots);
        container.setItem(13, new ItemStack(Items.BREAD, 4));
        container.setItem(16, new ItemStack(Items.COOKED_PORKCHOP, 2));
        container.setItem(19, new ItemStack(Items.APPLE, 3));
        container.setItem(22, new ItemStack(Items.TORCH, 12));
        // Marks the barrel changed so the new contents are saved.
        level.getBlockEntity(position).setChanged();
    }

    /**
     * 42% stone bricks, 18% cracked, 14% mossy, 12% cobblestone, 8% deepslate bricks, 6% polished
     * deepslate.
     */
    private static BlockState entranceStone(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.42F) return Blocks.STONE_BRICKS.defaultBlockState();
        if (roll < 0.60F) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (roll < 0.74F) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (roll < 0.86F) return Blocks.COBBLESTONE.defaultBlockState();
        if (roll < 0.94F) return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        return Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    }

    /**
     * A 3x3 shaft, hollow above its base layer, with a 5x5 ring of deepslate walls one above the
     * top and a soul campfire on the center. Ruined towers lose the x 1, z ≥ 0 blocks in their top
     * three layers.
     */
    private static void buildEntranceTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = Math.abs(x) < 1 && Math.abs(z) < 1 && y > 1;
                    boolean missing = ruined && y > height - 3 && x == 1 && z >= 0;
                    if (!hollow && !missing) setBlock(level, base.offset(x, y, z), entranceStone(random));
                }
            }
        }

        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if ((Math.abs(x) == 2 || Math.abs(z) == 2) && (!ruined || random.nextFloat() > 0.28F)) {
                    setBlock(level, base.offset(x, height + 1, z), Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState());
                }
            }
        }
        setBlock(level, base.above(height + 1), Blocks.SOUL_CAMPFIRE.defaultBlockState());
    }

    private static void buildEntranceCage(ServerLevel level, BlockPos base) {
        // Small cage with one opening: visible scary bait, not a real trap.
        for (int y = 0; y <= 3; y++) {
            // Bars on the ring at every level, and on all nine spots at the top layer 3.
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (y == 3) setBlock(level, base.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                    else if (Math.abs(x) == 1 || Math.abs(z) == 1) setBlock(level, base.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                }
            }
        }
        setBlock(level, base, Blocks.BONE_BLOCK.defaultBlockState());
        // Written after the bars, so the cobweb replaces the south bar on the bottom layer; that
        // spot is the cage's one opening.
        setBlock(level, base.offset(0, 0, 1), Blocks.COBWEB.defaultBlockState());
    }

    /**
     * Two fence posts topped by the given head.
     */
    private static void addEntranceSkullStake(ServerLevel level, BlockPos base, BlockState skull) {
        setBlock(level, base, Blocks.SPRUCE_FENCE.defaultBlockState());
        setBlock(level, base.above(), Blocks.SPRUCE_FENCE.defaultBlockState());
        setBlock(level, base.above(2), skull);
    }

    private static void placeEntranceJournal(ServerLevel level, BlockPos position) {
        // Lectern is the visible in-world explanation point.
        BlockState lectern = Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.NORTH)
                .setValue(LecternBlock.HAS_BOOK, true);
        // The lectern is set with HAS_BOOK before the book exists. configureEntranceJournal adds
        // the book.
        setBlock(level, position, lectern);
        // A true result means configuring was queued. Otherwise it runs at once.
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> configureEntranceJournal(level, position))) return;
        configureEntranceJournal(level, position);
    }

    /**
     * Does nothing unless a lectern block entity is present. The journal is a six-page written
     * book, generation 0, with the resolved flag set.
     */
    private static void configureEntranceJournal(ServerLevel level, BlockPos position) {
        if (!(level.getBlockEntity(position) instanceof LecternBlockEntity lectern)) {
            return;
        }

        ItemStack journal = new ItemStack(Items.WRITTEN_BOOK);
        List<Filterable<Component>> pages = List.of(
                Filterable.passThrough(Component.literal("Day 1\n\nWe found the gate beneath a hill of ash. The stones were warm despite the winter rain. Five seals mark the descent.")),
                Filterable.passThrough(Component.literal("Day 3\n\nThe first sentinel still walks. It has two skulls, yet both turn toward the same heartbeat. We lost Marr and Tovin.")),
                Filterable.passThrough(Component.literal("Day 6\n\nIron chains moved in the dark below us. The gaoler has no prisoners left, so now it collects intruders.")),
                Filterable.passThrough(Component.literal("Day 9\n\nRoots split the old cells. Spores drift through locked doors. Something feeds beneath the third floor.")),
                Filterable.passThrough(Component.literal("Final Entry\n\nStone trembles below. Far deeper, a crown burns without fuel. If you follow us, use the safe rooms. Set your bed. Do not trust the treasure chambers.")),
                Filterable.passThrough(Component.literal("To whoever reads this:\n\nThe Ashen Throne is not empty. Turn back—or finish what we could not."))
        );

        journal.set(
                DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(
                        Filterable.passThrough("The Last Descent"),
                        "Captain Elian Voss",
                        0,
                        pages,
                        true
                )
        );

        lectern.setBook(journal);
        lectern.setChanged();
    }

    /**
     * Descends south from just past the surface block: step i sits i down and i + 1 south, for i
     * from 0 to 24. The last step lands 24 down at z + 25, just north of the first entry corridor
     * at z + 26.
     */
    private static void buildStairTunnel(ServerLevel level, BlockPos surface, RandomSource random) {
        for (int i = 0; i <= DUNGEON_DEPTH; i++) {
            int currentY = surface.getY() - i;
            int currentZ = surface.getZ() + 1 + i;
            BlockPos center = new BlockPos(surface.getX(), currentY, currentZ);
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, -1, 0), randomThemeBlock(random));
            }
            for (int x = -1; x <= 1; x++) {
                // Stairs face north, so walking south goes down them.
                BlockState stairs = Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.NORTH);
                setBlock(level, center.offset(x, 0, 0), stairs);
            }
            for (int x = -1; x <= 1; x++) {
                for (int y = 1; y <= 4; y++) {
                    setBlock(level, center.offset(x, y, 0), Blocks.AIR.defaultBlockState());
                }
            }
            // Walls rise from the stair level to 4, and the ceiling is at 5.
            for (int y = 0; y <= 4; y++) {
                setBlock(level, center.offset(-2, y, 0), randomThemeBlock(random));
                setBlock(level, center.offset(2, y, 0), randomThemeBlock(random));
            }
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 5, 0), randomThemeBlock(random));
            }
        }
    }

    /**
     * Inclusive at both ends: 15 to 20 draws nextInt(6). Needs max ≥ min, or nextInt fails.
     */
    private static int randomBetween(RandomSource random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Per-floor planning tables; floors above 5 use the last entry. With these ranges, base - hubs
     * - loot - 2 is at least 3 on every floor.
     */
    private static int minRoomsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 15;
            case 2 -> 18;
            case 3 -> 20;
            case 4 -> 22;
            default -> 24;
        };
    }

    private static int maxRoomsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 20;
            case 2 -> 23;
            case 3 -> 26;
            case 4 -> 28;
            default -> 30;
        };
    }

    /**
     * Hub range per floor. The entrance hub counts toward it.
     */
    private static int minHubsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 3;
            case 2 -> 4;
            case 3 -> 5;
            case 4 -> 5;
            default -> 6;
        };
    }

    private static int maxHubsForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 4;
            case 2 -> 5;
            case 3 -> 6;
            case 4 -> 7;
            default -> 8;
        };
    }

    /**
     * Loot room range per floor.
     */
    private static int minLootForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 4;
            case 2 -> 5;
            case 3 -> 6;
            case 4 -> 7;
            default -> 8;
        };
    }

    private static int maxLootForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> 6;
            case 2 -> 7;
            case 3 -> 8;
            case 4 -> 9;
            default -> 10;
        };
    }

    /**
     * Boss interiors 17, 21 and 25 give outer halves 9, 11 and 13.
     */
    private static int minibossSizeForFloor() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> 17;
            case 3, 4 -> 21;
            default -> 25;
        };
    }

    /**
     * Support palette for pillars, beams and corridor arches, shared by floors 1 and 2.
     */
    private static BlockState supportBlock() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case 4 -> Blocks.POLISHED_DEEPSLATE.defaultBlockState();
            default -> Blocks.NETHER_BRICKS.defaultBlockState();
        };
    }

    private static BlockState supportStairs() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.POLISHED_ANDESITE_STAIRS.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState();
            case 4 -> Blocks.POLISHED_DEEPSLATE_STAIRS.defaultBlockState();
            default -> Blocks.NETHER_BRICK_STAIRS.defaultBlockState();
        };
    }

    private static BlockState supportSlab() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.POLISHED_ANDESITE_SLAB.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_SLAB.defaultBlockState();
            case 4 -> Blocks.POLISHED_DEEPSLATE_SLAB.defaultBlockState();
            default -> Blocks.NETHER_BRICK_SLAB.defaultBlockState();
        };
    }

    private static BlockState wallDetailStairs() {
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> Blocks.STONE_BRICK_STAIRS.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICK_STAIRS.defaultBlockState();
            case 4 -> Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState();
            default -> Blocks.RED_NETHER_BRICK_STAIRS.defaultBlockState();
        };
    }

    /**
     * Cumulative thresholds on one roll. On floors 1 and 2, a roll of 0.70 is past 0.65 but under
     * 0.77, so it gives andesite.
     */
    private static BlockState randomThemeBlock(RandomSource random) {
        float roll = random.nextFloat();
        return switch (CURRENT_FLOOR) {
            case 1, 2 -> roll < 0.50F
                    ? Blocks.STONE_BRICKS.defaultBlockState()
                    : roll < 0.65F
                    ? Blocks.STONE.defaultBlockState()
                    : roll < 0.77F
                    ? Blocks.ANDESITE.defaultBlockState()
                    : roll < 0.89F
                    ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                    : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            case 3 -> roll < 0.35F
                    ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                    : roll < 0.60F
                    ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                    : roll < 0.78F
                    ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    : roll < 0.90F
                    ? Blocks.COBBLESTONE.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 4 -> roll < 0.20F
                    ? Blocks.DEEPSLATE.defaultBlockState()
                    : roll < 0.36F
                    ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                    : roll < 0.52F
                    ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                    : roll < 0.68F
                    ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                    : roll < 0.80F
                    ? Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState()
                    : roll < 0.91F
                    ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                    : Blocks.TUFF.defaultBlockState();
            default -> roll < 0.42F
                    ? Blocks.NETHER_BRICKS.defaultBlockState()
                    : roll < 0.67F
                    ? Blocks.NETHERRACK.defaultBlockState()
                    : roll < 0.84F
                    ? Blocks.RED_NETHER_BRICKS.defaultBlockState()
                    : roll < 0.95F
                    ? Blocks.OBSIDIAN.defaultBlockState()
                    : Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
        };
    }

    /**
     * Quarter turn to the right for horizontal directions. Vertical ones come back unchanged.
     */
    private static Direction clockwise(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            default -> direction;
        };
    }

    /**
     * Quarter turn to the left. Vertical directions come back unchanged.
     */
    private static Direction counterClockwise(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.WEST;
            case WEST -> Direction.SOUTH;
            case SOUTH -> Direction.EAST;
            case EAST -> Direction.NORTH;
            default -> direction;
        };
    }

    /**
     * (interior + 2) / 2: the interior plus one wall on each side, halved. 9 gives 5, 11 gives 6,
     * and 17 gives 9.
     */
    private static int outerHalf(int interiorSize) {
        return (interiorSize + 2) / 2;
    }

    /**
     * During native generation, every write is recorded, writes outside bounds are dropped, and
     * the rest go straight to the generation level with UPDATE_CLIENTS only. Outside native
     * generation the scheduler places the block.
     */
    private static void setBlock(ServerLevel level, BlockPos position, BlockState state) {
        BoundingBox bounds = NATIVE_BOUNDS.get();
        // Recorded before the bounds check, so nativeStateAt also sees blocks this piece placed
        // outside the current bounds.
        if (bounds != null) NATIVE_WRITES.get().put(position.immutable(), state);
        if (bounds != null && !bounds.isInside(position)) {
            return;
        }

        WorldGenLevel nativeLevel = NATIVE_LEVEL.get();
        if (nativeLevel != null) {
            nativeLevel.setBlock(position, state, Block.UPDATE_CLIENTS);
            return;
        }

        DungeonGenerationScheduler.place(level, position, state);
    }

    /**
     * The spawner and its reset record are created by a queued task, with group captured now and
     * floor passed in.
     */
    private static void deferSpawner(ServerLevel level, BlockPos position, int floor, DungeonSpawnerManager.SpawnerKind kind) {
        String group = CURRENT_DUNGEON_GROUP;
        DungeonGenerationScheduler.afterBlocks(level, () -> {
            DungeonSpawnerManager.placeSpawner(level, position, floor, kind);
            DungeonContentResetData.get(level).recordSpawner(group, position, floor, kind);
        });
    }
}
