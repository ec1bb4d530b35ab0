/*
 * Draws BossArmorItem armor with TwinboneArmorGeoModel and otherwise relies entirely on
 * GeoArmorRenderer. Each renderer gets its own model instance.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.TwinboneArmorGeoModel;
import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class TwinboneArmorRenderer<R extends HumanoidRenderState & GeoRenderState> extends GeoArmorRenderer<BossArmorItem, R> {
    public TwinboneArmorRenderer() {
        super(new TwinboneArmorGeoModel());
    }
}
