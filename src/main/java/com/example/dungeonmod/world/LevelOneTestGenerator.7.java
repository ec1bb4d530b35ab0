package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelOneTestGenerator {
	/**
	 * Floor number read by the treasure and hazard pickers; it is static, so every generation in
	 * the process shares the value set last.
	 */
	private static int CURRENT_FLOOR = 1;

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
			return new Area(
					center.getX() - half,
					center.getZ() - half,
					center.getX() + half,
					center.getZ() + half
			);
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
			// length - 1 because start is the first corridor block; a length of 5 spans start to
			// start+4, and the area is widened by two on the cross axis, giving 5 blocks across.
			BlockPos end = start.relative(direction, length - 1);
			int minX = Math.min(start.getX(), end.getX());
			int maxX = Math.max(start.getX(), end.getX());
			int minZ = Math.min(start.getZ(), end.getZ());
			int maxZ = Math.max(start.getZ(), end.getZ());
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
		 * Bounds are inclusive, so areas that only share an edge row still count as intersecting.
		 */
		private boolean intersects(Area other) {
			return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ;
		}

		private boolean contains(Area other) {
			return other.minX >= minX
					&& other.maxX <= maxX
					&& other.minZ >= minZ
					&& other.maxZ <= maxZ;
		}
	}

	private static void addMinibossCornerTreasures(
			ServerLevel level,
			RoomNode room
	) {
		// Corner distance from the centre is at least 4; for interiorSize 20 it is 20/2-2 = 8.
		int edge = Math.max(4, room.interiorSize / 2 - 2);
		int sx = 1;
		int sz = 1;
		// The treasure corner is pushed away from south and east openings so it does not sit in
		// front of a door; north and west openings are not checked, so the default +x/+z corner is
		// used for them.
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

	private static BlockState arenaTreasureBlock(int index) {
		// Floors 1 and 2 yield gold only for indexes 0, 4, 8 and so on, iron otherwise; from floor
		// 5 up the six-block cycle applies to every floor.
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

	private static void addMinibossArenaHazards(
			ServerLevel level,
			RoomNode room
	) {
		// Hazards form a square ring at least 5 out from the centre, one block every 3 along each
		// side; corners where the side loops meet are set twice.
		int radius = Math.max(5, room.interiorSize / 2 - 3);
		for (int i = -radius; i <= radius; i += 3) {
			for (Direction side : new Direction[] {
					Direction.NORTH,
					Direction.SOUTH,
					Direction.WEST,
					Direction.EAST
			}) {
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

	private static void addAshenThrone(
			ServerLevel level,
			RoomNode room
	) {
		Direction throneWall = Direction.SOUTH;
		// The throne goes on the first wall without an opening in this order; if all four walls
		// are open it stays on the south wall.
		for (Direction candidate : new Direction[] {
				Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.NORTH
		}) {
			if (room.openings.contains(candidate))
				continue;
			throneWall = candidate;
			break;
		}
		// Distance from centre to the seat; for interiorSize 20 it is 7, and the carpet loop below
		// then runs depths 3 to 4.
		int edge = room.interiorSize / 2 - 3;
		Direction side = clockwise(throneWall);
		BlockPos seat = room.center.relative(throneWall, edge);
		Direction approach = throneWall.getOpposite();

		for (int depth = 0; depth <= 2; depth++) {
			// The dais narrows with depth: widths 4, 3, 2 give rows of 9, 7 and 5 blocks.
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
		setBlock(level, seat.above(1), Blocks.RED_NETHER_BRICK_STAIRS
				.defaultBlockState()
				.setValue(StairBlock.FACING, approach));
		setBlock(level, seat.relative(side, -1).above(1),
				Blocks.GILDED_BLACKSTONE.defaultBlockState());
		setBlock(level, seat.relative(side, 1).above(1),
				Blocks.GILDED_BLACKSTONE.defaultBlockState());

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
		// Math.max keeps at least one carpet block at depth 3 even when edge is small.
		for (int depth = 3; depth <= Math.max(3, edge - 3); depth++) {
			setBlock(level, seat.relative(approach, depth),
					Blocks.RED_NETHER_BRICKS.defaultBlockState());
			setBlock(level, seat.relative(approach, depth).above(),
					Blocks.CARPET.pick(DyeColor.RED).defaultBlockState());
		}
	}

	private static void addMinibossLighting(
			ServerLevel level,
			RoomNode room,
			int roomHeight,
			RandomSource random
	) {
		int half = room.outerHalf();
		// Hanging lanterns sit one below roomHeight on the two centre axes, 2 to beamOffset blocks
		// out, with each side's offset rolled separately.
		int beamOffset = Math.max(3, half - 2);
		BlockState hangingSoulLantern = Blocks.SOUL_LANTERN
				.defaultBlockState()
				.setValue(LanternBlock.HANGING, true);

		// nearMin can exceed beamOffset only if beamOffset is under 2, which the max of 3 above
		// rules out.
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
		// usableHalf matches addMinibossFloorDecor so both scatter inside the same square.
		int usableHalf = Math.max(4, room.interiorSize / 2 - 2);
		int innerSafe = Math.max(3, usableHalf / 2);
		List<BlockPos> placed = new ArrayList<>();
		// Each of the four standing lanterns gets up to 40 tries; a lantern that finds no spot is
		// skipped, so fewer than four may be placed.
		for (int lantern = 0; lantern < 4; lantern++) {
			for (int attempt = 0; attempt < 40; attempt++) {
				int dx = random.nextInt(usableHalf * 2 + 1) - usableHalf;
				int dz = random.nextInt(usableHalf * 2 + 1) - usableHalf;
				// Rejects the inner square, the two centre lines kept for the hanging-lantern
				// axes, and cells in front of openings.
				if (Math.max(Math.abs(dx), Math.abs(dz)) < innerSafe
						|| Math.abs(dx) <= 1
						|| Math.abs(dz) <= 1
						|| isNearMinibossOpening(room, dx, dz, usableHalf))
					continue;
				BlockPos pos = room.center.offset(dx, 1, dz);
				boolean tooClose = false;
				for (BlockPos existing : placed) {
					// Squared distance under 9 means closer than 3 blocks to a lantern already
					// placed.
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
	 * An opening blocks cells within two blocks of its axis and within two rows of that wall's
	 * usable edge.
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

	private static void addMinibossFloorDecor(
			ServerLevel level,
			RoomNode room,
			RandomSource random
	) {
		int usableHalf = Math.max(4, room.interiorSize / 2 - 2);
		// Places 4 to 6 skulls, each with up to 16 tries; a skull that never finds air is dropped.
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
		// 4 to 7 trails of 2 to 5 steps each; a trail whose start lands in the 5x5 centre is
		// shifted to x = ±3.
		int bloodPatches = 4 + random.nextInt(4);
		Direction[] horizontal = {
				Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
		};
		for (int patch = 0; patch < bloodPatches; patch++) {
			int dx = random.nextInt(usableHalf * 2 + 1) - usableHalf;
			int dz = random.nextInt(usableHalf * 2 + 1) - usableHalf;
			if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2)
				dx = dx < 0 ? -3 : 3;
			BlockPos cursor = room.center.offset(dx, 1, dz);
			int length = 2 + random.nextInt(4);
			Direction direction = horizontal[random.nextInt(horizontal.length)];
			for (int step = 0; step < length; step++) {
				// Steps that leave the usable square or hit a non-air block are skipped, but the
				// cursor keeps moving.
				if (Math.abs(cursor.getX() - room.center.getX()) <= usableHalf
						&& Math.abs(cursor.getZ() - room.center.getZ()) <= usableHalf
						&& DungeonGenerationScheduler.stateAt(level, cursor).isAir())
					setBlock(level, cursor, Blocks.REDSTONE_WIRE.defaultBlockState());
				cursor = cursor.relative(direction);
				// A 30% chance per step to shift one block sideways makes the trail wander.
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
	 * Returns the first room of this type in plan order, or null if there is none.
	 */
	private static RoomNode findRestRoom(DungeonPlan plan) {
		for (RoomNode room : plan.rooms)
			if (room.type == RoomType.REST)
				return room;
		return null;
	}

	private static RoomNode findMinibossRoom(DungeonPlan plan) {
		for (RoomNode room : plan.rooms)
			if (room.type == RoomType.MINIBOSS)
				return room;
		return null;
	}

	/**
	 * True if at least one wall of the miniboss room with no opening has a clear stair path; false
	 * also when the plan has no miniboss room.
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
	 * Tries the candidate walls in random order and returns null when none has a clear path.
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

	private static boolean isTransitionPathClear(
			DungeonPlan plan,
			RoomNode minibossRoom,
			Direction direction
	) {
		// The stair footprint is widened by one block so the stair keeps a gap from any room or
		// corridor it passes; on a stack boundary the footprint must lie fully inside it.
		Area stairArea = transitionFootprint(minibossRoom, direction).expand(1);
		if (plan.stackBoundary != null) {
			if (!plan.stackBoundary.contains(stairArea))
				return false;
			// The next floor's hub and entry corridor must also fit inside the boundary
			BlockPos start = minibossRoom.center
					.relative(direction, minibossRoom.outerHalf() + 1);
			// The stair runs 14 blocks from the block just outside the miniboss wall; the next
			// floor's entry corridor starts one block past its bottom step and the hub centre sits
			// 11 blocks past it.
			BlockPos bottomStep = start.relative(direction, 14);
			BlockPos nextEntranceCorridorStart = bottomStep.relative(direction, 1);
			BlockPos nextHubCenter = bottomStep.relative(direction, 11);
			// The projected hub uses interior size 9 and the entry corridor length 5, so these
			// checks must match how the next floor is laid out or a clear path here can still
			// collide there.
			RoomNode projectedHub = new RoomNode(nextHubCenter, 9, RoomType.HUB);
			CorridorNode projectedEntry = new CorridorNode(
					nextEntranceCorridorStart,
					direction,
					5
			);
			if (!plan.stackBoundary.contains(projectedHub.area().expand(2))
					|| !plan.stackBoundary.contains(projectedEntry.area()))
				return false;
		}
		// Only the miniboss room itself may overlap the stair area, since the stair starts against
		// its wall.
		for (RoomNode room : plan.rooms) {
			if (room == minibossRoom || !stairArea.intersects(room.area()))
				continue;
			return false;
		}
		for (CorridorNode corridor : plan.corridors)
			if (stairArea.intersects(corridor.area()))
				return false;
		return true;
	}

	private static Area transitionFootprint(
			RoomNode minibossRoom,
			Direction direction
	) {
		BlockPos start = minibossRoom.center
				.relative(direction, minibossRoom.outerHalf() + 1);
		// start plus 14 gives a footprint 15 blocks long on the travel axis and 5 wide (two each
		// side), the same shape a CorridorNode of length 15 would give.
		BlockPos end = start.relative(direction, 14);
		int minX = Math.min(start.getX(), end.getX());
		int maxX = Math.max(start.getX(), end.getX());
		int minZ = Math.min(start.getZ(), end.getZ());
		int maxZ = Math.max(start.getZ(), end.getZ());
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
