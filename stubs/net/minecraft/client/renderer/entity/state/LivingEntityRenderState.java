// Plain stand-in for Minecraft.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float health;
    public boolean isDead;
}
