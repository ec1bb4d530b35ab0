/*
 * Draws the two-headed skeleton boss with a GeckoLib entity renderer, using its own model, a wide
 * shadow and an auto-glowing layer. It also restyles the boss's floating name tag and shows it
 * only within a limited range.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.TwoHeadedSkeletonBossModel;
import com.example.dungeonmod.entity.TwoHeadedSkeletonBossEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;

public class TwoHeadedSkeletonBossRenderer<R extends LivingEntityRenderState & GeoRenderState>
        extends GeoEntityRenderer<TwoHeadedSkeletonBossEntity, R> {
    /**
     * The limit is stored squared so it compares directly with the squared camera distance passed
     * to shouldShowName. 20 blocks gives 400.
     */
    private static final double NAME_DISTANCE_SQR = 20.0D * 20.0D;

    public TwoHeadedSkeletonBossRenderer(EntityRendererProvider.Context context) {
        super(context, new TwoHeadedSkeletonBossModel());
        shadowRadius = 0.95F;
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    protected Component getNameTag(TwoHeadedSkeletonBossEntity entity) {
        Component baseName = super.getNameTag(entity);
        // A null name from the parent stays hidden. Only an existing name gets the bold light-blue
        // floor prefix.
        if (baseName == null) return null;
        return Component.literal("FLOOR I  \u2022  " + baseName.getString())
                .withStyle(style -> style.withBold(true).withColor(0xDDEEFF));
    }

    @Override
    public boolean shouldShowName(TwoHeadedSkeletonBossEntity entity, double distanceToCameraSq) {
        LocalPlayer player = Minecraft.getInstance().player;
        // All four checks must pass: a local player exists, the camera is within 20 blocks, the
        // boss is within 8 blocks vertically of the player, and the parent rule allows a name. For
        // example, a boss 10 blocks below a nearby player shows no name.
        return player != null
                && distanceToCameraSq <= NAME_DISTANCE_SQR
                && Math.abs(entity.getY() - player.getY()) <= 8.0D
                && super.shouldShowName(entity, distanceToCameraSq);
    }
}
