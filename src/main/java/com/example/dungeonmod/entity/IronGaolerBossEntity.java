/*
 * Defines a GeckoLib-animated boss mob that fights through two attack goals and drops a level key
 * when it dies. The goals run on the server and write an attack code and a tick count into synced
 * entity data each tick. The animation controller reads that code to pick a clip, and code 0 falls
 * back to walk or idle. Both goals claim MOVE and LOOK. The special-attack goal has the higher
 * priority and only starts while the code is 0, so it cannot cut into a melee swing. It scores
 * five area or charge attacks and may chain a combo. The melee goal chases the target and swings a
 * light hit with an optional heavy follow-up.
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

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class IronGaolerBossEntity extends Monster implements GeoEntity {

    /**
     * Attack code shared between the goals and the animation controller: 1 hammer slam, 2 chain
     * pull, 3 overhead crush, 4 stomp, 5 charge, 6 light melee, 7 heavy melee, and 0 for no
     * attack. It is synced data, so a value set on the server reaches the client-side controller.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE =
            SynchedEntityData.defineId(IronGaolerBossEntity.class, EntityDataSerializers.INT);
    /**
     * Ticks elapsed in the current attack, written together with the code on every call to
     * setAttack.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.defineId(IronGaolerBossEntity.class, EntityDataSerializers.INT);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.iron_gaoler.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.iron_gaoler.walk");
    /**
     * These clips play once, unlike the looping idle and walk. The controller sets them again on
     * every evaluation for as long as the code stays the same.
     */
    private static final RawAnimation HAMMER_SLAM = RawAnimation.begin().thenPlay("animation.iron_gaoler.hammer_slam");
    private static final RawAnimation CHAIN_PULL = RawAnimation.begin().thenPlay("animation.iron_gaoler.chain_pull");
    private static final RawAnimation OVERHEAD_CRUSH = RawAnimation.begin().thenPlay("animation.iron_gaoler.overhead_crush");
    private static final RawAnimation STOMP = RawAnimation.begin().thenPlay("animation.iron_gaoler.stomp");
    private static final RawAnimation CHARGE = RawAnimation.begin().thenPlay("animation.iron_gaoler.charge");
    private static final RawAnimation MELEE_SWING = RawAnimation.begin().thenPlay("animation.iron_gaoler.melee_swing");
    private static final RawAnimation MELEE_HEAVY = RawAnimation.begin().thenPlay("animation.iron_gaoler.melee_heavy");

    /**
     * Created once per entity and handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public IronGaolerBossEntity(EntityType<? extends IronGaolerBossEntity> type, Level level) {
        super(type, level);
        // The fixed visible name, the persistence flag and removeWhenFarAway returning false
        // together keep the boss in the world until it is killed.
        this.xpReward = 45;
        this.setCustomName(Component.literal("Iron Gaoler"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both values start at 0, so a fresh boss shows idle or walk until a goal sets an attack.
        builder.define(ATTACK_STATE, 0);
        builder.define(ATTACK_TICKS, 0);
    }

    public int getAttackState() {
        return this.entityData.get(ATTACK_STATE);
    }

    public int getAttackTicks() {
        return this.entityData.get(ATTACK_TICKS);
    }

    /**
     * Both goals call this every tick while they run. A goal resets to 0,0 when it ends, and that
     * is the value that lets the special goal start again.
     */
    private void setAttack(int state, int ticks) {
        this.entityData.set(ATTACK_STATE, state);
        this.entityData.set(ATTACK_TICKS, ticks);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 3 is the blend time, in ticks, between clips when the attack code changes.
        controllers.add(new AnimationController<>("main_controller", 3, this::mainAnimationController));
    }

    private PlayState mainAnimationController(AnimationTest<IronGaolerBossEntity> state) {
        // Any code outside 1 to 7, including 0, falls to the movement-based loop.
        return switch (this.getAttackState()) {
            case 1 -> state.setAndContinue(HAMMER_SLAM);
            case 2 -> state.setAndContinue(CHAIN_PULL);
            case 3 -> state.setAndContinue(OVERHEAD_CRUSH);
            case 4 -> state.setAndContinue(STOMP);
            case 5 -> state.setAndContinue(CHARGE);
            case 6 -> state.setAndContinue(MELEE_SWING);
            case 7 -> state.setAndContinue(MELEE_HEAVY);
            default -> state.setAndContinue(state.isMoving() ? WALK : IDLE);
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Heavy armor and 0.65 knockback resistance make the boss hard to push. The 36-block
        // follow range bounds how far targeting and pathing reach.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 125.0D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D)
                .add(Attributes.ARMOR, 12.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D)
                .add(Attributes.FOLLOW_RANGE, 36.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.65D);
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority. Special (1) and melee (2) both hold MOVE and
        // LOOK, so when the special goal can start it interrupts a running melee goal. Strolling
        // and looking only run while neither attack goal holds those flags.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new GaolerSpecialAttackGoal(this));
        this.goalSelector.addGoal(2, new GaolerMeleeAttackGoal(this));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.65D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 14.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Whoever hurt the boss is taken as the target first. Otherwise the nearest player is
        // chosen, and the true flag requires that player to be visible.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.RAVAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.RAVAGER_DEATH;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Added on top of the normal loot, so every death yields exactly one level 3 key.
        this.spawnAtLocation(level, DungeonItems.LEVEL_3_KEY.get());
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * The query first gathers live players inside the bounding box grown by radius, then keeps
     * those whose center distance is within radius. With radius 6, a player 7 blocks out on a
     * diagonal can pass the box but fails the exact check. The knockback direction is boss minus
     * player, which pushes the player away from the boss.
     */
    private void damageNearby(double radius, float damage, double knockback) {
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius), p -> p.isAlive())) {
            if (this.distanceToSqr(player) <= radius * radius) {
                player.hurt(this.damageSources().mobAttack(this), damage);
                if (knockback > 0.0D) {
                    player.knockback(knockback, this.getX() - player.getX(), this.getZ() - player.getZ());
                }
            }
        }
    }

    private void chainPull(LivingEntity target) {
        // The sound plays before the early return below, so a pull on an overlapping target still
        // makes noise.
        this.level().playSound(null, this.blockPosition(), SoundEvents.CHAIN_PLACE, SoundSource.HOSTILE, 1.4F, 0.65F);
        // Horizontal vector only, so the pull never depends on height difference.
        Vec3 horizontalToGaoler = new Vec3(this.getX() - target.getX(), 0.0D, this.getZ() - target.getZ());
        double horizontalDistance = horizontalToGaoler.length();
        // When the target stands almost exactly on the boss's X/Z, there is no usable direction,
        // so the damage and pull are both skipped.
        if (horizontalDistance < 0.001D) {
            return;
        }

        Vec3 flatDirection = horizontalToGaoler.normalize();
        // Horizontal speed in blocks per tick given to the target along the flat direction toward
        // the boss.
        double pullStrength = 2.55D;
        target.hurt(this.damageSources().mobAttack(this), 6.0F);
        // Velocity points toward the gaoler. The small upward 0.42 lifts the target off the ground
        // so the pull is not lost to friction. It is set after the hit, so the hit's knockback
        // does not weaken it, and hurtMarked sends it to the client even when the hit is blocked.
        target.setDeltaMovement(flatDirection.x * pullStrength, 0.42D, flatDirection.z * pullStrength);
        target.hurtMarked = true;

        // Distant targets are dragged directly in front of the gaoler.
        if (horizontalDistance > 4.0D) {
            double side = 1.85D;
            target.teleportTo(this.getX() - flatDirection.x * side, Math.max(target.getY(), this.getY()), this.getZ() - flatDirection.z * side);
        }

        renderChainTether(target, true);
    }

    private void renderChainTether(LivingEntity target, boolean impactBurst) {
        // Particles are sent from the server to nearby clients. On the client this does nothing.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The chain starts near the boss's upper body, slightly off center, and ends just above
        // the target's mid-height.
        Vec3 start = new Vec3(this.getX() - 0.35D, this.getY() + 2.25D, this.getZ());
        Vec3 end = new Vec3(target.getX(), target.getY() + target.getBbHeight() * 0.55D, target.getZ());
        Vec3 delta = end.subtract(start);
        // About 2.5 points per block, clamped to 8 to 30. For example, 6 blocks gives 15 segments,
        // 20 blocks gives 50, clamped to 30. The loop runs inclusive, so it places segments+1
        // particles, covering both ends.
        int segments = Math.max(8, Math.min(30, (int) (delta.length() * 2.5D)));
        ItemParticleOption chain = new ItemParticleOption(ParticleTypes.ITEM, Items.IRON_CHAIN);

        for (int i = 0; i <= segments; i++) {
            double progress = (double) i / segments;
            Vec3 point = start.add(delta.scale(progress));
            serverLevel.sendParticles(chain, point.x, point.y, point.z, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }

        if (impactBurst) {
            // The burst is used only when the pull lands. The tether shown during the windup
            // passes false.
            serverLevel.sendParticles(chain, end.x, end.y, end.z, 14, 0.28D, 0.45D, 0.28D, 0.02D);
            serverLevel.sendParticles(ParticleTypes.CRIT, end.x, end.y, end.z, 12, 0.35D, 0.45D, 0.35D, 0.05D);
        }
    }

    /**
     * Chases the target with a velocity lead and swings when close. A swing is a small per-tick
     * timeline: the light phase hits at tick 8 and ends at tick 15. An optional heavy phase then
     * restarts at tick 1, hits at tick 12 and ends at tick 21.
     */
    private static final class GaolerMeleeAttackGoal extends Goal {
        private final IronGaolerBossEntity boss;
        private LivingEntity target;
        /**
         * 0 means no swing is running. Otherwise it counts up from 1 through the current phase.
         */
        private int swingTicks;
        private int attackCooldown;
        /**
         * Set to 100 when a heavy follow-up starts. It counts down only inside tick, so it drains
         * only while this goal runs.
         */
        private int heavyComboCooldown;
        /**
         * 0 is the light swing (code 6) and 1 is the heavy swing (code 7).
         */
        private int swingPhase;
        /**
         * Guards each phase so its damage tick fires at most once.
         */
        private boolean damageApplied;
        /**
         * Decided when a light swing starts. It is read when that swing ends.
         */
        private boolean queuedHeavyFollowUp;

        private GaolerMeleeAttackGoal(IronGaolerBossEntity boss) {
            this.boss = boss;
            // These flags match the special goal's, which is what lets the special goal interrupt
            // this one.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        // Attack timelines count game ticks, so the goal asks to be ticked every tick.
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public boolean canUse() {
            // Caches the target only here. canContinueToUse ends the goal once the boss's target
            // is cleared or changed, so the next start picks up the new one.
            this.target = this.boss.getTarget();
            return this.target != null && this.target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return this.target != null && this.target.isAlive() && this.target == this.boss.getTarget();
        }

        @Override
        public void tick() {
            if (this.target == null) {
                return;
            }

            this.boss.getLookControl().setLookAt(this.target, 40.0F, 35.0F);

            if (this.attackCooldown > 0) {
                // Both cooldowns drop once per tick of this goal. They are not reset in stop, so
                // they carry over when the goal restarts.
                this.attackCooldown--;
            }

            if (this.heavyComboCooldown > 0) {
                this.heavyComboCooldown--;
            }

            if (this.swingTicks > 0) {
                // The boss stands still and rewrites its attack code and tick every tick during a
                // swing, so the animation matches the timeline.
                this.boss.getNavigation().stop();
                this.swingTicks++;
                this.boss.setAttack(this.swingPhase == 0 ? 6 : 7, this.swingTicks);

                // Phase 0: fast light hammer check. Damage lands once only.
                if (this.swingPhase == 0 && this.swingTicks == 8 && !this.damageApplied) {
                    this.damageApplied = true;
                    // 36 is 6 squared, a slightly longer reach than the 5.4 needed to start the
                    // swing. doHurtTarget applies the mob's own attack damage attribute.
                    if (this.boss.distanceToSqr(this.target) <= 36.0D && this.boss.getSensing().hasLineOfSight(this.target)) {
                        if (this.boss.level() instanceof ServerLevel serverLevel) {
                            this.boss.doHurtTarget(serverLevel, this.target);
                        }
                        this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.15F, 0.72F);
                    }
                }

                if (this.swingPhase == 0 && this.swingTicks >= 15) {
                    // 42.25 is 6.5 squared. If the follow-up was queued but the target has died or
                    // moved beyond 6.5 blocks, the queue is dropped and the swing ends normally.
                    if (this.queuedHeavyFollowUp && this.target.isAlive() && this.boss.distanceToSqr(this.target) <= 42.25D) {
                        this.swingPhase = 1;
                        this.swingTicks = 1;
                        this.damageApplied = false;
                        this.queuedHeavyFollowUp = false;
                        // Reaching this point also means the light phase has ended, so the normal
                        // 9-tick attackCooldown is not applied between the two phases.
                        this.heavyComboCooldown = 100;
                        this.boss.setAttack(7, 1);
                        return;
                    }
                    finishSwing();
                    return;
                }

                // Phase 1: slower heavy hammer that can follow the light swing.
                if (this.swingPhase == 1 && this.swingTicks == 12 && !this.damageApplied) {
                    this.damageApplied = true;
                    if (this.boss.distanceToSqr(this.target) <= 42.25D && this.boss.getSensing().hasLineOfSight(this.target)) {
                        // A fixed 13 damage is applied directly instead of through the attack
                        // attribute, with extra knockback away from the boss.
                        this.target.hurt(this.boss.damageSources().mobAttack(this.boss), 13.0F);
                        this.target.knockback(0.85D, this.boss.getX() - this.target.getX(), this.boss.getZ() - this.target.getZ());
                        this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.2F, 0.76F);
                    }
                }

                if (this.swingPhase == 1 && this.swingTicks >= 21) {
                    finishSwing();
                }
                // Every swing tick returns here, so the approach and swing-start logic below runs
                // only while no swing is active.
                return;
            }

            double distanceSqr = this.boss.distanceToSqr(this.target);
            // 5.4 squared is 29.16. The swing starts only when the cooldown has reached 0.
            if (distanceSqr <= 5.4D * 5.4D && this.attackCooldown <= 0) {
                this.swingPhase = 0;
                this.swingTicks = 1;
                this.damageApplied = false;
                // A 45% roll, made only once the heavy cooldown is spent, so at most one heavy
                // follow-up happens per 100 running ticks.
                this.queuedHeavyFollowUp = this.heavyComboCooldown <= 0 && this.boss.getRandom().nextFloat() < 0.45F;
                this.boss.setAttack(6, this.swingTicks);
                this.boss.getNavigation().stop();
                return;
            }

            // Chase the target's predicted position, leading further and moving faster when far away.
            Vec3 motion = this.target.getDeltaMovement();
            // Example: at 10 blocks, with the target moving 0.2 per tick along X, the lead is 5
            // and the boss aims 1 block ahead. The lead and speed thresholds differ (9 and 8
            // blocks), so between 8 and 9 blocks the boss uses the faster speed with the shorter
            // lead.
            double lead = distanceSqr > 9.0D * 9.0D ? 5.0D : 3.0D;
            double moveX = this.target.getX() + motion.x * lead;
            double moveZ = this.target.getZ() + motion.z * lead;
            double speed = distanceSqr > 8.0D * 8.0D ? 1.32D : 1.24D;
            this.boss.getNavigation().moveTo(moveX, this.target.getY(), moveZ, speed);
        }

        private void finishSwing() {
            this.swingTicks = 0;
            this.swingPhase = 0;
            this.damageApplied = false;
            this.queuedHeavyFollowUp = false;
            this.boss.setAttack(0, 0);
            // A short pause before another swing can start.
            this.attackCooldown = 9;
        }

        @Override
        public void stop() {
            // Only the melee codes are cleared, so a special attack code 1 to 5 is not wiped here.
            // The cooldowns are kept.
            if (this.boss.getAttackState() == 6 || this.boss.getAttackState() == 7) {
                this.boss.setAttack(0, 0);
            }
            this.swingTicks = 0;
            this.swingPhase = 0;
            this.damageApplied = false;
            this.queuedHeavyFollowUp = false;
            this.target = null;
        }
    }

    /**
     * Picks one of five special attacks by scoring distance and target motion, then runs it as a
     * tick timeline that ends at duration(). Some attacks queue a follow-up that restarts the
     * timeline in a new state. Its cooldowns count canUse calls and ticks, and target-circling
     * pressure shortens the wait.
     */
    private static final class GaolerSpecialAttackGoal extends Goal {
        private final IronGaolerBossEntity boss;
        private LivingEntity target;
        private int ticks;
        /**
         * Counted down once per canUse call while a target exists. The goal can start only after
         * it reaches 0, and stop refills it with a random 18 to 34.
         */
        private int cooldown = 14;
        /**
         * Set to 80 when a combo fires. It drops both in canUse and in tick, so it counts down
         * whether or not an attack is running.
         */
        private int comboCooldown;
        private int state;
        /**
         * State to jump into partway through the current attack, or 0 for none.
         */
        private int queuedComboState;
        /**
         * The last two chosen attacks. Scoring penalizes repeats. Both start at 0, which matches
         * no attack.
         */
        private int lastSpecialState;
        private int secondLastSpecialState;

        /**
         * Ranges from 0 to 40. It rises by 1 for each canUse call where the target is within 7
         * blocks and moving sideways, and falls by 2 otherwise.
         */
        private int closeCirclePressureTicks;
        private Vec3 lockedChargeDirection = Vec3.ZERO;
        private boolean chargeHit;
        private boolean chargeStopped;

        private GaolerSpecialAttackGoal(IronGaolerBossEntity boss) {
            this.boss = boss;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        // Attack timelines count game ticks, so the goal asks to be ticked every tick.
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public boolean canUse() {
            LivingEntity targetCandidate = this.boss.getTarget();
            if (targetCandidate == null || !targetCandidate.isAlive()) {
                this.closeCirclePressureTicks = 0;
                return false;
            }

            this.target = targetCandidate;
            if (this.comboCooldown > 0) {
                this.comboCooldown--;
            }

            double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
            // Example with pressure of 6 or more: a cooldown of 20 loses 3 and then 1 per call,
            // giving 16, 12, 8, 4. Once it is at 4 it loses only 1 per call, so it hits 0 after 8
            // calls instead of 20.
            if (distance <= 7.0D && isTargetCircling()) {
                this.closeCirclePressureTicks = Math.min(40, this.closeCirclePressureTicks + 1);
                if (this.closeCirclePressureTicks >= 6 && this.cooldown > 4) {
                    this.cooldown = Math.max(4, this.cooldown - 3);
                }
            } else {
                this.closeCirclePressureTicks = Math.max(0, this.closeCirclePressureTicks - 2);
            }

            if (this.cooldown > 0) {
                this.cooldown--;
                return false;
            }

            // The state check keeps this goal from starting during a melee swing (code 6 or 7),
            // because the melee goal writes those codes every swing tick. The target must also be
            // visible and within 18 blocks.
            return this.boss.getAttackState() == 0
                    && this.boss.getSensing().hasLineOfSight(this.target)
                    && this.boss.distanceToSqr(this.target) <= 18.0D * 18.0D;
        }

        @Override
        public boolean canContinueToUse() {
            // Duration depends on the current state. A combo resets ticks through beginState, so
            // the follow-up gets its full duration.
            return this.target != null && this.target.isAlive() && this.ticks < duration();
        }

        @Override
        public void start() {
            this.ticks = 0;
            this.chargeHit = false;
            this.chargeStopped = false;
            this.queuedComboState = 0;
            this.state = chooseSmartAttack();
            // Memory is shifted only here. Combo follow-ups started by triggerQueuedCombo are not
            // recorded in it.
            this.secondLastSpecialState = this.lastSpecialState;
            this.lastSpecialState = this.state;

            // A 62% chance, once the combo cooldown is spent, to queue a follow-up. Only chain
            // pull, overhead crush and stomp have one.
            if (this.comboCooldown <= 0 && this.boss.getRandom().nextFloat() < 0.62F) {
                if (this.state == 2) {
                    this.queuedComboState = 1; // Chain Pull -> Hammer Slam
                } else if (this.state == 4) {
                    this.queuedComboState = 5; // Stomp -> Gaol Charge
                } else if (this.state == 3) {
                    this.queuedComboState = 4; // Overhead Crush -> Stomp
                }
            }

            beginState(this.state);
        }

        /**
         * Example: target 4 blocks away, standing still, last attack a stomp. Hammer scores 5+4=9,
         * stomp scores 4+5-8=1, crush scores 8+3=11, chain scores 1 and charge scores 3. After
         * each gets a random 0 to 3, crush ends between 11 and 14 and hammer between 9 and 12, so
         * crush usually wins.
         */
        private int chooseSmartAttack() {
            double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
            Vec3 towardTarget = horizontalDirectionToTarget();
            Vec3 targetVelocity = this.target.getDeltaMovement();
            // Perpendicular to the flat line to the target. The dot product with it gives the
            // target's sideways speed, and the dot product with towardTarget gives its speed
            // directly away from the boss.
            Vec3 sideways = new Vec3(-towardTarget.z, 0.0D, towardTarget.x);
            double sideSpeed = Math.abs(targetVelocity.dot(sideways));
            double forwardSpeed = targetVelocity.dot(towardTarget);
            double movingSpeed = Math.sqrt(targetVelocity.x * targetVelocity.x + targetVelocity.z * targetVelocity.z);
            boolean circling = distance <= 8.0D && sideSpeed >= 0.055D;

            int hammer = 0;
            int chain = 0;
            int crush = 0;
            int stomp = 0;
            int charge = 0;

            hammer += distance <= 9.5D ? 5 : -3;
            if (distance <= 6.0D) hammer += 4;
            if (circling) hammer += 7;

            stomp += distance <= 10.5D ? 4 : -4;
            if (distance <= 5.5D) stomp += 5;
            if (circling) stomp += 9;
            if (this.closeCirclePressureTicks >= 6) stomp += 4;

            crush += distance <= 5.5D ? 8 : (distance <= 7.0D ? 3 : -5);
            if (movingSpeed < 0.055D) crush += 3;
            if (circling) crush -= 2;

            chain += distance >= 5.0D && distance <= 15.0D ? 7 : 1;
            if (distance >= 7.0D && distance <= 13.0D) chain += 4;
            if (forwardSpeed > 0.035D) chain += 5;
            if (sideSpeed > 0.100D && distance >= 6.0D) chain += 2;

            charge += distance >= 8.0D ? 8 : 0;
            if (distance >= 11.0D) charge += 4;
            if (forwardSpeed > 0.025D) charge += 2;
            if (sideSpeed < 0.075D) charge += 3;
            else charge -= 3;

            hammer = applyAttackMemory(1, hammer);
            chain = applyAttackMemory(2, chain);
            crush = applyAttackMemory(3, crush);
            stomp = applyAttackMemory(4, stomp);
            charge = applyAttackMemory(5, charge);

            hammer += this.boss.getRandom().nextInt(4);
            chain += this.boss.getRandom().nextInt(4);
            crush += this.boss.getRandom().nextInt(4);
            stomp += this.boss.getRandom().nextInt(4);
            charge += this.boss.getRandom().nextInt(4);

            // The comparisons are strict, so a tie goes to the earlier state in the order 1 to 5.
            int bestState = 1;
            int bestScore = hammer;
            if (chain > bestScore) {
                bestScore = chain;
                bestState = 2;
            }
            if (crush > bestScore) {
                bestScore = crush;
                bestState = 3;
            }
            if (stomp > bestScore) {
                bestScore = stomp;
                bestState = 4;
            }
            if (charge > bestScore) {
                bestState = 5;
            }
            return bestState;
        }

        /**
         * The last attack loses 8 and the one before it loses 3. An attack that was both loses 11.
         */
        private int applyAttackMemory(int attackState, int score) {
            if (attackState == this.lastSpecialState) {
                score -= 8;
            }
            if (attackState == this.secondLastSpecialState) {
                score -= 3;
            }
            return score;
        }

        private Vec3 horizontalDirectionToTarget() {
            Vec3 direction = new Vec3(this.target.getX() - this.boss.getX(), 0.0D, this.target.getZ() - this.boss.getZ());
            if (direction.lengthSqr() < 0.001D) {
                // When the two are horizontally overlapping, there is no direction, so +Z is used
                // to avoid normalizing a zero vector.
                return new Vec3(0.0D, 0.0D, 1.0D);
            }
            return direction.normalize();
        }

        private boolean isTargetCircling() {
            Vec3 towardTarget = horizontalDirectionToTarget();
            Vec3 sideways = new Vec3(-towardTarget.z, 0.0D, towardTarget.x);
            Vec3 targetVelocity = this.target.getDeltaMovement();
            // Uses the same sideways test as chooseSmartAttack, but with no distance limit. The
            // caller applies the 7-block limit.
            return Math.abs(targetVelocity.dot(sideways)) >= 0.055D;
        }

        private void beginState(int newState) {
            // Shared by start and by combos, so each attack begins at tick 0 with the charge flags
            // cleared and navigation stopped.
            this.state = newState;
            this.ticks = 0;
            this.chargeHit = false;
            this.chargeStopped = false;
            if (this.state == 5) {
                lockChargeDirection();
            }
            this.boss.setAttack(this.state, 0);
            this.boss.getNavigation().stop();
        }

        private void lockChargeDirection() {
            Vec3 direction = new Vec3(this.target.getX() - this.boss.getX(), 0.0D, this.target.getZ() - this.boss.getZ());
            // When overlapping, the boss's current horizontal facing is used instead.
            this.lockedChargeDirection = direction.lengthSqr() < 0.001D
                    ? new Vec3(this.boss.getLookAngle().x, 0.0D, this.boss.getLookAngle().z).normalize()
                    : direction.normalize();

            // Converts the direction to Minecraft yaw, where 0 faces +Z. For example, (1,0,0)
            // gives atan2(-1,0), which is -90 degrees, facing +X. Body, head and yaw are all set
            // so the charge looks and moves the same way.
            float lockedYaw = (float) (Mth.atan2(-this.lockedChargeDirection.x, this.lockedChargeDirection.z) * (180.0D / Math.PI));
            this.boss.setYRot(lockedYaw);
            this.boss.setYHeadRot(lockedYaw);
            this.boss.setYBodyRot(lockedYaw);
        }

        /**
         * Total ticks for each attack. canContinueToUse ends the goal when ticks reaches this.
         */
        private int duration() {
            return switch (state) {
                case 1 -> 30;
                case 2 -> 34;
                case 3 -> 30;
                case 4 -> 26;
                case 5 -> 31;
                default -> 30;
            };
        }

        private void triggerQueuedCombo(int expectedState) {
            // The expected state must match the queued one, so one queued combo fires at most
            // once.
            if (this.queuedComboState != expectedState) {
                return;
            }
            this.queuedComboState = 0;
            this.comboCooldown = 80;
            beginState(expectedState);
        }

        private void pursueTarget(double speed) {
            if (this.target == null || !this.target.isAlive()) {
                return;
            }
            Vec3 motion = this.target.getDeltaMovement();
            double lead = 3.0D;
            // A fixed 3-tick lead on the target's velocity.
            this.boss.getNavigation().moveTo(this.target.getX() + motion.x * lead, this.target.getY(), this.target.getZ() + motion.z * lead, speed);
        }

        @Override
        public void tick() {
            this.ticks++;
            if (this.comboCooldown > 0) {
                this.comboCooldown--;
            }
            // The tick count sent here is already incremented, so clips see 1 on the first tick.
            this.boss.setAttack(this.state, this.ticks);
            // The look is skipped during a charge so the yaw locked in lockChargeDirection is not
            // turned back toward the target.
            if (this.state != 5) {
                this.boss.getLookControl().setLookAt(this.target, 45.0F, 40.0F);
            }

            // Some windups step toward the target, and recovery phases chase the player.
            boolean forwardWindup = (this.state == 1 && this.ticks < 18)
                    || (this.state == 3 && this.ticks < 18)
                    || (this.state == 4 && this.ticks < 10);
            boolean pursuingRecovery = (this.state == 1 && this.ticks >= 22)
                    || (this.state == 2 && this.ticks >= 28)
                    || (this.state == 3 && this.ticks >= 22)
                    || (this.state == 4 && this.ticks >= 18);

            if (forwardWindup) {
                pursueTarget(this.state == 4 ? 0.82D : 0.72D);
            } else if (pursuingRecovery) {
                pursueTarget(1.18D);
            } else {
                this.boss.getNavigation().stop();
            }

            // Freeze horizontal movement except during forward windups, recovery pursuit and the active charge.
            if (!forwardWindup && !pursuingRecovery && !(this.state == 5 && this.ticks >= 12 && this.ticks <= 23 && !this.chargeStopped)) {
                Vec3 motion = this.boss.getDeltaMovement();
                this.boss.setDeltaMovement(0.0D, motion.y, 0.0D);
            }

            if (this.state == 1 && this.ticks == 18) {
                // Hammer Slam: area slam around the gaoler.
                this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.6F, 0.68F);
                // Radius 6, 11 damage and knockback 1.25, applied once at tick 18 to every player
                // in range.
                this.boss.damageNearby(6.0D, 11.0F, 1.25D);
                if (this.boss.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.EXPLOSION, this.boss.getX(), this.boss.getY() + 0.2D, this.boss.getZ(), 16, 4.2D, 0.15D, 4.2D, 0.0D);
                    serverLevel.sendParticles(ParticleTypes.SMOKE, this.boss.getX(), this.boss.getY() + 0.4D, this.boss.getZ(), 52, 4.2D, 0.30D, 4.2D, 0.04D);
                }
            }

            // The tether is drawn for ticks 10 to 25 inclusive, 16 sends, ending on the pull tick.
            if (this.state == 2 && this.ticks >= 10 && this.ticks <= 25) {
                this.boss.renderChainTether(this.target, false);
            }

            if (this.state == 2 && this.ticks == 25) {
                this.boss.chainPull(this.target);
            }

            // The follow-up starts at tick 28, within chain pull's 34-tick span. The return stops
            // the rest of this tick from running with the new state.
            if (this.state == 2 && this.ticks == 28 && this.queuedComboState == 1) {
                triggerQueuedCombo(1);
                return;
            }

            if (this.state == 3 && this.ticks == 18) {
                // Overhead Crush: single-target hit.
                this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.5F, 0.75F);
                // 20.25 is 4.5 squared. Unlike the melee hits, no line-of-sight check is made.
                if (this.boss.distanceToSqr(this.target) <= 20.25D) {
                    this.target.hurt(this.boss.damageSources().mobAttack(this.boss), 16.0F);
                    this.target.knockback(0.9D, this.boss.getX() - this.target.getX(), this.boss.getZ() - this.target.getZ());
                }
            }

            if (this.state == 3 && this.ticks == 22 && this.queuedComboState == 4) {
                // The stomp follow-up needs the target within 6.5 blocks. Otherwise the queue is
                // cleared and crush runs to its end.
                if (this.boss.distanceToSqr(this.target) <= 42.25D) {
                    triggerQueuedCombo(4);
                    return;
                }
                this.queuedComboState = 0;
            }

            if (this.state == 4 && this.ticks == 14) {
                // Stomp: shockwave around the gaoler with dust particles.
                this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.RAVAGER_ATTACK, SoundSource.HOSTILE, 1.5F, 0.80F);
                // Radius 7 and 8 damage, with stronger knockback (1.85) than the hammer slam.
                this.boss.damageNearby(7.0D, 8.0F, 1.85D);
                if (this.boss.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER, this.boss.getX(), this.boss.getY() + 0.3D, this.boss.getZ(), 24, 3.5D, 0.25D, 3.5D, 0.01D);
                    serverLevel.sendParticles(ParticleTypes.CLOUD, this.boss.getX(), this.boss.getY() + 0.15D, this.boss.getZ(), 44, 4.5D, 0.15D, 4.5D, 0.02D);
                }
            }

            // Unlike the crush follow-up, the stomp-to-charge combo has no distance check.
            if (this.state == 4 && this.ticks == 18 && this.queuedComboState == 5) {
                triggerQueuedCombo(5);
                return;
            }

            if (this.state == 5) {
                // Gaol Charge: locked direction, hits one player, stops on hitting a wall.
                if (this.ticks == 6) {
                    this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.25F, 0.72F);
                }

                // The charge moves for up to 12 ticks (12 to 23) along the locked direction. The
                // small upward 0.08 is applied on each of those ticks.
                if (this.ticks >= 12 && this.ticks <= 23 && !this.chargeStopped) {
                    double chargeSpeed = 1.38D;
                    this.boss.setDeltaMovement(this.lockedChargeDirection.x * chargeSpeed, 0.08D, this.lockedChargeDirection.z * chargeSpeed);
                    this.boss.needsSync = true;

                    if (this.boss.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.CLOUD, this.boss.getX(), this.boss.getY() + 0.15D, this.boss.getZ(), 5, 0.55D, 0.15D, 0.55D, 0.02D);
                        serverLevel.sendParticles(ParticleTypes.CRIT, this.boss.getX(), this.boss.getY() + 1.25D, this.boss.getZ(), 3, 0.5D, 0.8D, 0.5D, 0.02D);
                    }

                    if (!this.chargeHit) {
                        // The first live player touching the slightly grown box is hit, whether or
                        // not it is the target. chargeHit then blocks further hits for the rest of
                        // this charge.
                        for (Player player : this.boss.level().getEntitiesOfClass(Player.class, this.boss.getBoundingBox().inflate(0.75D), p -> p.isAlive())) {
                            this.chargeHit = true;
                            player.hurt(this.boss.damageSources().mobAttack(this.boss), 14.0F);
                            player.knockback(2.0D, this.boss.getX() - player.getX(), this.boss.getZ() - player.getZ());
                            this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 1.45F, 0.62F);
                            break;
                        }
                    }

                    // When movement is blocked sideways, the charge ends early. chargeStopped then
                    // keeps the movement window from pushing the boss again, and the freeze above
                    // zeroes its drift.
                    if (this.boss.horizontalCollision) {
                        this.chargeStopped = true;
                        this.boss.setDeltaMovement(Vec3.ZERO);
                        this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.55F, 0.55F);
                        if (this.boss.level() instanceof ServerLevel serverLevel) {
                            serverLevel.sendParticles(ParticleTypes.EXPLOSION, this.boss.getX(), this.boss.getY() + 1.0D, this.boss.getZ(), 5, 0.65D, 0.8D, 0.65D, 0.0D);
                        }
                    }
                }
            }
        }

        @Override
        public void stop() {
            this.boss.setAttack(0, 0);
            // Horizontal speed is cut to 15%. For example, a charge at 1.38 per tick drops to
            // about 0.21, so the boss does not slide far after the attack.
            this.boss.setDeltaMovement(this.boss.getDeltaMovement().multiply(0.15D, 1.0D, 0.15D));
            this.target = null;
            this.ticks = 0;
            this.queuedComboState = 0;
            this.lockedChargeDirection = Vec3.ZERO;
            // nextInt(17) gives 0 to 16, so the next special attack waits 18 to 34 canUse calls.
            // The combo cooldown and the attack memory are kept.
            this.cooldown = 18 + this.boss.getRandom().nextInt(17);
        }
    }

}
