/*
 * Supplies GeckoLib with the Deepstone Colossus boss locations under the dungeon_descent
 * namespace. The geometry switches to a broken variant based on a flag in the render state, while
 * the texture and animation stay fixed.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.client.render.DungeonGeoRenderData;
import com.example.dungeonmod.entity.DeepstoneColossusBossEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class DeepstoneColossusBossModel extends GeoModel<DeepstoneColossusBossEntity> {
    private static final Identifier MODEL = id("deepstone_colossus");
    private static final Identifier BROKEN_MODEL = id("deepstone_colossus_broken");
    private static final Identifier TEXTURE = id("textures/entity/deepstone_colossus.png");
    private static final Identifier ANIMATION = id("deepstone_colossus");

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("dungeon_descent", path);
    }

    public Identifier getModelResource(final GeoRenderState renderState) {
        // A render state with no COLOSSUS_BROKEN entry counts as not broken, so the intact model
        // is used.
        final boolean broken = renderState.getOrDefaultGeckolibData(DungeonGeoRenderData.COLOSSUS_BROKEN, false);
        return broken ? BROKEN_MODEL : MODEL;
    }

    public Identifier getTextureResource(final GeoRenderState renderState) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(final DeepstoneColossusBossEntity animatable) {
        return ANIMATION;
    }
}
