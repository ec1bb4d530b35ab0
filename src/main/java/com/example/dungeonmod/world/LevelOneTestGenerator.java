package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class LevelOneTestGenerator {

    enum EntranceTheme {
        OVERGROWN_CRYPT,
        DESERT_RUINS,
        FROZEN_WATCHTOWER,
        SUNKEN_SHRINE,
        MOUNTAIN_EXCAVATION
    }

    private enum RoomType {
        NORMAL,
        HUB,
        LOOT,
        SPECIAL,
        GREATER_SPECIAL,
        REST,
        MINIBOSS
    }

    private static final class RoomNode {
        private final BlockPos center;
        private final int interiorSize;
        private RoomType type;
        private final EnumSet<Direction> openings = EnumSet.noneOf(Direction.class);
        private DungeonSpawnerManager.SpawnerKind spawnerKind;

        private RoomNode(BlockPos center, int interiorSize, RoomType type) {
            this.center = center;
            this.interiorSize = interiorSize;
            this.type = type;
        }

        private int outerHalf() {
            return LevelOneTestGenerator.outerHalf(interiorSize);
        }

        private Area area() {
            int half = outerHalf();
            return new Area(center.getX() - half, center.getZ() - half, center.getX() + half, center.getZ() + half);
        }
    }

    private static final class CorridorNode {
        private final BlockPos start;
        private final Direction direction;
        private final int length;

        private CorridorNode(BlockPos start, Direction direction, int length) {
            this.start = start;
            this.direction = direction;
            this.length = length;
        }

        private Area area() {
            // length - 1 because start is the first block of the corridor; a length-5 corridor
            // ends 4 blocks along.
            BlockPos end = start.relative(direction, length - 1);
            int minX = Math.min(start.getX(), end.getX());
            int maxX = Math.max(start.getX(), end.getX());
            int minZ = Math.min(start.getZ(), end.getZ());
            int maxZ = Math.max(start.getZ(), end.getZ());
            // Widens across the travel axis by CORRIDOR_HALF_WIDTH each side, giving a
            // 5-block-wide footprint.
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

    private static final class DungeonPlan {
        private final List<RoomNode> rooms = new ArrayList<>();
        private final List<CorridorNode> corridors = new ArrayList<>();
        private final List<Area> forbiddenAreas = new ArrayList<>();
        private final int targetRoomCount;
        private final Area stackBoundary;
        private boolean complete;

        private DungeonPlan(int targetRoomCount, Area stackBoundary) {
            this.targetRoomCount = targetRoomCount;
            this.stackBoundary = stackBoundary;
        }

        private boolean isComplete() {
            return complete;
        }
    }

    private static final class RoomTargets {
        private final int totalRooms;
        private int hubs;
        private int loot;
        private int normal;
        /**
         * Each floor has one special, one rest and one miniboss room.
         */
        private int special = 1;
        private int rest = 1;
        private int miniboss = 1;

        private RoomTargets(int totalRooms, int hubs, int loot, int normal) {
            this.totalRooms = totalRooms;
            this.hubs = hubs;
            this.loot = loot;
            this.normal = normal;
        }

        private RoomTargets copy() {
            RoomTargets copy = new RoomTargets(totalRooms, hubs, loot, normal);
            copy.special = special;
            copy.rest = rest;
            copy.miniboss = miniboss;
            return copy;
        }
    }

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

        private Area expand(int amount) {
            return new Area(minX - amount, minZ - amount, maxX + amount, maxZ + amount);
        }

        /**
         * Bounds are inclusive, so areas sharing only an edge block count as intersecting.
         */
        private boolean intersects(Area other) {
            return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ;
        }

        private boolean contains(Area other) {
            return other.minX >= minX && other.maxX <= maxX && other.minZ >= minZ && other.maxZ <= maxZ;
        }
    }

    private static final ThreadLocal<BoundingBox> NATIVE_BOUNDS = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> NATIVE_EFFECTS = new ThreadLocal<>();
    private static final ThreadLocal<WorldGenLevel> NATIVE_LEVEL = new ThreadLocal<>();
    private static final int DUNGEON_DEPTH = 24;
    private static final int ROOM_HEIGHT = 5;
    private static final int MINIBOSS_ROOM_HEIGHT = 6;
    private static final int GREATER_MINIBOSS_ROOM_HEIGHT = 10;
    private static final int CORRIDOR_HALF_WIDTH = 2;
    private static final int CORRIDOR_HEIGHT = 4;
    private static final int MIN_CORRIDOR_MODULES = 1;
    private static final int MAX_CORRIDOR_MODULES = 5;
    private static final int CORRIDOR_MODULE_LENGTH = 5;
    private static final int ROOM_CLEARANCE = 2;
    private static final int MAX_PLAN_ATTEMPTS = 120;
    private static final int MAX_PLACEMENT_ATTEMPTS = 1200;
    private static final int FLOOR_VERTICAL_GAP = 14;
    private static final int STACK_BOUNDARY_HALF_SIZE = 72;
    private static int CURRENT_FLOOR = 1;
    private static boolean CURRENT_GREATER = false;
    private static String CURRENT_DUNGEON_GROUP = "";
    private static final long GREATER_DUNGEON_SALT = 5363638916600718689L;
    private static final long RUINED_ENTRANCE_SALT = 5941771206253627233L;

    private LevelOneTestGenerator() {
    }

    public static void generate(ServerLevel level, BlockPos playerPosition) {
        GenerationSession session = startSession(level, playerPosition);
        while (!session.step()) {
        }
    }

    public static void generateGreater(ServerLevel level, BlockPos playerPosition) {
        GenerationSession session = startSession(level, playerPosition, true);
        while (!session.step()) {
        }
    }

    static GenerationSession startSession(ServerLevel level, BlockPos playerPosition) {
        return new GenerationSession(level, playerPosition, false);
    }

    static GenerationSession startSession(ServerLevel level, BlockPos playerPosition, boolean greater) {
        return new GenerationSession(level, playerPosition, greater);
    }

    /**
     * Plans all floors without placing blocks. Synchronized because it writes the shared static
     * CURRENT_FLOOR, which the per-floor size and count rules read.
     */
    static synchronized NativeLayout planNative(BlockPos surfaceAnchor, long seed) {
        // Mixing the anchor into the seed makes the same layout reproducible for one position
        // while differing between positions.
        RandomSource random = RandomSource.create(seed ^ surfaceAnchor.asLong());
        int startX = surfaceAnchor.getX();
        int startZ = surfaceAnchor.getZ();
        int groundY = surfaceAnchor.getY();
        // The hub sits DUNGEON_DEPTH below ground and 36 blocks south of the anchor; the stack
        // boundary is centred on this first hub for all five floors.
        BlockPos hub = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 36);
        Area boundary = new Area(hub.getX() - STACK_BOUNDARY_HALF_SIZE, hub.getZ() - STACK_BOUNDARY_HALF_SIZE,
                hub.getX() + STACK_BOUNDARY_HALF_SIZE, hub.getZ() + STACK_BOUNDARY_HALF_SIZE);
        Direction opening = Direction.NORTH;
        BlockPos entry = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 26);
        Direction entryDirection = Direction.SOUTH;
        // Keeps floor one's rooms off the column the surface stair tunnel descends through, from
        // the anchor to DUNGEON_DEPTH + 1 blocks south.
        Area exclusion = new Area(startX - 3, startZ, startX + 3, startZ + DUNGEON_DEPTH + 1);
        List<NativeFloor> floors = new ArrayList<>();
        for (int floor = 1; floor <= 5; floor++) {
            // Set before planning because the room count and size helpers depend on the current
            // floor.
            CURRENT_FLOOR = floor;
            DungeonPlan plan = createBestFloorPlan(hub, opening, exclusion, boundary, random);
            // A floor that cannot be planned ends the dungeon; later floors are not attempted.
            if (plan == null) {
                break;
            }
            if (isGreaterDungeon(seed)) {
                promoteGreaterSpecialRoom(plan);
            }
            RoomNode boss = findMinibossRoom(plan);
            Direction transitionDirection = null;
            // The opening must be added before the rooms are converted below so the miniboss
            // room's exit is part of the stored openings.
            if (floor < 5 && boss != null) {
                transitionDirection = chooseTransitionDirection(plan, boss, random);
                if (transitionDirection != null) {
                    boss.openings.add(transitionDirection);
                }
            }
            assignSpecialFloorSpawners(plan, random);
            List<NativeRoom> rooms = plan.rooms.stream()
                    .map(room -> new NativeRoom(room.center, room.interiorSize, room.type.name(),
                            List.copyOf(room.openings),
                            room.spawnerKind == null ? "" : room.spawnerKind.name()))
                    .toList();
            List<NativeCorridor> corridors = plan.corridors.stream()
                    .map(c -> new NativeCorridor(c.start, c.direction, c.length)).toList();
            floors.add(new NativeFloor(floor, entry, entryDirection, rooms, corridors,
                    boss == null ? null : boss.center, transitionDirection));
            // Without a transition the next floor reuses the previous hub and entry, but the loop
            // only continues in that case when the floor planned had none.
            if (floor < 5 && boss != null && transitionDirection != null) {
                TransitionResult transition = calculateTransition(boss, transitionDirection);
                hub = transition.nextHubCenter;
                opening = transitionDirection.getOpposite();
                entry = transition.nextEntranceCorridorStart;
                entryDirection = transitionDirection;
                exclusion = transition.nextFloorExclusionArea;
            }
        }
        // Restored so later callers that do not set the floor see floor one.
        CURRENT_FLOOR = 1;
        return new NativeLayout(surfaceAnchor.immutable(), Collections.unmodifiableList(floors));
    }

    static boolean isGreaterDungeon(long layoutSeed) {
        // About one seed in ten yields a greater dungeon; the salt keeps this draw independent of
        // the ruined-entrance draw on the same seed.
        return Math.floorMod(mixEntranceSeed(layoutSeed ^ GREATER_DUNGEON_SALT), 10) == 0;
    }

    /**
     * Only the first SPECIAL room in plan order is promoted.
     */
    private static void promoteGreaterSpecialRoom(DungeonPlan plan) {
        for (RoomNode room : plan.rooms) {
            if (room.type == RoomType.SPECIAL) {
                room.type = RoomType.GREATER_SPECIAL;
                return;
            }
        }
    }

    private static boolean isRuinedEntrance(long layoutSeed) {
        // About 30 in 100 seeds give a ruined entrance.
        return Math.floorMod(mixEntranceSeed(layoutSeed ^ RUINED_ENTRANCE_SALT), 100) < 30;
    }

    /**
     * Bit mixer so that nearby layout seeds give unrelated results before the modulo.
     */
    private static long mixEntranceSeed(long value) {
        value ^= value >>> 30;
        value *= 0xbf58476d1ce4e5b9L;
        value ^= value >>> 27;
        value *= 0x94d049bb133111ebL;
        return value ^ (value >>> 31);
    }

    record NativeLayout(BlockPos anchor, List<NativeFloor> floors) {
    }

    record NativeFloor(int floor, BlockPos entryStart, Direction entryDirection, List<NativeRoom> rooms,
            List<NativeCorridor> corridors, BlockPos bossCenter, Direction transitionDirection) {
    }

    record NativeRoom(BlockPos center, int interiorSize, String type, List<Direction> openings, String spawnerKind) {
    }

    record NativeCorridor(BlockPos start, Direction direction, int length) {
    }

    /**
     * Builds one piece during chunk generation. State is passed to the shared builders through
     * thread locals and statics, so everything set here is undone in the finally block, even when
     * building throws.
     */
    static synchronized void generateNativePiece(WorldGenLevel worldGenLevel, ServerLevel level,
            UnderholdNativePiece piece, BoundingBox bounds) {
        NATIVE_BOUNDS.set(bounds);
        NATIVE_LEVEL.set(worldGenLevel);
        // Side effects such as spawner registration run only for the chunk that holds the piece's
        // origin, so a piece spanning several chunks triggers them once.
        NATIVE_EFFECTS.set(bounds.isInside(piece.origin()));
        // Pieces with floor 0 or below are treated as floor one.
        CURRENT_FLOOR = Math.max(1, piece.floor());
        // Saved and restored so a nested or later caller keeps its own greater flag.
        boolean previousGreater = CURRENT_GREATER;
        CURRENT_GREATER = isGreaterDungeon(piece.layoutSeed());
        CURRENT_DUNGEON_GROUP = level.dimension().identifier() + "@" + piece.dungeonAnchor().getX() + ","
                + piece.dungeonAnchor().getZ();
        // Seeding from layout, origin and kind makes each piece rebuild identically whichever
        // chunk is generated first.
        RandomSource random = RandomSource.create(piece.layoutSeed() ^ piece.origin().asLong() ^ piece.kind().ordinal());
        try {
            switch (piece.kind()) {
                case ENTRANCE -> {
                    EntranceTheme theme = entranceThemeFromName(piece.entranceTheme());
                    buildSurfaceEntrance(level, piece.origin(), random, theme, isGreaterDungeon(piece.layoutSeed()),
                            isRuinedEntrance(piece.layoutSeed()));
                    buildStairTunnel(level, piece.origin(), random);
                }
                case ROOM -> {
                    RoomNode room = new RoomNode(piece.origin(), piece.size(), RoomType.valueOf(piece.roomType()));
                    // Openings arrive as a comma-separated list of direction names; a blank string
                    // means a room with no openings.
                    if (!piece.openings().isBlank()) {
                        for (String name : piece.openings().split(",")) {
                            room.openings.add(Direction.byName(name));
                        }
                    }
                    if (!piece.spawnerKind().isBlank()) {
                        room.spawnerKind = DungeonSpawnerManager.SpawnerKind.valueOf(piece.spawnerKind());
                    }
                    buildRoom(level, room, random);
                }
                case CORRIDOR -> buildCorridor(level, piece.origin(), piece.direction(), piece.length(), random);
                case TRANSITION -> {
                    // The transition piece only stores the boss center, so the miniboss room is
                    // rebuilt from its floor-dependent size to place the staircase.
                    RoomNode boss = new RoomNode(piece.origin(), minibossSizeForFloor(), RoomType.MINIBOSS);
                    buildFloorTransitionStaircase(level, boss, piece.direction(), random);
                }
            }
        } finally {
            CURRENT_FLOOR = 1;
            CURRENT_GREATER = previousGreater;
            NATIVE_EFFECTS.remove();
            NATIVE_LEVEL.remove();
            NATIVE_BOUNDS.remove();
        }
    }

    static boolean nativeSideEffectsSuppressed() {
        // True only inside native generation when this chunk does not own the piece's origin.
        return NATIVE_BOUNDS.get() != null && !Boolean.TRUE.equals(NATIVE_EFFECTS.get());
    }

    static boolean isNativeGeneration() {
        return NATIVE_BOUNDS.get() != null;
    }

    /**
     * Returns null outside native generation, so callers must fall back to the live level.
     */
    static BlockState nativeStateAt(BlockPos pos) {
        WorldGenLevel nativeLevel = NATIVE_LEVEL.get();
        return nativeLevel == null ? null : nativeLevel.getBlockState(pos);
    }

    /**
     * Builds a dungeon directly into the live level one floor per step, so the work can be spread
     * over several ticks.
     */
    static final class GenerationSession {
        private final ServerLevel level;
        private final RandomSource random;
        private final Area stackBoundary;
        private BlockPos hubCenter;
        private Direction entranceOpening = Direction.NORTH;
        private BlockPos entranceCorridorStart;
        private Direction entranceCorridorDirection = Direction.SOUTH;
        private Area incomingStairExclusion;
        private final boolean greater;
        private int floor;

        private GenerationSession(ServerLevel level, BlockPos playerPosition, boolean greater) {
            this.level = level;
            this.greater = greater;
            int startX = playerPosition.getX();
            int startZ = playerPosition.getZ();
            // Minus 1 so the entrance sits on the top solid block instead of the air above it.
            int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, startX, startZ) - 1;
            BlockPos surfaceEntrance = new BlockPos(startX, groundY, startZ);
            // Greater dungeons use a seed derived from world and position, so replanning is
            // repeatable; ordinary ones use the level's shared random.
            this.random = greater
                    ? RandomSource.create(level.getSeed() ^ surfaceEntrance.asLong() ^ 0x446e47656e657261L)
                    : level.getRandom();
            LevelOneTestGenerator.CURRENT_DUNGEON_GROUP = level.dimension().identifier() + "@" + startX + "," + startZ;
            EntranceTheme entranceTheme = EntranceTheme.OVERGROWN_CRYPT;
            if (greater) {
                String biomePath = level.getBiome(surfaceEntrance).unwrapKey()
                        .map(key -> key.identifier().getPath()).orElse("");
                entranceTheme = LevelOneTestGenerator.entranceThemeFromBiomePath(biomePath);
            }
            buildSurfaceEntrance(level, surfaceEntrance, random, entranceTheme, greater, false);
            buildStairTunnel(level, surfaceEntrance, random);
            this.hubCenter = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 36);
            this.stackBoundary = new Area(
                    hubCenter.getX() - STACK_BOUNDARY_HALF_SIZE,
                    hubCenter.getZ() - STACK_BOUNDARY_HALF_SIZE,
                    hubCenter.getX() + STACK_BOUNDARY_HALF_SIZE,
                    hubCenter.getZ() + STACK_BOUNDARY_HALF_SIZE
            );
            this.entranceCorridorStart = new BlockPos(startX, groundY - DUNGEON_DEPTH, startZ + 26);
            this.incomingStairExclusion = new Area(startX - 3, startZ, startX + 3, startZ + DUNGEON_DEPTH + 1);
        }

        /**
         * Returns true when there is nothing more to build: after floor 5, or when a floor cannot
         * be planned.
         */
        boolean step() {
            boolean previousGreater = CURRENT_GREATER;
            CURRENT_GREATER = greater;
            try {
                floor++;
                if (floor > 5) {
                    CURRENT_FLOOR = 1;
                    return true;
                }

                CURRENT_FLOOR = floor;
                DungeonPlan plan = createBestFloorPlan(hubCenter, entranceOpening, incomingStairExclusion, stackBoundary, random);
                if (plan == null) {
                    CURRENT_FLOOR = 1;
                    return true;
                }
                if (greater) {
                    promoteGreaterSpecialRoom(plan);
                }

                // The incoming corridor is always 5 blocks long, joining the stair tunnel or
                // previous staircase to the hub.
                buildCorridor(level, entranceCorridorStart, entranceCorridorDirection, 5, random);

                RoomNode minibossRoom = findMinibossRoom(plan);
                Direction transitionDirection = null;
                if (floor < 5 && minibossRoom != null) {
                    transitionDirection = chooseTransitionDirection(plan, minibossRoom, random);
                    if (transitionDirection != null) {
                        // Added before the rooms are built so the miniboss room is carved with its
                        // exit open.
                        minibossRoom.openings.add(transitionDirection);
                    }
                }
                assignSpecialFloorSpawners(plan, random);

                for (RoomNode room : plan.rooms) {
                    buildRoom(level, room, random);
                }

                for (CorridorNode corridor : plan.corridors) {
                    buildCorridor(level, corridor.start, corridor.direction, corridor.length, random);
                }

                // The staircase builder returns where the next floor starts; the next step plans
                // from there.
                if (floor < 5 && minibossRoom != null && transitionDirection != null) {
                    TransitionResult transition = buildFloorTransitionStaircase(level, minibossRoom, transitionDirection, random);
                    hubCenter = transition.nextHubCenter;
                    entranceOpening = transitionDirection.getOpposite();
                    entranceCorridorStart = transition.nextEntranceCorridorStart;
                    entranceCorridorDirection = transitionDirection;
                    incomingStairExclusion = transition.nextFloorExclusionArea;
                }

                return floor >= 5;
            } finally {
                CURRENT_GREATER = previousGreater;
            }
        }
    }

    /**
     * Tries up to MAX_PLAN_ATTEMPTS random room budgets for the floor in CURRENT_FLOOR, so callers
     * must set CURRENT_FLOOR first. May return null.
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
            int baseRoomCount = randomBetween(random, minRoomsForFloor(), maxRoomsForFloor());
            int totalRooms = baseRoomCount + 1;
            int hubRooms = randomBetween(random, minHubsForFloor(), maxHubsForFloor());
            int lootRooms = randomBetween(random, minLootForFloor(), maxLootForFloor());
            // Subtracting 1 twice reserves one slot each for the rest and miniboss rooms; the
            // special room is the extra slot added to totalRooms. Example: base 10, 2 hubs, 3 loot
            // gives 10-2-3-2 = 3 normal and 11 rooms in all.
            int normalRooms = baseRoomCount - hubRooms - lootRooms - 1 - 1;
            // A draw that leaves no normal room is skipped without consuming a plan attempt's
            // worth of placement, so all 120 attempts can be skipped this way and the method
            // returns null.
            if (normalRooms < 1) {
                continue;
            }

            RoomTargets targets = new RoomTargets(totalRooms, hubRooms, lootRooms, normalRooms);
            DungeonPlan candidate = createPlan(hubCenter, entranceOpening, targets, forbiddenArea, stackBoundary, random);
            // The top floor has no staircase down, so only floors below 5 need a clear transition
            // direction from the miniboss room.
            boolean hasSafeTransition = CURRENT_FLOOR >= 5 || hasClearTransitionDirection(candidate);
            boolean hasRestRoom = findRestRoom(candidate) != null;
            // A plan without a rest room or a safe transition is never kept, even as a fallback;
            // among acceptable ones the plan with the most rooms wins.
            if (hasSafeTransition && hasRestRoom && (bestPlan == null || candidate.rooms.size() > bestPlan.rooms.size())) {
                bestPlan = candidate;
            }
            // A complete plan ends the search at once; otherwise the largest acceptable partial
            // plan is returned, or null if none qualified.
            if (candidate.isComplete() && hasSafeTransition && hasRestRoom) {
                plan = candidate;
                break;
            }
        }

        return plan != null ? plan : bestPlan;
    }
}
