package com.example.dungeonmod.world;
import com.example.dungeonmod.item.DungeonItems;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class LevelOneTestGenerator {

    private static void addGreaterCourtyardDetails(
            ServerLevel level,
            BlockPos center,
            RandomSource random,
            EntranceTheme theme,
            boolean ruined) {
        // Flat approach lane leading up to the courtyard.
        for (int z = -12; z <= 0; z++) {
            for (int x = -2; x <= 2; x++) {
                // The approach lane runs from z = -12 to the wall line at z = 0 and clears five
                // blocks of headroom, matching the doorway height.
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
            // Only x values of 0, +/-2 and +/-5 are marked, giving a dashed band across the lane.
            if (Math.abs(x) == 5 || Math.abs(x) == 2 || x == 0) {
                setBlock(level, center.offset(x, 0, -8), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
        }

        for (int z = -10; z <= -5; z++) {
            setBlock(level, center.offset(-5, 0, z), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            setBlock(level, center.offset(5, 0, z), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }

        // The crying obsidian at x = 0 sits inside the lane's cleared headroom, so it stands in
        // the walkway.
        setBlock(level, center.offset(0, 1, -8), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        setBlock(level, center.offset(-1, 1, -8), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        setBlock(level, center.offset(1, 1, -8), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());

        // Thematic sentries: the scenery carries the story.
        if (theme == EntranceTheme.SUNKEN_SHRINE) {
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

    enum EntranceTheme { OVERGROWN_CRYPT, DESERT_RUINS, FROZEN_WATCHTOWER, SUNKEN_SHRINE, MOUNTAIN_EXCAVATION }
    private static BlockState themedEntranceStone(EntranceTheme theme, RandomSource random) {
        // The switch covers every enum constant, so adding a theme without a case fails to
        // compile.
        return switch (theme) {
            case OVERGROWN_CRYPT -> entranceStone(random);
            case DESERT_RUINS -> desertEntranceStone(random);
            case FROZEN_WATCHTOWER -> frozenEntranceStone(random);
            case SUNKEN_SHRINE -> jungleEntranceStone(random);
            case MOUNTAIN_EXCAVATION -> mountainEntranceStone(random);
        };
    }
    private static BlockState themedEntranceAccent(EntranceTheme theme) {
        return switch (theme) {
            case OVERGROWN_CRYPT -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
            case DESERT_RUINS -> Blocks.CHISELED_SANDSTONE.defaultBlockState();
            case FROZEN_WATCHTOWER -> Blocks.BLUE_ICE.defaultBlockState();
            case SUNKEN_SHRINE -> Blocks.MOSS_BLOCK.defaultBlockState();
            case MOUNTAIN_EXCAVATION -> Blocks.POLISHED_TUFF.defaultBlockState();
        };
    }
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
            for (int z = -7; z <= 13; z++) {
                // The floor spans x -8..8 and z -7..13, one inside the cleared air box on x and on
                // the front edge.
                setBlock(level, center.offset(x, 0, z), entranceStone(random));
            }
        }

        // A little random rubble so it does not look laser-cut.
        for (BlockPos rubble : List.of(
                center.offset(-9, 0, -5), center.offset(-9, 0, 2), center.offset(-8, 1, 10),
                center.offset(9, 0, -2), center.offset(9, 0, 7), center.offset(7, 1, 13),
                center.offset(-6, 1, -7), center.offset(5, 1, -7))) {
            // Some rubble sits at y = 1 on the floor, so those pieces stand as blocks rather than
            // replacing floor.
            setBlock(level, rubble, random.nextBoolean() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        }

        // Broad front wall with a single real doorway. Upper area stays partially ruined/open.
        for (int x = -8; x <= 8; x++) {
            // Height cycles 5, 6, 7 with |x|: x = 0 gives 6, |x| = 1 gives 7, |x| = 2 gives 5, so
            // the top edge looks uneven but repeats every three columns.
            int wallHeight = 5 + ((Math.abs(x) + 1) % 3);
            for (int y = 1; y <= wallHeight; y++) {
                // The doorway is five wide (x from -2 to 2) and five tall, matching the air
                // cleared by the approach loop below.
                boolean doorway = Math.abs(x) <= 2 && y <= 5;
                // Column x = -1 rises to 7, so skipping y of 6 and above leaves a gap there;
                // columns 3 to 5 lose only their top block.
                boolean broken = (x == -1 && y >= 6) || (x >= 3 && x <= 5 && y == wallHeight);
                if (!doorway && !broken) {
                    setBlock(level, center.offset(x, y, 0), entranceStone(random));
                }
            }
        }

        // A partial upper platform / old gallery above the doorway.
        for (int x = -3; x <= 3; x++) {
            // Skipping x = 1 leaves one hole in the gallery, so it reads as broken rather than
            // finished.
            if (x != 1) setBlock(level, center.offset(x, 7, 0), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
        }
        setBlock(level, center.offset(-3, 6, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        setBlock(level, center.offset(3, 6, 0), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());

        // Two towers and the rear shrine act as vertical landmarks for the start yard.
        buildEntranceTower(level, center.offset(-7, 0, 2), ruined ? 8 : 10, random, ruined);
        // The right tower is always ruined and two blocks shorter than the left, keeping the pair
        // asymmetric.
        buildEntranceTower(level, center.offset(7, 0, 2), ruined ? 6 : 8, random, true);
        buildRearPentagonalShrine(level, center, random);

        addEntranceRitualInlay(level, center);

        // The courtyard uses a compact entrance approach rather than an oversized mouth.
        for (int z = 0; z <= 4; z++) {
            for (int x = -2; x <= 2; x++) {
                setBlock(level, center.offset(x, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());
                for (int y = 1; y <= 5; y++) {
                    setBlock(level, center.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
        // Hanging lanterns close to the left wall: quick visual rhythm, low clutter.
        for (int y = 4; y <= 7; y++) setBlock(level, center.offset(-4, y, -1), Blocks.IRON_CHAIN.defaultBlockState());
        setBlock(level, center.offset(-4, 3, -1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        for (int y = 5; y <= 8; y++) setBlock(level, center.offset(5, y, 1), Blocks.IRON_CHAIN.defaultBlockState());
        setBlock(level, center.offset(5, 4, 1), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));

        // Very small amount of functional bait.
        buildEntranceCage(level, center.offset(-6, 1, -4));
        addEntranceSkullStake(level, center.offset(-5, 1, -6), Blocks.SKELETON_SKULL.defaultBlockState());
        addEntranceSkullStake(level, center.offset(4, 1, -5), Blocks.ZOMBIE_HEAD.defaultBlockState());
        addEntranceSkullStake(level, center.offset(7, 1, -6), Blocks.SKELETON_SKULL.defaultBlockState());
        for (BlockPos stain : List.of(
                center.offset(-1, 1, -6), center.offset(-1, 1, -5), center.offset(0, 1, -4),
                center.offset(0, 1, -3), center.offset(1, 1, -2), center.offset(1, 1, -1),
                center.offset(-6, 1, -3), center.offset(-5, 1, -3))) {
            setBlock(level, stain, Blocks.REDSTONE_WIRE.defaultBlockState());
        }
        setBlock(level, center.offset(-2, 1, -5), Blocks.DYED_CANDLE.pick(DyeColor.RED).defaultBlockState());
        setBlock(level, center.offset(2, 1, -3), Blocks.CRIMSON_ROOTS.defaultBlockState());

        // Tiny, visible camp in the courtyard.
        if (placeNormalCamp) {
            setBlock(level, center.offset(5, 1, -2), Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
            setBlock(level, center.offset(6, 1, -1), Blocks.BARREL.defaultBlockState());
            fillEntranceSupplyBarrel(level, center.offset(6, 1, -1));
            setBlock(level, center.offset(7, 1, -1), Blocks.CRAFTING_TABLE.defaultBlockState());
            for (int y = 1; y <= 3; y++) {
                setBlock(level, center.offset(4, y, -6), Blocks.DARK_OAK_FENCE.defaultBlockState());
                setBlock(level, center.offset(8, y, -3), Blocks.DARK_OAK_FENCE.defaultBlockState());
            }
            setBlock(level, center.offset(4, 4, -6), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            setBlock(level, center.offset(5, 4, -5), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            setBlock(level, center.offset(6, 4, -4), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            setBlock(level, center.offset(7, 4, -3), Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState());
            placeEntranceJournal(level, center.offset(6, 1, -5));
        }
    }
    private static void buildRearPentagonalShrine(ServerLevel level, BlockPos center, RandomSource random) {
        int halfWidth = 8;
        int apexZ = 12;

        // Two-sided pentagonal shell closing the rear of the old ruined square.
        for (int z = 3; z <= 8; z++) {
            // The side walls alternate heights 4 and 5 along z, in opposite phase on each side, so
            // each side alternates capped and uncapped columns.
            buildEntranceWallColumn(level, center.offset(-halfWidth, 0, z), 4 + (z % 2), random);
            buildEntranceWallColumn(level, center.offset(halfWidth, 0, z), 4 + ((z + 1) % 2), random);
        }
        // apexZ - 8 gives four diagonal steps, from z = 8 at x = +/-8 to z = 12 at x = +/-4,
        // meeting the apex columns.
        for (int step = 0; step <= apexZ - 8; step++) {
            buildEntranceWallColumn(level, center.offset(-halfWidth + step, 0, 8 + step), 5, random);
            // The right diagonal drops to height 3 at step 3 (x = 5, z = 11), a deliberate gap
            // that also loses its wall cap.
            buildEntranceWallColumn(level, center.offset(halfWidth - step, 0, 8 + step), step == 3 ? 3 : 5, random);
        }
        for (int x : new int[] {-4, -3, 3, 4}) {
            buildEntranceWallColumn(level, center.offset(x, 0, apexZ), 6, random);
        }

        // Vertical buttresses keep the pentagon from reading like a rectangular room.
        for (BlockPos buttress : List.of(
                center.offset(-halfWidth, 0, 4), center.offset(-halfWidth, 0, 8), center.offset(-4, 0, apexZ),
                center.offset(halfWidth, 0, 4), center.offset(halfWidth, 0, 8), center.offset(4, 0, apexZ))) {
            for (int y = 1; y <= 6; y++) {
                setBlock(level, buttress.above(y), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            }
            setBlock(level, buttress.above(7), Blocks.CHISELED_DEEPSLATE.defaultBlockState());
        }

        // Isolated lintels only, leaving the shell itself open and calm.
        for (int x = -6; x <= 6; x++) {
            // Lintels skip x = -1 and x = 1 but keep x = 0, leaving two narrow gaps around the
            // centre log.
            if (Math.abs(x) > 1 || x == 0) setBlock(level, center.offset(x, 7, 9), Blocks.DARK_OAK_LOG.defaultBlockState());
        }
        for (int y = 4; y <= 6; y++) setBlock(level, center.offset(-3, y, 9), Blocks.IRON_CHAIN.defaultBlockState());
        for (int y = 3; y <= 6; y++) setBlock(level, center.offset(3, y, 9), Blocks.IRON_CHAIN.defaultBlockState());
        setBlock(level, center.offset(-3, 3, 9), Blocks.SKELETON_SKULL.defaultBlockState());
        setBlock(level, center.offset(3, 2, 9), Blocks.ZOMBIE_HEAD.defaultBlockState());

        // Two altar pedestals on either side of the shrine.
        setBlock(level, center.offset(-6, 1, 10), Blocks.BONE_BLOCK.defaultBlockState());
        setBlock(level, center.offset(-6, 2, 10), Blocks.SKELETON_SKULL.defaultBlockState());
        setBlock(level, center.offset(6, 1, 10), Blocks.BONE_BLOCK.defaultBlockState());
        setBlock(level, center.offset(6, 2, 10), Blocks.ZOMBIE_HEAD.defaultBlockState());

        // Small soul fire accents on the wings.
        setBlock(level, center.offset(-5, 1, 11), Blocks.SOUL_SAND.defaultBlockState());
        setBlock(level, center.offset(5, 1, 11), Blocks.SOUL_SAND.defaultBlockState());
        setBlock(level, center.offset(-5, 2, 11), Blocks.SOUL_FIRE.defaultBlockState());
        setBlock(level, center.offset(5, 2, 11), Blocks.SOUL_FIRE.defaultBlockState());
    }

    private static void buildEntranceWallColumn(ServerLevel level, BlockPos base, int height, RandomSource random) {
        for (int y = 1; y <= height; y++) {
            // Only the top block of a column can be dropped, at about an 18% chance, so columns
            // never have holes lower down.
            if (y == height && random.nextFloat() < 0.18F) continue;
            setBlock(level, base.above(y), entranceStone(random));
        }
        // The wall cap sits one above the nominal height even if the top block was skipped, which
        // can leave it floating.
        if (height >= 5) setBlock(level, base.above(height + 1), Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState());
    }

    private static void addEntranceRitualInlay(ServerLevel level, BlockPos center) {
        // Slanted court inlay tied to the rear pentagon.
        int[][] outline = {
                {-4, -4}, {-3, -6}, {-2, -7}, {-1, -7}, {0, -7}, {1, -7}, {2, -7}, {3, -6},
                {4, -4}, {4, -2}, {3, -1}, {2, 0}, {-2, 0}, {-3, -1}, {-4, -2}
        };
        // Points are (x, z) pairs on the floor layer; the approach paving placed later overwrites
        // those with z = 0 inside the lane.
        for (int[] point : outline) {
            setBlock(level, center.offset(point[0], 0, point[1]), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }
        // Inner marks point toward the shrine rather than only decorating the ground.
        for (int[] point : new int[][] {{0, -6}, {-2, -2}, {2, -2}, {-3, -4}, {3, -4}, {0, -3}}) {
            setBlock(level, center.offset(point[0], 0, point[1]), Blocks.CHISELED_DEEPSLATE.defaultBlockState());
            setBlock(level, center.offset(point[0], 1, point[1]), Blocks.REDSTONE_WIRE.defaultBlockState());
        }
    }

    private static void fillEntranceSupplyBarrel(ServerLevel level, BlockPos position) {
        // If the scheduler defers, this same method is re-queued to run after block placement, so
        // the early return is not a skip; the second call fills the barrel once its block entity
        // exists.
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> fillEntranceSupplyBarrel(level, position))) return;
        // Returns silently when no container is at the position, e.g. if the barrel was never
        // placed or was overwritten by a later block.
        if (!(level.getBlockEntity(position) instanceof Container container)) return;
        container.setItem(0, new ItemStack(DungeonItems.UNDERHOLD_JOURNAL.get()));

        ItemStack worn_pick = new ItemStack(Items.IRON_PICKAXE);
        // Damage is a fraction of max durability, truncated toward zero; for an iron pickaxe with
        // 250 durability, 250 * 0.78 = 195 damage, leaving 55 uses.
        worn_pick.setDamageValue((int) (worn_pick.getMaxDamage() * 0.78F));
        ItemStack worn_axe = new ItemStack(Items.IRON_AXE);
        worn_axe.setDamageValue((int) (worn_axe.getMaxDamage() * 0.66F));
        ItemStack worn_chest = new ItemStack(Items.IRON_CHESTPLATE);
        worn_chest.setDamageValue((int) (worn_chest.getMaxDamage() * 0.82F));
        ItemStack worn_boots = new ItemStack(Items.CHAINMAIL_BOOTS);
        worn_boots.setDamageValue((int) (worn_boots.getMaxDamage() * 0.58F));

        // Items sit in every third slot (1, 4, 7, ... 22) so they spread across the barrel grid;
        // slot 0 holds the journal, and every index stays below 27.
        container.setItem(1, worn_pick);
        container.setItem(4, worn_axe);
        container.setItem(7, worn_chest);
        container.setItem(10, worn_boots);
        container.setItem(13, new ItemStack(Items.BREAD, 4));
        container.setItem(16, new ItemStack(Items.COOKED_PORKCHOP, 2));
        container.setItem(19, new ItemStack(Items.APPLE, 3));
        container.setItem(22, new ItemStack(Items.TORCH, 12));
        // The block entity is fetched again here; setChanged marks it dirty so the filled
        // inventory is saved with the chunk.
        level.getBlockEntity(position).setChanged();
    }
    private static BlockState entranceStone(RandomSource random) {
        float roll = random.nextFloat();
        if (roll < 0.42F) return Blocks.STONE_BRICKS.defaultBlockState();
        if (roll < 0.60F) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (roll < 0.74F) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (roll < 0.86F) return Blocks.COBBLESTONE.defaultBlockState();
        if (roll < 0.94F) return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        return Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    }

    private static void buildEntranceTower(ServerLevel level, BlockPos base, int height, RandomSource random, boolean ruined) {
        for (int y = 1; y <= height; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // Only the central column is hollow, from y = 2 up; y = 1 stays solid as a
                    // floor.
                    boolean hollow = Math.abs(x) < 1 && Math.abs(z) < 1 && y > 1;
                    // A ruined tower loses its top three layers on the +x face for z of 0 and 1,
                    // opening one corner.
                    boolean missing = ruined && y > height - 3 && x == 1 && z >= 0;
                    if (!hollow && !missing) setBlock(level, base.offset(x, y, z), entranceStone(random));
                }
            }
        }

        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The parapet ring is two out from the centre, one beyond the 3x3 shaft; a ruined
                // tower drops each piece with about a 28% chance.
                if ((Math.abs(x) == 2 || Math.abs(z) == 2) && (!ruined || random.nextFloat() > 0.28F)) {
                    setBlock(level, base.offset(x, height + 1, z), Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState());
                }
            }
        }
        // The soul campfire sits on the central column's top, one above the last shaft layer.
        setBlock(level, base.above(height + 1), Blocks.SOUL_CAMPFIRE.defaultBlockState());
    }

    private static void buildEntranceCage(ServerLevel level, BlockPos base) {
        // Small cage with one opening: visible scary bait, not a real trap.
        for (int y = 0; y <= 3; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    // The roof layer at y = 3 is fully barred; lower layers bar only the ring, so
                    // the centre stays open above the floor block.
                    if (y == 3) setBlock(level, base.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                    else if (Math.abs(x) == 1 || Math.abs(z) == 1) setBlock(level, base.offset(x, y, z), Blocks.IRON_BARS.defaultBlockState());
                }
            }
        }
        setBlock(level, base, Blocks.BONE_BLOCK.defaultBlockState());
        // The cobweb replaces the bars on the +z side at base level, forming the single opening.
        setBlock(level, base.offset(0, 0, 1), Blocks.COBWEB.defaultBlockState());
    }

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
        setBlock(level, position, lectern);
        // The lectern block is placed first so the deferred or immediate configuration step finds
        // it; when deferral happens the direct call is skipped to avoid configuring twice.
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> configureEntranceJournal(level, position))) return;
        configureEntranceJournal(level, position);
    }

}
