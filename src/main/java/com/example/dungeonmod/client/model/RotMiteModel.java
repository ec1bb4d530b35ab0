/*
 * Gives GeckoLib fixed model, texture and animation identifiers for the rot mite. The arguments
 * are ignored, so every rot mite uses the same resources.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.entity.RotMiteEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class RotMiteModel extends GeoModel<RotMiteEntity> {
    private static final Identifier MODEL = id("rot_mite");
    private static final Identifier TEXTURE = id("textures/entity/rot_mite.png");
    private static final Identifier ANIMATION = id("rot_mite");

    /**
     * Puts each path in the dungeon_descent namespace. The texture path carries its folder and
     * extension, while the model and animation paths are bare names.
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
    public Identifier getAnimationResource(RotMiteEntity animatable) {
        return ANIMATION;
    }
}
