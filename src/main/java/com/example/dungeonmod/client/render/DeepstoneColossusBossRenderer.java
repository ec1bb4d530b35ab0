/*
 * Renders the Deepstone Colossus through GeckoLib with an auto-glowing layer, using the largest
 * shadow of the boss renderers here. It hands the render state a flag saying whether the shell is
 * broken. The name tag gets a bold FLOOR IV prefix and the same 20-block and 8-block height limits
 * as the other bosses.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.DeepstoneColossusBossModel;
import com.example.dungeonmod.entity.DeepstoneColossusBossEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;

public class DeepstoneColossusBossRenderer<R extends LivingEntityRenderState & GeoRenderState> extends GeoEntityRenderer<DeepstoneColossusBossEntity, R> {
    private static final double NAME_DISTANCE_SQR = 400.0D;

    public DeepstoneColossusBossRenderer(EntityRendererProvider.Context context) {
        super(context, new DeepstoneColossusBossModel());
        this.shadowRadius = 1.35F;
        this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void addRenderData(DeepstoneColossusBossEntity entity, Void relatedObject, R renderState, float partialTick) {
        // Read from the entity on each render-data pass, so the value in the render state follows
        // isShellBroken.
        renderState.addGeckolibData(DungeonGeoRenderData.COLOSSUS_BROKEN, entity.isShellBroken());
    }

    @Override
    protected Component getNameTag(DeepstoneColossusBossEntity entity) {
        // If the base class gives no name, null is returned and no tag is built. Otherwise the
        // prefix is joined to the plain string of the name, so any styling the name had is
        // replaced by the bold colour below.
        Component name = super.getNameTag(entity);
        return name == null ? null : Component.literal("FLOOR IV  •  " + name.getString())
                .withStyle(style -> style.withBold(true).withColor(0x8FA9BF));
    }

    @Override
    public boolean shouldShowName(DeepstoneColossusBossEntity entity, double distanceToCameraSq) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null
                && distanceToCameraSq <= NAME_DISTANCE_SQR
                && Math.abs(entity.getY() - player.getY()) <= 8.0D
                && super.shouldShowName(entity, distanceToCameraSq);
    }
}
