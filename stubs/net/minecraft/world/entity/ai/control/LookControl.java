// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head (and its pitch) toward a wanted point by at most the given degrees per tick. */
public class LookControl {
    protected final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private float yMaxRotSpeed, xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Vec3 pos) { setLookAt(pos.x, pos.y, pos.z); }
    /**
     * The 10 and 40 degree defaults are fixed here, whereas Minecraft asks the mob for its head
     * turn speed and its pitch limit.
     */
    public void setLookAt(Entity entity) { setLookAt(entity, 10.0F, 40.0F); }
    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        double y = entity instanceof LivingEntity ? entity.getEyeY() : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0;
        setLookAt(entity.getX(), y, entity.getZ(), yMax, xMax);
    }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }


    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
                mob.setYHeadRot(PathNavigation.rotateTowards(mob.getYHeadRot(), yaw, yMaxRotSpeed));
                mob.setXRot(PathNavigation.rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
            }
        } else {
            mob.setYHeadRot(PathNavigation.rotateTowards(mob.getYHeadRot(), mob.yBodyRot, 10.0F));
        }
        // Turning the body is extra in this stub; Minecraft leaves that to a separate body
        // rotation control.
        if (mob.getNavigation().isDone()) {
            float body = PathNavigation.rotateTowards(mob.getYRot(), mob.getYHeadRot(), 15.0F);
            mob.setYRot(body);
            mob.yBodyRot = body;
        }
    }
}
