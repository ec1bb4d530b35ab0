package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Places the fittings of generated dungeon rooms. CURRENT_FLOOR and CURRENT_DUNGEON_GROUP are
 * static and shared by every call, so they must be set before a room is built, and two dungeons
 * generated at once would share them.
 */
public final class LevelOneTestGenerator {
	private static int CURRENT_FLOOR = 1;
	private static String CURRENT_DUNGEON_GROUP = "";
	/**
	 * Builds a pillar up from a floor cell near a room corner. The inward directions point back
	 * toward the center; when dx or dz is zero they default to EAST or SOUTH.
	 */
	private static void addDecorativePillar(ServerLevel level, BlockPos roomCenter, BlockPos floorPosition, int height) {
		int dx = floorPosition.getX() - roomCenter.getX();
		int dz = floorPosition.getZ() - roomCenter.getZ();
		Direction inwardX = dx > 0 ? Direction.WEST : Direction.EAST;
		Direction inwardZ = dz > 0 ? Direction.NORTH : Direction.SOUTH;
		for (int y = 1; y <= height; y++) {
			setBlock(level, floorPosition.above(y), supportBlock());
		}
		// The stairs face away from the center so their backs rest against the pillar, and the
		// slab fills the diagonal cell between the two stairs.
		addPillarBaseStair(level, floorPosition.relative(inwardX).above(1), inwardX.getOpposite());
		addPillarBaseStair(level, floorPosition.relative(inwardZ).above(1), inwardZ.getOpposite());
		BlockPos bottomSlabPos = floorPosition.relative(inwardX).relative(inwardZ).above(1);
		setBlock(level, bottomSlabPos, supportSlab().setValue(SlabBlock.TYPE, SlabType.BOTTOM));
		// Top-half stairs and a top slab at the pillar's highest block mirror the base as an
		// upside-down capital.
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
	private static void addCrossCeilingBeams(ServerLevel level, BlockPos center, int half, int roomHeight) {
		// The beams sit at roomHeight measured from the center's Y, so the center must be at floor
		// level.
		int beamY = roomHeight;
		// The beams stop one cell short of each wall. With half = 5 they run from -4 to 4.
		for (int x = -half + 1; x <= half - 1; x++) {
			setBlock(level, center.offset(x, beamY, 0), supportBlock());
		}
		for (int z = -half + 1; z <= half - 1; z++) {
			setBlock(level, center.offset(0, beamY, z), supportBlock());
		}
		// Placed after both beam loops, because both loops pass through the center cell and would
		// overwrite it.
		setBlock(level, center.offset(0, beamY, 0), Blocks.GLOWSTONE.defaultBlockState());
		// Each bracket sits just under a beam end. With half = 5 the west one is at (-4,
		// roomHeight - 1, 0).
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
	private static void addWallStairDetails(ServerLevel level, RoomNode room, int roomHeight) {
		int half = room.outerHalf();
		// Capped at 2, but lowered for short rooms so the upper stair at detailY + 1 stays under
		// the ceiling. For example, roomHeight 3 gives detailY 1.
		int detailY = Math.min(2, roomHeight - 2);
		addWallStairLine(level, room, Direction.NORTH, half, detailY);
		addWallStairLine(level, room, Direction.SOUTH, half, detailY);
		addWallStairLine(level, room, Direction.WEST, half, detailY);
		addWallStairLine(level, room, Direction.EAST, half, detailY);
	}
	private static void addWallStairLine(ServerLevel level, RoomNode room, Direction wall, int half, int y) {
		// The line runs along the wall, turning clockwise from the direction that faces it.
		Direction sideways = clockwise(wall);
		BlockPos innerWallCenter = room.center.relative(wall, half);
		// Details every third cell, starting two in from each corner. With half = 7 the offsets
		// are -5, -2, 1, 4.
		for (int offset = -half + 2; offset <= half - 2; offset += 3) {
			// Keep the doorway clear on walls that have an opening.
			if (room.openings.contains(wall) && Math.abs(offset) <= 1) {
				continue;
			}
			BlockPos position = innerWallCenter.relative(sideways, offset).above(y);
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
	 * A 3x3 column around each of the four corner pillar positions, at outerHalf - 1 from the
	 * center, is kept free of wall details.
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
	private static void addHubFloorPattern(ServerLevel level, BlockPos center) {
		for (int x = -2; x <= 2; x++) {
			setBlock(level, center.offset(x, 0, 0), Blocks.POLISHED_ANDESITE.defaultBlockState());
		}
		for (int z = -2; z <= 2; z++) {
			setBlock(level, center.offset(0, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());
		}
		setBlock(level, center, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
	}
	private static void addLootRoomChests(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos center = room.center;
		float chestRoll = random.nextFloat();
		int chestCount;

		// Weights: below 0.40 gives one chest (40%), 0.40 to 0.90 gives two (50%), the rest gives
		// three (10%).
		if (chestRoll < 0.40F) {
			chestCount = 1;
		} else if (chestRoll < 0.90F) {
			chestCount = 2;
		} else {
			chestCount = 3;
		}
		// A mutable copy because each pick is removed, so no corner gets two chests. There are
		// three slots and chestCount is at most 3, so nextInt never receives zero.
		List<BlockPos> chestPositions = new ArrayList<>(List.of(
				center.offset(-2, 1, -2),
				center.offset(2, 1, 2),
				center.offset(2, 1, -2)
		));
		BlockPos guardedChest = null;
		for (int i = 0; i < chestCount; i++) {
			int index = random.nextInt(chestPositions.size());
			BlockPos chosenChest = chestPositions.remove(index);
			placeLootChest(level, chosenChest, random);
			// Only the first chest placed is guarded; its spawner goes in the floor block directly
			// beneath it.
			if (guardedChest == null) {
				guardedChest = chosenChest;
			}
		}
		// Always true after the loop, since chestCount is at least 1.
		if (guardedChest != null) {
			deferSpawner(level, guardedChest.below(), CURRENT_FLOOR, DungeonSpawnerManager.SpawnerKind.NORMAL);
		}
	}
	private static void placeLootChest(ServerLevel level, BlockPos chestPosition, RandomSource random) {
		setBlock(level, chestPosition, Blocks.CHEST.defaultBlockState());
		// Floor and group are copied into locals now because the lambda runs later, when the
		// static fields may already hold the next dungeon's values.
		int floor = CURRENT_FLOOR;
		// A child random seeded from the room random makes the deferred fill repeatable for a
		// given seed, and the parent advances by exactly one draw however much loot the fill
		// takes.
		RandomSource lootRandom = RandomSource.create(random.nextLong());
		String group = CURRENT_DUNGEON_GROUP;
		// The chest is filled only after the scheduled block placement, so the fill finds a placed
		// chest and not an empty position.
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
	private static void addSpecialRoomTrap(ServerLevel level, BlockPos center, RandomSource random, boolean greaterSpecial) {
		// The trapped chest stands on the center block, and the 3x3 TNT layer sits one below it.
		setBlock(level, center.above(), Blocks.TRAPPED_CHEST.defaultBlockState());
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				setBlock(level, center.offset(x, -1, z), Blocks.TNT.defaultBlockState());
			}
		}
		// Set after the TNT loop because that loop's (0, -1, 0) cell is under the center, not the
		// center itself; this block lies between the chest and the TNT.
		setBlock(level, center, Blocks.STONE_BRICKS.defaultBlockState());
		// Captured before deferring for the same reason as in placeLootChest: the static fields
		// can change before the lambda runs.
		int floor = CURRENT_FLOOR;
		String group = CURRENT_DUNGEON_GROUP;
		RandomSource lootRandom = RandomSource.create(random.nextLong());
		DungeonGenerationScheduler.afterBlocks(level, () -> {
			if (greaterSpecial) {
				DungeonLoot.fillGreaterSpecialChest(level, center.above(), floor, lootRandom);
			} else {
				DungeonLoot.fillChest(level, center.above(), floor, true, lootRandom);
			}
			DungeonContentResetData.get(level).recordChest(group, center.above(), floor, true, greaterSpecial);
		});
	}
	private static void addGreaterSpecialRoom(ServerLevel level, RoomNode room, RandomSource random) {
		addGreaterSpecialRoomTrap(level, room.center, random);
		// Floors 1 to 4 each have their own decoration. Every floor above 4, and any value below
		// 1, gets the ashen vault.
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
		// Held to at least 3, so the decoration stays clear of the 3x3 trap under the center even
		// in small rooms.
		int edge = Math.max(3, room.outerHalf() - 2);
		for (BlockPos floor : List.of(c.offset(-2, 0, 0), c.offset(2, 0, 0), c.offset(0, 0, -2), c.offset(0, 0, 2),
				c.offset(-2, 0, -2), c.offset(2, 0, -2), c.offset(-2, 0, 2), c.offset(2, 0, 2))) {
			setBlock(level, floor, random.nextBoolean() ? Blocks.BONE_BLOCK.defaultBlockState()
					: Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
		}

		for (BlockPos tomb : List.of(c.offset(-edge, 1, -2), c.offset(-edge, 1, 2),
				c.offset(edge, 1, -2), c.offset(edge, 1, 2))) {
			setBlock(level, tomb, Blocks.STONE_BRICKS.defaultBlockState());
			setBlock(level, tomb.above(), Blocks.STONE_BRICK_SLAB.defaultBlockState());
		}
		for (BlockPos standard : List.of(c.offset(-2, 1, -edge), c.offset(2, 1, -edge),
				c.offset(-2, 1, edge), c.offset(2, 1, edge))) {
			setBlock(level, standard, Blocks.BONE_BLOCK.defaultBlockState());
			setBlock(level, standard.above(), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
			setBlock(level, standard.above(2), Blocks.SKELETON_SKULL.defaultBlockState());
		}
	}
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
		// The two cages sit on opposite diagonal corners. The posts, anvil and smithing table use
		// the other two corners.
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
	private static void buildGreaterGaolerCage(ServerLevel level, BlockPos base) {
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				// Only the eight ring cells get frames and bars; the center column of the cage
				// stays open.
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
	private static void addGreaterRotboundSanctum(ServerLevel level, RoomNode room, RandomSource random) {
		BlockPos c = room.center;
		int edge = Math.max(3, room.outerHalf() - 2);
		for (int x = -3; x <= 3; x++) {
			for (int z = -3; z <= 3; z++) {
				boolean ring = Math.max(Math.abs(x), Math.abs(z)) == 3;
				// About 82% of the ring cells are replaced, so the ring is left ragged.
				if (ring && random.nextFloat() > 0.18F) {
					setBlock(level, c.offset(x, 0, z), random.nextBoolean()
							? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
							: Blocks.MUD_BRICKS.defaultBlockState());
				}
			}
		}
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
	private static void addNormalRoomSpawner(ServerLevel level, RoomNode room, RandomSource random) {
		// A preset kind is always placed; the floor-based chance is used only when no kind is set.
		if (room.spawnerKind != null) {
			deferSpawner(level, room.center.above(), CURRENT_FLOOR, room.spawnerKind);
			return;
		}

		// The chance rises by 0.05 per floor, from 0.65 on floor 1 to 0.85 on floor 5 and beyond.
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
	private static final class RoomNode {
		private final BlockPos center;
		private final int interiorSize;
		private RoomType type;
		/**
		 * Wall directions that have a doorway. These are read so that wall details are not placed
		 * in them.
		 */
		private final EnumSet<Direction> openings = EnumSet.noneOf(Direction.class);
		private DungeonSpawnerManager.SpawnerKind spawnerKind;

		private RoomNode(BlockPos center, int interiorSize, RoomType type) {
			this.center = center;
			this.interiorSize = interiorSize;
			this.type = type;
		}

		private int outerHalf() {
			return LevelOneTestGenerator.outerHalf(this.interiorSize);
		}

		/**
		 * The footprint covers the full outer square, center ± outerHalf, on X and Z.
		 */
		private Area area() {
			int half = this.outerHalf();
			return new Area(this.center.getX() - half, this.center.getZ() - half,
					this.center.getX() + half, this.center.getZ() + half);
		}
	}

}
