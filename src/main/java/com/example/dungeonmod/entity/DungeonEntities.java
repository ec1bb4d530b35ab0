/*
 * Registers the mod's six living entity types, five bosses and the rot mite, under the
 * dungeon_descent namespace through one NeoForge deferred register. Each entry pairs an entity
 * constructor with the monster category, a hitbox size and a client tracking range. The returned
 * suppliers yield the built EntityType only after registration has run.
 */
package com.example.dungeonmod.entity;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonEntities {
    /**
     * Entries are queued when this class initialises, and they take effect only once the register
     * is attached to the mod event bus.
     */
    public static final DeferredRegister.Entities ENTITY_TYPES = DeferredRegister.createEntities("dungeon_descent");

    /**
     * sized takes width and then height in blocks. clientTrackingRange is in chunks, so the
     * colossus and the king stay visible to clients from 12 chunks away, and the mite from only 8.
     */
    public static final Supplier<EntityType<TwoHeadedSkeletonBossEntity>> TWO_HEADED_SKELETON_BOSS = ENTITY_TYPES.registerEntityType(
            "two_headed_skeleton_boss",
            TwoHeadedSkeletonBossEntity::new,
            MobCategory.MONSTER,
            builder -> builder.sized(1.55F, 3.0F).clientTrackingRange(10)
    );

    public static final Supplier<EntityType<IronGaolerBossEntity>> IRON_GAOLER = ENTITY_TYPES.registerEntityType(
            "iron_gaoler",
            IronGaolerBossEntity::new,
            MobCategory.MONSTER,
            builder -> builder.sized(2.05F, 3.6F).clientTrackingRange(10)
    );

    public static final Supplier<EntityType<RotboundBossEntity>> ROTBOUND = ENTITY_TYPES.registerEntityType(
            "rotbound",
            RotboundBossEntity::new,
            MobCategory.MONSTER,
            builder -> builder.sized(2.15F, 3.95F).clientTrackingRange(10)
    );

    public static final Supplier<EntityType<RotMiteEntity>> ROT_MITE = ENTITY_TYPES.registerEntityType(
            "rot_mite",
            RotMiteEntity::new,
            MobCategory.MONSTER,
            builder -> builder.sized(0.78F, 0.72F).clientTrackingRange(8)
    );

    public static final Supplier<EntityType<DeepstoneColossusBossEntity>> DEEPSTONE_COLOSSUS = ENTITY_TYPES.registerEntityType(
            "deepstone_colossus",
            DeepstoneColossusBossEntity::new,
            MobCategory.MONSTER,
            builder -> builder.sized(2.45F, 4.4F).clientTrackingRange(12)
    );

    /**
     * fireImmune stops fire and lava from damaging this type.
     */
    public static final Supplier<EntityType<AshenKingBossEntity>> ASHEN_KING = ENTITY_TYPES.registerEntityType(
            "ashen_king",
            AshenKingBossEntity::new,
            MobCategory.MONSTER,
            builder -> builder.sized(2.0F, 4.05F).fireImmune().clientTrackingRange(12)
    );

    private DungeonEntities() {}
}
