/*
 * Defines a small melee mob bound to a living Rotbound boss. It parks in a ring around the boss
 * until beginSwarm gives it a target and a duration, then circles and bites that target until the
 * timer runs out. The server tick counts down the bite animation, the bite cooldown and the swarm
 * timer, and it discards the mite whenever no living owner is set, so setOwner must be called
 * before the mite's first server tick. The pack goal drives all movement from the owner, the
 * target and the swarm flag, while the synced counter and flag carry the server's state to the
 * client animation.
 */
package com.example.dungeonmod.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.util.GeckoLibUtil;

import java.util.EnumSet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class RotMiteEntity extends Monster implements GeoEntity {
    /**
     * Synced so the client's animation controller can play the bite while this is above zero; only
     * the server writes it.
     */
    private static final EntityDataAccessor<Integer> BITE_ANIM_TICKS = SynchedEntityData.defineId(RotMiteEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> SWARMING = SynchedEntityData.defineId(RotMiteEntity.class, EntityDataSerializers.BOOLEAN);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.rot_mite.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.rot_mite.walk");
    private static final RawAnimation BITE = RawAnimation.begin().thenPlay("animation.rot_mite.bite");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Held as a direct reference: getOwnerBoss hides it once the boss dies, and isOwnedBy compares
     * identity.
     */
    private RotboundBossEntity owner;
    /**
     * Remaining swarm ticks; zero means no swarm timer is running.
     */
    private int swarmTicks;
    /**
     * Ticks until the pack goal may bite again; it is set to 20 after a landed bite.
     */
    private int biteCooldown;

    public RotMiteEntity(EntityType<? extends RotMiteEntity> type, Level level) {
        super(type, level);
        this.xpReward = 1;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BITE_ANIM_TICKS, 0);
        builder.define(SWARMING, false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 12.0D)
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.38D)
                .add(Attributes.FOLLOW_RANGE, 30.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.20D);
    }

    public void setOwner(RotboundBossEntity owner) {
        this.owner = owner;
    }

    public RotboundBossEntity getOwnerBoss() {
        // Returns null for both a missing and a dead boss, so callers need only one null check.
        return this.owner == null || !this.owner.isAlive() ? null : this.owner;
    }

    public boolean isOwnedBy(RotboundBossEntity boss) {
        return boss != null && this.owner == boss;
    }

    /**
     * A null or dead target is ignored and leaves any current swarm untouched. A duration of zero
     * or less still swarms for one tick because of the clamp, and a new call during a swarm
     * restarts the timer and switches the target.
     */
    public void beginSwarm(LivingEntity target, int durationTicks) {
        if (target == null || !target.isAlive()) {
            return;
        }
        this.swarmTicks = Math.max(1, durationTicks);
        this.entityData.set(SWARMING, true);
        this.setTarget(target);
        // Drops the current path so the pack goal plans the orbit afresh on its next tick.
        this.getNavigation().stop();
    }

    public boolean isSwarming() {
        return this.entityData.get(SWARMING);
    }

    @Override
    protected void registerGoals() {
        // The pack goal takes MOVE and LOOK at priority 1, so the look goals at 6 and 7 run only
        // while it cannot run, that is, while there is no living owner.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new RotMitePackGoal());
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void tick() {
        super.tick();
        // The counters run only on the server; BITE_ANIM_TICKS reaches the client through synced
        // data.
        if (!this.level().isClientSide()) {
            if (this.entityData.get(BITE_ANIM_TICKS) > 0) {
                this.entityData.set(BITE_ANIM_TICKS, this.entityData.get(BITE_ANIM_TICKS) - 1);
            }
            if (this.biteCooldown > 0) {
                this.biteCooldown--;
            }
            if (this.swarmTicks > 0) {
                this.swarmTicks--;
                // When the timer expires the mite drops its target and path, and the pack goal
                // returns it to its home slot.
                if (this.swarmTicks == 0) {
                    this.entityData.set(SWARMING, false);
                    this.setTarget(null);
                    this.getNavigation().stop();
                }
            }

            // Mites cannot exist without a living owner boss
            RotboundBossEntity boss = this.getOwnerBoss();
            // This check runs every server tick after the counters, so a mite spawned without an
            // owner is removed on its first tick.
            if (boss == null || !boss.isAlive()) {
                this.discard();
            }
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Outside a swarm the mite deals no melee damage, whoever calls this.
        if (!this.isSwarming()) {
            return false;
        }
        if (!this.level().isClientSide()) {
            // The 10-tick bite animation starts even when the hit below fails.
            this.entityData.set(BITE_ANIM_TICKS, 10);
        }
        boolean hit = super.doHurtTarget(level, target);
        if (hit && target instanceof LivingEntity living) {
            // A landed bite adds 18 ticks of Slowness I.
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 18, 0));
            // The offset runs from the target toward the mite, the form vanilla melee knockback
            // uses, so the target is nudged away from the mite.
            living.knockback(0.12D, this.getX() - living.getX(), this.getZ() - living.getZ());
        }
        return hit;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 2 ticks when switching between animations.
        controllers.add(new AnimationController<>("main_controller", 2, this::animationController));
    }

    private PlayState animationController(AnimationTest<RotMiteEntity> state) {
        // While the synced counter runs, the bite takes precedence over walk and idle.
        if (this.entityData.get(BITE_ANIM_TICKS) > 0) {
            return state.setAndContinue(BITE);
        }
        return state.setAndContinue(state.isMoving() ? WALK : IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SILVERFISH_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SILVERFISH_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SILVERFISH_DEATH;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Distance never despawns a mite; its lifetime is tied to the owner check in tick.
        return false;
    }

    /**
     * Handles both states in one goal: it orbits and bites while swarming and holds a slot beside
     * the boss otherwise.
     */
    private final class RotMitePackGoal extends Goal {
        private RotMitePackGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            RotboundBossEntity boss = getOwnerBoss();
            return boss != null && boss.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            // Stays active for as long as the owner lives, so while the boss is alive the goal
            // never yields its flags to lower-priority goals.
            return this.canUse();
        }

        @Override
        public void tick() {
            RotboundBossEntity boss = getOwnerBoss();
            if (boss == null) {
                return;
            }

            LivingEntity target = RotMiteEntity.this.getTarget();
            if (RotMiteEntity.this.isSwarming() && target != null && target.isAlive()) {
                RotMiteEntity.this.getLookControl().setLookAt(target, 45.0F, 45.0F);
                // Spread mites around the target by the golden angle and orbit in alternating directions
                double personalAngle = (RotMiteEntity.this.getId() * 2.399963229728653D) % (Math.PI * 2.0D);
                // Even ids orbit one way and odd ids the other; at 0.055 radians per tick a full
                // lap takes about 114 ticks.
                double orbitDirection = (RotMiteEntity.this.getId() & 1) == 0 ? 1.0D : -1.0D;
                double swarmAngle = personalAngle + RotMiteEntity.this.tickCount * 0.055D * orbitDirection;
                // Periodically close in to a tight radius for a lunge
                int lungeCycle = Math.floorMod(RotMiteEntity.this.tickCount + RotMiteEntity.this.getId() * 11, 44);
                // An offset of 11 ticks per id staggers the mites across a 44-tick cycle. The
                // first 12 ticks of that cycle pull a mite in to 0.55 blocks, and otherwise it
                // stays at 1.65, 1.85 or 2.05 blocks, chosen by id modulo 3. Example: id 5 at
                // tickCount 100 gives (100 + 55) mod 44 = 23, which is not below 12, so the radius
                // is 1.65 + 2 * 0.20 = 2.05.
                double radius = lungeCycle < 12 ? 0.55D : 1.65D + (RotMiteEntity.this.getId() % 3) * 0.20D;
                double swarmX = target.getX() + Math.cos(swarmAngle) * radius;
                double swarmZ = target.getZ() + Math.sin(swarmAngle) * radius;
                RotMiteEntity.this.getNavigation().moveTo(swarmX, target.getY(), swarmZ, 1.35D);

                // A bite needs the cooldown at zero and a distance within 1.65 blocks (squared,
                // 2.7225). The cooldown is set only when doHurtTarget reports a hit, so a failed
                // attempt can retry on the next tick.
                if (RotMiteEntity.this.biteCooldown <= 0 && RotMiteEntity.this.distanceToSqr(target) <= 1.65D * 1.65D
                        && RotMiteEntity.this.level() instanceof ServerLevel serverLevel
                        && RotMiteEntity.this.doHurtTarget(serverLevel, target)) {
                    RotMiteEntity.this.biteCooldown = 20;
                }
                // While a living swarm target exists, the home-slot logic is skipped.
                return;
            }

            // Not swarming: hold a fixed spot in a ring around the owner boss
            RotMiteEntity.this.setTarget(null);
            // Uses the same per-id angle as the swarm orbit, which gives each mite a fixed slot
            // 2.25 blocks from the boss.
            double angle = (RotMiteEntity.this.getId() * 2.399963229728653D) % (Math.PI * 2.0D);
            double radius = 2.25D;
            double homeX = boss.getX() + Math.cos(angle) * radius;
            double homeZ = boss.getZ() + Math.sin(angle) * radius;
            double dx = homeX - RotMiteEntity.this.getX();
            double dz = homeZ - RotMiteEntity.this.getZ();
            // The mite moves only when it is more than 1.2 blocks (1.44 squared) from its slot,
            // and stops otherwise so it does not keep repathing around the slot.
            if (dx * dx + dz * dz > 1.44D) {
                RotMiteEntity.this.getNavigation().moveTo(homeX, boss.getY(), homeZ, 1.05D);
            } else {
                RotMiteEntity.this.getNavigation().stop();
            }
            RotMiteEntity.this.getLookControl().setLookAt(boss, 25.0F, 25.0F);
        }
    }
}
