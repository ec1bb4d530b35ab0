/*
 * Supplies the default attribute set that each registered mob type needs before it can be created,
 * built from each class's createAttributes. The subscriber annotation registers the static handler
 * automatically, and every type in DungeonEntities gets one entry.
 */
package com.example.dungeonmod.entity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonEntityEvents {
    private DungeonEntityEvents() {}

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The suppliers can be resolved here because this event fires after entity types are
        // registered.
        event.put(DungeonEntities.TWO_HEADED_SKELETON_BOSS.get(), TwoHeadedSkeletonBossEntity.createAttributes().build());
        event.put(DungeonEntities.IRON_GAOLER.get(), IronGaolerBossEntity.createAttributes().build());
        event.put(DungeonEntities.ROTBOUND.get(), RotboundBossEntity.createAttributes().build());
        event.put(DungeonEntities.ROT_MITE.get(), RotMiteEntity.createAttributes().build());
        event.put(DungeonEntities.DEEPSTONE_COLOSSUS.get(), DeepstoneColossusBossEntity.createAttributes().build());
        event.put(DungeonEntities.ASHEN_KING.get(), AshenKingBossEntity.createAttributes().build());
    }
}
