/*
 * Runs a boss monster whose behaviour is carried by synced entity data. The server-side attack
 * goal writes the current attack number and its tick into ATTACK_STATE and ATTACK_TICKS. The
 * GeckoLib controller reads those values, together with the stun, melee and shell-break counters,
 * to pick an animation. hurtServer can start a stun when a player lands an airborne pickaxe hit.
 * aiStep counts the timers down, breaks the shell at half health and advances thrown boulders.
 * ColossusAttackGoal times each attack tick by tick, calls slam, stoneHurl and
 * seismicRuptureSegment at fixed ticks, then either queues a combo follow-up or rolls a cooldown.
 */
package com.example.dungeonmod.entity;

import com.example.dungeonmod.config.DungeonConfig;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DeepstoneColossusBossEntity extends Monster implements GeoEntity {
    /**
     * These values are synced because the server decides them and the client animation controller
     * must read them; ATTACK_STATE uses the numbering listed above setAttack.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE = SynchedEntityData.defineId(DeepstoneColossusBossEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ATTACK_TICKS = SynchedEntityData.defineId(DeepstoneColossusBossEntity.class, EntityDataSerializers.INT);
    /**
     * Counts the remaining stun ticks down to zero in aiStep; any value above zero means stunned.
     */
    private static final EntityDataAccessor<Integer> STUN_TICKS = SynchedEntityData.defineId(DeepstoneColossusBossEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> SHELL_BROKEN = SynchedEntityData.defineId(DeepstoneColossusBossEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set to 18 by doHurtTarget and decremented on the server in aiStep, so the melee animation
     * plays for about 18 ticks after a plain hit.
     */
    private static final EntityDataAccessor<Integer> MELEE_ANIM_TICKS = SynchedEntityData.defineId(DeepstoneColossusBossEntity.class, EntityDataSerializers.INT);
    /**
     * Set to 28 when the shell breaks, then counted down in aiStep so the shell-break animation
     * plays for that long.
     */
    private static final EntityDataAccessor<Integer> SHELL_BREAK_ANIM_TICKS = SynchedEntityData.defineId(DeepstoneColossusBossEntity.class, EntityDataSerializers.INT);

    /**
     * Idle, walk and stun loop until the controller switches away; the attack, hurt and death
     * clips play once.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.deepstone_colossus.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.deepstone_colossus.walk");
    private static final RawAnimation MELEE = RawAnimation.begin().thenPlay("animation.deepstone_colossus.melee");
    private static final RawAnimation SLAM = RawAnimation.begin().thenPlay("animation.deepstone_colossus.ground_slam");
    private static final RawAnimation HURL = RawAnimation.begin().thenPlay("animation.deepstone_colossus.stone_hurl");
    private static final RawAnimation CHARGE = RawAnimation.begin().thenPlay("animation.deepstone_colossus.shoulder_charge");
    private static final RawAnimation QUAKE = RawAnimation.begin().thenPlay("animation.deepstone_colossus.quake");
    private static final RawAnimation SEISMIC_RUPTURE = RawAnimation.begin().thenPlay("animation.deepstone_colossus.seismic_rupture");
    private static final RawAnimation STUN = RawAnimation.begin().thenLoop("animation.deepstone_colossus.stun");
    private static final RawAnimation SHELL_BREAK = RawAnimation.begin().thenPlay("animation.deepstone_colossus.shell_break");
    private static final RawAnimation HURT = RawAnimation.begin().thenPlay("animation.deepstone_colossus.hurt");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.deepstone_colossus.death");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Boulders thrown by stoneHurl; tickBoulderProjectiles walks this list each server tick and
     * removes entries once they explode.
     */
    private final List<TrackedBoulder> boulderProjectiles = new ArrayList<>();
    /**
     * Not synced and only changed in aiStep: set to 300 when a stun ends and decremented while not
     * stunned, and hurtServer refuses a new stun while it is above zero.
     */
    private int stunCooldownTicks;

    public DeepstoneColossusBossEntity(EntityType<? extends DeepstoneColossusBossEntity> type, Level level) {
        super(type, level);
        // The visible custom name and the persistence flag, together with removeWhenFarAway
        // returning false, keep the boss in the world even when no player is near.
        this.xpReward = 85;
        this.setCustomName(Component.literal("Deepstone Colossus"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults describe an idle boss: no attack, no stun, intact shell and no pending melee or
        // shell-break animation.
        builder.define(ATTACK_STATE, 0);
        builder.define(ATTACK_TICKS, 0);
        builder.define(STUN_TICKS, 0);
        builder.define(SHELL_BROKEN, false);
        builder.define(MELEE_ANIM_TICKS, 0);
        builder.define(SHELL_BREAK_ANIM_TICKS, 0);
    }


    public int getAttackState() {
        return this.entityData.get(ATTACK_STATE);
    }

    public int getAttackTicks() {
        return this.entityData.get(ATTACK_TICKS);
    }

    public int getStunTicks() {
        return this.entityData.get(STUN_TICKS);
    }

    /**
     * Read by the animation controller, doHurtTarget, hurtServer, aiStep and every check in the
     * attack goal, so STUN_TICKS is the single switch that freezes the boss.
     */
    public boolean isStunned() {
        return this.getStunTicks() > 0;
    }

    public boolean isShellBroken() {
        return this.entityData.get(SHELL_BROKEN);
    }

    // State: 0 none, 1 slam, 2 stone hurl, 3 shoulder charge, 4 quake, 5 seismic rupture.
    private void setAttack(int state, int ticks) {
        // The goal passes its own tick counter here on every tick; passing 0 and 0 clears the
        // attack when it ends or a stun begins.
        this.entityData.set(ATTACK_STATE, state);
        this.entityData.set(ATTACK_TICKS, ticks);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 2 is the controller's transition length in ticks when it switches between clips.
        controllers.add(new AnimationController<>("main_controller", 2, this::mainAnimationController));
    }

    /**
     * Checks run in priority order: death, then stun, then shell break, then the special attack,
     * then melee, hurt, and finally walk or idle. For example, a boss that is below half health
     * and stunned shows STUN, because that check comes before SHELL_BREAK_ANIM_TICKS.
     */
    private PlayState mainAnimationController(AnimationTest<DeepstoneColossusBossEntity> animationState) {
        if (this.isDeadOrDying()) {
            return animationState.setAndContinue(DEATH);
        }
        if (this.isStunned()) {
            return animationState.setAndContinue(STUN);
        }
        if (this.entityData.get(SHELL_BREAK_ANIM_TICKS) > 0) {
            return animationState.setAndContinue(SHELL_BREAK);
        }
        return switch (this.getAttackState()) {
            case 1 -> animationState.setAndContinue(SLAM);
            case 2 -> animationState.setAndContinue(HURL);
            case 3 -> animationState.setAndContinue(CHARGE);
            case 4 -> animationState.setAndContinue(QUAKE);
            case 5 -> animationState.setAndContinue(SEISMIC_RUPTURE);
            // Melee and hurt only show while no special attack is active, since they sit in the
            // default branch.
            default -> this.entityData.get(MELEE_ANIM_TICKS) > 0 ? animationState.setAndContinue(MELEE)
                    : this.hurtTime > 0 ? animationState.setAndContinue(HURT)
                    : animationState.setAndContinue(animationState.isMoving() ? WALK : IDLE);
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * With 200 maximum health, the shell break in aiStep triggers once health reaches 100.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.ATTACK_DAMAGE, 13.0D)
                .add(Attributes.ARMOR, 15.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.21D)
                .add(Attributes.FOLLOW_RANGE, 42.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.92D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Priority 1 lets the special-attack goal win over the plain melee goal at priority 2
        // whenever its canUse passes.
        this.goalSelector.addGoal(1, new ColossusAttackGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.98D, false));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.55D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.IRON_GOLEM_STEP;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WARDEN_DEATH;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity entity) {
        // A stunned boss deals no melee damage and starts no melee animation.
        if (this.isStunned()) {
            return false;
        }
        // The melee animation is started only on the server and only when no special attack is
        // active, so it never replaces a running attack clip.
        if (!this.level().isClientSide() && this.getAttackState() == 0) {
            this.entityData.set(MELEE_ANIM_TICKS, 18);
        }
        return super.doHurtTarget(serverLevel, entity);
    }

    /**
     * Counts as a pickaxe critical only when the held item is in the pickaxe tag and the player is
     * falling through the air: not on ground, ladder or vine, not in water, not blind, not riding
     * and not sprinting.
     */
    private boolean isPickaxeCritical(Player player) {
        return player.getMainHandItem().is(ItemTags.PICKAXES)
                && player.fallDistance > 0.0F
                && !player.onGround()
                && !player.onClimbable()
                && !player.isInWater()
                && !player.hasEffect(MobEffects.BLINDNESS)
                && !player.isPassenger()
                && !player.isSprinting();
    }

    private void beginPickaxeStun() {
        // 60 ticks is three seconds at the normal 20 ticks per second; clearing the attack makes
        // the goal's canContinueToUse fail, which ends any running attack.
        this.entityData.set(STUN_TICKS, 60);
        this.setAttack(0, 0);
        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        this.level().playSound(null, this.blockPosition(), SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 2.0F, 0.52F);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLED_DEEPSLATE.defaultBlockState()),
                    this.getX(), this.getY() + 2.0D, this.getZ(), 65, 1.25D, 1.7D, 1.25D, 0.16D);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource source, float amount) {
        // The stun state is read before the damage is applied, so the hit that starts a stun is
        // not boosted; only hits during an existing stun deal 1.5 times the amount, e.g. 10
        // becomes 15 before armor.
        boolean wasStunned = this.isStunned();
        float adjusted = wasStunned ? amount * 1.5F : amount;
        boolean hurt = super.hurtServer(serverLevel, source, adjusted);
        // A stun starts only if the hit landed and the boss is still alive, was not already
        // stunned, has no stun cooldown left, and was struck by a player making a pickaxe
        // critical.
        if (hurt && !wasStunned && this.stunCooldownTicks <= 0 && this.isAlive()
                && source.getEntity() instanceof Player player && isPickaxeCritical(player)) {
            beginPickaxeStun();
        }
        return hurt;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Timers count down only on the server; clients receive the new values through entity data
        // sync.
        if (!this.level().isClientSide() && this.entityData.get(MELEE_ANIM_TICKS) > 0) {
            this.entityData.set(MELEE_ANIM_TICKS, this.entityData.get(MELEE_ANIM_TICKS) - 1);
        }
        if (!this.level().isClientSide() && this.entityData.get(SHELL_BREAK_ANIM_TICKS) > 0) {
            this.entityData.set(SHELL_BREAK_ANIM_TICKS, this.entityData.get(SHELL_BREAK_ANIM_TICKS) - 1);
        }
        // SHELL_BROKEN makes this a one-time change: at or below half health, armor drops from 15
        // to 8 and base speed becomes 0.28 times the config factor, e.g. 0.28 with a factor of 1.0
        // instead of the starting 0.21.
        if (!this.level().isClientSide() && !this.isShellBroken() && this.getHealth() <= this.getMaxHealth() * 0.5F) {
            this.entityData.set(SHELL_BROKEN, true);
            this.entityData.set(SHELL_BREAK_ANIM_TICKS, 28);
            if (this.getAttribute(Attributes.ARMOR) != null) {
                this.getAttribute(Attributes.ARMOR).setBaseValue(8.0D);
            }
            if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
                this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.28D * DungeonConfig.BOSS_SPEED.get());
            }
            this.level().playSound(null, this.blockPosition(), SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.6F, 0.75F);
            if (this.level() instanceof ServerLevel server) {
                server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()),
                        this.getX(), this.getY() + 2.0D, this.getZ(), 90, 1.6D, 2.0D, 1.6D, 0.18D);
            }
        }
        // While stunned, navigation stops and horizontal motion is zeroed every tick, and min(0,
        // y) lets the boss fall but never rise.
        if (this.isStunned()) {
            this.getNavigation().stop();
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(0.0D, Math.min(0.0D, motion.y), 0.0D);
            int remaining = this.getStunTicks() - 1;
            this.entityData.set(STUN_TICKS, remaining);
            // The tick the stun reaches zero starts a 300-tick cooldown, about 15 seconds, before
            // a new pickaxe critical can stun again.
            if (remaining == 0) {
                this.stunCooldownTicks = 300;
                this.level().playSound(null, this.blockPosition(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.HOSTILE, 1.2F, 0.78F);
            }
        } else if (this.stunCooldownTicks > 0) {
            this.stunCooldownTicks--;
        }
        // Boulders are advanced after the stun logic, so they keep flying and can explode even
        // while the boss is stunned.
        tickBoulderProjectiles();
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel serverLevel, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(serverLevel, source, recentlyHit);
        // Adds the key drop on top of whatever the superclass drops.
        this.spawnAtLocation(serverLevel, DungeonItems.LEVEL_5_KEY.get());
    }

    /**
     * The box query is inflated by the radius and then filtered by squared distance, which turns
     * the square search area into a circle. For radius 6, a player 6 blocks away on a diagonal is
     * inside the box but outside the circle.
     */
    private void slam(double radius, float damage, double knockback) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.35F, 0.58F);
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius), LivingEntity::isAlive)) {
            if (this.distanceToSqr(player) <= radius * radius) {
                player.hurt(this.damageSources().mobAttack(this), damage);
                // The direction is given as boss minus player, which knockback turns into a push
                // away from the boss.
                player.knockback(knockback, this.getX() - player.getX(), this.getZ() - player.getZ());
            }
        }
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.POLISHED_DEEPSLATE.defaultBlockState()),
                    this.getX(), this.getY() + 0.2D, this.getZ(), 55, radius * 0.45D, 0.25D, radius * 0.45D, 0.14D);
        }
    }

    private void stoneHurl(LivingEntity target) {
        this.level().playSound(null, this.blockPosition(), SoundEvents.STONE_BREAK, SoundSource.HOSTILE, 1.5F, 0.62F);
        // Launches from 0.4 below eye height at the boss's horizontal centre.
        Vec3 start = new Vec3(this.getX(), this.getEyeY() - 0.4D, this.getZ());

        Vec3 movement = target.getDeltaMovement();
        // Leads the target by 3.5 times its horizontal velocity, capped at length 3.5 (12.25 is
        // 3.5 squared). A velocity of (0.2, 0, 0.1) gives a lead of (0.7, 0, 0.35), which is kept;
        // (2, 0, 0) gives (7, 0, 0), which is clamped to (3.5, 0, 0).
        Vec3 lead = new Vec3(movement.x, 0.0D, movement.z).scale(3.5D);
        if (lead.lengthSqr() > 12.25D) {
            lead = lead.normalize().scale(3.5D);
        }
        Vec3 predicted = target.position().add(lead);
        // Aims at 45 percent of the target's height above its feet, using the predicted horizontal
        // spot.
        Vec3 destination = new Vec3(predicted.x, target.getY() + target.getBbHeight() * 0.45D, predicted.z);
        Vec3 delta = destination.subtract(start);

        double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        Snowball boulder = new Snowball(this.level(), this, new ItemStack(Items.COBBLED_DEEPSLATE));
        boulder.snapTo(start.x, start.y, start.z, this.getYRot(), 0.0F);
        // Adds 0.08 per block of horizontal distance to the vertical aim to offset drop, e.g. 0.8
        // extra for a target 10 blocks away; 1.10 is the speed and 0.80 the spread.
        boulder.shoot(delta.x, delta.y + horizontal * 0.08D, delta.z, 1.10F, 0.80F);
        this.level().addFreshEntity(boulder);
        // The boulder is tracked with a 90-tick lifetime and the launch point as its first known
        // position, so a boulder removed before its first tick still explodes at the start.
        this.boulderProjectiles.add(new TrackedBoulder(boulder, start, 90));
    }

    private void tickBoulderProjectiles() {
        // Runs only on the server; on clients the list is never walked, because the server sends
        // particles and damage itself.
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        Iterator<TrackedBoulder> iterator = this.boulderProjectiles.iterator();
        while (iterator.hasNext()) {
            TrackedBoulder tracked = iterator.next();
            tracked.ticksLeft--;
            // The position is recorded every tick before the removal check, so an explosion after
            // impact uses the spot where the projectile last was.
            tracked.lastPosition = tracked.projectile.position();

            // Trail particles while the boulder is in flight.
            if (!tracked.projectile.isRemoved()) {
                Vec3 p = tracked.lastPosition;
                server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLED_DEEPSLATE.defaultBlockState()),
                        p.x, p.y, p.z, 18, 0.48D, 0.48D, 0.48D, 0.035D);
                for (int ring = 0; ring < 6; ring++) {
                    // Six points 60 degrees apart, rotated 0.11 radians per tick through ticksLeft
                    // and alternating above and below the centre, spiral around the boulder as it
                    // flies.
                    double angle = (Math.PI * 2.0D / 6.0D) * ring + tracked.ticksLeft * 0.11D;
                    double ox = Math.cos(angle) * 0.42D;
                    double oz = Math.sin(angle) * 0.42D;
                    double oy = ring % 2 == 0 ? 0.25D : -0.18D;
                    server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLED_DEEPSLATE.defaultBlockState()),
                            p.x + ox, p.y + oy, p.z + oz, 4, 0.12D, 0.12D, 0.12D, 0.015D);
                }
            }

            // A boulder explodes either when the projectile has been removed, e.g. by hitting
            // something, or when its 90 ticks run out, in which case it is discarded first. The
            // iterator's remove keeps the list safe to change during the walk.
            if (tracked.projectile.isRemoved() || tracked.ticksLeft <= 0) {
                if (!tracked.projectile.isRemoved()) {
                    tracked.projectile.discard();
                }
                explodeBoulderAt(tracked.lastPosition);
                iterator.remove();
            }
        }
    }

    private void explodeBoulderAt(Vec3 impact) {
        this.level().playSound(null, BlockPos.containing(impact), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.15F, 0.72F);
        // The blast box is 4.5 blocks wide and runs from 1.25 below to 2.25 above the impact
        // point.
        AABB area = new AABB(
                impact.x - 2.25D, impact.y - 1.25D, impact.z - 2.25D,
                impact.x + 2.25D, impact.y + 2.25D, impact.z + 2.25D
        );
        for (Player player : this.level().getEntitiesOfClass(Player.class, area, LivingEntity::isAlive)) {
            // Each player inside takes 11 damage, or 13 once the shell is broken.
            player.hurt(this.damageSources().mobAttack(this), isShellBroken() ? 13.0F : 11.0F);
            // Knockback is aimed away from the boss rather than away from the impact point.
            player.knockback(0.85D, this.getX() - player.getX(), this.getZ() - player.getZ());
        }
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLED_DEEPSLATE.defaultBlockState()),
                    impact.x, impact.y, impact.z, 90, 1.25D, 0.85D, 1.25D, 0.18D);
            server.sendParticles(ParticleTypes.CLOUD, impact.x, impact.y + 0.25D, impact.z,
                    18, 0.75D, 0.35D, 0.75D, 0.04D);
        }
    }

    /**
     * Mutable per-boulder record: the projectile, its last seen position and the ticks left before
     * it is forced to explode.
     */
    private static final class TrackedBoulder {
        private final Snowball projectile;
        private Vec3 lastPosition;
        private int ticksLeft;

        private TrackedBoulder(Snowball projectile, Vec3 lastPosition, int ticksLeft) {
            this.projectile = projectile;
            this.lastPosition = lastPosition;
            this.ticksLeft = ticksLeft;
        }
    }

    private void seismicRuptureSegment(Vec3 direction, int step, Set<UUID> alreadyHit) {
        // A near-zero direction would fail to normalize, so the segment is skipped entirely.
        if (direction.lengthSqr() < 0.001D) {
            return;
        }
        Vec3 dir = new Vec3(direction.x, 0.0D, direction.z).normalize();
        // Segments advance 1.75 blocks per step; the goal calls steps 1 to 8, so the rupture
        // reaches from 1.75 to 14 blocks out.
        double distance = step * 1.75D;
        Vec3 point = this.position().add(dir.scale(distance));
        double groundY = this.getY() + 0.08D;

        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()),
                    point.x, groundY, point.z, 30, 0.85D, 0.12D, 0.85D, 0.12D);
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.TUFF.defaultBlockState()),
                    point.x, groundY + 0.05D, point.z, 14, 0.65D, 0.10D, 0.65D, 0.08D);
            // Sound plays on step 1 and on even steps, with pitch rising 0.015 per step, e.g. 0.72
            // at step 8.
            if (step == 1 || step % 2 == 0) {
                this.level().playSound(null, BlockPos.containing(point), SoundEvents.STONE_BREAK,
                        SoundSource.HOSTILE, 0.85F, 0.60F + step * 0.015F);
            }
        }

        // The hit box is 2.9 blocks square around the point, but its height is anchored to the
        // boss's feet, from 0.3 below to 2.6 above, so the crack follows the boss's level rather
        // than the terrain.
        AABB hitBox = new AABB(point.x - 1.45D, this.getY() - 0.3D, point.z - 1.45D,
                point.x + 1.45D, this.getY() + 2.6D, point.z + 1.45D);
        for (Player player : this.level().getEntitiesOfClass(Player.class, hitBox, LivingEntity::isAlive)) {
            // Segments 1.75 apart with 2.9-wide boxes overlap, so the shared UUID set limits each
            // player to one hit of 10, or 12 after the shell break, per rupture.
            if (alreadyHit.add(player.getUUID())) {
                player.hurt(this.damageSources().mobAttack(this), isShellBroken() ? 12.0F : 10.0F);
                player.push(0.0D, 0.35D, 0.0D);
            }
        }
    }

    /**
     * Drives the five special attacks: canUse gates on cooldown, target and range, start picks an
     * attack, tick runs its timeline, and stop chooses a combo or a cooldown.
     */
    private static final class ColossusAttackGoal extends Goal {
        private final DeepstoneColossusBossEntity boss;
        private LivingEntity target;
        private int ticks;
        private int state;
        /**
         * Starting at 45 delays the first special attack by that many canUse checks.
         */
        private int cooldown = 45;
        /**
         * The previous attack, used by chooseAttack to cut the weight of a repeat to a quarter.
         */
        private int lastState;
        /**
         * A combo follow-up chosen in stop; start uses it instead of rolling and then clears it.
         */
        private int forcedState;
        /**
         * Set to 90 after a combo and counted down in canUse; while above zero,
         * chooseComboFollowup returns no follow-up, so combos cannot chain back to back.
         */
        private int comboCooldown;
        private boolean chargeHit;
        private Vec3 lockedChargeDirection = Vec3.ZERO;
        private Vec3 lockedRuptureDirection = Vec3.ZERO;
        private final Set<UUID> ruptureHits = new HashSet<>();

        private ColossusAttackGoal(DeepstoneColossusBossEntity boss) {
            this.boss = boss;
            // Claims movement and look control so lower-priority goals cannot steer the boss
            // during an attack.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        // Attack timelines count game ticks, so the goal asks to be ticked every tick.
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public boolean canUse() {
            // The stun check comes first, so both cooldowns freeze while the boss is stunned.
            if (this.boss.isStunned()) {
                return false;
            }
            // Both counters tick only when canUse is evaluated, that is while the goal is not
            // running.
            if (this.comboCooldown > 0) {
                this.comboCooldown--;
            }
            if (this.cooldown > 0) {
                this.cooldown--;
                return false;
            }
            this.target = this.boss.getTarget();
            // Needs a living target in line of sight within 20 blocks (400 is 20 squared).
            return this.target != null && this.target.isAlive()
                    && this.boss.getSensing().hasLineOfSight(this.target)
                    && this.boss.distanceToSqr(this.target) <= 400.0D;
        }

        @Override
        public boolean canContinueToUse() {
            // An attack ends early on stun or target loss, and otherwise after the tick count in
            // duration for its state.
            return !this.boss.isStunned() && this.target != null && this.target.isAlive() && this.ticks < duration();
        }

        private int duration() {
            return switch (this.state) {
                case 1 -> 46;
                case 2 -> 42;
                case 3 -> 52;
                case 4 -> 52;
                case 5 -> 50;
                default -> 46;
            };
        }

        @Override
        public void start() {
            this.ticks = 0;
            this.chargeHit = false;
            this.lockedChargeDirection = Vec3.ZERO;
            this.lockedRuptureDirection = Vec3.ZERO;
            this.ruptureHits.clear();
            // A combo follow-up queued by stop takes priority over a fresh weighted roll;
            // chooseAttack relies on the target that canUse has just stored.
            this.state = this.forcedState != 0 ? this.forcedState : chooseAttack();
            this.forcedState = 0;
            this.boss.setAttack(this.state, 0);
            this.boss.getNavigation().stop();
        }

        private int chooseAttack() {
            double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
            Vec3 movement = this.target.getDeltaMovement();
            Vec3 toward = new Vec3(this.target.getX() - this.boss.getX(), 0.0D,
                    this.target.getZ() - this.boss.getZ());
            if (toward.lengthSqr() > 0.001D) {
                toward = toward.normalize();
            }

            // The absolute 2D cross product of the target's velocity and the unit direction to it
            // gives the target's sideways speed; at or above 0.075 within 6.5 blocks the target
            // counts as circling.
            double lateral = Math.abs(movement.x * toward.z - movement.z * toward.x);
            boolean circling = distance <= 6.5D && lateral >= 0.075D;

            int slam = 4;
            int hurl = 4;
            int charge = 4;
            int quake = 4;
            int rupture = 4;

            // Weights shift by distance band: close range favours slam and quake, mid range
            // favours rupture and charge, and beyond 10 blocks slam is removed.
            if (distance <= 5.0D) {
                slam += 13;
                quake += 10;
                hurl = 1;
                charge = 1;
                rupture += 2;
            } else if (distance <= 10.0D) {
                slam += 5;
                quake += 6;
                hurl += 7;
                charge += 9;
                rupture += 10;
            } else {
                hurl += 13;
                charge += 15;
                quake += 2;
                rupture += 14;
                slam = 0;
            }

            if (circling) {
                slam += 10;
                quake += 8;
                rupture += 4;
            }

            if (this.boss.isShellBroken()) {
                charge += 5;
                quake += 4;
                hurl += 2;
                rupture += 3;
            }

            if (this.lastState == 1) {
                // Slam keeps a weight of 0 if it was removed by distance; the other repeated
                // attacks are floored at 1, so they stay possible.
                slam = slam == 0 ? 0 : Math.max(1, slam / 4);
            }
            if (this.lastState == 2) hurl = Math.max(1, hurl / 4);
            if (this.lastState == 3) charge = Math.max(1, charge / 4);
            if (this.lastState == 4) quake = Math.max(1, quake / 4);
            if (this.lastState == 5) rupture = Math.max(1, rupture / 4);

            // Weighted pick: subtract each weight from the roll in turn. At 4 blocks, not
            // circling, shell intact, last attack slam: weights are slam 4, hurl 1, charge 1,
            // quake 14, rupture 6, total 26. Rolls 0 to 3 slam, 4 hurl, 5 charge, 6 to 19 quake,
            // and 20 to 25 rupture.
            int total = slam + hurl + charge + quake + rupture;
            int roll = this.boss.getRandom().nextInt(Math.max(1, total));
            roll -= slam;
            if (roll < 0) return 1;
            roll -= hurl;
            if (roll < 0) return 2;
            roll -= charge;
            if (roll < 0) return 3;
            roll -= quake;
            if (roll < 0) return 4;
            return 5;
        }

        private int chooseComboFollowup() {
            // A follow-up happens 42 percent of the time, or 58 once the shell is broken, and
            // never during comboCooldown or without a living target.
            float comboChance = this.boss.isShellBroken() ? 0.58F : 0.42F;
            if (this.comboCooldown > 0 || this.boss.getRandom().nextFloat() >= comboChance || this.target == null || !this.target.isAlive()) {
                return 0;
            }

            double distance = Math.sqrt(this.boss.distanceToSqr(this.target));
            // Maps the finished attack to a follow-up: slam always leads to quake, and the others
            // pick a ranged or close move depending on distance, e.g. a stone hurl at 5 blocks or
            // more leads to a charge.
            return switch (this.state) {
                case 1 -> 4;
                case 2 -> distance >= 5.0D ? 3 : 1;
                case 3 -> distance <= 6.0D ? 1 : 2;
                case 4 -> distance >= 6.0D ? 5 : 1;
                case 5 -> distance >= 7.0D ? 3 : 1;
                default -> 0;
            };
        }

        @Override
        public void tick() {
            this.ticks++;
            // The new tick is published before the target check, so ATTACK_TICKS keeps advancing
            // for the animation even without a target.
            this.boss.setAttack(this.state, this.ticks);
            if (this.target == null) return;

            // Looking stops once the charge direction locks at tick 16 and the rupture direction
            // at tick 18, so the boss faces where it commits.
            if (!((this.state == 3 && this.ticks >= 16) || (this.state == 5 && this.ticks >= 18))) {
                this.boss.getLookControl().setLookAt(this.target, 28.0F, 24.0F);
            }

            // During slam wind-up, before tick 23, the boss walks in if the target is more than
            // 4.5 blocks away (20.25 is 4.5 squared); otherwise horizontal motion is zeroed,
            // except during the charge from tick 20 so its launch velocity is not cancelled.
            if (this.state == 1 && this.ticks < 23 && this.boss.distanceToSqr(this.target) > 20.25D) {
                this.boss.getNavigation().moveTo(this.target, this.boss.isShellBroken() ? 0.82D : 0.70D);
            } else if (!(this.state == 3 && this.ticks >= 20)) {
                this.boss.getNavigation().stop();
                Vec3 motion = this.boss.getDeltaMovement();
                this.boss.setDeltaMovement(0.0D, motion.y, 0.0D);
            }

            if (this.state == 1 && this.ticks == 29) {
                this.boss.slam(6.0D, this.boss.isShellBroken() ? 14.0F : 12.0F, 1.35D);
            }
            if (this.state == 2 && this.ticks == 28) {
                this.boss.stoneHurl(this.target);
            }

            // The charge direction is locked at tick 16; if the target stands on the boss's
            // position then, tick 20 tries again, and a still-zero vector launches straight up
            // only.
            if (this.state == 3 && this.ticks == 16) {
                Vec3 dir = new Vec3(this.target.getX() - this.boss.getX(), 0.0D,
                        this.target.getZ() - this.boss.getZ());
                if (dir.lengthSqr() > 0.001D) {
                    this.lockedChargeDirection = dir.normalize();
                }
            }

            if (this.state == 3 && this.ticks == 20) {
                if (this.lockedChargeDirection.lengthSqr() < 0.001D) {
                    Vec3 dir = new Vec3(this.target.getX() - this.boss.getX(), 0.0D,
                            this.target.getZ() - this.boss.getZ());
                    if (dir.lengthSqr() > 0.001D) {
                        this.lockedChargeDirection = dir.normalize();
                    }
                }
                this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.RAVAGER_ROAR,
                        SoundSource.HOSTILE, 1.35F, 0.68F);
                double speed = this.boss.isShellBroken() ? 2.0D : 1.75D;
                this.boss.setDeltaMovement(this.lockedChargeDirection.x * speed, 0.18D,
                        this.lockedChargeDirection.z * speed);
                // Marks the new velocity for sending to clients, so the dash shows without waiting
                // for the next movement update.
                this.boss.needsSync = true;
            }

            // Contact from tick 20 to 42 within 3 blocks (9 is 3 squared) deals the charge damage
            // and strong knockback once per charge, guarded by chargeHit.
            if (this.state == 3 && this.ticks >= 20 && this.ticks <= 42 && !this.chargeHit
                    && this.boss.distanceToSqr(this.target) <= 9.0D) {
                this.chargeHit = true;
                this.target.hurt(this.boss.damageSources().mobAttack(this.boss), this.boss.isShellBroken() ? 17.0F : 14.0F);
                this.target.knockback(1.8D, this.boss.getX() - this.target.getX(), this.boss.getZ() - this.target.getZ());
            }

            // Quake fires three widening rings at ticks 20, 32 and 44, with radii 4, 6 and 8, each
            // for 6 damage through slam.
            if (this.state == 4 && (this.ticks == 20 || this.ticks == 32 || this.ticks == 44)) {
                double radius = this.ticks == 20 ? 4.0D : this.ticks == 32 ? 6.0D : 8.0D;
                this.boss.slam(radius, 6.0F, 0.65D);
            }

            if (this.state == 5 && this.ticks == 18) {
                Vec3 dir = new Vec3(this.target.getX() - this.boss.getX(), 0.0D,
                        this.target.getZ() - this.boss.getZ());
                if (dir.lengthSqr() > 0.001D) {
                    this.lockedRuptureDirection = dir.normalize();
                }
            }

            if (this.state == 5 && this.ticks == 22) {
                this.boss.level().playSound(null, this.boss.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 1.25F, 0.52F);
            }

            // Segments fire every 3 ticks from 23 to 44, which is eight calls; step runs 1 to 8,
            // e.g. tick 29 gives step 3.
            if (this.state == 5 && this.ticks >= 23 && this.ticks <= 44 && (this.ticks - 23) % 3 == 0) {
                if (this.lockedRuptureDirection.lengthSqr() < 0.001D) {
                    Vec3 dir = new Vec3(this.target.getX() - this.boss.getX(), 0.0D,
                            this.target.getZ() - this.boss.getZ());
                    if (dir.lengthSqr() > 0.001D) {
                        this.lockedRuptureDirection = dir.normalize();
                    }
                }
                int step = 1 + (this.ticks - 23) / 3;
                this.boss.seismicRuptureSegment(this.lockedRuptureDirection, step, this.ruptureHits);
            }

            // Recovery phases chase the target after the slam, hurl and rupture hits; this runs
            // after the stop above, so the moveTo is the last movement order for the tick.
            if ((this.state == 1 && this.ticks > 33) || (this.state == 2 && this.ticks > 31) || (this.state == 5 && this.ticks > 45)) {
                this.boss.getNavigation().moveTo(this.target, this.boss.isShellBroken() ? 1.0D : 0.86D);
            }
        }

        @Override
        public void stop() {
            int finished = this.state;
            // The follow-up is chosen before state and target are cleared, because
            // chooseComboFollowup reads both.
            int followup = chooseComboFollowup();
            this.lastState = finished;
            this.boss.setAttack(0, 0);
            this.ticks = 0;
            this.state = 0;
            this.target = null;
            this.lockedChargeDirection = Vec3.ZERO;
            this.lockedRuptureDirection = Vec3.ZERO;
            this.ruptureHits.clear();

            // A stun that ended the attack discards the follow-up. Otherwise a combo starts after
            // a 6-tick gap, and a normal cooldown is 45 to 80 ticks, or 30 to 60 after the shell
            // breaks.
            if (followup != 0 && !this.boss.isStunned()) {
                this.forcedState = followup;
                this.comboCooldown = 90;
                this.cooldown = 6;
            } else {
                int base = this.boss.isShellBroken() ? 30 : 45;
                int spread = this.boss.isShellBroken() ? 31 : 36;
                this.cooldown = base + this.boss.getRandom().nextInt(spread);
            }
        }
    }
}
