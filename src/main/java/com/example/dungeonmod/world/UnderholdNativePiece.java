package com.example.dungeonmod.world;

import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * One part of a naturally generated Cursed Underhold. The piece only stores what the shared
 * builders in LevelOneTestGenerator need; postProcess rebuilds it for each chunk it touches.
 */
public final class UnderholdNativePiece extends StructurePiece {
    /**
     * The ordinal seeds the piece's random, so the order must not change.
     */
    public enum Kind {
        /**
         * Pieces are saved by constant name, so renaming a constant makes older saves throw on
         * load.
         */
        ENTRANCE, ROOM, CORRIDOR, TRANSITION
    }

    /** The largest miniboss room (interior 25) has an outer half of 13. */
    private static final int MAX_MINIBOSS_HALF = 13;

    private final Kind kind;
    private final BlockPos origin;
    private final int floor;
    private final long layoutSeed;
    private final BlockPos dungeonAnchor;
    private final String entranceTheme;
    private final int size;
    private final String roomType;
    /** Comma-separated lowercase direction names, blank for none. */
    private final String openings;
    /** A SpawnerKind name, blank for none. */
    private final String spawnerKind;
    /** Null for entrances and rooms. */
    private final Direction direction;
    private final int length;

    private UnderholdNativePiece(Kind kind, BlockPos origin, int floor, long layoutSeed, BlockPos dungeonAnchor,
            String entranceTheme, int size, String roomType, String openings, String spawnerKind, Direction direction,
            int length) {
        // The generation depth is 0. The box is fixed at creation and saved by the superclass, so
        // changing bounds() affects only new pieces.
        super(DungeonStructurePieces.UNDERHOLD_NATIVE.get(), 0,
                bounds(kind, origin, size, direction, length));
        this.kind = kind;
        // Immutable copies are taken because a caller may pass a MutableBlockPos.
        this.origin = origin.immutable();
        this.floor = floor;
        this.layoutSeed = layoutSeed;
        this.dungeonAnchor = dungeonAnchor.immutable();
        this.entranceTheme = entranceTheme;
        this.size = size;
        this.roomType = roomType;
        this.openings = openings;
        this.spawnerKind = spawnerKind;
        this.direction = direction;
        this.length = length;
    }

    /**
     * Reads back every key written by addAdditionalSaveData. A missing key falls back to a blank
     * string or zero.
     */
    public UnderholdNativePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(DungeonStructurePieces.UNDERHOLD_NATIVE.get(), tag);
        this.kind = Kind.valueOf(tag.getStringOr("Kind", ""));
        // The position is unpacked from the long written by asLong; a missing key gives 0,0,0.
        this.origin = BlockPos.of(tag.getLongOr("Origin", 0L));
        this.floor = tag.getIntOr("Floor", 0);
        this.layoutSeed = tag.getLongOr("LayoutSeed", 0L);
        this.dungeonAnchor = BlockPos.of(tag.getLongOr("DungeonAnchor", 0L));
        this.entranceTheme = tag.getStringOr("EntranceTheme", "");
        this.size = tag.getIntOr("Size", 0);
        this.roomType = tag.getStringOr("RoomType", "");
        this.openings = tag.getStringOr("Openings", "");
        this.spawnerKind = tag.getStringOr("SpawnerKind", "");
        // byName gives null for a blank name, which restores the null direction of entrances and
        // rooms.
        this.direction = Direction.byName(tag.getStringOr("Direction", ""));
        this.length = tag.getIntOr("Length", 0);
    }

    /**
     * The surface entrance and its stair tunnel, both built around the dungeon anchor.
     */
    public static UnderholdNativePiece entrance(BlockPos anchor, long layoutSeed, String theme) {
        // For an entrance, the origin and the anchor are the same position; floor, size and length
        // are unused and left at 0.
        return new UnderholdNativePiece(Kind.ENTRANCE, anchor, 0, layoutSeed, anchor, theme, 0, "", "", "", null, 0);
    }

    public static UnderholdNativePiece room(BlockPos anchor, int floor, LevelOneTestGenerator.NativeRoom room,
            long layoutSeed) {
        // Openings are joined as "north,east"; a room with none gets a blank string.
        String openings = room.openings().stream().map(Direction::getName).collect(Collectors.joining(","));
        // For a room, the origin is the room centre and size is the interior size.
        return new UnderholdNativePiece(Kind.ROOM, room.center(), floor, layoutSeed, anchor, "", room.interiorSize(),
                room.type(), openings, room.spawnerKind(), null, 0);
    }

    public static UnderholdNativePiece corridor(BlockPos anchor, int floor, LevelOneTestGenerator.NativeCorridor corridor,
            long layoutSeed) {
        // For a corridor, the origin is its first slice.
        return new UnderholdNativePiece(Kind.CORRIDOR, corridor.start(), floor, layoutSeed, anchor, "", 0, "", "", "",
                corridor.direction(), corridor.length());
    }

    /**
     * The staircase out of the miniboss room centred on bossCenter, with the gate to the next floor.
     */
    public static UnderholdNativePiece transition(BlockPos anchor, int floor, BlockPos bossCenter, Direction direction,
            long layoutSeed) {
        // For a transition, the origin is the miniboss room centre, not the first step; the box
        // runs from there along the direction.
        return new UnderholdNativePiece(Kind.TRANSITION, bossCenter, floor, layoutSeed, anchor, "", 0, "", "", "",
                direction, 0);
    }

    /**
     * Covers everything the piece's builder writes, with a margin; blocks outside are dropped.
     */
    private static BoundingBox bounds(Kind kind, BlockPos origin, int size, Direction direction, int length) {
        return switch (kind) {
            // Greater courtyard x ±18, z -16..18, towers up to y 14; the stair tunnel reaches 25
            // south and 25 down.
            case ENTRANCE -> new BoundingBox(origin.getX() - 24, origin.getY() - 28, origin.getZ() - 24,
                    origin.getX() + 24, origin.getY() + 32, origin.getZ() + 32);
            // Outer half of the room, floor at y 0, ceiling at most y 11 (greater miniboss room).
            case ROOM -> {
                // (size + 2) / 2 is the outer half, and 2 more is the margin. Interior 25 gives 13
                // + 2 = 15; interior 9 gives 5 + 2 = 7.
                int half = (size + 2) / 2 + 2;
                // The box reaches 3 below the floor at y 0 and 16 above it, well past the tallest
                // ceiling at 11.
                yield new BoundingBox(origin.getX() - half, origin.getY() - 3, origin.getZ() - half,
                        origin.getX() + half, origin.getY() + 16, origin.getZ() + half);
            }
            // Slices 0..length-1, 5 wide with arches and details one block further out.
            case CORRIDOR -> alongDirection(origin, direction, -2, length + 1, 4, -2, 7);
            // 15 steps from just outside the miniboss wall, dropping 14, with the gate on top.
            case TRANSITION -> alongDirection(origin, direction, 0, MAX_MINIBOSS_HALF + 18, 3, -17, 7);
        };
    }

    private static BoundingBox alongDirection(BlockPos origin, Direction forward, int back, int front, int side,
            int down, int up) {
        // The direction must be horizontal, because getClockWise throws for UP and DOWN. Since
        // side is symmetric, the way it turns does not change the box.
        Direction sideways = forward.getClockWise();
        // A negative amount in above moves down. fromCorners orders the corners, so first may end
        // up above or ahead of second.
        BlockPos first = origin.relative(forward, back).relative(sideways, -side).above(down);
        BlockPos second = origin.relative(forward, front).relative(sideways, side).above(up);
        return BoundingBox.fromCorners(first, second);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        // Every key name must match the load constructor exactly.
        tag.putString("Kind", kind.name());
        tag.putLong("Origin", origin.asLong());
        tag.putInt("Floor", floor);
        tag.putLong("LayoutSeed", layoutSeed);
        tag.putLong("DungeonAnchor", dungeonAnchor.asLong());
        tag.putString("EntranceTheme", entranceTheme);
        tag.putInt("Size", size);
        tag.putString("RoomType", roomType);
        tag.putString("Openings", openings);
        tag.putString("SpawnerKind", spawnerKind);
        // A null direction is saved as a blank string, which byName turns back into null.
        tag.putString("Direction", direction == null ? "" : direction.getName());
        tag.putInt("Length", length);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // This runs once for each chunk the box touches; chunkBox limits the writes to that chunk.
        // getLevel gives the ServerLevel behind the generation region.
        LevelOneTestGenerator.generateNativePiece(level, level.getLevel(), this, chunkBox);
    }

    public BlockPos origin() { return origin; }
    public int floor() { return floor; }
    public long layoutSeed() { return layoutSeed; }
    public BlockPos dungeonAnchor() { return dungeonAnchor; }
    public Kind kind() { return kind; }
    public String entranceTheme() { return entranceTheme; }
    public int size() { return size; }
    public String roomType() { return roomType; }
    public String openings() { return openings; }
    public String spawnerKind() { return spawnerKind; }
    public Direction direction() { return direction; }
    public int length() { return length; }
}
