/*
 * Renders BossArmorItem armor with RemainingBossArmorGeoModel. On each render-data pass it records
 * the item's BossSet in the render state under ARMOR_SET, so one renderer carries the set of
 * whichever armor piece it is drawing.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.RemainingBossArmorGeoModel;
import com.example.dungeonmod.item.BossArmorItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class RemainingBossArmorRenderer<R extends HumanoidRenderState & GeoRenderState> extends GeoArmorRenderer<BossArmorItem, R> {
    public RemainingBossArmorRenderer() {
        super(new RemainingBossArmorGeoModel());
    }

    @Override
    public void addRenderData(BossArmorItem item, RenderData relatedObject, R renderState, float partialTick) {
        renderState.addGeckolibData(DungeonGeoRenderData.ARMOR_SET, item.bossSet());
    }
}
