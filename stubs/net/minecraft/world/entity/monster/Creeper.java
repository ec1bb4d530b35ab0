// Plain stand-in for Minecraft.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A creeper: walks up to its target and, after swelling 1.5 seconds within 3 blocks, explodes (radius 3, damage falling off to 6 blocks). */
public class Creeper extends Monster {
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new Goal() {
            { setFlags(EnumSet.of(Flag.MOVE)); }

            @Override
            public boolean canUse() {
                LivingEntity t = getTarget();
                return swell > 0 || t != null && distanceToSqr(t) < 9.0;
            }

            @Override public void start() { getNavigation().stop(); }

            @Override
            public void tick() {
                LivingEntity t = getTarget();
                swell = t == null || distanceToSqr(t) > 49.0 || !getSensing().hasLineOfSight(t) ? Math.max(0, swell - 1) : swell + 1;
                if (swell >= 30) explode();
            }
        });
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(5, new RandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
    }

    @Override public boolean doHurtTarget(ServerLevel level, net.minecraft.world.entity.Entity target) { return true; }

    /**
     * Minecraft goes through the level's explosion, which can break blocks and weighs damage by
     * how exposed each entity is; here no blocks are hit, and damage and push depend on distance
     * alone.
     */
    private void explode() {
        if (!(level() instanceof ServerLevel level)) return;
        double radius = 3.0, reach = radius * 2.0;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(getX() - reach, getY() - reach, getZ() - reach, getX() + reach, getY() + reach, getZ() + reach), e -> e != this && e.isAlive())) {
            double d = Math.sqrt(e.distanceToSqr(this)) / reach;
            if (d > 1.0) continue;
            double impact = 1.0 - d;
            e.hurtServer(level, damageSources().source(DamageTypes.EXPLOSION, this), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            e.push(e.getX() - getX() > 0 ? impact : -impact, impact * 0.5, e.getZ() - getZ() > 0 ? impact : -impact);
        }
        level.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 4.0F, 1.0F);
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 1.0, getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        discard();
    }
}
