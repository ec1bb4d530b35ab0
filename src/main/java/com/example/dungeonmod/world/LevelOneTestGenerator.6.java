package com.example.dungeonmod.world;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.entity.AshenKingBossEntity;
import com.example.dungeonmod.entity.DeepstoneColossusBossEntity;
import com.example.dungeonmod.entity.DungeonEntities;
import com.example.dungeonmod.entity.IronGaolerBossEntity;
import com.example.dungeonmod.entity.RotboundBossEntity;
import com.example.dungeonmod.entity.TwoHeadedSkeletonBossEntity;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class LevelOneTestGenerator {
    /**
     * Generation state shared by every helper below. It is read at call time, so it must be set
     * for the floor being built before any of these methods run.
     */
    private static int CURRENT_FLOOR = 1;
    private static boolean CURRENT_GREATER = false;
    private static String CURRENT_DUNGEON_GROUP = "";

    /**
     * One room in the floor layout. center is the floor block at the room's middle, and area()
     * spans outerHalf in each horizontal direction around it.
     */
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

    /**
     * Decor and hazards are placed first and the boss last. Floor 5 also gets the throne and a
     * teleporter on the center block. Floors outside 1..5 get decor but no boss.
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
        if (CURRENT_FLOOR == 5) {
            addAshenThrone(level, room);
            setBlock(level, room.center, DungeonBlocks.DUNGEON_TELEPORTER.get().defaultBlockState());
            // The fields are copied into locals because the lambda runs later, when the scheduler
            // fires. By then the static fields may already describe another floor.
            String group = CURRENT_DUNGEON_GROUP;
            int floor = CURRENT_FLOOR;
            // Registration waits until the block pass is done, so the teleporter block already
            // exists when its position is recorded.
            DungeonGenerationScheduler.afterBlocks(level,
                    () -> DungeonTeleportData.get(level).register(group, floor, room.center, true));
        }

        // The boss stands one block above the center block, which holds the teleporter on floor 5.
        BlockPos spawnPos = room.center.offset(0, 1, 0);
        switch (CURRENT_FLOOR) {
            case 1 -> {
                TwoHeadedSkeletonBossEntity boss = DungeonEntities.TWO_HEADED_SKELETON_BOSS.get().create(level, EntitySpawnReason.STRUCTURE);
                if (boss != null) {
                    // Adding 0.5 puts the boss in the middle of the block instead of on its
                    // corner. Yaw is random in [0, 360).
                    boss.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                    // The arena center is stored before the spawn is deferred, so the NBT is
                    // already on the entity when it is added.
                    rememberArenaCenter(boss, room.center);
                    applyGreaterBossBoost(boss);
                    boss.setPersistenceRequired();
                    // The boss is not added here; deferBossSpawn queues it.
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
     * Does nothing on normal floors. A greater boss gets 15% more base max health and starts at
     * full health, e.g. 300 becomes 345.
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
        // This flag is set only on greater bosses.
        boss.getPersistentData().putBoolean("DungeonGreaterBoss", true);
    }

    /**
     * Floors outside 1..4 all fall through to the Ashen arena.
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

    private static void addGreaterTwinboneArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        // The inset is tied to room size but never drops below 5, e.g. interiorSize 21 gives
        // 21/2-3 = 7 and interiorSize 11 gives 5.
        int edge = Math.max(5, room.interiorSize / 2 - 3);
        addHangingArenaCage(level, c.offset(-edge, 0, edge - 1), roomHeight, Blocks.BONE_BLOCK.defaultBlockState(), random);
        addHangingArenaCage(level, c.offset(edge, 0, edge - 1), roomHeight, Blocks.BONE_BLOCK.defaultBlockState(), random);
        // Chains sit at x = -3, -1, 1, 3 along the north edge, each a chain-chain-bone-chain-skull
        // column hanging from the ceiling.
        for (int x = -3; x <= 3; x += 2) {
            setBlock(level, c.offset(x, roomHeight, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 1, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 2, -edge), Blocks.BONE_BLOCK.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 3, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 4, -edge), Blocks.SKELETON_SKULL.defaultBlockState());
        }
    }

    private static void addGreaterGaolerArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(5, room.interiorSize / 2 - 3);
        addHangingArenaCage(level, c.offset(-edge, 0, edge - 1), roomHeight, Blocks.IRON_BLOCK.defaultBlockState(), random);
        addHangingArenaCage(level, c.offset(edge, 0, edge - 1), roomHeight, Blocks.IRON_BLOCK.defaultBlockState(), random);
        // A ledge runs along the north edge two blocks below the ceiling. The bars at its two ends
        // reach from floor level up to the ledge.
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

    private static void addGreaterRotboundArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        int edge = Math.max(5, room.interiorSize / 2 - 3);
        // Root clusters are hung in all four corners, pulled in one block on z. Each gets a moss
        // block placed toward the room's center on x.
        for (int[] p : new int[][]{{-edge, -edge + 1}, {edge, -edge + 1}, {-edge, edge - 1}, {edge, edge - 1}}) {
            BlockPos anchor = c.offset(p[0], roomHeight, p[1]);
            setBlock(level, anchor, Blocks.MOSS_BLOCK.defaultBlockState());
            setBlock(level, anchor.below(), Blocks.MANGROVE_ROOTS.defaultBlockState());
            // The third block down is a random choice between mangrove roots and hanging roots.
            setBlock(level, anchor.below(2), random.nextBoolean()
                    ? Blocks.MANGROVE_ROOTS.defaultBlockState()
                    : Blocks.HANGING_ROOTS.defaultBlockState());
            setBlock(level, anchor.relative(p[0] < 0 ? Direction.EAST : Direction.WEST), Blocks.MOSS_BLOCK.defaultBlockState());
        }
        // This uses the room's outer half-width, so the shelves attach to the west wall plane at
        // height 5, with z = -3, 0 and 3.
        int wallX = -outerHalf(room.interiorSize);
        for (int z = -3; z <= 3; z += 3) {
            BlockPos wallAnchor = c.offset(wallX, 5, z);
            BlockPos shelf = wallAnchor.relative(Direction.EAST);
            setBlock(level, wallAnchor, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            setBlock(level, shelf, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            setBlock(level, shelf.below(), Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState());
            // The middle shelf gets a red mushroom and the other two get brown ones.
            setBlock(level, shelf.above(), z == 0 ? Blocks.RED_MUSHROOM.defaultBlockState() : Blocks.BROWN_MUSHROOM.defaultBlockState());
        }
    }

    private static void addGreaterColossusArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        // The minimum inset here is 6 instead of 5.
        int edge = Math.max(6, room.interiorSize / 2 - 3);
        for (int[] p : new int[][]{{-edge, -edge}, {edge, -edge}, {-edge, edge}, {edge, edge}}) {
            BlockPos base = c.offset(p[0], 1, p[1]);
            // Each pillar runs from y=1 up to roomHeight-1. Every third block, y = 2, 5, 8 and so
            // on, is chiseled.
            for (int y = 0; y <= roomHeight - 2; y++) {
                setBlock(level, base.above(y), y % 3 == 2
                        ? Blocks.CHISELED_TUFF.defaultBlockState()
                        : Blocks.POLISHED_TUFF.defaultBlockState());
            }
        }
        // Lanterns are spaced 4 apart, starting 2 in from each corner.
        for (int x = -edge + 2; x <= edge - 2; x += 4) {
            setBlock(level, c.offset(x, roomHeight, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 1, -edge), Blocks.IRON_CHAIN.defaultBlockState());
            setBlock(level, c.offset(x, roomHeight - 2, -edge), Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        int wallZ = outerHalf(room.interiorSize);
        for (int x = -edge; x <= edge; x++) {
            // This leaves a 5-wide gap (|x| <= 2) in the band on the south wall.
            if (Math.abs(x) > 2) {
                setBlock(level, c.offset(x, 6, wallZ), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
            }
        }
    }

    private static void addGreaterAshenArena(ServerLevel level, RoomNode room, int roomHeight, RandomSource random) {
        BlockPos c = room.center;
        // The minimum inset is 7 and it is taken one block deeper than on the other floors.
        int edge = Math.max(7, room.interiorSize / 2 - 4);
        for (int side : new int[]{-1, 1}) {
            BlockPos left = c.offset(side * edge, 1, -edge + 1);
            BlockPos right = c.offset(side * edge, 1, edge - 1);
            for (int y = 0; y <= roomHeight - 2; y++) {
                // Only the top block of each pillar is gilded.
                setBlock(level, left.above(y), y == roomHeight - 2
                        ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
                setBlock(level, right.above(y), y == roomHeight - 2
                        ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                        : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
        }
        for (int z = -edge + 1; z <= edge - 1; z++) {
            // The red band on the west side skips |z| <= 2, leaving a 5-wide gap.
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
     * Builds a 3x3x3 cage of iron bars whose floor and roof are solid. Its middle layer is only a
     * ring, so the center block is hollow.
     */
    private static void addHangingArenaCage(ServerLevel level, BlockPos center, int roomHeight, BlockState crown, RandomSource random) {
        // The cage bottom is never below 6, e.g. roomHeight 12 gives bottom 8, top 10, crown 11
        // and a chain at 12. With roomHeight 8 or less the crown rises to roomHeight+1 or higher
        // and no chain is placed.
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
        if (random.nextBoolean()) {
            // Half the time a skull sits in the middle of the cage floor.
            setBlock(level, center.offset(0, cageBottom, 0), Blocks.SKELETON_SKULL.defaultBlockState());
        }
    }

    private static void rememberArenaCenter(net.minecraft.world.entity.LivingEntity boss, BlockPos center) {
        boss.getPersistentData().putInt("DungeonArenaCenterX", center.getX());
        boss.getPersistentData().putInt("DungeonArenaCenterY", center.getY());
        boss.getPersistentData().putInt("DungeonArenaCenterZ", center.getZ());
    }

    /**
     * The marker and flags are captured now because the static fields may change before the
     * callback runs. The spawn and the reset record happen only after block entities are placed.
     */
    private static void deferBossSpawn(ServerLevel level, net.minecraft.world.entity.LivingEntity boss, BlockPos center) {
        String marker = CURRENT_DUNGEON_GROUP + ":boss:" + CURRENT_FLOOR;
        String group = CURRENT_DUNGEON_GROUP;
        int floor = CURRENT_FLOOR;
        boolean greater = CURRENT_GREATER;
        DungeonGenerationScheduler.afterBlockEntities(level, () -> {
            addEntityOnce(level, boss, marker);
            // The boss is recorded for reset only when the queued callback runs, and this happens
            // even if addEntityOnce skipped the spawn.
            DungeonContentResetData.get(level).recordBoss(group, center, floor, greater);
        });
    }

    /**
     * Rebuilds a boss from recorded data without reading the static generation state. Any floor
     * outside 1..4 yields the Ashen King.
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
                // The greater boost is applied here directly because applyGreaterBossBoost reads
                // CURRENT_GREATER, not this parameter.
                health.setBaseValue(health.getBaseValue() * 1.15D);
                entity.setHealth(entity.getMaxHealth());
            }
            entity.getPersistentData().putBoolean("DungeonGreaterBoss", true);
        }
        if (entity instanceof Mob mob) mob.setPersistenceRequired();
        // The marker format must match deferBossSpawn, or the duplicate check will not see the
        // earlier boss.
        addEntityOnce(level, entity, group + ":boss:" + floor);
    }

    // Skips the spawn when an entity carrying the same marker is already nearby.
    private static void addEntityOnce(ServerLevel level, Entity entity, String marker) {
        // The search covers the entity's box grown by 24 blocks on each side. The entity itself is
        // excluded from the query.
        AABB search = entity.getBoundingBox().inflate(24.0D);
        boolean exists = !level.getEntities(entity, search,
                other -> marker.equals(other.getPersistentData().getStringOr("DungeonNativePieceId", ""))).isEmpty();
        if (exists) return;
        // The marker is written only when the entity is actually added, so later calls with the
        // same marker are skipped.
        entity.getPersistentData().putString("DungeonNativePieceId", marker);
        level.addFreshEntity(entity);
    }

    private static void addMinibossIdentity(ServerLevel level, RoomNode room, RandomSource random) {
        BlockPos c = room.center;
        // This lays a plus-shaped emblem, 5 blocks across, into the floor at the center.
        int[][] cross = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {2, 0}, {-2, 0}, {0, 2}, {0, -2}};
        for (int[] p : cross) setBlock(level, c.offset(p[0], 0, p[1]), bossEmblemBlock());
        // The statues stand at the north corners, with an inset of at least 4.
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
            // About 82% of the 7 emblem blocks on the south wall at height 3 are placed, leaving a
            // weathered look.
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
}
