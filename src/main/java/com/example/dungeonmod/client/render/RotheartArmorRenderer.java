/*
 * Draws BossArmorItem armor through RotheartArmorGeoModel using the stock GeoArmorRenderer
 * behaviour, with no extra render data or pose changes.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.RotheartArmorGeoModel;
import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class RotheartArmorRenderer<R extends HumanoidRenderState & GeoRenderState> extends GeoArmorRenderer<BossArmorItem, R> {
    public RotheartArmorRenderer() {
        super(new RotheartArmorGeoModel());
    }
}
