package com.example.dungeonmod.world;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class LevelOneTestGenerator {
    /**
     * Holds the bounds being generated on the current thread; when it is unset,
     * placeDelverWarningNote places without any bounds check.
     */
    private static final ThreadLocal<BoundingBox> NATIVE_BOUNDS = new ThreadLocal<>();
    /**
     * Shared mutable floor number read by every theming method; it must be set before a room is
     * decorated, and any value of 5 or more falls into the default branches.
     */
    private static int CURRENT_FLOOR = 1;

    private enum RoomType {
        NORMAL, HUB, LOOT, SPECIAL, GREATER_SPECIAL, REST, MINIBOSS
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

        /**
         * Outer half-width of the room footprint, derived from its interior size.
         */
        private int outerHalf() {
            return LevelOneTestGenerator.outerHalf(interiorSize);
        }

        /**
         * Square footprint in X and Z centred on the room, with both edges inclusive of the outer
         * half-width.
         */
        private Area area() {
            int half = outerHalf();
            return new Area(center.getX() - half, center.getZ() - half, center.getX() + half, center.getZ() + half);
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

    private static void addNormalRoomThemeLayout(ServerLevel level, RoomNode room, RandomSource random) {
        // Keeps props two blocks in from the outer half-width, so they stand on the interior side
        // of the wall ring.
        int half = room.outerHalf() - 2;
        // Layouts 0 to 7 each have their own case; draw 8 falls to the default scatter layout.
        int layout = random.nextInt(9);
        BlockPos c = room.center;
        switch (layout) {
            case 0 -> {
                for (int z = -2; z <= 2; z += 2) {
                    setBlock(level, c.offset(-half, 1, z), themedWood().defaultBlockState());
                    setBlock(level, c.offset(-half + 1, 1, z), themedWood().defaultBlockState());
                    setBlock(level, c.offset(half, 1, z), themedWood().defaultBlockState());
                }
                setBlock(level, c.offset(-half, 2, 0), Blocks.CANDLE.defaultBlockState());
            }
            case 1 -> {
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
                            .setValue(net.minecraft.world.level.block.SlabBlock.TYPE,
                                    net.minecraft.world.level.block.state.properties.SlabType.TOP));
                    setBlock(level, c.offset(-half + 1, 1, z), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                    setBlock(level, c.offset(half, 1, z), Blocks.STONE_BRICK_SLAB.defaultBlockState()
                            .setValue(net.minecraft.world.level.block.SlabBlock.TYPE,
                                    net.minecraft.world.level.block.state.properties.SlabType.TOP));
                }
                setBlock(level, c.offset(-half + 1, 2, -2), Blocks.SKELETON_SKULL.defaultBlockState());
            }
            case 4 -> {
                setBlock(level, c.offset(-half, 1, -2), Blocks.FURNACE.defaultBlockState());
                setBlock(level, c.offset(-half, 1, 0), Blocks.CRAFTING_TABLE.defaultBlockState());
                setBlock(level, c.offset(-half, 1, 2), Blocks.STONECUTTER.defaultBlockState());
                setBlock(level, c.offset(half, 1, 0), CURRENT_FLOOR >= 4 ? Blocks.BLAST_FURNACE.defaultBlockState() : Blocks.CAULDRON.defaultBlockState());
            }
            case 5 -> {
                for (int z = -half; z <= half; z += 2) {
                    setBlock(level, c.offset(half, 1, z), Blocks.BOOKSHELF.defaultBlockState());
                    // In the shelf loop z advances by 2, so chiselled shelves go on every other
                    // shelf; this holds only when half is even. Java's % keeps the sign, so a
                    // negative z such as -4 also passes.
                    if (z % 4 == 0) setBlock(level, c.offset(half, 2, z), Blocks.CHISELED_BOOKSHELF.defaultBlockState());
                }
                setBlock(level, c.offset(half - 1, 1, 0), Blocks.LECTERN.defaultBlockState());
            }
            case 6 -> {
                for (int[] p : new int[][]{{-half, -2}, {-half, 2}, {half, -2}, {half, 2}}) {
                    setBlock(level, c.offset(p[0], 1, p[1]), CURRENT_FLOOR >= 5 ? Blocks.SOUL_LANTERN.defaultBlockState() : ((Block) Blocks.DYED_CANDLE.pick(net.minecraft.world.item.DyeColor.RED)).defaultBlockState());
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
                for (int i = 0; i < 8; i++) {
                    int x = random.nextBoolean() ? -half : half;
                    int z = randomBetween(random, -half, half);
                    // The height is 1 or 2; a block at height 2 gets a cobblestone support under
                    // it if that spot is air.
                    int y = 1 + random.nextInt(2);
                    // A raised block needs something under it
                    if (y == 2 && DungeonGenerationScheduler.stateAt(level, c.offset(x, 1, z)).isAir()) setBlock(level, c.offset(x, 1, z), Blocks.COBBLESTONE.defaultBlockState());
                    setBlock(level, c.offset(x, y, z), random.nextBoolean() ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
                }
                setBlock(level, c.offset(-half + 1, 1, half - 1), Blocks.COBWEB.defaultBlockState());
            }
        }
        addFloorSpecificRoomStory(level, room, random);
    }

    private static void addNormalRoomHazard(ServerLevel level, RoomNode room, RandomSource random) {
        // Roughly 28% of rooms get a hazard; the float draw happens on every call, even when no
        // hazard is placed.
        if (random.nextFloat() >= 0.28F) return;
        // Clamped to at least 3 so the hazard columns at z = -2 and 2 do not sit in the middle of
        // very small rooms.
        int edge = Math.max(3, room.outerHalf() - 3);
        BlockPos c = room.center;
        switch (CURRENT_FLOOR) {
            case 1 -> {
                for (int z : new int[]{-2, 2}) {
                    BlockPos pile = c.offset(edge, 1, z);
                    setBlock(level, pile, Blocks.BONE_BLOCK.defaultBlockState());
                    // Props beside the pile go one block WEST, toward the centre, because the pile
                    // is on the +X edge.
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
     * Picks a wall with no opening so props placed against it cannot block a doorway.
     */
    private static Direction chooseClosedRoomWall(RoomNode room, RandomSource random) {
        Direction[] walls = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int start = random.nextInt(walls.length);
        for (int i = 0; i < walls.length; i++) {
            // The walls are checked in cyclic order from a random start, so each closed wall is
            // equally likely to be the first one tried. For example, with start 2 the order is
            // WEST, EAST, NORTH, SOUTH.
            Direction wall = walls[(start + i) % walls.length];
            if (!room.openings.contains(wall)) return wall;
        }
        // Returns null when all four walls have openings; callers must handle that case.
        return null;
    }

    private static void addRareNormalRoomVariant(ServerLevel level, RoomNode room, RandomSource random) {
        // About 16% of rooms get the rare variant, built along the +Z edge.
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

    private static void addFailedExpeditionStory(ServerLevel level, RoomNode room, RandomSource random) {
        // About 12% of rooms get an expedition scene; scene is then 0, 1 or 2 with equal odds.
        if (random.nextFloat() >= 0.12F) return;
        int edge = Math.max(3, room.outerHalf() - 3);
        BlockPos c = room.center;
        int scene = random.nextInt(3);
        if (scene == 0) {
            Direction wall = chooseClosedRoomWall(room, random);
            // A room opened on every side gets no barricade scene, and the random draw for this
            // story is still used up.
            if (wall == null) return;
            // The sideways axis runs along the chosen wall, so the five-block barricade spans
            // offsets -2 to 2 parallel to it.
            Direction sideways = clockwise(wall);
            BlockPos base = c.relative(wall, edge);
            for (int side = -2; side <= 2; side++) {
                // Even offsets get themed wood and odd offsets get fences, so the barricade
                // alternates wood, fence, wood, fence, wood.
                setBlock(level, base.relative(sideways, side).above(1), side % 2 == 0 ? themedWood().defaultBlockState() : Blocks.OAK_FENCE.defaultBlockState());
            }
            setBlock(level, base.relative(wall.getOpposite()).above(1), Blocks.SKELETON_SKULL.defaultBlockState());
            setBlock(level, base.relative(wall.getOpposite(), 2).above(1), Blocks.REDSTONE_WIRE.defaultBlockState());
        } else if (scene == 1) {
            BlockPos fire = c.offset(-edge, 1, edge - 1);
            // The campfire is placed unlit to match the abandoned-camp scene.
            setBlock(level, fire, Blocks.CAMPFIRE.defaultBlockState().setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT, false));
            setBlock(level, fire.relative(Direction.EAST), Blocks.BARREL.defaultBlockState());
            setBlock(level, fire.relative(Direction.SOUTH), Blocks.COBWEB.defaultBlockState());
            setBlock(level, fire.relative(Direction.EAST, 2), Blocks.SKELETON_SKULL.defaultBlockState());
        } else {
            BlockPos note = c.offset(edge, 1, edge - 1);
            placeDelverWarningNote(level, note, random);
        }
    }

    private static void placeDelverWarningNote(ServerLevel level, BlockPos position, RandomSource random) {
        // Skip positions outside the bounds currently being generated
        BoundingBox nativeBounds = NATIVE_BOUNDS.get();
        if (nativeBounds != null && !nativeBounds.isInside(position)) return;
        // HAS_BOOK is set on the block state right away, while the book item itself is filled in
        // by the deferred callback below.
        setBlock(level, position, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.WEST)
                .setValue(LecternBlock.HAS_BOOK, true));
        // The floor is copied into a local so the deferred callback writes the text for the floor
        // that placed the lectern, even if CURRENT_FLOOR changes before the callback runs.
        final int noteFloor = CURRENT_FLOOR;
        // The book can only be attached once the lectern block entity exists, so this waits until
        // the blocks are placed; if the position no longer holds a lectern by then, nothing
        // happens.
        DungeonGenerationScheduler.afterBlocks(level, () -> {
            if (level.getBlockEntity(position) instanceof LecternBlockEntity lectern) {
                ItemStack note = new ItemStack(Items.WRITTEN_BOOK);
                String text = switch (noteFloor) {
                    case 1 -> "We sealed the bones behind us. They were waiting ahead too. The first warden hears every blade drawn.";
                    case 2 -> "The chains move when no one touches them. We barred this room and still lost two people before dawn.";
                    case 3 -> "Do not sleep near the roots. The spores settle in your lungs before you smell them.";
                    case 4 -> "The stone answers heavy footsteps. Keep away from cracked floors and listen before crossing a hall.";
                    default -> "The crown below is awake. Fire moves through these walls like blood through veins. We are turning back.";
                };
                net.minecraft.network.chat.Component page = Component.literal(text);
                List<Filterable<net.minecraft.network.chat.Component>> pages = List.of(Filterable.passThrough(page));

                note.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                        Filterable.passThrough("Delver's Warning"),
                        "Unknown Expedition",
                        0,
                        pages,
                        true
                ));
                lectern.setBook(note);
                // Marks the block entity dirty so the inserted book is saved with the chunk.
                lectern.setChanged();
            }
        });
    }

    /**
     * Floors 3 and 4 share dark oak; every floor of 5 or more uses crimson.
     */
    private static Block themedWood() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.OAK_PLANKS;
            case 2 -> Blocks.SPRUCE_PLANKS;
            case 3, 4 -> Blocks.DARK_OAK_PLANKS;
            default -> Blocks.CRIMSON_PLANKS;
        };
    }

    private static BlockState ritualFloorBlock() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.BONE_BLOCK.defaultBlockState();
            case 2 -> Blocks.IRON_BLOCK.defaultBlockState();
            case 3 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            case 4 -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
            default -> Blocks.MAGMA_BLOCK.defaultBlockState();
        };
    }

    private static void addFloorSpecificRoomStory(ServerLevel level, RoomNode room, RandomSource random) {
        // This edge is not clamped, unlike the hazard edge, so it follows the room size directly.
        // For example, an outer half of 6 puts the story props at (+4, +4) from the centre.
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
        // About a 20% chance of a redstone trail in the opposite (-X, +Z) corner, drawn for every
        // room whatever the floor.
        if (random.nextFloat() < 0.20F) setBlock(level, room.center.offset(-edge, 1, edge), Blocks.REDSTONE_WIRE.defaultBlockState());
    }

    /**
     * Only NORMAL rooms can carry a special spawner, and only floors 4 and 5 assign any; floor 5
     * adds a blaze on top of the floor 4 pair.
     */
    private static void assignSpecialFloorSpawners(DungeonPlan plan, RandomSource random) {
        List<RoomNode> candidates = new ArrayList<>();
        for (RoomNode room : plan.rooms) {
            if (room.type == RoomType.NORMAL) candidates.add(room);
        }
        // The creeper is assigned first, so when there are fewer candidates than kinds, the later
        // kinds are the ones dropped.
        if (CURRENT_FLOOR == 4) {
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.CREEPER, random);
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.ENDERMAN, random);
        } else if (CURRENT_FLOOR == 5) {
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.CREEPER, random);
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.ENDERMAN, random);
            assignOneSpecialSpawner(candidates, DungeonSpawnerManager.SpawnerKind.BLAZE, random);
        }
    }

    private static void assignOneSpecialSpawner(List<RoomNode> candidates, DungeonSpawnerManager.SpawnerKind kind, RandomSource random) {
        if (candidates.isEmpty()) return;
        // Removing the chosen room from the shared candidate list means each later call in the
        // same pass picks a different room, so one room never gets two special spawner kinds; once
        // the list is empty, the remaining kinds are silently skipped.
        RoomNode chosen = candidates.remove(random.nextInt(candidates.size()));
        chosen.spawnerKind = kind;
    }
}
