/*
 * Server-side boss monster whose special attacks are run by a private combat goal, while the
 * GeckoLib controller picks animations from synched entity data. The goal picks a weighted attack,
 * steps through its timeline one game tick at a time and calls the boss's hit helpers on fixed
 * ticks. It writes the attack code and elapsed ticks into data that clients read to choose and
 * time animations. Between special attacks the vanilla melee goal chases and strikes, and each
 * plain hit starts a short melee-animation countdown. On death the boss also drops a dungeon key.
 */
package com.example.dungeonmod.entity;

import com.example.dungeonmod.item.DungeonItems;
import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.util.GeckoLibUtil;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sword boss with a fast spinning sword move and several distinct melee attacks.
 */
public class TwoHeadedSkeletonBossEntity extends Monster implements GeoEntity {
    /**
     * Leap wind-up ticks, synched so clients can show charge progress; the setter clamps it to
     * 0..16.
     */
    private static final EntityDataAccessor<Integer> LEAP_CHARGE = SynchedEntityData.defineId(TwoHeadedSkeletonBossEntity.class, EntityDataSerializers.INT);
    /**
     * Attack code: 0 none, 1 sweep, 2 shield bash, 3 leap, 4 twin slash, 5 spin; the animation
     * controller switches on it.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE = SynchedEntityData.defineId(TwoHeadedSkeletonBossEntity.class, EntityDataSerializers.INT);
    /**
     * Ticks since the current attack started, rewritten by the combat goal every tick and reset to
     * 0 when the attack ends.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.defineId(TwoHeadedSkeletonBossEntity.class, EntityDataSerializers.INT);
    /**
     * Countdown for the plain melee animation, set to 12 on a normal hit and lowered by one per
     * server tick.
     */
    private static final EntityDataAccessor<Integer> MELEE_ANIM_TICKS = SynchedEntityData.defineId(TwoHeadedSkeletonBossEntity.class, EntityDataSerializers.INT);

    /**
     * Idle and walk loop; the attack, hurt and death clips play once through each time they are
     * chosen.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.twinbone.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.twinbone.walk");
    private static final RawAnimation SWEEP = RawAnimation.begin().thenPlay("animation.twinbone.sweep");
    private static final RawAnimation SHIELD_BASH = RawAnimation.begin().thenPlay("animation.twinbone.shield_bash");
    private static final RawAnimation LEAP = RawAnimation.begin().thenPlay("animation.twinbone.leap");
    private static final RawAnimation TWIN_SLASH = RawAnimation.begin().thenPlay("animation.twinbone.twin_slash");
    private static final RawAnimation SPIN_ATTACK = RawAnimation.begin().thenPlay("animation.twinbone.spin_attack");
    private static final RawAnimation MELEE = RawAnimation.begin().thenPlay("animation.twinbone.melee");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.twinbone.hurt");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.twinbone.death");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Name and persistence are set here so the boss is labelled and never despawns, along with
     * removeWhenFarAway returning false.
     */
    public TwoHeadedSkeletonBossEntity(EntityType<? extends TwoHeadedSkeletonBossEntity> type, Level level) {
        super(type, level);
        this.xpReward = 30;
        this.setCustomName(Component.literal("Twinbone Sentinel"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    /**
     * All four synched values start at 0, meaning no attack, no charge and no melee animation.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(LEAP_CHARGE, 0);
        builder.define(ATTACK_STATE, 0);
        builder.define(ATTACK_TICKS, 0);
        builder.define(MELEE_ANIM_TICKS, 0);
    }

    public int getLeapChargeTicks() {
        return this.entityData.get(LEAP_CHARGE);
    }

    /**
     * Maps charge ticks onto 0..1, for example 8 ticks gives 0.5 and 16 gives 1.0.
     */
    public float getLeapChargeProgress() {
        return Math.min(1.0F, this.getLeapChargeTicks() / 16.0F);
    }

    public int getAttackState() {
        return this.entityData.get(ATTACK_STATE);
    }

    public int getAttackTicks() {
        return this.entityData.get(ATTACK_TICKS);
    }

    /**
     * Clamps into 0..16, so 20 is stored as 16 and -3 as 0.
     */
    private void setLeapChargeTicks(int ticks) {
        this.entityData.set(LEAP_CHARGE, Math.max(0, Math.min(16, ticks)));
    }

    /**
     * Writes code and tick count together; the goal calls this every tick so clients always see
     * the current frame of the attack.
     */
    private void setAttack(int state, int ticks) {
        this.entityData.set(ATTACK_STATE, state);
        this.entityData.set(ATTACK_TICKS, ticks);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with a 2-tick blend between animations.
        controllers.add(new AnimationController<>("main_controller", 2, this::mainAnimationController));
    }

    /**
     * Priority order: death first, then any special attack code, then a running melee countdown,
     * then recent damage, then walking or idle.
     */
    private PlayState mainAnimationController(AnimationTest<TwoHeadedSkeletonBossEntity> state) {
        if (this.isDeadOrDying()) return state.setAndContinue(DEATH);

        return switch (this.getAttackState()) {
            case 1 -> state.setAndContinue(SWEEP);
            case 2 -> state.setAndContinue(SHIELD_BASH);
            case 3 -> state.setAndContinue(LEAP);
            case 4 -> state.setAndContinue(TWIN_SLASH);
            case 5 -> state.setAndContinue(SPIN_ATTACK);
            default -> this.entityData.get(MELEE_ANIM_TICKS) > 0 ? state.setAndContinue(MELEE)
                    : this.hurtTime > 0 ? state.setAndContinue(HURT)
                    : state.setAndContinue(state.isMoving() ? WALK : IDLE);
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public void tick() {
        // The countdown only runs on the server; clients get the new value through synched data.
        super.tick();
        if (!this.level().isClientSide() && this.entityData.get(MELEE_ANIM_TICKS) > 0) {
            this.entityData.set(MELEE_ANIM_TICKS, this.entityData.get(MELEE_ANIM_TICKS) - 1);
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity target) {
        // The melee countdown is only started while no special attack is active, so a hit during
        // an attack leaves the attack code in charge of the animation.
        if (!this.level().isClientSide() && this.getAttackState() == 0) {
            this.entityData.set(MELEE_ANIM_TICKS, 12);
        }
        return super.doHurtTarget(serverLevel, target);
    }

    /**
     * Base stats: 90 health, 7 melee damage, 6 armour and 32-block follow range.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 90.0D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.25D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win; the combat goal at 1 claims MOVE and LOOK, so while it runs the melee
        // goal at 2 is held back, and during the goal's cooldown the melee goal drives the chase.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new TwinboneCombatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.08D, false));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.SKELETON_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.SKELETON_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.WITHER_DEATH; }

    @Override
    protected void dropCustomDeathLoot(ServerLevel serverLevel, DamageSource source, boolean recentlyHit) {
        // The key is dropped in addition to whatever the standard death loot gives.
        super.dropCustomDeathLoot(serverLevel, source, recentlyHit);
        this.spawnAtLocation(serverLevel, DungeonItems.LEVEL_2_KEY.get());
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }

    /**
     * Damages every living player whose centre lies within radius; the inflated box only narrows
     * the search and the squared-distance check makes the area round. Knockback is given the
     * boss-minus-player direction, which pushes players away from the boss.
     */
    private void sweepSlash(double radius, float damage, double knockback) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.35F, 0.72F);
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius), LivingEntity::isAlive)) {
            if (this.distanceToSqr(player) <= radius * radius) {
                player.hurt(this.damageSources().mobAttack(this), damage);
                player.knockback(knockback, this.getX() - player.getX(), this.getZ() - player.getZ());
            }
        }
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SWEEP_ATTACK, this.getX(), this.getY() + 1.25D, this.getZ(), 8, radius * 0.35D, 0.35D, radius * 0.35D, 0.0D);
        }
    }

    /**
     * 17.64 is 4.2 squared, so the bash only lands within 4.2 blocks of a live target.
     */
    private void shieldBash(LivingEntity target) {
        if (target == null || !target.isAlive() || this.distanceToSqr(target) > 17.64D) return;

        this.level().playSound(null, this.blockPosition(), SoundEvents.SHIELD_BLOCK.value(), SoundSource.HOSTILE, 1.45F, 0.72F);
        target.hurt(this.damageSources().mobAttack(this), 6.0F);

        /*
         * Stun duration:
         * Normal: 1.0s to 2.0s.
         * Below half HP: about 1.5s to 2.0s.
         * Slowness is very high so the target cannot move much, but not fully locked.
         */
        int stunTicks = 20 + this.getRandom().nextInt(21);
        // Normal stun is 20..40 ticks; at or below half health the floor becomes a second roll of
        // 30..40, for example a first roll of 22 and a second of 35 gives 35.
        if (this.getHealth() <= this.getMaxHealth() * 0.5F) {
            stunTicks = Math.max(stunTicks, 30 + this.getRandom().nextInt(11));
        }
        // Slowness amplifier 10 nearly roots the target; mining fatigue and weakness share the
        // same duration.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, stunTicks, 10, false, true));
        target.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, stunTicks, 4, false, true));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, stunTicks, 1, false, true));

        // Horizontal speed is zeroed and upward speed capped at 0.10 before the knockback, so the
        // target cannot carry momentum or jump height through the bash.
        Vec3 motion = target.getDeltaMovement();
        target.setDeltaMovement(0.0D, Math.min(0.10D, motion.y), 0.0D);
        target.knockback(0.65D, this.getX() - target.getX(), this.getZ() - target.getZ());

        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + 1.0D, target.getZ(), 22, 0.35D, 0.45D, 0.35D, 0.08D);
            server.sendParticles(ParticleTypes.CLOUD, target.getX(), target.getY() + 0.8D, target.getZ(), 12, 0.25D, 0.20D, 0.25D, 0.02D);
        }
    }

    /**
     * Single-target hit that only lands if the target is alive and within reach; both twin-slash
     * strikes use it with different damage and reach.
     */
    private void twinSlashHit(LivingEntity target, float damage, double reach) {
        if (target == null || !target.isAlive() || this.distanceToSqr(target) > reach * reach) return;

        this.level().playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.1F, 0.82F);
        target.hurt(this.damageSources().mobAttack(this), damage);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SWEEP_ATTACK, target.getX(), target.getY() + 1.0D, target.getZ(), 3, 0.20D, 0.25D, 0.20D, 0.0D);
        }
    }

    /**
     * Drives one special attack per run: canUse gates on cooldown, sight and range, start picks
     * the attack, tick plays its timeline, and stop may queue a combo follow-up.
     */
    private static final class TwinboneCombatGoal extends Goal {
        private final TwoHeadedSkeletonBossEntity boss;
        private LivingEntity target;
        /**
         * Ticks elapsed in the current attack; canContinueToUse ends the attack once it reaches
         * duration().
         */
        private int ticks;
        private int state;
        /**
         * Starts at 25 so the first special attack waits 25 canUse checks; stop later refills it.
         */
        private int cooldown = 25;
        /**
         * Attack that finished last, used by chooseAttack to cut the weight of repeating it.
         */
        private int lastState;
        /**
         * A follow-up queued by stop; when non-zero, start uses it instead of a weighted roll.
         */
        private int forcedState;
        /**
         * Blocks further follow-ups for 80 canUse checks after one is queued.
         */
        private int comboCooldown;

        private boolean leapHit;
        private Vec3 lockedLeapDirection = Vec3.ZERO;
        /**
         * Number of spin hits and full turns, 4 or 5, chosen in start for the spin attack.
         */
        private int spinCount = 4;
        private int spinHitsDone;

        private TwinboneCombatGoal(TwoHeadedSkeletonBossEntity boss) {
            this.boss = boss;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        // Attack timelines count game ticks, so the goal asks to be ticked every tick.
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public boolean canUse() {
            // Both cooldowns only count down here, so they advance once per check while the goal
            // is idle, not while an attack runs.
            if (this.comboCooldown > 0) this.comboCooldown--;
            if (this.cooldown > 0) {
                this.cooldown--;
                return false;
            }
            this.target = this.boss.getTarget();
            // 289 is 17 squared: the target must be alive, visible and within 17 blocks.
            return this.target != null && this.target.isAlive() && this.boss.getSensing().hasLineOfSight(this.target) && this.boss.distanceToSqr(this.target) <= 289.0D;
        }

        @Override
        public boolean canContinueToUse() {
            // Range and sight are not checked again, so a started attack plays out unless the
            // target dies.
            return this.target != null && this.target.isAlive() && this.ticks < this.duration();
        }

        /**
         * Duration per attack code; the 5-hit spin gets 7 extra ticks to cover its longer rotation
         * and recovery.
         */
        private int duration() {
            return switch (this.state) {
                case 1 -> 24;
                case 2 -> 22;
                case 3 -> 34;
                case 4 -> 28;
                case 5 -> this.spinCount >= 5 ? 47 : 40;
                default -> 24;
            };
        }

        @Override
        public void start() {
            // Per-attack state is reset before the attack is chosen so leap and spin data never
            // carry over.
            this.ticks = 0;
            this.leapHit = false;
            this.lockedLeapDirection = Vec3.ZERO;
            this.spinHitsDone = 0;
            this.state = this.forcedState != 0 ? this.forcedState : this.chooseAttack();
            this.forcedState = 0;

            if (this.state == 5) {
                double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
                Vec3 move = this.target.getDeltaMovement();
                Vec3 toward = new Vec3(this.target.getX() - this.boss.getX(), 0.0D, this.target.getZ() - this.boss.getZ());
                // If boss and target overlap the vector stays near zero, lateral comes out near
                // zero and circling is treated as false.
                if (toward.lengthSqr() > 0.001D) toward = toward.normalize();
                // Magnitude of the 2D cross product, the target's sideways speed across the line
                // to the boss; moving (0.1, 0) while the boss lies along +Z gives 0.1, above the
                // 0.075 threshold.
                double lateral = Math.abs(move.x * toward.z - move.z * toward.x);

                // The 5-hit spin is used against a close circling target, when the boss
                // is low on health, or by chance.
                boolean hardPressure = distance <= 5.5D && lateral >= 0.075D;
                // Any one condition picks 5 spins: close circling, health at or below 45%, or a
                // 35% roll.
                this.spinCount = (hardPressure || this.boss.getHealth() <= this.boss.getMaxHealth() * 0.45F || this.boss.getRandom().nextFloat() < 0.35F) ? 5 : 4;
            } else {
                this.spinCount = 4;
            }

            // Publishing code 5 or similar with 0 ticks lets clients switch animation at once;
            // navigation stops so the attack starts from a standstill.
            this.boss.setAttack(this.state, 0);
            this.boss.setLeapChargeTicks(0);
            this.boss.getNavigation().stop();
        }

        /**
         * Weighted roll over the five attacks by range, circling and the last attack.
         */
        private int chooseAttack() {
            double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
            Vec3 move = this.target.getDeltaMovement();
            Vec3 toward = new Vec3(this.target.getX() - this.boss.getX(), 0.0D, this.target.getZ() - this.boss.getZ());
            if (toward.lengthSqr() > 0.001D) toward = toward.normalize();
            double lateral = Math.abs(move.x * toward.z - move.z * toward.x);
            boolean circling = distance <= 5.5D && lateral >= 0.075D;

            // Spin is weighted to close and medium range and removed from
            // long-range chasing.
            int sweep = 4;
            int shieldBash = 3;
            int leap = 3;
            int twinSlash = 5;
            int spin = 3;

            if (distance <= 4.2D) {
                sweep += 9;
                shieldBash += 8;
                twinSlash += 8;
                spin += 8;
                // Leap is disabled up close and becomes the main choice beyond 8 blocks, where
                // spin and shield bash drop to 0.
                leap = 0;
            } else if (distance <= 8.0D) {
                sweep += 5;
                spin += 5;
                twinSlash += 5;
                leap += 6;
                shieldBash += 2;
            } else {
                leap += 16;
                spin = 0;
                sweep = 1;
                shieldBash = 0;
                twinSlash = 1;
            }

            if (circling) {
                // Strafing targets favour the 360 sweep.
                spin += 14;
                sweep += 10;
                shieldBash += 5;
            }

            // A repeat keeps a quarter of its weight with a floor of 1; leap and spin stay 0 if
            // already disabled, but sweep, bash and twin slash get the floor even from 0.
            if (this.lastState == 1) sweep = Math.max(1, sweep / 4);
            if (this.lastState == 2) shieldBash = Math.max(1, shieldBash / 4);
            if (this.lastState == 3) leap = leap == 0 ? 0 : Math.max(1, leap / 4);
            if (this.lastState == 4) twinSlash = Math.max(1, twinSlash / 4);
            if (this.lastState == 5) spin = spin == 0 ? 0 : Math.max(1, spin / 4);

            int total = sweep + shieldBash + leap + twinSlash + spin;
            // Roll is in 0..total-1; the max guards a zero total.
            int roll = this.boss.getRandom().nextInt(Math.max(1, total));

            // Subtracting each weight walks cumulative ranges, so an attack is chosen in
            // proportion to its weight and a zero weight is never chosen.
            if ((roll -= sweep) < 0) return 1;
            if ((roll -= shieldBash) < 0) return 2;
            if ((roll -= leap) < 0) return 3;
            if ((roll -= twinSlash) < 0) return 4;
            return 5;
        }

        /**
         * Called from stop before state is cleared; returns 0 for no follow-up.
         */
        private int chooseComboFollowup() {
            if (this.comboCooldown > 0) return 0;
            // Follow-ups only happen on a 42% roll and outside the combo cooldown.
            if (this.boss.getRandom().nextFloat() >= 0.42F) return 0;
            if (this.target == null || !this.target.isAlive()) return 0;

            double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
            // Sweep leads into leap beyond 5 blocks or twin slash within it; bash always into
            // leap; leap into twin slash only within 5 blocks; spin into bash within 4.5 or leap
            // beyond; twin slash never chains.
            return switch (this.state) {
                case 1 -> distance > 5.0D ? 3 : 4;
                case 2 -> 3;
                case 3 -> distance <= 5.0D ? 4 : 0;
                case 5 -> distance <= 4.5D ? 2 : 3;
                default -> 0;
            };
        }

        @Override
        public void tick() {
            this.ticks++;
            // Ticks are incremented before publishing so clients see 1 on the first tick.
            this.boss.setAttack(this.state, this.ticks);
            if (this.target == null) return;

            // Spinning with hard facing makes the target hard to read. During the spin
            // the body owns the rotation.
            if ((this.state != 3 || this.ticks < 12) && this.state != 5) {
                this.boss.getLookControl().setLookAt(this.target, 40.0F, 35.0F);
            }

            // For the first 7 ticks these attacks close in if the target is
            // farther than 3.4 blocks.
            if ((this.state == 1 || this.state == 2 || this.state == 4 || this.state == 5)
                    && this.ticks < 8
                    && this.boss.distanceToSqr(this.target) > 3.4D * 3.4D) {
                this.boss.getNavigation().moveTo(this.target, 0.92D);
            } else if (this.state != 3 || this.ticks < 16) {
                this.boss.getNavigation().stop();
                Vec3 motion = this.boss.getDeltaMovement();
                this.boss.setDeltaMovement(0.0D, motion.y, 0.0D);
            }

            // Hit frames: sweep at 12, bash at 10, twin slash at 9 and 18 with the second hit
            // stronger and longer.
            if (this.state == 1 && this.ticks == 12) this.boss.sweepSlash(4.8D, 7.0F, 0.75D);
            if (this.state == 2 && this.ticks == 10) this.boss.shieldBash(this.target);

            if (this.state == 4 && this.ticks == 9) this.boss.twinSlashHit(this.target, 4.5F, 4.5D);
            if (this.state == 4 && this.ticks == 18) this.boss.twinSlashHit(this.target, 5.5F, 4.8D);

            // Active window is ticks 7..31 for 4 spins (25 ticks) or 7..38 for 5 (32 ticks),
            // turning 57.6 or 56.25 degrees per tick so the count of full turns matches spinCount.
            if (this.state == 5 && this.ticks >= 7 && this.ticks <= (this.spinCount >= 5 ? 38 : 31)) {
                int activeTicks = this.spinCount >= 5 ? 32 : 25;
                float degreesPerTick = 360.0F * this.spinCount / activeTicks;
                float newYaw = this.boss.getYRot() + degreesPerTick;

                // Yaw, head and body are all set so look and body controls do not pull the
                // rotation back.
                this.boss.setYRot(newYaw);
                this.boss.setYHeadRot(newYaw);
                this.boss.yBodyRot = newYaw;

                this.boss.getNavigation().stop();
                Vec3 motion = this.boss.getDeltaMovement();
                this.boss.setDeltaMovement(0.0D, motion.y, 0.0D);

                /*
                 * Hit cadence: one hit every 6 ticks for both the 4-hit and 5-hit spin.
                 *
                 * The spin radius is only 5 blocks. It is meant to punish circling around
                 * the boss, not hit from across the pit.
                 */
                int spinInterval = 6;
                // Hits land on ticks 7, 13, 19, 25, 31 and 37; the counter caps them at spinCount,
                // so the 4-spin skips 31 and the 5-spin skips 37.
                if ((this.ticks - 7) % spinInterval == 0 && this.spinHitsDone < this.spinCount) {
                    this.spinHitsDone++;
                    this.boss.sweepSlash(5.0D, 4.0F, 0.30D);
                }
            }

            // Charge mirrors ticks 1..16 so clients see it rise to full just as the leap launches.
            if (this.state == 3 && this.ticks <= 16) this.boss.setLeapChargeTicks(this.ticks);
            // Direction is locked at tick 12, giving the target four ticks to dodge; if boss and
            // target overlap the flattened look direction is used.
            if (this.state == 3 && this.ticks == 12) {
                Vec3 dir = new Vec3(this.target.getX() - this.boss.getX(), 0.0D, this.target.getZ() - this.boss.getZ());
                if (dir.lengthSqr() < 0.001D) dir = this.boss.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
                this.lockedLeapDirection = dir.normalize();
            }
            // Launch at tick 16 with 2.35 horizontal and 0.30 upward speed; needsSync pushes the
            // new velocity to clients straight away.
            if (this.state == 3 && this.ticks == 16) {
                if (this.lockedLeapDirection.lengthSqr() < 0.001D) {
                    this.lockedLeapDirection = new Vec3(this.target.getX() - this.boss.getX(), 0.0D, this.target.getZ() - this.boss.getZ()).normalize();
                }
                this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.TRIDENT_RIPTIDE_1.value(), SoundSource.HOSTILE, 1.15F, 0.92F);
                this.boss.setDeltaMovement(this.lockedLeapDirection.x * 2.35D, 0.30D, this.lockedLeapDirection.z * 2.35D);
                this.boss.needsSync = true;
                this.boss.setLeapChargeTicks(0);
            }
            // Leap deals damage at most once, within 2.7 blocks, during
            // ticks 16 to 28.
            if (this.state == 3 && this.ticks >= 16 && this.ticks <= 28 && !this.leapHit && this.boss.distanceToSqr(this.target) <= 2.7D * 2.7D) {
                this.leapHit = true;
                this.target.hurt(this.boss.damageSources().mobAttack(this.boss), 9.0F);
                this.target.knockback(1.15D, this.boss.getX() - this.target.getX(), this.boss.getZ() - this.target.getZ());
            }

            // After the last hit frame each attack walks toward the target again while the
            // remaining ticks run out.
            if ((this.state == 1 && this.ticks > 15) || (this.state == 2 && this.ticks > 13) || (this.state == 4 && this.ticks > 20) || (this.state == 5 && this.ticks > (this.spinCount >= 5 ? 40 : 34))) {
                this.boss.getNavigation().moveTo(this.target, 1.0D);
            }
        }

        @Override
        public void stop() {
            // The follow-up is chosen before state and target are cleared because
            // chooseComboFollowup reads both.
            int finished = this.state;
            int followup = this.chooseComboFollowup();
            this.lastState = finished;
            this.boss.setAttack(0, 0);
            this.boss.setLeapChargeTicks(0);
            this.ticks = 0;
            this.state = 0;
            this.target = null;

            // A follow-up starts after a 5-check cooldown and sets the combo cooldown; otherwise
            // the next attack waits 35..65 checks. The follow-up still needs canUse to pass on
            // sight and range.
            if (followup != 0) {
                this.forcedState = followup;
                this.comboCooldown = 80;
                this.cooldown = 5;
            } else {
                this.cooldown = 35 + this.boss.getRandom().nextInt(31);
            }
        }
    }
}
