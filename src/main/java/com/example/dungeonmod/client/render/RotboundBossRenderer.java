/*
 * Renders the Rotbound boss with RotboundBossModel, a 1.3 shadow and an auto-glowing layer, and
 * adds no render data of its own. Its name tag is rebuilt as a bold FLOOR III title, shown only to
 * nearby players at about the same height.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.client.model.RotboundBossModel;
import com.example.dungeonmod.entity.RotboundBossEntity;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;

public class RotboundBossRenderer<R extends LivingEntityRenderState & GeoRenderState> extends GeoEntityRenderer<RotboundBossEntity, R> {
    /**
     * Compared against the squared camera distance, so 400 means 20 blocks.
     */
    private static final double NAME_DISTANCE_SQR = 400.0D;
    public RotboundBossRenderer(EntityRendererProvider.Context context) {
        super(context, new RotboundBossModel());
        this.shadowRadius = 1.3F;
        this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    protected Component getNameTag(RotboundBossEntity entity) {
        var name = super.getNameTag(entity);
        return name == null ? null : Component.literal("FLOOR III  •  " + name.getString()).withStyle(style -> style.withBold(true).withColor(0x87B86A));
    }

    @Override
    public boolean shouldShowName(RotboundBossEntity entity, double distanceToCameraSq) {
        var player = Minecraft.getInstance().player;
        // Both limits are inclusive, so a player exactly 20 blocks away (400) and 8 blocks lower
        // still sees the tag.
        return player != null
                && distanceToCameraSq <= NAME_DISTANCE_SQR
                && Math.abs(entity.getY() - player.getY()) <= 8.0D
                && super.shouldShowName(entity, distanceToCameraSq);
    }
}
