/*
 * Supplies GeckoLib with the geometry, texture and animation locations for the Ashen King boss
 * under the dungeon_descent namespace. The geometry changes with the phase number carried in the
 * render state, while the texture and animation locations stay fixed.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.client.render.DungeonGeoRenderData;
import com.example.dungeonmod.entity.AshenKingBossEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class AshenKingBossModel extends GeoModel<AshenKingBossEntity> {
    private static final Identifier MODEL = id("ashen_king");
    private static final Identifier PHASE_TWO_MODEL = id("ashen_king_phase2");
    private static final Identifier ENRAGED_MODEL = id("ashen_king_enraged");
    private static final Identifier TEXTURE = id("textures/entity/ashen_king.png");
    private static final Identifier ANIMATION = id("ashen_king");

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("dungeon_descent", path);
    }

    public Identifier getModelResource(final GeoRenderState renderState) {
        // A render state with no phase entry reads as 0 and gets the base model. Phase 1 picks the
        // second-phase geometry, and any value of 2 or more, such as 3, falls to the enraged
        // geometry.
        final int phase = renderState.getOrDefaultGeckolibData(DungeonGeoRenderData.ASHEN_PHASE, 0);
        if (phase >= 2) {
            return ENRAGED_MODEL;
        }
        if (phase == 1) {
            return PHASE_TWO_MODEL;
        }
        return MODEL;
    }

    public Identifier getTextureResource(final GeoRenderState renderState) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(final AshenKingBossEntity animatable) {
        return ANIMATION;
    }
}
