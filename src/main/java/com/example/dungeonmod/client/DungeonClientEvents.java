/*
 * Registers client-side visuals for the mod's content when the client fires each registration
 * event. It registers an entity renderer for each of six custom entity types, a block entity
 * renderer for the soulforge, the screen built for the soulforge menu, and a model layer for every
 * boss armor set. Each registration pairs a registered type or layer key with a factory, so the
 * game builds the renderer, screen or model itself when it needs one. No state is kept; each
 * handler only forwards registrations.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.block.DungeonBlockEntities;
import com.example.dungeonmod.client.model.BossArmorModel;
import com.example.dungeonmod.client.render.AshenKingBossRenderer;
import com.example.dungeonmod.client.render.DeepstoneColossusBossRenderer;
import com.example.dungeonmod.client.render.IronGaolerBossRenderer;
import com.example.dungeonmod.client.render.RotMiteRenderer;
import com.example.dungeonmod.client.render.RotboundBossRenderer;
import com.example.dungeonmod.client.render.SoulforgeRenderer;
import com.example.dungeonmod.client.render.TwoHeadedSkeletonBossRenderer;
import com.example.dungeonmod.entity.DungeonEntities;
import com.example.dungeonmod.item.BossSet;
import com.example.dungeonmod.menu.DungeonMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "dungeon_descent", value = Dist.CLIENT)
public final class DungeonClientEvents {
    private DungeonClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Constructor references act as factories that the game calls with its renderer context
        // when building renderers.
        event.registerEntityRenderer(DungeonEntities.TWO_HEADED_SKELETON_BOSS.get(),
                TwoHeadedSkeletonBossRenderer::new);
        event.registerEntityRenderer(DungeonEntities.IRON_GAOLER.get(),
                IronGaolerBossRenderer::new);
        event.registerEntityRenderer(DungeonEntities.ROTBOUND.get(),
                RotboundBossRenderer::new);
        event.registerEntityRenderer(DungeonEntities.ROT_MITE.get(),
                RotMiteRenderer::new);
        event.registerEntityRenderer(DungeonEntities.DEEPSTONE_COLOSSUS.get(),
                DeepstoneColossusBossRenderer::new);
        event.registerEntityRenderer(DungeonEntities.ASHEN_KING.get(),
                AshenKingBossRenderer::new);
        event.registerBlockEntityRenderer(DungeonBlockEntities.SOULFORGE.get(),
                SoulforgeRenderer::new);
    }

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // The lambda receives the menu, the player inventory and the title the menu was opened
        // with, and wraps them in a SoulforgeScreen.
        event.register(DungeonMenus.SOULFORGE.get(),
                (menu, playerInventory, title) -> new SoulforgeScreen(menu, playerInventory, title));
    }

    @SubscribeEvent
    public static void registerArmorLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Looping over every BossSet constant means a new set gets a layer without changes here.
        // The key and the definition both come from BossArmorModel for the same set, and the
        // supplier defers building the model until definitions are requested.
        for (BossSet set : BossSet.values()) {
            event.registerLayerDefinition(BossArmorModel.layer(set), () -> BossArmorModel.create(set));
        }
    }
}
