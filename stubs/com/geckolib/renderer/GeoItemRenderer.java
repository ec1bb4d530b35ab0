// Plain stand-in for GeckoLib.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GeoItemRenderer<T extends Item & GeoAnimatable> implements GeoRenderer<T, ItemStack, GeoRenderState> {
    /** The item being drawn, put in the state before the model is asked for its resources. */
    public static final DataTicket<Item> CURRENT_ITEM = DataTicket.create("geckolib:current_item", Item.class);

    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, ItemStack, GeoRenderState>> renderLayers = new ArrayList<>();
    protected boolean useAlternateGuiLighting;

    public GeoItemRenderer(GeoModel<T> model) { this.model = model; }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, ItemStack, GeoRenderState>> getRenderLayers() { return renderLayers; }

    public GeoItemRenderer<T> useAlternateGuiLighting() {
        useAlternateGuiLighting = true;
        return this;
    }

    /** Centres the model on the item's block space before any renderer-specific adjustment. */
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        renderPassInfo.poseStack().translate(0.5, 0.51, 0.5);
    }

    /** One draw of a stack: state with CURRENT_ITEM, addRenderData, resources, then the pose. */
    @SuppressWarnings("unchecked")
    public RenderPassInfo<GeoRenderState> render(ItemStack stack) {
        GeoRenderState state = new GeoRenderState.Impl();
        state.addGeckolibData(CURRENT_ITEM, stack.getItem());
        // Every stack uses instance id 0 here, so all share one manager; GeckoLib gives each stack
        // its own id.
        fillGeoRenderState((T) stack.getItem(), stack, state, 1.0F, 0L);
        RenderPassInfo<GeoRenderState> info = new RenderPassInfo<>(state, new PoseStack());
        adjustRenderPose(info);
        return info;
    }
}
