/*
 * Draws the Ashen King with its GeckoLib model and an auto-glowing layer, and passes its combat
 * phase into the render state. The name tag becomes a bold title labelled with its floor, which
 * the local player sees only when close and at a similar height.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.AshenKingBossModel;
import com.example.dungeonmod.entity.AshenKingBossEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;

public class AshenKingBossRenderer<R extends LivingEntityRenderState & GeoRenderState> extends GeoEntityRenderer<AshenKingBossEntity, R> {
    /**
     * This is a squared distance, so the limit is 20 blocks, because 400 = 20 × 20.
     */
    private static final double NAME_DISTANCE_SQR = 400.0D;

    public AshenKingBossRenderer(EntityRendererProvider.Context context) {
        super(context, new AshenKingBossModel());
        this.shadowRadius = 1.3F;
        this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void addRenderData(AshenKingBossEntity entity, Void relatedObject, R renderState, float partialTick) {
        // Enrage takes priority over phase two. An enraged boss gives 2 even if isPhaseTwo is also
        // true, phase two alone gives 1, and otherwise the value is 0.
        int phase = entity.isEnraged() ? 2 : entity.isPhaseTwo() ? 1 : 0;
        renderState.addGeckolibData(DungeonGeoRenderData.ASHEN_PHASE, phase);
    }

    @Override
    protected Component getNameTag(AshenKingBossEntity entity) {
        Component name = super.getNameTag(entity);
        return name == null ? null : Component.literal("FLOOR V  •  " + name.getString()).withStyle(style -> style.withBold(true).withColor(0xFF9A4A));
    }

    @Override
    public boolean shouldShowName(AshenKingBossEntity entity, double distanceToCameraSq) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Example: at 15 blocks away (225 ≤ 400) but 10 blocks above the player, the height check
        // fails and the tag stays hidden. With no local player the result is always false.
        return player != null
                && distanceToCameraSq <= NAME_DISTANCE_SQR
                && Math.abs(entity.getY() - player.getY()) <= 8.0D
                && super.shouldShowName(entity, distanceToCameraSq);
    }
}
