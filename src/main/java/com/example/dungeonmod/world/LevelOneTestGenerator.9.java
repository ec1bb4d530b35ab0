package com.example.dungeonmod.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Builds themed dungeon entrance structures around a center position; all geometry is in fixed
 * offsets from that center, with the doorway on the z = 0 wall and the open yard spanning z -7 to
 * 13.
 */
public final class LevelOneTestGenerator {

    enum EntranceTheme {
        OVERGROWN_CRYPT,
        DESERT_RUINS,
        FROZEN_WATCHTOWER,
        SUNKEN_SHRINE,
        MOUNTAIN_EXCAVATION
    }

    private static void buildDesertGateTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // The 3x3 column stays solid on the first layer so the hollow shaft has a
                    // floor; above that only the center block is skipped.
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    // When ruined, the top two layers lose the +x column's z = 0 and z = 1 blocks,
                    // breaking one corner of the tower; with height 2 this covers every layer.
                    boolean missing = ruined && y > height - 2 && x == 1 && z >= 0;
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), desertEntranceStone(random));
                    }
                }
            }
        }
        // The crown is the 5x5 ring one block out from the shaft, placed at height + 1; the inner
        // 3x3 is left open.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    // Each ruined crown block survives with about 75% chance, so a ruined crown
                    // shows gaps at random.
                    if (!ruined || random.nextFloat() > 0.25F) {
                        setBlock(level, base.offset(x, height + 1, z), Blocks.CUT_SANDSTONE.defaultBlockState());
                    }
                }
            }
        }
        // This goes last so the top center of the shaft is always capped with chiseled sandstone,
        // even when the hollow rule left it empty.
        setBlock(level, base.above(height), Blocks.CHISELED_SANDSTONE.defaultBlockState());
    }

    private static void buildDesertObelisk(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            // Only the top two blocks can drop out when ruined, each with 45% chance, so the cap
            // at y == height can be missing too.
            if (ruined && y > height - 2 && random.nextFloat() < 0.45F) {
                continue;
            }
            setBlock(level, base.above(y), y == height
                    ? Blocks.CHISELED_SANDSTONE.defaultBlockState()
                    : desertEntranceStone(random));
        }
        // The four base blocks sit on the ground layer beside the obelisk, not under it; in ruins
        // each one appears with even odds.
        for (Direction direction : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            if (!ruined || random.nextBoolean()) {
                setBlock(level, base.relative(direction), Blocks.CUT_SANDSTONE.defaultBlockState());
            }
        }
    }

    /**
     * Weighted pick from one roll: sandstone 48%, cut 28%, smooth 15%, chiseled 9%.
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

    private static void buildFrozenWatchtower(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        // Clears the volume before any placement so old terrain cannot show through gaps left by
        // ruined rolls.
        clearEntranceVolume(level, center, 9, -8, 13, 12);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                // Floor covers x -8..8 and z -7..13, 17 by 21 blocks, with about 13% packed ice
                // over the themed stone.
                BlockState floor = random.nextFloat() < 0.13F ? Blocks.PACKED_ICE.defaultBlockState() : frozenEntranceStone(random);
                setBlock(level, center.offset(x, 0, z), floor);
                // Snow layers are kept off the center strip |x| <= 2 so the walkway up to the
                // doorway stays clear.
                if (random.nextFloat() < 0.12F && Math.abs(x) > 2) {
                    setBlock(level, center.offset(x, 1, z), Blocks.SNOW.defaultBlockState());
                }
            }
        }

        // The left tower loses three blocks of height when ruined while the right stays at 9, so
        // ruins look lopsided.
        buildFrozenTower(level, center.offset(-6, 0, 2), ruined ? 7 : 10, random, ruined);
        buildFrozenTower(level, center.offset(6, 0, 2), 9, random, ruined);

        for (int x = -5; x <= 5; x++) {
            for (int y = 1; y <= 6; y++) {
                // Leaves a 5-wide, 5-high opening at |x| <= 2; only y = 6 is walled above it, so
                // the wall is six high at the sides.
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                if (!doorway && (!ruined || random.nextFloat() > 0.12F)) {
                    setBlock(level, center.offset(x, y, 0), frozenEntranceStone(random));
                }
            }
        }
        // The spruce lintel runs at y = 7 over x -4..4, one layer above the wall, so it stays even
        // in ruins.
        for (int x = -4; x <= 4; x++) {
            setBlock(level, center.offset(x, 7, 0), Blocks.SPRUCE_LOG.defaultBlockState());
        }
        setBlock(level, center.offset(-4, 6, 0), Blocks.SOUL_LANTERN.defaultBlockState());
        setBlock(level, center.offset(4, 6, 0), Blocks.SOUL_LANTERN.defaultBlockState());
        setBlock(level, center.offset(-7, 1, -5), Blocks.BLUE_ICE.defaultBlockState());
        setBlock(level, center.offset(-7, 2, -5), Blocks.PACKED_ICE.defaultBlockState());
        setBlock(level, center.offset(7, 1, -6), Blocks.PACKED_ICE.defaultBlockState());
        setBlock(level, center.offset(5, 1, 11), Blocks.SKELETON_SKULL.defaultBlockState());
        // Carving comes after the wall and lintel so the threshold overrides whatever the wall
        // placed there.
        carveEntranceThreshold(level, center, Blocks.POLISHED_ANDESITE.defaultBlockState());
        // Only the normal camp is placed here; with the flag off the area is left free for other
        // contents.
        if (placeNormalCamp) {
            buildEntranceCamp(level, center, EntranceTheme.FROZEN_WATCHTOWER);
        }
    }

    private static void buildFrozenTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    // Unlike the desert tower, ruin removes the +x corner over the top three
                    // layers, so a short tower may be missing it entirely.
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
                    // The fence ring appears at height + 1 like a parapet, and each post is
                    // dropped with 28% chance in ruins.
                    if (!ruined || random.nextFloat() > 0.28F) {
                        setBlock(level, base.offset(x, height + 1, z), Blocks.SPRUCE_FENCE.defaultBlockState());
                    }
                }
            }
        }
    }

    /**
     * Weighted pick: stone bricks 45%, cracked 20%, cobblestone 18%, polished andesite 11%, packed
     * ice 6%.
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

    private static void buildSunkenShrine(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        clearEntranceVolume(level, center, 9, -8, 13, 11);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                // About 14% of floor blocks are mud bricks on top of the 10% the stone pick
                // already gives.
                BlockState floor = random.nextFloat() < 0.14F ? Blocks.MUD_BRICKS.defaultBlockState() : jungleEntranceStone(random);
                setBlock(level, center.offset(x, 0, z), floor);
            }
        }
        for (BlockPos pylon : List.of(center.offset(-6, 0, 1), center.offset(6, 0, 1), center.offset(-6, 0, 10), center.offset(6, 0, 10))) {
            // In ruins each pylon has even odds to be cut to 4 blocks instead of 7.
            int height = ruined && random.nextBoolean() ? 4 : 7;
            for (int y = 1; y <= height; y++) {
                // For a ruined pylon only the top two layers can drop out, each kept with 65%
                // chance.
                if (!ruined || y < height - 1 || random.nextFloat() > 0.35F) {
                    setBlock(level, pylon.above(y), jungleEntranceStone(random));
                }
            }
            // The moss cap goes at the top layer itself, overwriting the stone or filling a gap;
            // Math.max keeps it at least one above the floor.
            setBlock(level, pylon.above(Math.max(1, height)), Blocks.MOSS_BLOCK.defaultBlockState());
        }
        for (int x = -8; x <= 8; x++) {
            if (Math.abs(x) > 2) {
                // Side wall height alternates with |x|: odd columns reach 3, even ones 2, giving a
                // crenelated top; the doorway |x| <= 2 stays open.
                int h = 2 + (Math.abs(x) % 2);
                for (int y = 1; y <= h; y++) {
                    if (!ruined || random.nextFloat() > 0.20F) {
                        setBlock(level, center.offset(x, y, 0), jungleEntranceStone(random));
                    }
                }
            }
        }
        // Low walls line both sides at x = ±8 from z 3 to 12, leaving z 1..2 open near the front
        // towers.
        for (int z = 3; z <= 12; z++) {
            if (!ruined || random.nextFloat() > 0.18F) {
                setBlock(level, center.offset(-8, 1, z), jungleEntranceStone(random));
            }
            if (!ruined || random.nextFloat() > 0.18F) {
                setBlock(level, center.offset(8, 1, z), jungleEntranceStone(random));
            }
        }
        // Each corner tower sits on the side wall line; ruin lowers the front towers more than the
        // back ones.
        buildSunkenShrineTower(level, center.offset(-8, 0, 1), ruined ? 4 : 6, random, ruined);
        buildSunkenShrineTower(level, center.offset(8, 0, 1), ruined ? 5 : 6, random, ruined);
        buildSunkenShrineTower(level, center.offset(-8, 0, 10), ruined ? 4 : 5, random, ruined);
        buildSunkenShrineTower(level, center.offset(8, 0, 10), ruined ? 4 : 5, random, ruined);
        // The mossy band at y = 4 floats one above the highest side wall and bridges only the
        // outer columns, never the doorway.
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

    private static void buildSunkenShrineTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    // Ruin removes the +x edge at z 0 and 1 over the top two layers, keeping the z
                    // = -1 corner.
                    boolean missing = ruined && y > height - 2 && ((x == 1 && z == 1) || (x == 1 && z == 0));
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), jungleEntranceStone(random));
                    }
                }
            }
        }
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Here the parapet is the tower's own 3x3 outline at height + 1, not a wider ring
                // as in the desert and frozen towers.
                if (Math.abs(x) == 1 || Math.abs(z) == 1) {
                    if (!ruined || random.nextFloat() > 0.20F) {
                        setBlock(level, base.offset(x, height + 1, z), Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
                    }
                }
            }
        }
        // This fills the center of the parapet, so the moss block always caps the shaft even in
        // ruins.
        setBlock(level, base.above(height + 1), Blocks.MOSS_BLOCK.defaultBlockState());
    }

    /**
     * Weighted pick: mossy bricks 38%, mossy cobble 24%, stone bricks 16%, mud bricks 12%, moss
     * 10%.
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

    private static void buildMountainExcavation(ServerLevel level, BlockPos center, RandomSource random, boolean ruined, boolean placeNormalCamp) {
        clearEntranceVolume(level, center, 9, -8, 13, 12);
        for (int x = -8; x <= 8; x++) {
            for (int z = -7; z <= 13; z++) {
                setBlock(level, center.offset(x, 0, z), mountainEntranceStone(random));
            }
        }
        for (int x = -8; x <= 8; x++) {
            // Wall height falls from 7 at the center toward the edges in steps of one every two
            // columns: |x| 0..1 gives 7, 2..3 gives 6, up to |x| 8 at 3.
            int height = 3 + Math.max(0, 4 - Math.abs(x) / 2);
            for (int y = 1; y <= height; y++) {
                // The doorway carve removes y 1..5 for |x| <= 2; since those columns are 6 or 7
                // tall, a header of one or two blocks is left.
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                if (!doorway && (!ruined || random.nextFloat() > 0.14F)) {
                    setBlock(level, center.offset(x, y, 0), mountainEntranceStone(random));
                }
            }
        }

        // The timber frame is one block inside the wall at z = 1; in ruins the right post stops at
        // y 5.
        for (int y = 1; y <= 8; y++) {
            setBlock(level, center.offset(-5, y, 1), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            if (!ruined || y <= 5) {
                setBlock(level, center.offset(5, y, 1), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            }
        }
        for (int x = -5; x <= 5; x++) {
            // A ruined crossbeam ends at x = 2, matching the shortened right post.
            if (!ruined || x < 3) {
                setBlock(level, center.offset(x, 8, 1), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            }
        }
        // The chain hangs from the beam at y = 8 down to y 5, and the lantern at y 4 uses HANGING
        // so it renders under the chain.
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
        // Tuff accents go at z = 4, 6, 8 and 10 on both side lines, each dropped with 14% chance
        // in ruins.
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

    private static void buildMountainLookoutTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    boolean hollow = x == 0 && z == 0 && y > 1;
                    // Ruin only removes the +x, +z corner over the top two layers.
                    boolean missing = ruined && y > height - 2 && x == 1 && z == 1;
                    if (!hollow && !missing) {
                        setBlock(level, base.offset(x, y, z), mountainEntranceStone(random));
                    }
                }
            }
        }
        // The side posts stop one short of the tower top so the crossbeam at y == height rests on
        // them.
        for (int y = 1; y <= height - 1; y++) {
            setBlock(level, base.offset(-2, y, 0), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            setBlock(level, base.offset(2, y, 0), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
        }
        for (int x = -2; x <= 2; x++) {
            // A ruined crossbeam lacks its x = 2 end, leaving that post bare on top.
            if (!ruined || x <= 1) {
                setBlock(level, base.offset(x, height, 0), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
            }
        }
        // Math.max keeps the lantern at least at y 2 so short towers still place it above the
        // floor layer.
        setBlock(level, base.offset(0, Math.max(2, height - 2), 1), Blocks.LANTERN.defaultBlockState());
    }

    /**
     * Weighted pick: tuff 30%, polished tuff 22%, andesite 18%, polished andesite 16%, stone
     * bricks 14%.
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

    private static void buildEntranceCamp(ServerLevel level, BlockPos center, EntranceTheme theme) {
        // Only the desert uses oak fences; every other theme gets dark oak.
        BlockState fence = theme == EntranceTheme.DESERT_RUINS
                ? Blocks.OAK_FENCE.defaultBlockState()
                : Blocks.DARK_OAK_FENCE.defaultBlockState();
        // OVERGROWN_CRYPT has no case, so it falls to the brown default.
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
        // The barrel is placed first so the fill step finds its block entity in place.
        fillEntranceSupplyBarrel(level, center.offset(6, 1, -1));
        setBlock(level, center.offset(7, 1, -1), Blocks.CRAFTING_TABLE.defaultBlockState());
        for (int y = 1; y <= 3; y++) {
            setBlock(level, center.offset(4, y, -6), fence);
            setBlock(level, center.offset(8, y, -3), fence);
        }
        // The canopy steps diagonally from one fence post to the other, one block above each post
        // top at y 4.
        setBlock(level, center.offset(4, 4, -6), canopy);
        setBlock(level, center.offset(5, 4, -5), canopy);
        setBlock(level, center.offset(6, 4, -4), canopy);
        setBlock(level, center.offset(7, 4, -3), canopy);
        placeEntranceJournal(level, center.offset(6, 1, -5));
    }

    /**
     * A larger camp beside the yard at x 9..13, z 3..7, with a full 5x5 canopy on four corner
     * posts.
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
        // The themed accent replaces the floor block under the lectern spot at y 0.
        setBlock(level, center.offset(11, 0, 4), themedEntranceAccent(theme));
        placeEntranceJournal(level, lectern);
    }

}
