/*
 * Renders the Iron Gaoler through GeckoLib with an auto-glowing layer. Unlike the Ashen King and
 * Colossus renderers, it stores no extra render data. Its name tag gets a bold FLOOR II prefix and
 * shows only within 20 blocks of distance and 8 blocks of height of the local player.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.IronGaolerBossModel;
import com.example.dungeonmod.entity.IronGaolerBossEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;

public class IronGaolerBossRenderer<R extends LivingEntityRenderState & GeoRenderState> extends GeoEntityRenderer<IronGaolerBossEntity, R> {
    private static final double NAME_DISTANCE_SQR = 400.0D;

    public IronGaolerBossRenderer(EntityRendererProvider.Context context) {
        super(context, new IronGaolerBossModel());
        this.shadowRadius = 1.1F;
        this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    protected Component getNameTag(IronGaolerBossEntity entity) {
        Component name = super.getNameTag(entity);
        // A null name from the base class passes through as null, so no tag is drawn.
        return name == null ? null : Component.literal("FLOOR II  •  " + name.getString())
                .withStyle(style -> style.withBold(true).withColor(0xE1D2B0));
    }

    @Override
    public boolean shouldShowName(IronGaolerBossEntity entity, double distanceToCameraSq) {
        LocalPlayer player = Minecraft.getInstance().player;
        // The conditions short-circuit in order, so the base class check runs only after the
        // player, distance and height tests all pass.
        return player != null
                && distanceToCameraSq <= NAME_DISTANCE_SQR
                && Math.abs(entity.getY() - player.getY()) <= 8.0D
                && super.shouldShowName(entity, distanceToCameraSq);
    }
}
