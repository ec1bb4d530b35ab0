package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

//RoomNode（房间）、CorridorNode（走廊）、Frontier（待扩展方向）、DungeonPlan（平面图容器）、RoomTargets（房型剩余配额）、Area（房间边界）。

public final class LevelOneTestGenerator {
    private static boolean CURRENT_GREATER = false;

    private enum RoomType {
        NORMAL, HUB, LOOT, SPECIAL, GREATER_SPECIAL, REST, MINIBOSS
    }

    private static final class RoomNode {
        private final BlockPos center;
        private final int interiorSize;
        private RoomType type; //房间可能是普通房间，也可能说小Boss房，以此类推，这是之前计划好的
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
            return new Area(center.getX() - half, center.getZ() - half,
                    center.getX() + half, center.getZ() + half);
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
            // The end is inclusive, so a corridor of length 5 covers start plus four more blocks;
            // a length of zero or less would point backwards.
            BlockPos end = start.relative(direction, length - 1);
            int minX = Math.min(start.getX(), end.getX());
            int maxX = Math.max(start.getX(), end.getX());
            int minZ = Math.min(start.getZ(), end.getZ());
            int maxZ = Math.max(start.getZ(), end.getZ());
            // The footprint is widened by two blocks on each side across the travel axis, giving a
            // five-block-wide strip.
            if (direction == Direction.NORTH || direction == Direction.SOUTH) {
                minX -= 2;
                maxX += 2;
            } else {
                minZ -= 2;
                maxZ += 2;
            }
            return new Area(minX, minZ, maxX, maxZ);
        }
    }

    private static final class Frontier {
        private final RoomNode source;
        private final Direction direction;

        private Frontier(RoomNode source, Direction direction) {
            this.source = source;
            this.direction = direction;
        }
    }

    private static final class Placement {
        private final RoomNode room;
        private final CorridorNode corridor;

        private Placement(RoomNode room, CorridorNode corridor) {
            this.room = room;
            this.corridor = corridor;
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

    private static final class WeightedRoomType {
        private final RoomType type;
        private final int weight;

        private WeightedRoomType(RoomType type, int weight) {
            this.type = type;
            this.weight = weight;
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

        /**
         * A negative amount shrinks the area; nothing checks that min stays below max.
         */
        private Area expand(int amount) {
            return new Area(minX - amount, minZ - amount, maxX + amount, maxZ + amount);
        }

        /**
         * Bounds are inclusive, so areas sharing only an edge row still count as intersecting.
         */
        private boolean intersects(Area other) {
            return maxX >= other.minX && minX <= other.maxX
                    && maxZ >= other.minZ && minZ <= other.maxZ;
        }

        /**
         * True only when the other area lies wholly within this one, edges included.
         */
        private boolean contains(Area other) {
            return other.minX >= minX && other.maxX <= maxX
                    && other.minZ >= minZ && other.maxZ <= maxZ;
        }
    }

    private static DungeonPlan createPlan(
            BlockPos hubCenter,
            Direction entranceOpening,
            RoomTargets originalTargets,
            Area forbiddenArea,
            Area stackBoundary,
            RandomSource random
    ) {
        RoomTargets remaining = originalTargets.copy();
        DungeonPlan plan = new DungeonPlan(originalTargets.totalRooms, stackBoundary);
        if (forbiddenArea != null) {
            plan.forbiddenAreas.add(forbiddenArea);
        }

        // The entrance hub always has interior size 9 and counts against the hub quota, so the hub
        // target must be at least one.
        RoomNode entranceHub = new RoomNode(hubCenter, 9, RoomType.HUB);
        entranceHub.openings.add(entranceOpening);
        plan.rooms.add(entranceHub);
        remaining.hubs--;

        List<Frontier> frontiers = new ArrayList<>();
        addHubFrontiers(entranceHub, entranceOpening, frontiers, random);

        int placementAttempts = 0;
        // The loop stops at the room target or after 1200 attempts, whichever comes first; failed
        // placements still use up an attempt.
        while (plan.rooms.size() < originalTargets.totalRooms && placementAttempts < 1200) {
            placementAttempts++;
            // When no frontiers are left, a spare side of a random placed room is reopened; if
            // none exists the plan ends short.
            if (frontiers.isEmpty()) {
                boolean added = addEmergencyFrontier(plan, frontiers, random);
                if (!added) {
                    break;
                }
            }

            int frontierIndex = random.nextInt(frontiers.size());
            // The frontier is removed before placement is tried, so a failed placement drops that
            // direction for good unless an emergency frontier brings it back.
            Frontier frontier = frontiers.remove(frontierIndex);
            RoomType nextType = chooseNextRoomType(plan, remaining, originalTargets, random);
            if (nextType == null) {
                break;
            }

            Placement placement = tryPlaceRoom(plan, frontier, nextType, random);
            if (placement == null) {
                continue;
            }

            // Openings are recorded on both rooms only after a valid placement, keeping doorways
            // paired with a real corridor.
            frontier.source.openings.add(frontier.direction);
            placement.room.openings.add(frontier.direction.getOpposite());
            plan.corridors.add(placement.corridor);
            plan.rooms.add(placement.room);
            consumeTarget(remaining, nextType);

            // Once the target count is reached, no further frontiers are added; the loop condition
            // then ends it.
            if (plan.rooms.size() >= originalTargets.totalRooms) {
                continue;
            }
            addOutgoingFrontiers(placement.room, frontier.direction, plan, frontiers, random);
        }

        // A plan is complete only when the room count matches and every type quota reached exactly
        // zero; a short plan is still returned with complete false.
        plan.complete = plan.rooms.size() == originalTargets.totalRooms
                && remaining.hubs == 0
                && remaining.loot == 0
                && remaining.normal == 0
                && remaining.special == 0
                && remaining.rest == 0
                && remaining.miniboss == 0;
        return plan;
    }

    private static RoomType chooseNextRoomType(
            DungeonPlan plan,
            RoomTargets remaining,
            RoomTargets original,
            RandomSource random
    ) {
        // Returns null when no slots are left, which ends the placement loop.
        int roomsLeft = original.totalRooms - plan.rooms.size();
        if (roomsLeft <= 0) {
            return null;
        }

        // Boss room must be the final room whenever possible.
        if (roomsLeft == 1) {
            if (remaining.miniboss > 0) {
                return RoomType.MINIBOSS;
            }
            return firstRemainingType(remaining);
        }

        // Leave enough slots for rest + boss at the end.
        if (roomsLeft == 2 && remaining.rest > 0 && remaining.miniboss > 0) {
            return RoomType.REST;
        }

        int remainingWithoutBoss = remaining.hubs + remaining.loot + remaining.normal
                + remaining.special + remaining.rest;
        // If only the mini-boss remains, it is placed right away even with several slots left.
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
            // Hubs are favoured (weight 8) in the first two thirds of the target count and drop to
            // 2 afterwards. Example: a target of 30 favours hubs while fewer than 20 rooms are
            // placed.
            int hubWeight = plan.rooms.size() < (original.totalRooms * 2) / 3 ? 8 : 2;
            weighted.add(new WeightedRoomType(RoomType.HUB, hubWeight));
        }
        if (remaining.special > 0) {
            // Special rooms get weight 4 from room max(5, total/3) onward and 1 before that.
            int minimumSpecialPosition = Math.max(5, original.totalRooms / 3);
            int specialWeight = plan.rooms.size() >= minimumSpecialPosition ? 4 : 1;
            weighted.add(new WeightedRoomType(RoomType.SPECIAL, specialWeight));
        }
        if (remaining.rest > 0) {
            // Rest rooms are rare (1) until room max(6, total/2), then strongly favoured (18).
            int minimumRestPosition = Math.max(6, original.totalRooms / 2);
            int restWeight = plan.rooms.size() >= minimumRestPosition ? 18 : 1;
            weighted.add(new WeightedRoomType(RoomType.REST, restWeight));
        }

        // This fallback runs only when normal, loot, hub, special and rest quotas are all spent,
        // which the check above already catches, so it is a safety net.
        if (weighted.isEmpty()) {
            return firstRemainingType(remaining);
        }
        int totalWeight = 0;
        for (WeightedRoomType entry : weighted) {
            totalWeight += entry.weight;
        }

        // Weighted pick: the roll falls into one cumulative band. Example: normal 7 and loot 6
        // give total 13; rolls 0 to 6 pick normal and 7 to 12 pick loot.
        int roll = random.nextInt(totalWeight);
        int running = 0;
        for (WeightedRoomType entry : weighted) {
            running += entry.weight;
            if (roll < running) {
                return entry.type;
            }
        }
        // The loop always returns since the roll is below the total; this line only satisfies the
        // compiler.
        return weighted.get(weighted.size() - 1).type;
    }

    /**
     * Fixed priority for leftovers: hub, loot, normal, special, rest, then mini-boss; null when
     * nothing is owed.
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
     * Counts can go negative if a type is placed beyond its quota, and then the plan is never
     * marked complete.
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

    private static void addOutgoingFrontiers(
            RoomNode room,
            Direction travelDirection,
            DungeonPlan plan,
            List<Frontier> frontiers,
            RandomSource random
    ) {
        Direction incomingOpening = travelDirection.getOpposite();
        // Mini-boss and rest rooms are dead ends and never get outgoing frontiers.
        if (room.type == RoomType.MINIBOSS || room.type == RoomType.REST) {
            return;
        }
        if (room.type == RoomType.HUB) {
            addHubFrontiers(room, incomingOpening, frontiers, random);
            return;
        }

        float continueChance = switch (room.type) {
            case NORMAL -> 0.88F;
            case LOOT -> 0.65F;
            case SPECIAL -> 0.35F;
            default -> 0.0F;
        };
        // Branching is forced when fewer than two frontiers are open and at least two more rooms
        // are needed, so growth does not stall.
        boolean mustContinue = frontiers.size() < 2
                && plan.rooms.size() < plan.targetRoomCount - 1;
        if (!mustContinue && random.nextFloat() > continueChance) {
            return;
        }

        int outgoingCount = 1;
        if (room.type == RoomType.NORMAL && random.nextFloat() < 0.42F) {
            outgoingCount = 2;
        } else if (room.type == RoomType.LOOT && random.nextFloat() < 0.18F) {
            outgoingCount = 2;
        }

        // Candidates exclude the reverse direction, so a room never branches back toward the
        // corridor it came in by.
        List<Direction> candidates = new ArrayList<>(List.of(
                travelDirection,
                clockwise(travelDirection),
                counterClockwise(travelDirection)
        ));
        // Removing each chosen direction means a second branch always goes a different way.
        for (int i = 0; i < outgoingCount && !candidates.isEmpty(); i++) {
            Direction outgoing = chooseBranchDirection(travelDirection, candidates, random);
            candidates.remove(outgoing);
            addFrontierIfMissing(room, outgoing, frontiers);
        }
    }

    private static Direction chooseBranchDirection(
            Direction travelDirection,
            List<Direction> candidates,
            RandomSource random
    ) {
        Direction clockwise = clockwise(travelDirection);
        Direction counterClockwise = counterClockwise(travelDirection);
        float roll = random.nextFloat();
        Direction preferred;
        // About 36% straight, 32% clockwise, 32% counter-clockwise; if the preferred direction is
        // already used, a random remaining one is taken.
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
        // The entrance side is never offered as an outgoing branch.
        candidates.remove(incomingOpening);

        for (int i = 0; i < outgoingCount && !candidates.isEmpty(); i++) {
            int index = random.nextInt(candidates.size());
            Direction direction = candidates.remove(index);
            addFrontierIfMissing(hub, direction, frontiers);
        }
    }

    /**
     * Hubs get 1 branch 10% of the time, 2 branches 55%, and 3 branches 35%.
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

    private static boolean addEmergencyFrontier(
            DungeonPlan plan,
            List<Frontier> frontiers,
            RandomSource random
    ) {
        if (plan.rooms.isEmpty()) {
            return false;
        }
        // Scanning starts at a random room and wraps around, so every room is checked once.
        int startIndex = random.nextInt(plan.rooms.size());
        for (int offset = 0; offset < plan.rooms.size(); offset++) {
            RoomNode room = plan.rooms.get((startIndex + offset) % plan.rooms.size());
            if (room.type == RoomType.MINIBOSS || room.type == RoomType.REST) {
                continue;
            }
            // Hubs may use all four sides; other branching rooms stop at three, so one side stays
            // closed.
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
                // A side is used only if it has no doorway and no pending frontier, which avoids
                // duplicate frontiers.
                if (!room.openings.contains(direction) && !containsFrontier(room, direction, frontiers)) {
                    frontiers.add(new Frontier(room, direction));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips sides that already have a doorway or a queued frontier, so the frontier list holds no
     * duplicates.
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

    private static boolean containsFrontier(RoomNode room, Direction direction, List<Frontier> frontiers) {
        for (Frontier frontier : frontiers) {
            if (frontier.source == room && frontier.direction == direction) {
                return true;
            }
        }
        return false;
    }

    private static Placement tryPlaceRoom(
            DungeonPlan plan,
            Frontier frontier,
            RoomType type,
            RandomSource random
    ) {
        // Mini-boss and rest rooms ignore the rolled size and use their fixed size.
        int primarySize = chooseRoomSize(type, random);
        int[] sizes;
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
            for (int modules = 1; modules <= 5; modules++) {
                // Corridors grow in steps of five blocks, one to five modules, so lengths run 5 to
                // 25 and the nearest valid spot wins.
                int corridorLength = modules * 5;
                // The corridor starts one block outside the source room's outer edge along the
                // frontier direction.
                BlockPos corridorStart = frontier.source.center.relative(
                        frontier.direction,
                        sourceHalf + 1
                );
                // Centre spacing is source half, corridor, one gap block, then target half.
                // Example: source interior 9 (outer half per outerHalf), 2 modules gives a
                // 10-block corridor, and the target centre lands that far plus both halves plus
                // one.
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

    private static int chooseRoomSize(RoomType type, RandomSource random) {
        if (type == RoomType.MINIBOSS) {
            return minibossSizeForFloor();
        }
        if (type == RoomType.REST) {
            return 11;
        }
        // Normal-size rooms are 9 interior 75% of the time and 11 otherwise.
        return random.nextFloat() < 0.75F ? 9 : 11;
    }

    private static boolean isPlacementValid(
            DungeonPlan plan,
            RoomNode candidateRoom,
            CorridorNode candidateCorridor
    ) {
        Area candidateRoomArea = candidateRoom.area();
        // Only the candidate room gets the two-block buffer against existing rooms; the corridor
        // is tested unexpanded so it can reach the room walls it joins.
        Area protectedCandidateRoomArea = candidateRoomArea.expand(2);
        Area candidateCorridorArea = candidateCorridor.area();

        // A null stack boundary means no outer limit; otherwise both the buffered room and the
        // corridor must lie fully inside it.
        if (plan.stackBoundary != null && (!plan.stackBoundary.contains(protectedCandidateRoomArea)
                || !plan.stackBoundary.contains(candidateCorridorArea))) {
            return false;
        }

        for (RoomNode room : plan.rooms) {
            Area existingRoomArea = room.area();
            // Keep a two-block wall buffer between rooms, while still allowing only corridors to touch rooms.
            if (protectedCandidateRoomArea.intersects(existingRoomArea)) {
                return false;
            }
            if (candidateCorridorArea.intersects(existingRoomArea)) {
                return false;
            }
        }

        for (CorridorNode corridor : plan.corridors) {
            Area existingCorridorArea = corridor.area();
            // Rooms and corridors are compared without the buffer against existing corridors, so a
            // new room may sit right beside a corridor but not overlap it.
            if (candidateRoomArea.intersects(existingCorridorArea)) {
                return false;
            }
            if (candidateCorridorArea.intersects(existingCorridorArea)) {
                return false;
            }
        }

        for (Area forbidden : plan.forbiddenAreas) {
            if (protectedCandidateRoomArea.intersects(forbidden) || candidateCorridorArea.intersects(forbidden)) {
                return false;
            }
        }

        return true;
    }

    private static void buildRoom(ServerLevel level, RoomNode room, RandomSource random) {
        BlockPos center = room.center;
        int half = room.outerHalf();
        // Mini-boss rooms are taller, 10 when CURRENT_GREATER is set and 6 otherwise; all other
        // rooms are 5 high.
        int roomHeight = room.type == RoomType.MINIBOSS ? (CURRENT_GREATER ? 10 : 6) : 5;

        // The floor sits at the centre's Y and covers the full outer square, walls included.
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                setBlock(level, center.offset(x, 0, z), randomThemeBlock(random));
            }
        }

        for (int x = -half + 1; x <= half - 1; x++) {
            for (int z = -half + 1; z <= half - 1; z++) {
                for (int y = 1; y <= roomHeight; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Walls are laid after the interior is cleared and overwrite the edge ring at every
        // height.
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
                // The ceiling sits one block above the top air layer.
                setBlock(level, center.offset(x, roomHeight + 1, z), randomThemeBlock(random));
            }
        }
        addRoomArchitecture(level, room, roomHeight, random);

        // Doorways are cut after architecture is placed so decoration cannot block an opening.
        for (Direction opening : room.openings) {
            openDoorway(level, center, half, opening);
            addRoomBeamSeamBlock(level, center, half, opening);
        }
        if (room.type == RoomType.REST) {
            addRestRoomDoor(level, room, random);
        }
    }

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

    private static void addCornerPillars(ServerLevel level, BlockPos center, int half, int roomHeight) {
        // Pillars go one block inside each outer corner, just against the walls.
        int offset = half - 1;
        addDecorativePillar(level, center, center.offset(offset, 0, offset), roomHeight);
        addDecorativePillar(level, center, center.offset(-offset, 0, offset), roomHeight);
        addDecorativePillar(level, center, center.offset(offset, 0, -offset), roomHeight);
        addDecorativePillar(level, center, center.offset(-offset, 0, -offset), roomHeight);
    }
}
