/*
 * Gives GeckoLib fixed locations for the Gaoler armor item: its own geometry and animation, and
 * the texture path that IronGaolerBossModel also uses. No render-state data is read, so every
 * render of the item resolves to the same three resources.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class GaolerArmorGeoModel extends GeoModel<BossArmorItem> {
    private static final Identifier MODEL = id("gaoler_armor");
    private static final Identifier TEXTURE = id("textures/entity/iron_gaoler.png");
    private static final Identifier ANIMATION = id("gaoler_armor");

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("dungeon_descent", path);
    }

    public Identifier getModelResource(final GeoRenderState renderState) {
        return MODEL;
    }

    public Identifier getTextureResource(final GeoRenderState renderState) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(final BossArmorItem animatable) {
        return ANIMATION;
    }
}
