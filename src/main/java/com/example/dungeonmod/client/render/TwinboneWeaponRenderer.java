/*
 * Renders the twinbone weapon items with TwinboneWeaponGeoModel and adjusts their pose by weapon
 * kind after the default pose is applied.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.TwinboneWeaponGeoModel;
import com.example.dungeonmod.item.BossWeaponItem;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

public final class TwinboneWeaponRenderer extends GeoItemRenderer<BossWeaponItem> {
    public TwinboneWeaponRenderer() {
        super(new TwinboneWeaponGeoModel());
        this.useAlternateGuiLighting();
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // The base pose is applied first, so the changes below stack on top of it.
        super.adjustRenderPose(renderPassInfo);
        PoseStack poseStack = renderPassInfo.poseStack();
        BossWeaponItem item = (BossWeaponItem) renderPassInfo.renderState().getGeckolibData(GeoItemRenderer.CURRENT_ITEM);
        // This offset is applied before the scale, so the scale does not shrink it.
        poseStack.translate(-0.5D, -0.48D, -0.5D);
        // The bone reaver draws at 0.62 scale, and any other kind at 0.72.
        float scale = item.kind() == BossWeaponItem.Kind.BONE_REAVER ? 0.62F : 0.72F;
        poseStack.scale(scale, scale, scale);
    }
}
