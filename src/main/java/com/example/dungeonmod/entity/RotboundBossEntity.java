/*
 * Runs a boss monster that mixes ordinary melee with scripted special attacks, a one-time
 * self-heal, summoned mites and lingering poison pools. A private goal picks each special attack
 * by weighted chance, times its effects by a tick counter, and writes the attack id and elapsed
 * ticks into synced entity data. The GeckoLib controller reads that data on the client to choose a
 * clip. Each aiStep runs the half-health regrowth, then advances the tracked poison globs and
 * turns each finished glob into a pool, then ticks the pools and the two mite timers. The goal and
 * aiStep share the attack id, regrowthTicks, the pool list and the mite cooldown, so changing one
 * side's use of them affects the other.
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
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
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RotboundBossEntity extends Monster implements GeoEntity {

    /**
     * Attack id shared with clients: 0 is no scripted attack, 1 root grab, 2 spore burst, 3
     * crawler rush, 4 regrowth, 5 rot mites, 6 poison glob, matching the animation switch below.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE =
            SynchedEntityData.defineId(RotboundBossEntity.class, EntityDataSerializers.INT);
    /**
     * Ticks elapsed in the current scripted attack, written by the goal each tick and by regrowth
     * as 60 minus the remaining ticks.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICKS =
            SynchedEntityData.defineId(RotboundBossEntity.class, EntityDataSerializers.INT);
    /**
     * Countdown for the melee swing clip: set to 15 on a plain melee hit, lowered by one per
     * server aiStep, and the controller plays MELEE while it is above zero.
     */
    private static final EntityDataAccessor<Integer> MELEE_ANIM_TICKS =
            SynchedEntityData.defineId(RotboundBossEntity.class, EntityDataSerializers.INT);

    /**
     * Idle and walk loop, while every attack, hurt and death clip plays once.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.rotbound.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.rotbound.walk");
    private static final RawAnimation ROOT_GRAB = RawAnimation.begin().thenPlay("animation.rotbound.root_grab");
    private static final RawAnimation SPORE_BURST = RawAnimation.begin().thenPlay("animation.rotbound.spore_burst");
    private static final RawAnimation CRAWLER_RUSH = RawAnimation.begin().thenPlay("animation.rotbound.crawler_rush");
    private static final RawAnimation REGROWTH = RawAnimation.begin().thenPlay("animation.rotbound.regrowth");
    private static final RawAnimation ROT_MITES = RawAnimation.begin().thenPlay("animation.rotbound.rot_mites");
    private static final RawAnimation POISON_GLOB = RawAnimation.begin().thenPlay("animation.rotbound.poison_glob");
    private static final RawAnimation MELEE = RawAnimation.begin().thenPlay("animation.rotbound.melee");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.rotbound.hurt");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.rotbound.death");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Makes the regrowth trigger fire at most once per entity instance.
     */
    private boolean regrowthUsed;
    /**
     * Remaining ticks of the regrowth channel; while above zero the boss can neither melee nor
     * start a scripted attack.
     */
    private int regrowthTicks;
    /**
     * Active poison pools in order of creation, capped at four by addPoisonPoolAt.
     */
    private final List<PoisonPool> poisonPools = new ArrayList<>();
    /**
     * Thrown globs still being tracked; each becomes a pool once it is removed or times out.
     */
    private final List<TrackedPoisonGlob> poisonProjectiles = new ArrayList<>();
    /**
     * Ticks until the next pack top-up check; the first runs 20 ticks after a live target is held,
     * later ones every 40.
     */
    private int miteMaintenanceCooldown = 20;
    /**
     * Ticks until the next mite swarm; the first comes after 80 ticks with a target, then every
     * 260, and spawnRotMites and the attack choice also read it.
     */
    private int miteSwarmCooldown = 80;

    public RotboundBossEntity(EntityType<? extends RotboundBossEntity> type, Level level) {
        super(type, level);
        this.xpReward = 60;
        this.setCustomName(Component.literal("The Rotbound"));
        this.setCustomNameVisible(true);
        // With removeWhenFarAway returning false, the boss stays in the world however far players
        // go.
        this.setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ATTACK_STATE, 0);
        builder.define(ATTACK_TICKS, 0);
        builder.define(MELEE_ANIM_TICKS, 0);
    }

    public int getAttackState() { return this.entityData.get(ATTACK_STATE); }
    public int getAttackTicks() { return this.entityData.get(ATTACK_TICKS); }
    /**
     * Both values go through synced entity data, so the client animation sees every change made
     * here.
     */
    private void setAttack(int state, int ticks) {
        this.entityData.set(ATTACK_STATE, state);
        this.entityData.set(ATTACK_TICKS, ticks);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 2 is the transition length in ticks when the controller switches clips.
        controllers.add(new AnimationController<>("main_controller", 2, this::mainAnimationController));
    }

    /**
     * Picks a clip by priority: death first, then any scripted attack, then the melee swing, then
     * the hurt flinch, then walk or idle. For example, with attack state 0, no melee ticks left
     * and hurtTime above zero, HURT plays; during regrowth (state 4), REGROWTH plays even while
     * hurt.
     */
    private PlayState mainAnimationController(AnimationTest<RotboundBossEntity> state) {
        if (this.isDeadOrDying()) {
            return state.setAndContinue(DEATH);
        }

        return switch (getAttackState()) {
            case 1 -> state.setAndContinue(ROOT_GRAB);
            case 2 -> state.setAndContinue(SPORE_BURST);
            case 3 -> state.setAndContinue(CRAWLER_RUSH);
            case 4 -> state.setAndContinue(REGROWTH);
            case 5 -> state.setAndContinue(ROT_MITES);
            case 6 -> state.setAndContinue(POISON_GLOB);
            default -> this.entityData.get(MELEE_ANIM_TICKS) > 0
                    ? state.setAndContinue(MELEE)
                    : this.hurtTime > 0
                    ? state.setAndContinue(HURT)
                    : state.setAndContinue(state.isMoving() ? WALK : IDLE);
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * Default attribute values; the regrowth threshold below is half of MAX_HEALTH, so 75 with
     * these numbers.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.ATTACK_DAMAGE, 11.0)
                .add(Attributes.ARMOR, 9.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.FOLLOW_RANGE, 38.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.45);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Sitting at a lower priority number and claiming MOVE and LOOK, the scripted attack goal
        // takes over from the melee goal while it runs.
        goalSelector.addGoal(1, new RotboundAttackGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(5, new RandomStrollGoal(this, 0.72));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ZOMBIE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.HUSK_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ZOMBIE_DEATH;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * Melee does nothing during regrowth. A hit that lands also poisons the living target for 80
     * ticks at the lowest level.
     */
    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity entity) {
        if (this.regrowthTicks > 0) {
            return false;
        }

        // The swing clip is only requested when no scripted attack owns the animation, and only on
        // the server, which owns the synced value.
        if (!this.level().isClientSide() && getAttackState() == 0) {
            this.entityData.set(MELEE_ANIM_TICKS, 15);
        }

        boolean hit = super.doHurtTarget(serverLevel, entity);
        if (hit && entity instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
        }
        return hit;
    }

    @Override
    public void aiStep() {
        super.aiStep();

        if (!this.level().isClientSide() && this.entityData.get(MELEE_ANIM_TICKS) > 0) {
            this.entityData.set(MELEE_ANIM_TICKS, this.entityData.get(MELEE_ANIM_TICKS) - 1);
        }

        // Regrowth fires the first time health is at or below half of max while no scripted attack
        // is running. If an attack is running, the check is repeated on later ticks until the
        // attack state returns to 0.
        if (!this.level().isClientSide() && !this.regrowthUsed && this.getHealth() <= this.getMaxHealth() * 0.5F && getAttackState() == 0) {
            this.regrowthUsed = true;
            this.regrowthTicks = 60;
            setAttack(4, 0);
            this.level().playSound(null, this.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.2F, 0.62F);
        }

        // regrowthTicks is only raised on the server, so this block does work only there. It pins
        // the boss in place and counts 60 ticks down.
        if (this.regrowthTicks > 0) {
            this.getNavigation().stop();
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(0.0D, motion.y, 0.0D);
            // Decrementing before the modulo test means heals fall at remaining 50, 40, 30, 20, 10
            // and 0: six heals of 3, or 18 health in all.
            this.regrowthTicks--;
            // Reports elapsed ticks 1 through 60 so the client clip can follow progress.
            setAttack(4, 60 - this.regrowthTicks);
            if (!this.level().isClientSide() && this.regrowthTicks % 10 == 0) {
                this.heal(3.0F);
                if (this.level() instanceof ServerLevel server) {
                    server.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 1.8D, this.getZ(), 10, 0.8D, 1.0D, 0.8D, 0.03D);
                    server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, this.getX(), this.getY() + 1.4D, this.getZ(), 12, 0.7D, 0.8D, 0.7D, 0.03D);
                }
            }
            if (this.regrowthTicks == 0) {
                setAttack(0, 0);
            }
        }

        // Projectiles run before pools, so a pool made from a glob this tick is already counted
        // down once in the same tick.
        tickPoisonProjectiles();
        tickPoisonPools();

        // Both mite timers only run while a live target is held and pause otherwise.
        if (!this.level().isClientSide() && this.isAlive() && this.getTarget() != null && this.getTarget().isAlive()) {
            if (--miteMaintenanceCooldown <= 0) {
                miteMaintenanceCooldown = 40;
                maintainRotMitePack(this.getTarget());
            }
            if (--miteSwarmCooldown <= 0) {
                triggerRotMiteSwarm(this.getTarget());
                // This cooldown is reset to 260 even when triggerRotMiteSwarm returns early
                // because no mites are near.
                miteSwarmCooldown = 260;
            }
        }
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel serverLevel, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(serverLevel, source, recentlyHit);
        // Owned mites within 32 blocks are discarded with the boss, and the key item then drops at
        // its position.
        for (RotMiteEntity mite : this.level().getEntitiesOfClass(RotMiteEntity.class, this.getBoundingBox().inflate(32.0D),
                m -> m.isAlive() && m.isOwnedBy(this))) {
            mite.discard();
        }
        this.spawnAtLocation(serverLevel, DungeonItems.LEVEL_4_KEY.get());
    }

    private void sporeBurst() {
        this.level().playSound(null, this.blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1.3F, 0.55F);
        // The box query gathers candidates, and the squared check (5.5 × 5.5 = 30.25) trims the
        // box to a 5.5-block radius. The knockback arguments point from player to boss, which
        // pushes players away from the boss.
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(5.5D), LivingEntity::isAlive)) {
            if (this.distanceToSqr(player) <= 30.25D) {
                player.hurt(this.damageSources().mobAttack(this), 5.0F);
                player.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
                player.knockback(0.75D, this.getX() - player.getX(), this.getZ() - player.getZ());
            }
        }
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, this.getX(), this.getY() + 1.2D, this.getZ(), 55, 2.6D, 1.2D, 2.6D, 0.04D);
            server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, this.getX(), this.getY() + 1.2D, this.getZ(), 30, 2.0D, 1.0D, 2.0D, 0.03D);
        }
    }

    /**
     * Tops the pack up to three owned mites within 28 blocks; if three or more are already
     * present, each owned mite within 28 blocks heals 2 instead. Example: with one mite present,
     * two are spawned.
     */
    private void spawnRotMites(LivingEntity target) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.SLIME_JUMP, SoundSource.HOSTILE, 1.4F, 0.58F);
        if (this.level() instanceof ServerLevel server) {
            int current = countRotMites();
            int toSpawn = Math.max(0, 3 - current);
            if (toSpawn > 0) {
                spawnRotMiteCount(target, toSpawn);
            } else {
                for (RotMiteEntity mite : ownedRotMites(28.0D)) {
                    mite.heal(2.0F);
                }
            }
            // If the regular swarm is 20 or fewer ticks away, it fires now and the timer restarts
            // at 260, so it does not fire again right after this attack.
            if (miteSwarmCooldown <= 20) {
                triggerRotMiteSwarm(target);
                miteSwarmCooldown = 260;
            }
            server.sendParticles(ParticleTypes.ITEM_SLIME, this.getX(), this.getY() + 0.8D, this.getZ(), 42, 1.2D, 0.65D, 1.2D, 0.02D);
            server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, this.getX(), this.getY() + 1.0D, this.getZ(), 28, 1.0D, 0.8D, 1.0D, 0.025D);
        }
    }

    /**
     * Passive upkeep on the 40-tick timer: below two mites it fills up to two, at exactly two it
     * adds a third with a 45% chance, and at three or more it does nothing.
     */
    private void maintainRotMitePack(LivingEntity target) {
        int current = countRotMites();
        if (current < 2) {
            spawnRotMiteCount(target, 2 - current);
        } else if (current == 2 && this.getRandom().nextFloat() < 0.45F) {
            spawnRotMiteCount(target, 1);
        }
    }

    /**
     * Sends every owned mite within 30 blocks after the target via beginSwarm with the argument
     * 60; with no target or no mites it plays nothing.
     */
    private void triggerRotMiteSwarm(LivingEntity target) {
        if (target == null || !target.isAlive()) return;
        List<RotMiteEntity> mites = ownedRotMites(30.0D);
        if (mites.isEmpty()) return;

        this.level().playSound(null, this.blockPosition(), SoundEvents.SILVERFISH_AMBIENT, SoundSource.HOSTILE, 1.25F, 0.72F);
        for (RotMiteEntity mite : mites) {
            mite.beginSwarm(target, 60);
        }
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, this.getX(), this.getY() + 1.0D, this.getZ(), 24, 1.2D, 0.65D, 1.2D, 0.025D);
        }
    }

    /**
     * Each mite is placed on a ring 1.8 to 3.0 blocks from the boss at a random angle, with a
     * random facing and 0.15 above the boss's feet. A null from create skips that slot, so fewer
     * than count mites may appear.
     */
    private void spawnRotMiteCount(LivingEntity target, int count) {
        for (int i = 0; i < count; i++) {
            RotMiteEntity mite = DungeonEntities.ROT_MITE.get().create(this.level(), EntitySpawnReason.MOB_SUMMONED);
            if (mite == null) continue;

            double angle = this.getRandom().nextDouble() * Math.PI * 2.0D;
            double radius = 1.8D + this.getRandom().nextDouble() * 1.2D;
            double x = this.getX() + Math.cos(angle) * radius;
            double z = this.getZ() + Math.sin(angle) * radius;
            // Setting the owner is what lets isOwnedBy find these mites for counting, healing,
            // swarming and cleanup on death.
            mite.snapTo(x, this.getY() + 0.15D, z, this.getRandom().nextFloat() * 360.0F, 0.0F);
            mite.setPersistenceRequired();
            mite.setOwner(this);
            this.level().addFreshEntity(mite);
        }
    }

    private List<RotMiteEntity> ownedRotMites(double radius) {
        return this.level().getEntitiesOfClass(RotMiteEntity.class, this.getBoundingBox().inflate(radius),
                mite -> mite.isAlive() && mite.isOwnedBy(this));
    }

    private int countRotMites() {
        return ownedRotMites(28.0D).size();
    }

    private void throwPoisonGlob(LivingEntity target) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.SLIME_SQUISH_SMALL, SoundSource.HOSTILE, 1.5F, 0.62F);

        // Lead the shot by the target's horizontal motion, capped at 4 blocks.
        Vec3 movement = target.getDeltaMovement();
        // Four ticks' worth of the target's current horizontal velocity; for example, 0.3 blocks
        // per tick east leads the shot by 1.2 blocks.
        Vec3 horizontalLead = new Vec3(movement.x, 0.0D, movement.z).scale(4.0D);
        // Above 4 × 4 = 16 squared length, the lead is rescaled to exactly 4 blocks.
        if (horizontalLead.lengthSqr() > 16.0D) {
            horizontalLead = horizontalLead.normalize().scale(4.0D);
        }

        Vec3 predicted = target.position().add(horizontalLead);
        Vec3 start = new Vec3(this.getX(), this.getEyeY() - 0.35D, this.getZ());
        Vec3 destination = new Vec3(predicted.x, target.getY() + 0.25D, predicted.z);
        Vec3 delta = destination.subtract(start);
        // Horizontal distance drives the upward bias in the shot, so a target 10 blocks away adds
        // 1.0 to the aim's vertical component.
        double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);

        // A snowball carrying a slime ball item stands in as the glob projectile; the pool effect
        // comes from the tracking below, not from the projectile itself.
        Snowball glob = new Snowball(this.level(), this, new ItemStack(Items.SLIME_BALL));
        glob.snapTo(start.x, start.y, start.z, this.getYRot(), 0.0F);
        glob.shoot(delta.x, delta.y + horizontal * 0.10D, delta.z, 0.95F, 1.0F);
        this.level().addFreshEntity(glob);
        // Tracking starts from the launch point with a 90-tick lifetime.
        poisonProjectiles.add(new TrackedPoisonGlob(glob, start, 90));
    }

    /**
     * Pools are appended in order, so index 0 is the oldest and is evicted to keep at most four.
     * Each pool lasts 200 ticks.
     */
    private void addPoisonPoolAt(BlockPos impact) {
        if (poisonPools.size() >= 4) poisonPools.remove(0);
        // immutable() keeps the stored center fixed even if the caller's position object is later
        // reused.
        poisonPools.add(new PoisonPool(impact.immutable(), 200));
        if (this.level() instanceof ServerLevel server) {
            // Compact puddle of roughly 3x3 blocks.
            server.sendParticles(ParticleTypes.ITEM_SLIME, impact.getX() + 0.5D, impact.getY() + 0.12D, impact.getZ() + 0.5D, 85, 1.45D, 0.15D, 1.45D, 0.045D);
            server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, impact.getX() + 0.5D, impact.getY() + 0.28D, impact.getZ() + 0.5D, 48, 1.35D, 0.28D, 1.35D, 0.025D);
            server.sendParticles(ParticleTypes.WITCH, impact.getX() + 0.5D, impact.getY() + 0.18D, impact.getZ() + 0.5D, 22, 1.2D, 0.12D, 1.2D, 0.01D);
        }
    }

    /**
     * Runs only on the server. Each tracked glob loses one tick and records its position before
     * the removal test, so a glob removed on impact lands its pool at the last position it was
     * seen.
     */
    private void tickPoisonProjectiles() {
        if (!(this.level() instanceof ServerLevel server)) return;
        Iterator<TrackedPoisonGlob> iterator = poisonProjectiles.iterator();
        while (iterator.hasNext()) {
            TrackedPoisonGlob tracked = iterator.next();
            tracked.ticksLeft--;
            tracked.lastPosition = tracked.projectile.position();
            if (!tracked.projectile.isRemoved()) {
                Vec3 p = tracked.lastPosition;
                server.sendParticles(ParticleTypes.ITEM_SLIME, p.x, p.y, p.z, 2, 0.08D, 0.08D, 0.08D, 0.01D);
                server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, p.x, p.y, p.z, 1, 0.05D, 0.05D, 0.05D, 0.0D);
            }
            // A glob that reaches its 90-tick limit is discarded and still leaves a pool wherever
            // it is at that moment.
            if (tracked.projectile.isRemoved() || tracked.ticksLeft <= 0) {
                if (!tracked.projectile.isRemoved()) tracked.projectile.discard();
                Vec3 p = tracked.lastPosition;
                // The 0.10 downward offset selects the block just under a glob resting at a
                // surface.
                BlockPos impact = BlockPos.containing(p.x, p.y - 0.10D, p.z);
                addPoisonPoolAt(impact);
                iterator.remove();
            }
        }
    }

    /**
     * Runs only on the server. Each pool counts down first, then shows particles and poisons
     * players according to the remaining ticks, and is dropped at zero.
     */
    private void tickPoisonPools() {
        if (!(this.level() instanceof ServerLevel server)) return;
        Iterator<PoisonPool> iterator = poisonPools.iterator();
        while (iterator.hasNext()) {
            PoisonPool pool = iterator.next();
            pool.ticks--;
            BlockPos c = pool.center;

            // Ambient puff over the 3x3 area every other tick.
            if (pool.ticks % 2 == 0) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        double px = c.getX() + x + 0.5D;
                        double py = c.getY() + 0.10D;
                        double pz = c.getZ() + z + 0.5D;
                        server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, px, py + 0.16D, pz, 5, 0.24D, 0.10D, 0.24D, 0.012D);
                        server.sendParticles(ParticleTypes.ITEM_SLIME, px, py + 0.04D, pz, 3, 0.20D, 0.025D, 0.20D, 0.004D);
                        if (pool.ticks % 4 == 0) {
                            server.sendParticles(ParticleTypes.WITCH, px, py + 0.12D, pz, 1, 0.20D, 0.08D, 0.20D, 0.0D);
                        }
                    }
                }
            }

            // With 200 starting ticks the poison check runs at 190, 180, … 0, which is 20 checks.
            // Each refreshes an 80-tick poison, so a player standing in the pool stays poisoned.
            if (pool.ticks % 10 == 0) {
                // The block box widened by 1.7 gathers candidates, and the test below keeps
                // players within 1.55 of the block center on both axes, a square about 3.1 blocks
                // wide.
                AABB box = new AABB(c).inflate(1.7D, 1.25D, 1.7D);
                for (Player player : this.level().getEntitiesOfClass(Player.class, box, LivingEntity::isAlive)) {
                    if (Math.abs(player.getX() - (c.getX() + 0.5D)) <= 1.55D && Math.abs(player.getZ() - (c.getZ() + 0.5D)) <= 1.55D) {
                        player.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
                    }
                }
            }
            if (pool.ticks <= 0) iterator.remove();
        }
    }

    /**
     * Pairs a thrown glob with its last seen position and its remaining lifetime.
     */
    private static final class TrackedPoisonGlob {
        private final Snowball projectile;
        private Vec3 lastPosition;
        private int ticksLeft;

        private TrackedPoisonGlob(Snowball projectile, Vec3 lastPosition, int ticksLeft) {
            this.projectile = projectile;
            this.lastPosition = lastPosition;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * A pool's center block and its remaining ticks.
     */
    private static final class PoisonPool {
        private final BlockPos center;
        private int ticks;

        private PoisonPool(BlockPos center, int ticks) {
            this.center = center;
            this.ticks = ticks;
        }
    }

    /**
     * Runs one scripted attack at a time, optionally followed by one combo attack. It counts ticks
     * from start and fires each attack's effect on a fixed tick. Between attacks it waits out a
     * cooldown, which is 30 ticks before the first attack.
     */
    private static final class RotboundAttackGoal extends Goal {
        private final RotboundBossEntity boss;
        private LivingEntity target;
        /**
         * Ticks since the current attack began; reset to 0 when a combo follow-up takes over.
         */
        private int ticks;
        private int state;
        private int cooldown = 30;
        /**
         * The previous attack's id, used to damp the chance of repeating it.
         */
        private int lastState;
        /**
         * Follow-up attack chosen at start, or 0 for none.
         */
        private int queuedComboState;
        /**
         * Blocks new combos for 100 ticks after one fires; it is lowered both while idle (canUse)
         * and while active (tick).
         */
        private int comboCooldown;
        /**
         * Limits the crawler rush to one hit per attack.
         */
        private boolean rushHit;

        private RotboundAttackGoal(RotboundBossEntity boss) {
            this.boss = boss;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        // Attack timelines count game ticks, so the goal asks to be ticked every tick.
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        /**
         * Cooldowns only fall while this is polled, and regrowth blocks starting. A start also
         * needs a live target in line of sight within 18 blocks (18² = 324).
         */
        @Override
        public boolean canUse() {
            if (boss.regrowthTicks > 0) return false;
            if (comboCooldown > 0) comboCooldown--;
            if (cooldown > 0) {
                cooldown--;
                return false;
            }
            target = boss.getTarget();
            return target != null && target.isAlive() && boss.getSensing().hasLineOfSight(target) && boss.distanceToSqr(target) <= 324.0D;
        }

        /**
         * Ends when the tick count reaches the current state's duration. A combo switch resets
         * ticks first, so the follow-up keeps the goal running.
         */
        @Override
        public boolean canContinueToUse() {
            return target != null && target.isAlive() && boss.regrowthTicks <= 0 && ticks < duration();
        }

        /**
         * The crawler rush runs 42 ticks to cover its launch and hit window; the other attacks
         * this goal chooses run 34 or 36.
         */
        private int duration() {
            return switch (state) {
                case 1 -> 34;
                case 2 -> 34;
                case 3 -> 42;
                case 5 -> 36;
                case 6 -> 34;
                default -> 34;
            };
        }

        @Override
        public void start() {
            ticks = 0;
            rushHit = false;
            state = chooseAttackState();
            // The follow-up is only chosen here, so a chain has at most two attacks.
            queuedComboState = chooseComboFollowup(state);
            boss.setAttack(state, 0);
            boss.getNavigation().stop();
        }

        private int chooseAttackState() {
            // lateralMovement is the size of the cross product of the target's velocity with the
            // unit direction toward it, giving its speed across the line of sight. Example: a
            // target due east moving 0.1 north gives 0.1, which counts as circling when within 6
            // blocks.
            double distance = Math.sqrt(boss.distanceToSqr(target));
            Vec3 targetMove = target.getDeltaMovement();
            Vec3 toward = new Vec3(target.getX() - boss.getX(), 0.0D, target.getZ() - boss.getZ());
            // Normalizing is skipped when the two are nearly on top of each other, to avoid
            // dividing by a near-zero length.
            if (toward.lengthSqr() > 0.001D) toward = toward.normalize();
            double lateralMovement = Math.abs(targetMove.x * toward.z - targetMove.z * toward.x);
            double horizontalSpeed = Math.sqrt(targetMove.x * targetMove.x + targetMove.z * targetMove.z);
            boolean closeCircling = distance <= 6.0D && lateralMovement >= 0.075D;
            boolean activelyKiting = distance >= 6.0D && horizontalSpeed >= 0.13D;

            int rootScore = 5;
            int sporeScore = 2;
            int rushScore = 2;
            int miteScore = 3;
            int globScore = 3;

            // Distance bands shift the base weights. Example: at 3 blocks, with no other
            // modifiers, root 10, spore 14, rush 0, mites 3 and glob 1 give a total of 28, so
            // spore burst has a 50% chance.
            if (distance <= 4.5D) {
                sporeScore += 12;
                rootScore += 5;
                rushScore = 0;
                globScore = 1;
            } else if (distance <= 8.5D) {
                rootScore += 10;
                globScore += 7;
                sporeScore += 4;
                rushScore += 3;
                miteScore += 4;
            } else {
                rushScore += 11;
                globScore += 10;
                rootScore += 6;
                miteScore += 4;
                sporeScore = 0;
            }

            if (closeCircling) {
                sporeScore += 11;
                rootScore += 5;
            }
            if (activelyKiting) {
                rootScore += 6;
                globScore += 4;
                rushScore += 3;
            }
            // Globs are nearly ruled out once three pools exist.
            if (boss.poisonPools.size() >= 3) globScore = Math.min(globScore, 1);
            // Mites are ruled out while the pack is full, unless a swarm is due within 20 ticks.
            if (boss.countRotMites() >= 3 && boss.miteSwarmCooldown > 20) miteScore = 0;
            // The previous attack's weight is quartered but kept at least 1; a mite weight of 0
            // stays 0.
            if (lastState == 1) rootScore = Math.max(1, rootScore / 4);
            if (lastState == 2) sporeScore = Math.max(1, sporeScore / 4);
            if (lastState == 3) rushScore = Math.max(1, rushScore / 4);
            if (lastState == 5) miteScore = miteScore == 0 ? 0 : Math.max(1, miteScore / 4);
            if (lastState == 6) globScore = Math.max(1, globScore / 4);
            return weightedChoice(rootScore, sporeScore, rushScore, miteScore, globScore);
        }

        /**
         * Subtracts each weight from a roll in [0, total) until it goes negative. With the weights
         * 10, 14, 0, 3, 1, rolls 0–9 pick root, 10–23 spore, 24–26 mites and 27 glob; a zero
         * weight is never picked.
         */
        private int weightedChoice(int root, int spore, int rush, int mites, int glob) {
            int total = root + spore + rush + mites + glob;
            if (total <= 0) return 1;
            int roll = boss.getRandom().nextInt(total);
            if ((roll -= root) < 0) return 1;
            if ((roll -= spore) < 0) return 2;
            if ((roll -= rush) < 0) return 3;
            if ((roll -= mites) < 0) return 5;
            return 6;
        }

        private int chooseComboFollowup(int openingState) {
            // No combo during the combo cooldown; otherwise a combo happens with a 52% chance.
            if (comboCooldown > 0 || boss.getRandom().nextFloat() >= 0.52F) return 0;
            double distance = Math.sqrt(boss.distanceToSqr(target));
            return switch (openingState) {
                // After a root grab, a target within 5.5 blocks draws a spore burst; a farther one
                // draws a glob unless three pools already exist. Spore burst leads into a rush,
                // mites and glob lead into a root grab, and a rush never combos.
                case 1 -> distance <= 5.5D ? 2 : boss.poisonPools.size() < 3 ? 6 : 2;
                case 2 -> 3;
                case 5 -> 1;
                case 6 -> 1;
                default -> 0;
            };
        }

        @Override
        public void tick() {
            ticks++;
            if (comboCooldown > 0) comboCooldown--;
            boss.setAttack(state, ticks);
            boss.getLookControl().setLookAt(target, 35.0F, 30.0F);

            // Root grab closes in at speed 0.78 during its first 20 ticks while beyond 4.8 blocks
            // (4.8² = 23.04); spore burst closes in at 0.72 while beyond 4.2 (4.2² = 17.64). Every
            // other case freezes horizontal motion, except a rush from tick 20 on, which keeps its
            // launch momentum.
            if (state == 1 && ticks < 20 && boss.distanceToSqr(target) > 23.04D) {
                boss.getNavigation().moveTo(target, 0.78D);
            } else if (state == 2 && ticks < 20 && boss.distanceToSqr(target) > 17.64D) {
                boss.getNavigation().moveTo(target, 0.72D);
            } else if (state != 3 || ticks < 20) {
                boss.getNavigation().stop();
                Vec3 motion = boss.getDeltaMovement();
                boss.setDeltaMovement(0.0D, motion.y, 0.0D);
            }

            // At tick 24 the grab applies 6 damage, Slowness III for 60 ticks and poison for 80,
            // and cuts the target's horizontal speed to 20%. needsSync pushes the changed velocity
            // to clients.
            if (state == 1 && ticks == 24) {
                boss.level().playSound(null, target.blockPosition(), SoundEvents.GRASS_BREAK, SoundSource.HOSTILE, 1.5F, 0.55F);
                target.hurt(boss.damageSources().mobAttack(boss), 6.0F);
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 2));
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
                Vec3 motion = target.getDeltaMovement();
                target.setDeltaMovement(motion.x * 0.20D, motion.y, motion.z * 0.20D);
                target.needsSync = true;
                if (boss.level() instanceof ServerLevel server) {
                    server.sendParticles(ParticleTypes.COMPOSTER, target.getX(), target.getY() + 0.2D, target.getZ(), 30, 0.8D, 0.3D, 0.8D, 0.05D);
                    server.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, target.getX(), target.getY() + 0.6D, target.getZ(), 18, 0.6D, 0.5D, 0.6D, 0.02D);
                }
            }

            // Effects fire partway through each clip, 24 to 26 ticks in, after the windup.
            if (state == 2 && ticks == 25) boss.sporeBurst();
            if (state == 5 && ticks == 26) boss.spawnRotMites(target);
            if (state == 6 && ticks == 24) boss.throwPoisonGlob(target);

            // The launch at tick 20 sends the boss toward the target at 1.65 horizontally with a
            // 0.20 hop.
            if (state == 3 && ticks == 20) {
                Vec3 rush = new Vec3(target.getX() - boss.getX(), 0.0D, target.getZ() - boss.getZ());
                if (rush.lengthSqr() > 0.001D) {
                    rush = rush.normalize();
                    boss.level().playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_STEP, SoundSource.HOSTILE, 1.4F, 1.18F);
                    boss.setDeltaMovement(rush.x * 1.65D, 0.20D, rush.z * 1.65D);
                    boss.needsSync = true;
                }
            }
            // A hit may land once between ticks 20 and 36 if the boss comes within 2.6 blocks,
            // dealing 12 damage, 80 ticks of poison and knockback away from the boss.
            if (state == 3 && ticks >= 20 && ticks <= 36 && !rushHit && boss.distanceToSqr(target) <= 2.6D * 2.6D) {
                rushHit = true;
                target.hurt(boss.damageSources().mobAttack(boss), 12.0F);
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
                target.knockback(1.2D, boss.getX() - target.getX(), boss.getZ() - target.getZ());
            }

            // Switches one tick before the opener would end. Example: a spore burst of 34 ticks
            // hands over to the rush at tick 33, with ticks reset, so canContinueToUse keeps the
            // goal running. The opener is recorded in lastState for the damping above.
            if (queuedComboState != 0 && ticks >= duration() - 1) {
                lastState = state;
                state = queuedComboState;
                queuedComboState = 0;
                ticks = 0;
                rushHit = false;
                comboCooldown = 100;
                boss.setAttack(state, 0);
                boss.level().playSound(null, boss.blockPosition(), SoundEvents.GRASS_BREAK, SoundSource.HOSTILE, 0.9F, 0.72F);
            }
        }

        /**
         * Records the finished attack for damping and clears the synced state so the clip falls
         * back to melee, hurt or movement. The next start then waits 34 to 60 ticks.
         */
        @Override
        public void stop() {
            lastState = state;
            boss.setAttack(0, 0);
            ticks = 0;
            target = null;
            queuedComboState = 0;
            cooldown = 34 + boss.getRandom().nextInt(27);
        }
    }
}
