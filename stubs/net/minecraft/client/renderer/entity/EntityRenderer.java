// Plain stand-in for Minecraft.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** Name tags are drawn for entities closer than 64 blocks. */
    protected static final double NAME_TAG_RANGE_SQR = 64.0 * 64.0;
    protected final EntityRendererProvider.Context context;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.context = context; }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        // The current position is copied as is, while the game interpolates between the previous
        // and current tick position by partialTick.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        state.shadowRadius = shadowRadius;
        Entity camera = Minecraft.getInstance().player;
        state.distanceToCameraSq = camera == null ? Double.MAX_VALUE : sqr(entity.getX() - camera.getX())
                + sqr(entity.getY() - camera.getY()) + sqr(entity.getZ() - camera.getZ());
        state.nameTag = shouldShowName(entity, state.distanceToCameraSq) ? getNameTag(entity) : null;
        if (state instanceof LivingEntityRenderState living && entity instanceof LivingEntity le) {
            living.bodyRot = le.yBodyRot;
            // Unlike the game, which stores head yaw relative to body yaw, this stores the
            // absolute head yaw.
            living.yRot = le.yHeadRot;
            living.xRot = le.getXRot();
            living.health = le.getHealth();
            living.isDead = le.isDeadOrDying();
        }
    }

    private static double sqr(double d) { return d * d; }

    protected Component getNameTag(T entity) { return entity.getDisplayName(); }

    public boolean shouldShowName(T entity, double distanceToCameraSq) {
        return entity.isCustomNameVisible() && distanceToCameraSq < NAME_TAG_RANGE_SQR;
    }
}
