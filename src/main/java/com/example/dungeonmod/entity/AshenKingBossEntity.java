/*
 * A boss monster that mixes ordinary melee with six scripted special attacks run by an inner
 * attack goal. The goal writes the current attack number and its tick count into synced entity
 * data, and the animation controller reads that data to choose a clip; attack number 0 means no
 * special attack is running. aiStep counts down the melee animation timer and applies the one-time
 * phase-two upgrade at 50% health and the enraged upgrade at 20% health. It then advances the
 * thrown fire-charge orbs and the fire pools they leave behind. The goal picks each attack by a
 * weighted roll or a combo followup, calls the boss's attack helpers at fixed ticks, and sets a
 * randomized cooldown when it stops.
 */
package com.example.dungeonmod.entity;

import com.example.dungeonmod.config.DungeonConfig;
import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.util.GeckoLibUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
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
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AshenKingBossEntity extends Monster implements GeoEntity {
    /**
     * Holds the running special attack, 1 to 6 in the order flame wave, fiery dash, sword slam,
     * fireball volley, fire pools and fire breath, or 0 for none. The server writes it and the
     * client animation controller reads it.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE = SynchedEntityData.defineId(AshenKingBossEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.defineId(AshenKingBossEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> PHASE_TWO = SynchedEntityData.defineId(AshenKingBossEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.defineId(AshenKingBossEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Server-side countdown that keeps the melee clip playing after a landed hit; doHurtTarget
     * sets it to 18 and aiStep lowers it by one per tick.
     */
    private static final EntityDataAccessor<Integer> MELEE_ANIM_TICKS = SynchedEntityData.defineId(AshenKingBossEntity.class, EntityDataSerializers.INT);

    /**
     * Looping clips cover idle and walking; the thenPlay clips below run once for each special
     * attack, hurt and death.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.ashen_king.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.ashen_king.walk");
    private static final RawAnimation MELEE = RawAnimation.begin().thenPlay("animation.ashen_king.melee");
    private static final RawAnimation FLAME_WAVE = RawAnimation.begin().thenPlay("animation.ashen_king.flame_wave");
    private static final RawAnimation FIERY_DASH = RawAnimation.begin().thenPlay("animation.ashen_king.fiery_dash");
    private static final RawAnimation SWORD_SLAM = RawAnimation.begin().thenPlay("animation.ashen_king.sword_slam");
    private static final RawAnimation FIREBALL_VOLLEY = RawAnimation.begin().thenPlay("animation.ashen_king.fireball_volley");
    private static final RawAnimation FIRE_POOLS = RawAnimation.begin().thenPlay("animation.ashen_king.fire_pools");
    private static final RawAnimation FIRE_BREATH = RawAnimation.begin().thenPlay("animation.ashen_king.fire_breath");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.ashen_king.hurt");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.ashen_king.death");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Active fire pools, at most 6 at a time. The oldest entry is dropped first when a new one is
     * added.
     */
    private final List<FirePool> firePools = new ArrayList<>();
    /**
     * Fire-charge orbs in flight. Each one turns into a fire pool when it is removed or its timer
     * runs out.
     */
    private final List<TrackedFirePoolOrb> firePoolProjectiles = new ArrayList<>();

    /**
     * The custom name is set in the constructor and persistence is required, so together with
     * removeWhenFarAway returning false the boss does not despawn.
     */
    public AshenKingBossEntity(EntityType<? extends AshenKingBossEntity> type, Level level) {
        super(type, level);
        this.xpReward = 120;
        this.setCustomName(Component.literal("The Ashen King"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    /**
     * The defaults here match the boss at rest: no attack running, phase one, not enraged and no
     * melee clip.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ATTACK_STATE, 0);
        builder.define(ATTACK_TICKS, 0);
        builder.define(PHASE_TWO, false);
        builder.define(ENRAGED, false);
        builder.define(MELEE_ANIM_TICKS, 0);
    }

    public int getAttackState() { return this.entityData.get(ATTACK_STATE); }
    public int getAttackTicks() { return this.entityData.get(ATTACK_TICKS); }
    public boolean isPhaseTwo() { return this.entityData.get(PHASE_TWO); }
    public boolean isEnraged() { return this.entityData.get(ENRAGED); }

    /**
     * Writes both synced values together so clients always see an attack number paired with its
     * own tick count.
     */
    private void setAttack(int state, int ticks) {
        this.entityData.set(ATTACK_STATE, state);
        this.entityData.set(ATTACK_TICKS, ticks);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>("main_controller", 2, this::mainAnimationController));
    }

    /**
     * Chooses a clip in priority order: death first, then any special attack by number, then the
     * melee clip while its timer is above zero, then the hurt clip while hurtTime lasts, and
     * finally walk or idle depending on movement.
     */
    private PlayState mainAnimationController(AnimationTest<AshenKingBossEntity> state) {
        if (this.isDeadOrDying()) return state.setAndContinue(DEATH);
        return switch (this.getAttackState()) {
            case 1 -> state.setAndContinue(FLAME_WAVE);
            case 2 -> state.setAndContinue(FIERY_DASH);
            case 3 -> state.setAndContinue(SWORD_SLAM);
            case 4 -> state.setAndContinue(FIREBALL_VOLLEY);
            case 5 -> state.setAndContinue(FIRE_POOLS);
            case 6 -> state.setAndContinue(FIRE_BREATH);
            default -> this.entityData.get(MELEE_ANIM_TICKS) > 0 ? state.setAndContinue(MELEE) : this.hurtTime > 0 ? state.setAndContinue(HURT) : state.setAndContinue(state.isMoving() ? WALK : IDLE);
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * Base stats for phase one. The phase changes in aiStep overwrite the base speed and damage
     * later, so a change here only affects the period before 50% health.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 260.0)
                .add(Attributes.ATTACK_DAMAGE, 13.0)
                .add(Attributes.ARMOR, 13.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 46.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.70);
    }

    /**
     * The custom attack goal has priority 1 and claims MOVE and LOOK, so while it runs it holds
     * off the priority-2 melee goal. Melee chasing takes over only during the goal's cooldowns.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new AshenAttackGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.12, false));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.80));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BLAZE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BLAZE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ENDER_DRAGON_DEATH; }
    @Override public boolean removeWhenFarAway(double distance) { return false; }

    /**
     * Only a hit landed while no special attack is running starts the melee animation; hits during
     * special attacks leave the timer alone.
     */
    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity entity) {
        if (!this.level().isClientSide() && this.getAttackState() == 0) {
            this.entityData.set(MELEE_ANIM_TICKS, 18);
        }
        return super.doHurtTarget(serverLevel, entity);
    }

    /**
     * Each server tick runs these steps in order: melee timer countdown, phase checks, orb
     * tracking, then fire pools. The client only runs super.aiStep.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        if (!this.level().isClientSide() && this.entityData.get(MELEE_ANIM_TICKS) > 0) {
            this.entityData.set(MELEE_ANIM_TICKS, this.entityData.get(MELEE_ANIM_TICKS) - 1);
        }
        // Phase transitions at 50% and 20% health boost speed and damage once each
        if (!this.level().isClientSide() && !this.isPhaseTwo() && this.getHealth() <= this.getMaxHealth() * 0.50F) {
            // With 260 maximum health this triggers at 130 or less. The PHASE_TWO flag stops it
            // from running again; speed is set from a fixed 0.36 times the configured boss speed,
            // not scaled from the current value.
            this.entityData.set(PHASE_TWO, true);
            if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.36 * DungeonConfig.BOSS_SPEED.get());
            if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(16.0);
            this.level().playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.8F, 0.7F);
            flameBurst(80);
        }
        // Triggers at 52 health or less. If one hit drops health from above 130 to below 52, both
        // blocks run in the same tick, and the enraged speed and damage replace the phase-two
        // values.
        if (!this.level().isClientSide() && !this.isEnraged() && this.getHealth() <= this.getMaxHealth() * 0.20F) {
            this.entityData.set(ENRAGED, true);
            if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.42 * DungeonConfig.BOSS_SPEED.get());
            if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(18.0);
            this.level().playSound(null, this.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5F, 1.2F);
            flameBurst(120);
        }
        // Orbs are processed before pools, so a pool created from an orb this tick is also ticked
        // once in the same step and starts counting down at 199.
        tickFirePoolProjectiles();
        tickFirePools();
    }

    /**
     * Each pool starts at 200 ticks. Flame and smoke particles appear on every even tick over a 3
     * by 3 block area around the center, and players are damaged every tenth tick.
     */
    private void tickFirePools() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        Iterator<FirePool> it = firePools.iterator();
        while (it.hasNext()) {
            FirePool pool = it.next();
            // The counter is lowered before the checks, so damage lands at 190, 180 and so on down
            // to 0. That makes 20 damage pulses, and the pool is removed in the same pass as the
            // last one.
            pool.ticks--;
            BlockPos center = pool.center;
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    double px = center.getX() + x + 0.5;
                    double py = center.getY() + 0.05;
                    double pz = center.getZ() + z + 0.5;
                    if (pool.ticks % 2 == 0) {
                        serverLevel.sendParticles(ParticleTypes.FLAME, px, py + 0.15, pz, 3, 0.20, 0.08, 0.20, 0.01);
                        serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, px, py + 0.20, pz, 1, 0.10, 0.05, 0.10, 0.0);
                    }
                }
            }
            if (pool.ticks % 10 == 0) {
                // The box finds candidates; the 1.55 check then limits hits to a horizontal square
                // matching the 3 by 3 block footprint, measured from the center block's middle.
                for (Player player : this.level().getEntitiesOfClass(Player.class, new AABB(center).inflate(1.7D, 1.4D, 1.7D), LivingEntity::isAlive)) {
                    if (Math.abs(player.getX() - (center.getX() + 0.5)) <= 1.55 && Math.abs(player.getZ() - (center.getZ() + 0.5)) <= 1.55) {
                        // Pool damage and burn length are not fixed: they read the current phase
                        // and rage flags on every pulse, so a pool placed earlier gets stronger
                        // once the boss changes phase.
                        player.hurt(this.damageSources().mobAttack(this), this.isPhaseTwo() ? 2.5F : 1.75F);
                        player.igniteForSeconds(this.isEnraged() ? 8.0F : 6.0F);
                    }
                }
            }
            if (pool.ticks <= 0) it.remove();
        }
    }

    /**
     * Pools beyond the cap of 6 push out the oldest first. The position is stored as immutable so
     * later changes to the caller's BlockPos cannot move the pool.
     */
    private void addFirePool(BlockPos center) {
        while (firePools.size() >= 6) firePools.remove(0);
        firePools.add(new FirePool(center.immutable(), 200));
    }


    /**
     * Aims ahead of the target using its current horizontal velocity. In phase two it also throws
     * orbs two blocks to each side along the X axis, for three pools in total.
     */
    private void createFirePoolsAround(LivingEntity target) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.HOSTILE, 1.4F, 0.6F);
        Vec3 movement = target.getDeltaMovement();
        // Aim ahead of the target's horizontal motion, capped at 4.5 blocks
        Vec3 lead = new Vec3(movement.x, 0.0, movement.z).scale(this.isEnraged() ? 4.5 : 3.5);
        // 20.25 is 4.5 squared. For example, a target moving at (0.2, 0, 0.1) with the boss not
        // enraged gives a lead of (0.7, 0, 0.35), which is about 0.78 blocks and is kept as is.
        // Only fast targets, above about 1.0 blocks per tick, get capped.
        if (lead.lengthSqr() > 20.25) lead = lead.normalize().scale(4.5);
        Vec3 predicted = target.position().add(lead);
        // The predicted X and Z are used, but the height comes from the target's current block, so
        // the aim point ignores vertical motion.
        BlockPos base = BlockPos.containing(predicted.x, target.blockPosition().getY(), predicted.z);

        launchFirePoolOrb(base);
        if (this.isPhaseTwo()) {
            launchFirePoolOrb(base.offset(2, 0, 0));
            launchFirePoolOrb(base.offset(-2, 0, 0));
        }
    }

    /**
     * Throws a snowball shown with a fire charge item from just below eye height toward the middle
     * of the target block. The orb is registered for tracking so its landing spot can become a
     * pool.
     */
    private void launchFirePoolOrb(BlockPos targetPos) {
        Vec3 start = new Vec3(this.getX(), this.getEyeY() - 0.30, this.getZ());
        Vec3 target = new Vec3(targetPos.getX() + 0.5, targetPos.getY() + 0.20, targetPos.getZ() + 0.5);
        Vec3 delta = target.subtract(start);
        double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);

        Snowball orb = new Snowball(this.level(), this, new ItemStack(Items.FIRE_CHARGE));
        orb.snapTo(start.x, start.y, start.z, this.getYRot(), 0.0F);
        // Adds 10% of the horizontal distance to the vertical aim so gravity does not drop the orb
        // short. For example, a target 10 blocks away gets 1 extra block of aim height, with speed
        // 1.05 and a small 1.0 inaccuracy.
        orb.shoot(delta.x, delta.y + horizontal * 0.10, delta.z, 1.05F, 1.0F);
        this.level().addFreshEntity(orb);
        // 90 ticks is the longest an orb may fly before it is discarded and turned into a pool
        // where it is.
        firePoolProjectiles.add(new TrackedFirePoolOrb(orb, start, 90));
    }

    /**
     * Each tick it stores the orb's position and draws a flame trail while the orb still exists.
     * When the orb has been removed, or its 90 ticks are used up, a pool is placed at the stored
     * position and the entry is dropped.
     */
    private void tickFirePoolProjectiles() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        Iterator<TrackedFirePoolOrb> it = firePoolProjectiles.iterator();
        while (it.hasNext()) {
            TrackedFirePoolOrb tracked = it.next();
            tracked.ticksLeft--;
            // The position is read before the removal check, so the pool is placed at the value
            // read in this same pass.
            tracked.lastPosition = tracked.projectile.position();

            if (!tracked.projectile.isRemoved()) {
                Vec3 p = tracked.lastPosition;
                serverLevel.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 4, 0.10, 0.10, 0.10, 0.01);
                serverLevel.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 2, 0.08, 0.08, 0.08, 0.0);
            }

            // On impact or timeout, leave a fire pool at the orb's last position
            if (tracked.projectile.isRemoved() || tracked.ticksLeft <= 0) {
                // If the timer ran out first, the orb is discarded here so it does not keep flying
                // untracked.
                if (!tracked.projectile.isRemoved()) tracked.projectile.discard();
                Vec3 p = tracked.lastPosition;
                // Going 0.1 lower picks the block the orb landed on or sank into, rather than the
                // air block above it.
                BlockPos impact = BlockPos.containing(p.x, p.y - 0.10, p.z);
                addFirePool(impact);
                serverLevel.sendParticles(ParticleTypes.FLAME, p.x, p.y + 0.10, p.z, 32, 1.0, 0.25, 1.0, 0.03);
                serverLevel.sendParticles(ParticleTypes.LAVA, p.x, p.y + 0.10, p.z, 12, 0.80, 0.12, 0.80, 0.02);
                it.remove();
            }
        }
    }

    /**
     * Visual burst only, with no damage. The smoke count is a third of the flame count, so 80
     * flames give 26 smoke particles.
     */
    private void flameBurst(int count) {
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY() + 2.0, this.getZ(), count, 1.5, 2.0, 1.5, 0.08);
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(), this.getY() + 1.5, this.getZ(), count / 3, 1.1, 1.4, 1.1, 0.05);
        }
    }

    /**
     * Hits every living player within 6 blocks (36 is 6 squared) of the boss's position. The
     * candidate box is inflated by the same 6 so no one in range is missed.
     */
    private void swordSlam() {
        this.level().playSound(null, this.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.4F, 0.72F);
        float damage = this.isPhaseTwo() ? 16.0F : 13.0F;
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(6.0), LivingEntity::isAlive)) {
            if (this.distanceToSqr(player) <= 36.0) {
                player.hurt(this.damageSources().mobAttack(this), damage);
                player.igniteForSeconds(this.isPhaseTwo() ? 6.0F : 4.0F);
                // Knockback is given the vector from the player toward the boss, which pushes the
                // player away from it.
                player.knockback(1.1, this.getX() - player.getX(), this.getZ() - player.getZ());
            }
        }
        flameBurst(55);
    }

    /**
     * Draws a 14-block line of fire from the boss toward the target's horizontal position. The
     * wave can hurt only the target passed in, and only when it is in line of sight, within 15
     * blocks (225 is 15 squared) and inside the aiming cone.
     */
    private void flameWave(LivingEntity target) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.HOSTILE, 1.5F, 0.82F);
        Vec3 start = new Vec3(this.getX(), this.getY() + 0.4, this.getZ());
        Vec3 dir = new Vec3(target.getX() - this.getX(), 0.0, target.getZ() - this.getZ());
        // A target standing exactly above or below the boss gives no horizontal direction, so the
        // wave is skipped entirely, sound aside.
        if (dir.lengthSqr() < 0.001) return;
        dir = dir.normalize();
        if (this.level() instanceof ServerLevel serverLevel) {
            for (int i = 1; i <= 14; i++) {
                Vec3 p = start.add(dir.scale(i));
                serverLevel.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 8, 0.55, 0.18, 0.55, 0.03);
                serverLevel.sendParticles(ParticleTypes.SMOKE, p.x, p.y + 0.2, p.z, 3, 0.4, 0.15, 0.4, 0.02);
            }
        }
        if (this.getSensing().hasLineOfSight(target) && this.distanceToSqr(target) <= 225.0) {
            Vec3 toTarget = new Vec3(target.getX() - this.getX(), 0.0, target.getZ() - this.getZ());
            if (toTarget.lengthSqr() > 0.001) {
                double dot = toTarget.normalize().dot(dir);
                // A dot product above 0.93 means the target is within roughly 21.6 degrees of the
                // wave's direction.
                if (dot > 0.93) {
                    target.hurt(this.damageSources().mobAttack(this), this.isPhaseTwo() ? 11.0F : 8.0F);
                    target.igniteForSeconds(this.isPhaseTwo() ? 7.0F : 5.0F);
                }
            }
        }
    }

    /**
     * Fires three small fireballs in one tick. If creating one fails, that shot is skipped and the
     * others still fire.
     */
    private void fireballVolley(LivingEntity target) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.5F, 0.72F);
        for (int i = 0; i < 3; i++) {
            SmallFireball fireball = EntityTypes.SMALL_FIREBALL.create(this.level(), EntitySpawnReason.MOB_SUMMONED);
            if (fireball == null) continue;
            fireball.setOwner(this);
            fireball.snapTo(this.getX(), this.getEyeY() - 0.25, this.getZ(), this.getYRot(), 0.0F);
            double dx = target.getX() - this.getX();
            // Aims at 45% of the target's height, measured from the fireball's own spawn height
            // just below the boss's eyes.
            double dy = target.getY() + target.getBbHeight() * 0.45 - fireball.getY();
            double dz = target.getZ() - this.getZ();
            // The spread grows with each shot, 5.0, then 6.5, then 8.0, so the first fireball is
            // the most accurate and the others fan out.
            fireball.shoot(dx, dy, dz, 1.2F, 5.0F + i * 1.5F);
            this.level().addFreshEntity(fireball);
        }
    }

    /**
     * Turns the body, head and yaw toward the target by at most maxDegreesPerTick, which lets
     * players outrun the turning fire breath.
     */
    private void turnSlowlyToward(LivingEntity target, float maxDegreesPerTick) {
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        if (dx * dx + dz * dz < 0.0001) return;
        // atan2 gives the angle measured from +X; subtracting 90 converts it to the game's yaw,
        // where 0 faces +Z.
        float desiredYaw = (float)(Mth.atan2(dz, dx) * (180.0F / Math.PI)) - 90.0F;
        // wrapDegrees picks the shorter way round. For example, yaw 10 with a desired 170 gives a
        // delta of 160; at 2.35 degrees per tick the next yaw is 12.35.
        float delta = Mth.wrapDegrees(desiredYaw - this.getYRot());
        float nextYaw = this.getYRot() + Mth.clamp(delta, -maxDegreesPerTick, maxDegreesPerTick);
        this.setYRot(nextYaw);
        this.setYHeadRot(nextYaw);
        this.yBodyRot = nextYaw;
    }

    // Breath follows the body's facing horizontally, with a clamped vertical tilt toward the target
    private Vec3 fireBreathDirection(LivingEntity target) {
        Vec3 horizontal = Vec3.directionFromRotation(0.0F, this.getYRot());
        horizontal = new Vec3(horizontal.x, 0.0, horizontal.z);
        if (horizontal.lengthSqr() < 0.001) horizontal = new Vec3(0.0, 0.0, 1.0);
        horizontal = horizontal.normalize();

        // The mouth point is 0.7 below the eyes; fireBreathTick uses the same offset for its
        // origin, so the particles and the damage cone line up.
        double mouthY = this.getEyeY() - 0.70;
        double targetY = target.getY() + target.getBbHeight() * 0.52;
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        // A floor of 1.5 blocks stops a target hugging the boss from producing an almost vertical
        // slope.
        double horizontalDistance = Math.max(1.5, Math.sqrt(dx * dx + dz * dz));
        // Pitch is limited to between 0.60 down and 0.18 up per block of horizontal travel. For
        // example, a target 10 blocks away whose center is 3 blocks below the mouth gives -0.3,
        // which is inside the range.
        double verticalSlope = Mth.clamp((targetY - mouthY) / horizontalDistance, -0.60, 0.18);
        return new Vec3(horizontal.x, verticalSlope, horizontal.z).normalize();
    }

    /**
     * Called every tick of the breath window to draw the stream; damage is applied only when
     * dealDamage is true. The direction follows the body's current yaw, so the stream lags behind
     * a target that turnSlowlyToward is still catching up to.
     */
    private void fireBreathTick(LivingEntity trackedTarget, boolean dealDamage) {
        if (trackedTarget == null) return;
        Vec3 origin = new Vec3(this.getX(), this.getEyeY() - 0.70, this.getZ());
        Vec3 dir = fireBreathDirection(trackedTarget);

        if (this.level() instanceof ServerLevel serverLevel) {
            for (int i = 1; i <= 12; i++) {
                Vec3 p = origin.add(dir.scale(i));
                // The particle spread widens along the stream, from 0.345 at the first point to
                // 0.84 at the twelfth.
                double spread = 0.30 + i * 0.045;
                serverLevel.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 13, spread, 0.22, spread, 0.018);
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, p.x, p.y + 0.12, p.z, 5, spread * 0.58, 0.12, spread * 0.58, 0.012);
            }
        }

        if (!dealDamage) return;
        // Hit players inside a cone that widens with distance along the stream
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(12.8), LivingEntity::isAlive)) {
            Vec3 playerCenter = player.position().add(0.0, player.getBbHeight() * 0.5, 0.0);
            Vec3 relative = playerCenter.subtract(origin);
            // Projects the player's center onto the stream to find how far along it the player is;
            // the perpendicular distance is then measured from that point.
            double along = relative.dot(dir);
            // Ignores players behind or right at the mouth and beyond 12.25 blocks, just past the
            // last particle point at 12.
            if (along < 0.20 || along > 12.25) continue;
            Vec3 closest = origin.add(dir.scale(along));
            double distanceFromStream = playerCenter.distanceTo(closest);
            // The hit radius grows from about 0.87 blocks near the mouth to about 1.89 blocks at
            // the far end.
            double coneRadius = 0.85 + along * 0.085;
            if (distanceFromStream <= coneRadius) {
                player.hurt(this.damageSources().mobAttack(this), this.isEnraged() ? 2.25F : 1.75F);
                player.igniteForSeconds(this.isEnraged() ? 7.0F : 5.0F);
            }
        }
    }

    /**
     * Adds no extra loot of its own and leaves drops to the parent class.
     */
    @Override
    protected void dropCustomDeathLoot(ServerLevel serverLevel, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(serverLevel, source, recentlyHit);
    }

    /**
     * Pairs a thrown orb with the last position read for it and the ticks it has left before it is
     * forced to land.
     */
    private static final class TrackedFirePoolOrb {
        private final Snowball projectile;
        private Vec3 lastPosition;
        private int ticksLeft;
        private TrackedFirePoolOrb(Snowball projectile, Vec3 lastPosition, int ticksLeft) {
            this.projectile = projectile;
            this.lastPosition = lastPosition;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * A pool's block center and its remaining lifetime in ticks, counted down by tickFirePools.
     */
    private static final class FirePool {
        private final BlockPos center;
        private int ticks;
        private FirePool(BlockPos center, int ticks) { this.center = center; this.ticks = ticks; }
    }

    /**
     * Runs one special attack at a time as a fixed tick timeline, then waits out a cooldown or
     * queues a combo followup. Between attacks its fields keep the previous attack, any queued
     * followup and the count of attacks since the last breath.
     */
    private static final class AshenAttackGoal extends Goal {
        private final AshenKingBossEntity boss;
        private LivingEntity target;
        private int ticks;
        private int state;
        /**
         * The starting value of 42 delays the first special attack after the boss spawns. Later
         * values are set in stop.
         */
        private int cooldown = 42;
        private int lastState;
        /**
         * A followup queued by stop; start runs it instead of rolling, then sets it back to 0.
         */
        private int forcedState;
        private int comboCooldown;
        /**
         * Counts non-breath attacks in phase two. Two in a row force a fire breath next.
         */
        private int attacksSinceBreath;
        private boolean dashHit;
        private Vec3 lockedDashDirection = Vec3.ZERO;

        /**
         * Claiming MOVE and LOOK keeps other movement and look goals, including melee, from
         * steering the boss during an attack.
         */
        private AshenAttackGoal(AshenKingBossEntity boss) { this.boss = boss; this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        // Attack timelines count game ticks, so the goal asks to be ticked every tick.
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        /**
         * Both cooldowns go down only while this check runs, so they are counted in calls to
         * canUse rather than in game time.
         */
        @Override
        public boolean canUse() {
            if (comboCooldown > 0) comboCooldown--;
            if (cooldown > 0) { cooldown--; return false; }
            target = boss.getTarget();
            // Starts only against a living target in line of sight within 22 blocks (484 is 22
            // squared). The target is stored here for start and tick to use.
            return target != null && target.isAlive() && boss.getSensing().hasLineOfSight(target) && boss.distanceToSqr(target) <= 484.0;
        }

        @Override
        public boolean canContinueToUse() {
            // Ends the attack when its timeline runs out or the target dies. Losing line of sight
            // or distance does not end it.
            return target != null && target.isAlive() && ticks < duration();
        }

        /**
         * Timeline length for each attack in ticks. The breath's 106 covers its 80-tick stream
         * from tick 16 plus 10 ticks of recovery.
         */
        private int duration() {
            return switch (state) {
                case 1 -> 42;
                case 2 -> 44;
                case 3 -> 44;
                case 4 -> 42;
                case 5 -> 40;
                case 6 -> 106;
                default -> 42;
            };
        }

        @Override
        public void start() {
            ticks = 0;
            dashHit = false;
            lockedDashDirection = Vec3.ZERO;
            // The attack number is written to synced data with tick 0 right away so clients can
            // start the matching clip.
            state = forcedState != 0 ? forcedState : chooseAttack();
            forcedState = 0;
            // The breath resets the counter. Other attacks add to it only in phase two, so breaths
            // are never forced in phase one.
            if (state == 6) {
                attacksSinceBreath = 0;
            } else if (boss.isPhaseTwo()) {
                attacksSinceBreath++;
            }
            boss.setAttack(state, 0);
            boss.getNavigation().stop();
        }

        // Weighted random pick based on distance, target movement, phase and the previous attack
        private int chooseAttack() {
            // This early return skips the weights, so two straight non-breath attacks in phase two
            // always lead to a breath.
            if (boss.isPhaseTwo() && attacksSinceBreath >= 2) return 6;

            double distance = Math.sqrt(boss.distanceToSqr(target));
            Vec3 movement = target.getDeltaMovement();
            Vec3 toward = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
            if (toward.lengthSqr() > 0.001) toward = toward.normalize();
            // The cross product of the target's motion with the unit direction toward it gives its
            // sideways speed around the boss.
            double lateral = Math.abs(movement.x * toward.z - movement.z * toward.x);
            double speed = Math.sqrt(movement.x * movement.x + movement.z * movement.z);
            // Between 6 and 7 blocks neither circling nor kiting can be true.
            boolean circling = distance <= 6.0 && lateral >= 0.08;
            boolean kiting = distance >= 7.0 && speed >= 0.13;

            int wave = 5;
            int dash = 5;
            int slam = 5;
            int fireball = boss.isPhaseTwo() ? 5 : 0;
            int pools = boss.isPhaseTwo() ? 4 : 0;
            int breath = boss.isPhaseTwo() ? 4 : 0;

            // Phase one starts at zero for fireballs, pools and breath, but these range bonuses
            // still make all six attacks possible. For example, in phase one at 3 blocks and not
            // circling: wave 8, dash 6, slam 18, fireball 0, pools 5, breath 9, for a total of 46.
            if (distance <= 5.0) {
                slam += 13;
                breath += 9;
                pools += 5;
                wave += 3;
                dash += 1;
            } else if (distance <= 10.0) {
                wave += 9;
                dash += 9;
                fireball += 7;
                pools += 8;
                breath += 6;
                slam += 4;
            } else {
                dash += 15;
                wave += 12;
                fireball += 13;
                pools += 6;
                slam = 1;
                breath += 1;
            }

            if (circling) {
                slam += 10;
                breath += 7;
                pools += 3;
            }
            if (kiting) {
                dash += 6;
                wave += 5;
                fireball += 4;
            }
            // With five or more pools active, the pool weight is cut to at most 1 so pools are
            // rarely piled up.
            if (boss.firePools.size() >= 5) pools = Math.min(pools, 1);
            if (boss.isEnraged()) {
                dash += 5;
                breath += 5;
                slam += 3;
            }

            // Repeating the previous attack is discouraged by quartering its weight, while keeping
            // it at least 1. Weights that were 0 stay 0 so a disabled attack is not turned back
            // on.
            if (lastState == 1) wave = Math.max(1, wave / 4);
            if (lastState == 2) dash = Math.max(1, dash / 4);
            if (lastState == 3) slam = Math.max(1, slam / 4);
            if (lastState == 4) fireball = fireball == 0 ? 0 : Math.max(1, fireball / 4);
            if (lastState == 5) pools = pools == 0 ? 0 : Math.max(1, pools / 4);
            if (lastState == 6) breath = breath == 0 ? 0 : Math.max(1, breath / 4);

            int total = wave + dash + slam + fireball + pools + breath;
            // Walks the weights in order. In the 46-total example a roll of 20 goes to 12 after
            // the wave, 6 after the dash, and below zero at the slam, so it returns 3. The floor
            // of 1 guards nextInt against a zero total.
            int roll = boss.getRandom().nextInt(Math.max(1, total));
            if ((roll -= wave) < 0) return 1;
            if ((roll -= dash) < 0) return 2;
            if ((roll -= slam) < 0) return 3;
            if ((roll -= fireball) < 0) return 4;
            if ((roll -= pools) < 0) return 5;
            return 6;
        }

        /**
         * Returns the attack to queue right after the one just finished, or 0 for none. It must be
         * called before stop clears state, because the choice depends on it.
         */
        private int chooseComboFollowup() {
            // The combo chance is 38% in phase one, 55% in phase two and 65% when enraged.
            // comboCooldown blocks chained combos.
            float chance = boss.isEnraged() ? 0.65F : (boss.isPhaseTwo() ? 0.55F : 0.38F);
            if (comboCooldown > 0 || boss.getRandom().nextFloat() >= chance || target == null || !target.isAlive()) return 0;
            double distance = Math.sqrt(boss.distanceToSqr(target));
            // A far target after a wave or breath gets a dash to close in; a near one gets a slam.
            // Pools are always followed by breath, and the slam is followed by pools in phase two
            // but by a wave before that.
            return switch (state) {
                case 1 -> distance >= 5.0 ? 2 : 3;
                case 2 -> 3;
                case 3 -> boss.isPhaseTwo() ? 5 : 1;
                case 4 -> 2;
                case 5 -> 6;
                case 6 -> distance >= 5.0 ? 2 : 3;
                default -> 0;
            };
        }

        /**
         * Moves the timeline forward one tick and mirrors it to synced data for the animations.
         * Each attack's effect fires on one exact tick value, so changing a duration or trigger
         * tick can stop an effect from ever firing.
         */
        @Override
        public void tick() {
            ticks++;
            boss.setAttack(state, ticks);
            if (target == null) return;

            // During the breath the boss tracks the target quickly for the first 15 ticks, then
            // only turns slowly so the stream sweeps. The dash stops tracking at tick 13, when its
            // direction is locked.
            if (state == 6) {
                if (ticks < 16) boss.getLookControl().setLookAt(target, 28.0F, 25.0F);
                else {
                    float turnSpeed = boss.isEnraged() ? 3.2F : 2.35F;
                    boss.turnSlowlyToward(target, turnSpeed);
                }
            }
            else if (state != 2 || ticks < 13) boss.getLookControl().setLookAt(target, 40.0F, 35.0F);

            // The slam walks toward the target until tick 21 while it is more than 4.5 blocks
            // away; 20.25 is 4.5 squared. Otherwise the boss is held in place by clearing
            // horizontal motion, except from tick 17 of the dash so the launch velocity is not
            // wiped out.
            if (state == 3 && ticks < 21 && boss.distanceToSqr(target) > 20.25) {
                boss.getNavigation().moveTo(target, boss.isEnraged() ? 1.0 : 0.88);
            } else if (state != 2 || ticks < 17) {
                boss.getNavigation().stop();
                Vec3 motion = boss.getDeltaMovement();
                boss.setDeltaMovement(0.0, motion.y, 0.0);
            }

            if (state == 1 && ticks == 23) boss.flameWave(target);

            // The dash direction is fixed four ticks before launch, so a player who sidesteps
            // after this point makes it miss.
            if (state == 2 && ticks == 13) {
                Vec3 dir = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
                if (dir.lengthSqr() > 0.001) lockedDashDirection = dir.normalize();
            }

            if (state == 2 && ticks == 17) {
                // If the target was straight above or below at tick 13, the direction is retried
                // at launch. If it is still zero the boss just hops up 0.22.
                if (lockedDashDirection.lengthSqr() < 0.001) {
                    Vec3 dir = new Vec3(target.getX() - boss.getX(), 0.0, target.getZ() - boss.getZ());
                    if (dir.lengthSqr() > 0.001) lockedDashDirection = dir.normalize();
                }
                boss.level().playSound(null, boss.blockPosition(), SoundEvents.TRIDENT_RIPTIDE_2.value(), SoundSource.HOSTILE, 1.4F, 0.72F);
                double dashSpeed = boss.isEnraged() ? 2.35 : (boss.isPhaseTwo() ? 2.10 : 1.90);
                // Launch speed is 1.90 in phase one, 2.10 in phase two and 2.35 when enraged.
                // Navigation stays stopped from the earlier step, so nothing else resets this
                // velocity during the dash.
                boss.setDeltaMovement(lockedDashDirection.x * dashSpeed, 0.22, lockedDashDirection.z * dashSpeed);
                // Marks the velocity for syncing so clients see the lunge right away rather than
                // at the next routine update.
                boss.needsSync = true;
            }

            // One hit per dash, checked every tick from launch to tick 38 against a 2.8-block
            // reach. The dashHit flag keeps the target from being hit repeatedly.
            if (state == 2 && ticks >= 17 && ticks <= 38 && !dashHit && boss.distanceToSqr(target) <= 2.8 * 2.8) {
                dashHit = true;
                target.hurt(boss.damageSources().mobAttack(boss), boss.isPhaseTwo() ? 14.0F : 11.0F);
                target.igniteForSeconds(5.0F);
                target.knockback(1.2, boss.getX() - target.getX(), boss.getZ() - target.getZ());
            }

            if (state == 3 && ticks == 27) boss.swordSlam();
            if (state == 4 && ticks == 24) boss.fireballVolley(target);
            if (state == 5 && ticks == 24) boss.createFirePoolsAround(target);
            if (state == 6 && ticks == 14) boss.level().playSound(null, boss.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.6F, 0.55F);
            if (state == 6 && ticks >= 16 && ticks < 96) {
                // The stream runs from tick 16 to 95, which is 80 ticks. Damage is applied on
                // ticks 16, 26 and so on up to 86, which makes 8 damage pulses.
                boss.fireBreathTick(target, (ticks - 16) % 10 == 0);
            }

            // After each attack's effect has fired, the boss starts chasing again. This runs after
            // the stop step above in the same tick, so the new path replaces the earlier stop.
            if (state == 1 && ticks > 27 || state == 3 && ticks > 31 || state == 4 && ticks > 28 || state == 5 && ticks > 28) {
                boss.getNavigation().moveTo(target, boss.isEnraged() ? 1.12 : (boss.isPhaseTwo() ? 1.0 : 0.92));
            }
        }

        /**
         * The followup is computed first because it reads state. Everything is then reset so the
         * next start begins clean, with lastState kept for the repeat penalty in chooseAttack.
         */
        @Override
        public void stop() {
            int finished = state;
            int followup = chooseComboFollowup();
            lastState = finished;
            boss.setAttack(0, 0);
            target = null;
            ticks = 0;
            state = 0;
            lockedDashDirection = Vec3.ZERO;
            // A combo runs after just 5 canUse checks, and comboCooldown then blocks another combo
            // for 75 checks, or 55 when enraged.
            if (followup != 0) {
                forcedState = followup;
                comboCooldown = boss.isEnraged() ? 55 : 75;
                cooldown = 5;
            } else {
                // The usual pause is 40 to 65 checks in phase one, 28 to 50 in phase two and 20 to
                // 38 when enraged, since nextInt stays below the spread.
                int base = boss.isEnraged() ? 20 : (boss.isPhaseTwo() ? 28 : 40);
                int spread = boss.isEnraged() ? 19 : (boss.isPhaseTwo() ? 23 : 26);
                cooldown = base + boss.getRandom().nextInt(spread);
            }
        }
    }
}
