/*
 * Maps every Rotbound boss to one model, one texture and one animation. These are built once as
 * constants and returned unchanged whatever render state or entity is passed.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.entity.RotboundBossEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class RotboundBossModel extends GeoModel<RotboundBossEntity> {
    private static final Identifier MODEL = id("rotbound_v2");
    private static final Identifier TEXTURE = id("textures/entity/rotbound.png");
    private static final Identifier ANIMATION = id("rotbound");
    /**
     * All three identifiers share the dungeon_descent namespace, and only the texture path names a
     * folder and a file extension.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("dungeon_descent", path); }
    public Identifier getModelResource(GeoRenderState renderState) { return MODEL; }
    public Identifier getTextureResource(GeoRenderState renderState) { return TEXTURE; }
    @Override public Identifier getAnimationResource(RotboundBossEntity animatable) { return ANIMATION; }
}
