// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

/** About once in 120 ticks walks to a random standable spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;
    private BlockPos wanted;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Minecraft also refuses while a passenger controls the mob or once its no-action time
        // reaches 100, and picks spots by its random-position search rather than this scan.
        if (mob.getRandom().nextInt(interval) != 0) return false;
        wanted = findSpot();
        return wanted != null;
    }

    private BlockPos findSpot() {
        BlockPos origin = mob.blockPosition();
        for (int attempt = 0; attempt < 10; attempt++) {
            BlockPos p = origin.offset(mob.getRandom().nextInt(21) - 10, 0, mob.getRandom().nextInt(21) - 10);
            for (int dy = 7; dy >= -7; dy--) {
                BlockPos feet = p.above(dy);
                if (mob.level().getBlockState(feet.below()).getCollisionShape(mob.level(), feet.below()).isEmpty()) continue;
                if (mob.level().getBlockState(feet).getCollisionShape(mob.level(), feet).isEmpty()
                        && mob.level().getBlockState(feet.above()).getCollisionShape(mob.level(), feet.above()).isEmpty()) return feet;
            }
        }
        return null;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(wanted.getX() + 0.5, wanted.getY(), wanted.getZ() + 0.5, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
