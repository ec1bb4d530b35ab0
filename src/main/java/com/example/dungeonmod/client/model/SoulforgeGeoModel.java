/*
 * Points GeckoLib at the soulforge anvil's model, texture and animation for SoulforgeBlockEntity.
 * Each getter returns its constant no matter which block entity or render state is being drawn, so
 * every soulforge block uses the same three resources.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.block.SoulforgeBlockEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class SoulforgeGeoModel extends GeoModel<SoulforgeBlockEntity> {
    private static final Identifier MODEL = id("soulforge_anvil");
    /**
     * Unlike the entity models' textures, this texture sits under textures/block.
     */
    private static final Identifier TEXTURE = id("textures/block/soulforge_anvil_geo.png");
    private static final Identifier ANIMATION = id("soulforge_anvil");

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("dungeon_descent", path); }
    public Identifier getModelResource(GeoRenderState renderState) { return MODEL; }
    public Identifier getTextureResource(GeoRenderState renderState) { return TEXTURE; }
    @Override public Identifier getAnimationResource(SoulforgeBlockEntity object) { return ANIMATION; }
}
