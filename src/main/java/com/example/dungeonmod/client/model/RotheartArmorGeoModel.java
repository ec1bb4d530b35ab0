/*
 * Supplies fixed GeckoLib resources for BossArmorItem armor drawn through this model. It reuses
 * the twinbone_armor geometry that TwinboneArmorGeoModel also loads and the texture the Rotbound
 * boss model uses, paired with the gaoler_armor animation.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class RotheartArmorGeoModel extends GeoModel<BossArmorItem> {
    private static final Identifier MODEL = id("twinbone_armor");
    private static final Identifier TEXTURE = id("textures/entity/rotbound.png");
    private static final Identifier ANIMATION = id("gaoler_armor");

    /**
     * Every identifier lives in the dungeon_descent namespace, and the getters never read their
     * arguments.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("dungeon_descent", path); }
    public Identifier getModelResource(GeoRenderState renderState) { return MODEL; }
    public Identifier getTextureResource(GeoRenderState renderState) { return TEXTURE; }
    @Override public Identifier getAnimationResource(BossArmorItem item) { return ANIMATION; }
}
