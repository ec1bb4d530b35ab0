// Plain stand-in for GeckoLib.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable, R extends BlockEntityRenderState & GeoRenderState>
        implements BlockEntityRenderer<T, R>, GeoRenderer<T, Void, R> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, Void, R>> renderLayers = new ArrayList<>();

    public GeoBlockRenderer(BlockEntityRendererProvider.Context context, GeoModel<T> model) { this.model = model; }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, Void, R>> getRenderLayers() { return renderLayers; }

    @Override
    public void addRenderData(T animatable, Void relatedObject, R renderState, float partialTick) {}

    @SuppressWarnings("unchecked")
    @Override
    public R createRenderState() { return (R) new BlockEntityRenderState(); }

    @Override
    public void extractRenderState(T blockEntity, R state, float partialTick) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick);
        fillGeoRenderState(blockEntity, null, state, partialTick, blockEntity.getBlockPos().hashCode());
    }
}
