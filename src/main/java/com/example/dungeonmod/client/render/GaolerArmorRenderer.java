/*
 * Draws BossArmorItem armor with GaolerArmorGeoModel and adds nothing to GeoArmorRenderer's
 * behaviour. Each renderer instance creates its own model object.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.GaolerArmorGeoModel;
import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class GaolerArmorRenderer<R extends HumanoidRenderState & GeoRenderState> extends GeoArmorRenderer<BossArmorItem, R> {
    public GaolerArmorRenderer() {
        super(new GaolerArmorGeoModel());
    }
}
