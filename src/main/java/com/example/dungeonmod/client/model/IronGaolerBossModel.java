/*
 * Gives GeckoLib fixed locations for the Iron Gaoler boss, and none of them depend on render-state
 * data. Its texture location is the same one GaolerArmorGeoModel returns, so the boss and that
 * armor item draw from one texture file.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.entity.IronGaolerBossEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class IronGaolerBossModel extends GeoModel<IronGaolerBossEntity> {
    private static final Identifier MODEL = id("iron_gaoler");
    private static final Identifier TEXTURE = id("textures/entity/iron_gaoler.png");
    private static final Identifier ANIMATION = id("iron_gaoler");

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
    public Identifier getAnimationResource(final IronGaolerBossEntity animatable) {
        return ANIMATION;
    }
}
