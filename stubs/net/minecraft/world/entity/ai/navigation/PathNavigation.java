// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Straight-line navigation: turns the mob toward the goal, walks at the attribute speed times the modifier, jumps at walls. */
public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;
    private int stuckTicks;
    private Vec3 lastCheckPos = Vec3.ZERO;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        stuckTicks = 0;
        // This always reports success, while Minecraft's returns false when no path to the point
        // is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        if (!entity.isAlive()) return false;
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public void stop() {
        if (target != null) mob.setSpeed(0.0F);
        target = null;
        targetEntity = null;
    }

    public boolean isDone() { return target == null; }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dy = target.y - mob.getY(), dz = target.z - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0);
        if (dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.5) {
            stop();
            return;
        }
        if (mob.tickCount % 20 == 0) {
            stuckTicks = mob.position().distanceToSqr(lastCheckPos) < 0.01 ? stuckTicks + 20 : 0;
            lastCheckPos = mob.position();
            if (stuckTicks >= 100) {
                stop();
                return;
            }
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        mob.setYRot(rotateTowards(mob.getYRot(), yaw, 90.0F));
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        if (mob.onGround() && (mob.horizontalCollision || dy > 0.6 && dx * dx + dz * dz < Math.max(1.0, mob.getBbWidth() * mob.getBbWidth()))) {
            mob.setJumping(true);
        }
    }

    public static float rotateTowards(float from, float to, float maxStep) {
        float delta = to - from;
        while (delta < -180.0F) delta += 360.0F;
        while (delta >= 180.0F) delta -= 360.0F;
        return from + Math.max(-maxStep, Math.min(maxStep, delta));
    }
}
