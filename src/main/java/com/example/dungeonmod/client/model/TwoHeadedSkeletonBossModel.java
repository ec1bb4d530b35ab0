/*
 * Binds the two-headed skeleton boss to fixed GeckoLib resources, all named twinbone_sentinel
 * except the texture. TwinboneArmorGeoModel and TwinboneWeaponGeoModel use that same texture.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.entity.TwoHeadedSkeletonBossEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class TwoHeadedSkeletonBossModel extends GeoModel<TwoHeadedSkeletonBossEntity> {
    private static final Identifier MODEL = id("twinbone_sentinel");
    private static final Identifier TEXTURE = id("textures/entity/two_headed_skeleton_boss.png");
    private static final Identifier ANIMATION = id("twinbone_sentinel");

    /**
     * Places each path in the dungeon_descent namespace. The constants are built at class load, so
     * changing a path here affects every instance at once.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("dungeon_descent", path);
    }

    public Identifier getModelResource(GeoRenderState renderState) {
        return MODEL;
    }

    public Identifier getTextureResource(GeoRenderState renderState) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(TwoHeadedSkeletonBossEntity animatable) {
        return ANIMATION;
    }
}
