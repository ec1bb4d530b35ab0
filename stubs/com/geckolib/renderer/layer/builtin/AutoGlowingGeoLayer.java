// Plain stand-in for GeckoLib.
package com.geckolib.renderer.layer.builtin;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** Draws the texture's "_glowmask" twin at full brightness when that texture exists. */
public class AutoGlowingGeoLayer<T extends GeoAnimatable, O, R extends GeoRenderState> extends GeoRenderLayer<T, O, R> {
    public AutoGlowingGeoLayer(GeoRenderer<T, O, R> renderer) { super(renderer); }

    @Override
    public void addRenderData(T animatable, O relatedObject, R renderState) {
        Identifier texture = renderState.getGeckolibData(GeoRenderState.TEXTURE);
        if (texture == null || !texture.getPath().endsWith(".png")) return;
        Identifier glow = texture.withPath(texture.getPath().replaceAll("\\.png$", "_glowmask.png"));
        if (Minecraft.findAsset(glow) != null) renderState.addGeckolibData(GeoRenderState.GLOWMASK, glow);
    }
}
