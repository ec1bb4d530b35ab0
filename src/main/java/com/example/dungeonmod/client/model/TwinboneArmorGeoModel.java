/*
 * Provides one model, one texture and one animation for BossArmorItem armor rendered through it.
 * The texture is shared with the two-headed skeleton boss model, and all three identifiers are
 * constants that do not depend on the render state or item.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class TwinboneArmorGeoModel extends GeoModel<BossArmorItem> {
    private static final Identifier MODEL = id("twinbone_armor");
    private static final Identifier TEXTURE = id("textures/entity/two_headed_skeleton_boss.png");
    private static final Identifier ANIMATION = id("twinbone_armor");

    /**
     * Builds the identifiers in the dungeon_descent namespace.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("dungeon_descent", path); }
    public Identifier getModelResource(GeoRenderState renderState) { return MODEL; }
    public Identifier getTextureResource(GeoRenderState renderState) { return TEXTURE; }
    @Override public Identifier getAnimationResource(BossArmorItem item) { return ANIMATION; }
}
