/*
 * Draws the rot mite with RotMiteModel, a small 0.35 shadow and an auto-glowing layer. It keeps
 * every other GeoEntityRenderer default, including the name tag handling that the boss renderers
 * override.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.RotMiteModel;
import com.example.dungeonmod.entity.RotMiteEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class RotMiteRenderer<R extends LivingEntityRenderState & GeoRenderState> extends GeoEntityRenderer<RotMiteEntity, R> {
    public RotMiteRenderer(EntityRendererProvider.Context context) {
        super(context, new RotMiteModel());
        this.shadowRadius = 0.35F;
        this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }
}
