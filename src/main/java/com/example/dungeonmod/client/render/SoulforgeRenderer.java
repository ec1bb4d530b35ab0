/*
 * Connects SoulforgeBlockEntity to GeckoLib's block renderer with SoulforgeGeoModel and leaves all
 * drawing, posing and animation to GeoBlockRenderer. The render state type must also be a
 * GeoRenderState so it can carry GeckoLib data.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.block.SoulforgeBlockEntity;
import com.example.dungeonmod.client.model.SoulforgeGeoModel;
import com.geckolib.renderer.GeoBlockRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public final class SoulforgeRenderer<R extends BlockEntityRenderState & GeoRenderState> extends GeoBlockRenderer<SoulforgeBlockEntity, R> {
    public SoulforgeRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new SoulforgeGeoModel());
    }
}
