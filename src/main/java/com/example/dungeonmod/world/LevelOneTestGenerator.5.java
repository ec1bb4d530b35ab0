package com.example.dungeonmod.world;

import com.example.dungeonmod.block.DungeonBlocks;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class LevelOneTestGenerator {
    /**
     * A planned room: its center, interior size and the set of sides with openings; the footprint
     * comes from outerHalf of the interior size.
     */
    private static final class RoomNode {
        private final BlockPos center;
        private final int interiorSize;
        private RoomType type;
        private final EnumSet<Direction> openings = EnumSet.noneOf(Direction.class);
        private DungeonSpawnerManager.SpawnerKind spawnerKind;

        private RoomNode(BlockPos center, int interiorSize, RoomType type) { this.center = center; this.interiorSize = interiorSize; this.type = type; }

        private int outerHalf() { return LevelOneTestGenerator.outerHalf(interiorSize); }

        private Area area() { int h = outerHalf(); return new Area(center.getX() - h, center.getZ() - h, center.getX() + h, center.getZ() + h); }
    }

    /**
     * Mutable per-generation state read by every rest-room helper; it must be set to the current
     * floor before these helpers run.
     */
    private static int CURRENT_FLOOR = 1;

    /**
     * Current dungeon group used for teleporter registration and armor-stand markers; read at call
     * time.
     */
    private static String CURRENT_DUNGEON_GROUP = "";

    private static void addRestRoomFurnishings(ServerLevel level, RoomNode rest, RandomSource random) {
        // With no openings the room is treated as entered from the north; otherwise the first
        // opening in EnumSet order is the entrance.
        Direction entranceSide = rest.openings.isEmpty() ? Direction.NORTH : rest.openings.iterator().next();
        Direction inward = entranceSide.getOpposite();
        Direction side = clockwise(inward);
        BlockPos c = rest.center;

        // Work wall opposite the entrance.
        BlockPos furnace = localRestPos(c, inward, side, -1, 4);
        BlockPos smoker = localRestPos(c, inward, side, 0, 4);
        BlockPos craftingTable = localRestPos(c, inward, side, 1, 4);
        BlockPos anvil = localRestPos(c, inward, side, 2, 4);
        BlockPos grindstone = localRestPos(c, inward, side, 3, 4);
        setBlock(level, furnace, Blocks.FURNACE.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, entranceSide));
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
        placeRestDoubleChest(level, localRestPos(c, inward, side, 4, 2), localRestPos(c, inward, side, 4, 3), side.getOpposite());
        spawnRestArmorStand(level, localRestPos(c, inward, side, 4, 0), side.getOpposite());

        // Bed against the left-hand wall.
        placeRestBed(level, localRestPos(c, inward, side, -3, 0), side.getOpposite());

        // Plants on both sides of the bed head.
        addRestPlant(level, localRestPos(c, inward, side, -4, -1));
        addRestPlant(level, localRestPos(c, inward, side, -4, 1));
        setBlock(level, c, DungeonBlocks.DUNGEON_TELEPORTER.get().defaultBlockState());
        // Register the teleporter once the blocks have been placed.
        final String restTeleporterGroup = CURRENT_DUNGEON_GROUP;
        final int restTeleporterFloor = CURRENT_FLOOR;
        DungeonGenerationScheduler.afterBlocks(level, () -> DungeonTeleportData.get(level).register(
                restTeleporterGroup,
                restTeleporterFloor,
                c,
                false
        ));

        // Hanging lamps near each wall.
        addRestHangingLamp(level, localRestPos(c, inward, side, -4, 0).above(3));
        addRestHangingLamp(level, localRestPos(c, inward, side, 4, 0).above(3));
        addRestHangingLamp(level, localRestPos(c, inward, side, 0, -4).above(3));
        addRestHangingLamp(level, localRestPos(c, inward, side, 0, 4).above(3));
    }

    /**
     * Converts room-local offsets into a world position one block above the center's floor level:
     * positive sideOffset goes clockwise from inward, positive inwardOffset goes away from the
     * entrance. For example, (4, -3) is four blocks to the right and three toward the entrance.
     */
    private static BlockPos localRestPos(BlockPos c, Direction inward, Direction side, int sideOffset, int inwardOffset) {
        return c.relative(side, sideOffset).relative(inward, inwardOffset).above();
    }

    private static void addRestHangingLamp(ServerLevel level, BlockPos pos) {
        BlockState lamp = restLamp();
        // Only lantern-like states have the HANGING property, so it is set only when present; this
        // keeps the method working if restLamp returns a different block.
        if (lamp.hasProperty(LanternBlock.HANGING)) {
            lamp = lamp.setValue(LanternBlock.HANGING, true);
        }
        setBlock(level, pos, lamp);
    }

    private static void placeRestDoubleChest(ServerLevel level, BlockPos left, BlockPos right, Direction facing) {
        Direction rightSide = clockwise(facing);
        // A chest pair links only when LEFT/RIGHT match the halves' positions relative to the
        // facing; this derives which given position is on the clockwise side of the facing, so
        // callers may pass the two positions in either order.
        boolean rightHalfIsLeftFacing = right.equals(left.relative(rightSide));
        ChestType leftType = rightHalfIsLeftFacing ? ChestType.LEFT : ChestType.RIGHT;
        ChestType rightType = rightHalfIsLeftFacing ? ChestType.RIGHT : ChestType.LEFT;
        setBlock(level, left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing).setValue(ChestBlock.TYPE, leftType));
        setBlock(level, right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing).setValue(ChestBlock.TYPE, rightType));
        // Block entities may not exist until the scheduler has run the block pass, so clearing is
        // deferred when possible and done at once otherwise; clearing removes anything already in
        // the chests.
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

    private static void putFuelInFurnace(ServerLevel level, BlockPos pos, int amount) {
        // The fuel slot can only be filled once the furnace block entity exists, so the call
        // re-queues itself after blocks when the scheduler accepts it and only runs inline when it
        // does not.
        if (DungeonGenerationScheduler.deferAfterBlocks(level, () -> putFuelInFurnace(level, pos, amount))) {
            return;
        }
        BlockEntity entity = level.getBlockEntity(pos);
        // If the block at the position is not a container (for example it was replaced), no fuel
        // is added and nothing fails.
        if (entity instanceof Container container) {
            // Slot 1 is the fuel slot.
            container.setItem(1, new ItemStack(Items.COAL, amount));
            entity.setChanged();
        }
    }

    /**
     * The head is placed one block further along the facing from the foot, so the two halves form
     * one bed; the head position must be free or it overwrites what is there.
     */
    private static void placeRestBed(ServerLevel level, BlockPos foot, Direction facing) {
        BlockState footState = restBed().setValue(BedBlock.FACING, facing).setValue(BedBlock.PART, BedPart.FOOT);
        BlockState headState = restBed().setValue(BedBlock.FACING, facing).setValue(BedBlock.PART, BedPart.HEAD);
        setBlock(level, foot, footState);
        setBlock(level, foot.relative(facing), headState);
    }

    private static void spawnRestArmorStand(ServerLevel level, BlockPos pos, Direction facing) {
        ArmorStand stand = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.STRUCTURE);
        // create may return null, in which case no stand is placed and the rest of the room is
        // unaffected.
        if (stand == null) return;
        stand.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, facing.toYRot(), 0.0F);
        stand.setShowArms(true);

        ItemStack helmet, chest, legs, boots, weapon;
        // Armor and weapon scale with CURRENT_FLOOR; any floor above 4, and also zero or negative
        // floors, takes the default, strongest set.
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

        // The marker combines the dungeon group with the packed position so the same stand is
        // added once per group even if this runs again.
        String marker = CURRENT_DUNGEON_GROUP + ":armor_stand:" + pos.asLong();
        // The stand is added only after block entities are placed, and addEntityOnce uses the
        // marker to skip a duplicate.
        DungeonGenerationScheduler.afterBlockEntities(level, () -> addEntityOnce(level, stand, marker));
    }

    private static void enchantRestItem(ServerLevel level, ItemStack stack, String path, int rawLevel) {
        net.minecraft.core.Registry<net.minecraft.world.item.enchantment.Enchantment> registry =
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key =
                ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", path));
        // An unknown enchantment name is skipped silently; the level is capped at the
        // enchantment's maximum, so a request of 3 on a 2-level enchantment gives 2.
        registry.get(key)
                .ifPresent(enchantment -> stack.enchant(enchantment, Math.min(rawLevel, enchantment.value().getMaxLevel())));
    }

    private static void addRestPlant(ServerLevel level, BlockPos base) {
        setBlock(level, base, restPlantStand());
        setBlock(level, base.above(), restPottedPlant());
    }

    /**
     * Only the first opening gets a door; rooms with no openings get none. The door sits in the
     * wall at outerHalf from the center, framed by posts one block to each side, four blocks high.
     */
    private static void addRestRoomDoor(ServerLevel level, RoomNode node, RandomSource random) {
        if (node.openings.isEmpty()) return;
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
        // The two blocks above the two-block-high door close the frame up to the posts' height of
        // four.
        setBlock(level, center.above(3), randomThemeBlock(random));
        setBlock(level, center.above(4), randomThemeBlock(random));
        // The door faces back toward the room center, opposite the opening direction.
        BlockState lower = restDoor().setValue(DoorBlock.FACING, dir.getOpposite()).setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        BlockState upper = restDoor().setValue(DoorBlock.FACING, dir.getOpposite()).setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
        setBlock(level, center.above(1), lower);
        setBlock(level, center.above(2), upper);
    }
    
    /**
     * Floors 3 and 4 share dark oak; every floor from 5 up, and any floor below 1, uses crimson.
     */
    private static net.minecraft.world.level.block.state.BlockState restDoor() {
        return switch (CURRENT_FLOOR) {
            case 1 -> net.minecraft.world.level.block.Blocks.OAK_DOOR.defaultBlockState();
            case 2 -> net.minecraft.world.level.block.Blocks.SPRUCE_DOOR.defaultBlockState();
            case 3, 4 -> net.minecraft.world.level.block.Blocks.DARK_OAK_DOOR.defaultBlockState();
            default -> net.minecraft.world.level.block.Blocks.CRIMSON_DOOR.defaultBlockState();
        };
    }

    private static BlockState restBed() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.BED.pick(net.minecraft.world.item.DyeColor.RED).defaultBlockState();
            case 2 -> Blocks.BED.pick(net.minecraft.world.item.DyeColor.BLUE).defaultBlockState();
            case 3 -> Blocks.BED.pick(net.minecraft.world.item.DyeColor.GREEN).defaultBlockState();
            case 4 -> Blocks.BED.pick(net.minecraft.world.item.DyeColor.GRAY).defaultBlockState();
            // Floors outside 1 to 4 reuse the red bed of floor 1.
            default -> Blocks.BED.pick(net.minecraft.world.item.DyeColor.RED).defaultBlockState();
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

    private static BlockState restPottedPlant() {
        return switch (CURRENT_FLOOR) {
            case 1 -> Blocks.POTTED_DANDELION.defaultBlockState();
            case 2 -> Blocks.POTTED_POPPY.defaultBlockState();
            case 3 -> Blocks.POTTED_FERN.defaultBlockState();
            case 4 -> Blocks.POTTED_WITHER_ROSE.defaultBlockState();
            default -> Blocks.POTTED_CRIMSON_FUNGUS.defaultBlockState();
        };
    }

    private static BlockState restLamp() {
        // Soul lanterns from floor 5 up; normal lanterns below.
        return CURRENT_FLOOR >= 5 ? Blocks.SOUL_LANTERN.defaultBlockState() : Blocks.LANTERN.defaultBlockState();
    }
}
