// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A mob with AI: goal and target selectors, navigation, look control, sensing, a target and equipment drop chances. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    protected int xpReward;
    private boolean persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = new PathNavigation(this);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public Sensing getSensing() { return sensing; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
    public void setZza(float zza) { this.zza = zza; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            SoundEvent ambient = getAmbientSound();
            // Volume and pitch are fixed at 1 in this stub, unlike Minecraft, which uses the mob's
            // sound volume and a randomized voice pitch.
            if (ambient != null) level().playSound(null, blockPosition(), ambient, getSoundSource(), 1.0F, 1.0F);
        }
    }

    @Override
    protected void serverAiStep() {
        jumping = false;
        checkDespawn();
        if (isRemoved()) return;
        sensing.tick();
        // Goals run in full every other tick; in between only those that ask for every tick tick.
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        // Only navigation and look control tick in this stub; Minecraft also ticks the move and
        // jump controls after the custom step.
        navigation.tick();
        customServerAiStep((ServerLevel) level());
        lookControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    /** A mob that may despawn goes once no player is within 128 blocks. */
    public void checkDespawn() {
        // This stub has only the 128-block removal, unlike Minecraft, which also despawns mobs in
        // peaceful difficulty and may randomly remove idle mobs at a shorter distance.
        if (persistenceRequired) return;
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : level().players()) {
            double d = p.distanceToSqr(this);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest != null && best > 128.0 * 128.0 && removeWhenFarAway(best)) discard();
    }

    protected SoundEvent getAmbientSound() { return null; }

    // ---- combat
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        AABB box = getBoundingBox().inflate(Math.sqrt(2.04) - 0.6, 0.0, Math.sqrt(2.04) - 0.6);
        return box.intersects(target.getBoundingBox());
    }

    /** Hits with the attack damage attribute (held weapon included) and the attack knockback. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // This stub applies no enchantment damage bonus, extra knockback or post-attack effects,
        // unlike Minecraft.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurtServer(level, source, damage);
        if (hurt) {
            double kb = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0;
            if (kb > 0 && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(kb * 0.5, Math.sin(yaw), -Math.cos(yaw));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
        }
        return hurt;
    }

    // ---- spawning, equipment and loot
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // This stub only fills equipment, unlike Minecraft, which also adds a random follow-range
        // bonus and sometimes makes the mob left-handed.
        populateDefaultEquipmentSlots(difficulty);
        return data;
    }

    protected void populateDefaultEquipmentSlots(DifficultyInstance difficulty) {
    }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            // This stub does not consult enchantments that block or change equipment drop chances,
            // unlike Minecraft.
            if (stack.isEmpty() || chance <= 0.0F || !recentlyHit && chance <= 1.0F || random.nextFloat() >= chance) continue;
            ItemStack drop = stack.copy();
            if (chance <= 1.0F && drop.isDamageableItem()) {
                int max = drop.getMaxDamage();
                drop.setDamageValue(max - random.nextInt(1 + random.nextInt(Math.max(max - 3, 1))));
            }
            spawnAtLocation(level, drop);
            setItemSlot(slot, ItemStack.EMPTY);
        }
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        int xp = xpReward;
        if (xp > 0) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!getItemBySlot(slot).isEmpty() && getDropChance(slot) <= 1.0F) xp += 1 + random.nextInt(3);
            }
        }
        return xp;
    }
}
