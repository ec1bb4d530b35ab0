// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Closes in until the target is within the radius and seen, then attacks from range every interval ticks. */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob ranged;
    private final double speedModifier;
    private final int attackInterval;
    private final float attackRadius;
    private LivingEntity target;
    private int attackTime = -1;
    private int seeTime;

    public RangedAttackGoal(RangedAttackMob ranged, double speedModifier, int attackInterval, float attackRadius) {
        this.ranged = ranged;
        // A non-Mob argument fails this cast; Minecraft checks first and throws
        // IllegalArgumentException.
        this.mob = (Mob) ranged;
        this.speedModifier = speedModifier;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        // Minecraft does not call canAttack here; it only checks that a target exists and is
        // alive.
        if (t == null || !t.isAlive() || !mob.canAttack(t)) return false;
        target = t;
        return true;
    }

    @Override public boolean canContinueToUse() { return canUse() || target.isAlive() && !mob.getNavigation().isDone(); }

    @Override
    public void stop() {
        target = null;
        seeTime = 0;
        attackTime = -1;
        mob.getNavigation().stop();
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        double d = mob.distanceToSqr(target);
        boolean sees = mob.getSensing().hasLineOfSight(target);
        seeTime = sees ? seeTime + 1 : 0;
        if (d <= attackRadius * attackRadius && seeTime >= 5) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(target, speedModifier);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (!sees) return;
            float power = (float) Math.max(0.1, Math.min(1.0, Math.sqrt(d) / attackRadius));
            ranged.performRangedAttack(target, power);
            attackTime = attackInterval;
        } else if (attackTime < 0) {
            attackTime = attackInterval;
        }
    }
}
