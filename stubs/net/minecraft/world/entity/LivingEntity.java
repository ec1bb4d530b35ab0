// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** A living entity: attributes, health, effects, equipment, the damage chain, death and walking physics. */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final List<net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType>> BYPASSES_ARMOR = List.of(
            DamageTypes.ON_FIRE, DamageTypes.FALL, DamageTypes.DROWN, DamageTypes.GENERIC, DamageTypes.GENERIC_KILL, DamageTypes.MAGIC,
            DamageTypes.INDIRECT_MAGIC, DamageTypes.WITHER, DamageTypes.FELL_OUT_OF_WORLD);
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public int hurtTime;
    public int deathTime;
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    protected float lastHurt;
    protected boolean dead;
    private float absorptionAmount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerMemoryTime;
    public boolean swinging;
    /** Set while an effect's modifiers are removed and added again, so health is clamped only once they settle. */
    private boolean effectSettling;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type), this::onAttributesChanged);
        setHealth(getMaxHealth());
        this.yHeadRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    private void onAttributesChanged() {
        if (effectSettling) return;
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (absorptionAmount > getMaxAbsorption()) absorptionAmount = getMaxAbsorption();
    }

    // ---- attributes and health
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth()))); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, Math.min(amount, getMaxAbsorption())); }
    public float getMaxAbsorption() { return attributes.hasAttribute(Attributes.MAX_ABSORPTION) ? (float) getAttributeValue(Attributes.MAX_ABSORPTION) : 0.0F; }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public void heal(float amount) {
        float health = getHealth();
        if (health > 0.0F) setHealth(health + amount);
    }

    // ---- rotation
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    @Override public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    // ---- equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    // ---- using an item over time (bows): started by Item.use, released by the host
    private InteractionHand usedHand;
    private int useStartTick;

    /**
     * Nothing in this stub counts the use down each tick or finishes the item when its duration
     * runs out; Minecraft ticks the use and completes the item at zero.
     */
    public void startUsingItem(InteractionHand hand) {
        if (getItemInHand(hand).isEmpty() || usedHand != null) return;
        usedHand = hand;
        useStartTick = tickCount;
    }

    public InteractionHand getUsedItemHand() { return usedHand != null ? usedHand : InteractionHand.MAIN_HAND; }
    public ItemStack getUseItem() { return usedHand != null ? getItemInHand(usedHand) : ItemStack.EMPTY; }
    public int getTicksUsingItem() { return usedHand != null ? tickCount - useStartTick : 0; }
    public int getUseItemRemainingTicks() { return usedHand != null ? getUseItem().getUseDuration(this) - getTicksUsingItem() : 0; }

    /** Lets go of the used item: the item's releaseUsing sees the remaining ticks. */
    public void releaseUsingItem() {
        if (usedHand == null) return;
        ItemStack stack = getUseItem();
        int remaining = getUseItemRemainingTicks();
        if (!stack.isEmpty()) stack.getItem().releaseUsing(stack, level(), this, remaining);
        usedHand = null;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    /** Moves item attribute modifiers along with what is worn and held. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, before)) continue;
            for (ItemAttributeModifiers.Entry e : modifiers(before, slot)) {
                AttributeInstance i = getAttribute(e.attribute());
                if (i != null) i.removeModifier(e.modifier().id());
            }
            for (ItemAttributeModifiers.Entry e : modifiers(now, slot)) {
                AttributeInstance i = getAttribute(e.attribute());
                if (i != null) i.addOrReplaceModifier(e.modifier());
            }
            lastEquipment.put(slot, now.copy());
        }
    }

    private static List<ItemAttributeModifiers.Entry> modifiers(ItemStack stack, EquipmentSlot slot) {
        return stack.isEmpty() ? List.of() : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forSlot(slot);
    }

    // ---- effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    /**
     * Always true in this stub; Minecraft refuses some effects to some entity types, and NeoForge
     * lets MobEffectEvent.Applicable decide.
     */
    public boolean canBeAffected(MobEffectInstance instance) { return true; }
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Adds the effect, or upgrades the current one when the new amplifier is higher or equal with a longer duration. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // No NeoForge effect events are posted here, unlike NeoForge, which posts
        // MobEffectEvent.Added when an effect is applied.
        if (!canBeAffected(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old != null) {
            boolean better = instance.getAmplifier() > old.getAmplifier()
                    || instance.getAmplifier() == old.getAmplifier() && (instance.isInfiniteDuration() || !old.isInfiniteDuration() && instance.getDuration() > old.getDuration());
            if (!better) return false;
            effectSettling = true;
            instance.getEffect().value().removeAttributeModifiers(this);
        }
        activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
        instance.getEffect().value().addAttributeModifiers(this, instance.getAmplifier());
        effectSettling = false;
        onAttributesChanged();
        if (instance.getEffect().is(MobEffects.ABSORPTION)) setAbsorptionAmount(Math.max(absorptionAmount, 4.0F * (instance.getAmplifier() + 1)));
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) onEffectRemoved(removed);
        return removed != null;
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        instance.getEffect().value().removeAttributeModifiers(this);
        onAttributesChanged();
    }

    private void tickEffects() {
        if (!(level() instanceof ServerLevel sl)) return;
        for (MobEffectInstance i : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(i.getEffect()) != i) continue;
            if (!i.tick(sl, this)) {
                activeEffects.remove(i.getEffect());
                onEffectRemoved(i);
            }
        }
    }

    // ---- ticking and movement
    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
        detectEquipmentUpdates();
        if (Math.abs(getDeltaMovement().x) + Math.abs(getDeltaMovement().z) > 0.003) yBodyRot = getYRot();
    }

    @Override
    public void baseTick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        tickEffects();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0;
        } else if (level() instanceof ServerLevel) {
            serverAiStep();
        }
        if (jumping) {
            if (isInWater()) setDeltaMovement(getDeltaMovement().add(0, 0.04, 0));
            else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {
    }

    public void jumpFromGround() {
        MobEffectInstance boost = getEffect(MobEffects.JUMP_BOOST);
        double power = 0.42 + (boost == null ? 0 : 0.1 * (boost.getAmplifier() + 1));
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, power, v.z);
        if (isSprinting()) {
            double yaw = Math.toRadians(getYRot());
            setDeltaMovement(getDeltaMovement().add(-Math.sin(yaw) * 0.2, 0, Math.cos(yaw) * 0.2));
        }
        hasImpulse = true;
    }

    /** Walks by the input (strafe, up, forward) relative to the body yaw, then applies gravity and friction. */
    public void travel(Vec3 input) {
        boolean falling = getDeltaMovement().y <= 0.0;
        double gravity = isNoGravity() ? 0.0 : falling && hasEffect(MobEffects.SLOW_FALLING) ? 0.01 : 0.08;
        if (falling && hasEffect(MobEffects.SLOW_FALLING)) fallDistance = 0;
        // Only water has its own movement here; lava moves like air and climbable blocks are never
        // consulted, while Minecraft slows movement in lava and lets entities climb ladders.
        if (isInWater()) {
            moveRelative(0.02F, input);
            move(getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.8);
            setDeltaMovement(v.x, v.y - gravity / 16.0, v.z);
            fallDistance = 0;
            return;
        }
        // Ground friction is fixed at the value for ordinary blocks here; Minecraft takes it from
        // the block under the feet, so ice is far slipperier there.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        moveRelative(onGround() ? getSpeed() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : 0.02F, input);
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * friction, (v.y - gravity) * 0.98, v.z * friction);
    }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.normalize() : input).scale(amount);
        double yaw = Math.toRadians(getYRot());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        setDeltaMovement(getDeltaMovement().add(in.x * cos - in.z * sin, in.y, in.z * cos + in.x * sin));
    }

    public boolean onClimbable() { return level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }

    @Override
    protected void checkFallDamage(double distance) {
        MobEffectInstance boost = getEffect(MobEffects.JUMP_BOOST);
        int damage = (int) Math.ceil(distance - 3.0 - (boost == null ? 0 : boost.getAmplifier() + 1));
        if (damage > 0 && level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fall(), damage);
    }

    /**
     * Sampled points every 0.2 blocks stop at any block with a collision shape, as if it were a
     * full cube; Minecraft ray-traces against the actual block shapes.
     */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double dist = from.distanceTo(to);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist / 0.2);
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            BlockPos p = BlockPos.containing(from.lerp(to, i / (double) steps));
            if (!p.equals(last) && isSolid(p)) return false;
            last = p;
        }
        return true;
    }

    // ---- combat
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive(); }
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        Vec3 dir = new Vec3(x, 0.0, z);
        if (dir.lengthSqr() < 1.0E-5) return;
        dir = dir.normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - dir.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - dir.z);
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || isInvulnerable() && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)
                || fireImmune() && isFire(source);
    }

    /**
     * Only these three types count as fire here; Minecraft's is_fire tag also holds others, such
     * as lava and campfire damage.
     */
    protected static boolean isFire(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.FIREBALL);
    }

    /** HOST step 5: incoming event, cooldown, armour, resistance, LivingDamageEvent.Pre, absorption, health, death. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        // No shield blocking is checked anywhere in this damage chain, unlike Minecraft.
        if (isFire(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = Math.max(0.0F, incoming.getAmount());
        boolean fullHit = true;
        // This stub never skips the cooldown; in Minecraft, damage types tagged bypasses_cooldown
        // ignore it.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && living != this) setLastHurtByMob(living);
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerMemoryTime = 100;
        }
        if (fullHit) {
            Vec3 from = source.getSourcePosition();
            if (from != null && !source.is(DamageTypes.EXPLOSION)) {
                knockback(0.4, from.x - getX(), from.z - getZ());
                hurtMarked = true;
            }
        }
        // No totem of undying is checked before death here, unlike Minecraft.
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) level.playSound(null, blockPosition(), death, getSoundSource(), 1.0F, 1.0F);
            die(source);
        } else if (fullHit) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) level.playSound(null, blockPosition(), hurt, getSoundSource(), 1.0F, 1.0F);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (!BYPASSES_ARMOR.stream().anyMatch(source::is)) {
            float armor = getArmorValue();
            float toughness = (float) (attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS) ? getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0);
            float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / (2.0F + toughness / 4.0F)));
            hurtArmor(amount);
            amount *= 1.0F - effective / 25.0F;
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)) {
            amount *= Math.max(0.0F, 1.0F - (resistance.getAmplifier() + 1) * 0.2F);
        }
        // No enchantment protection is applied before this event, and no LivingDamageEvent.Post
        // follows the health change, unlike NeoForge.
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        amount = pre.getNewDamage();
        if (amount <= 0.0F) return;
        float absorbed = Math.min(absorptionAmount, amount);
        setAbsorptionAmount(absorptionAmount - absorbed);
        amount -= absorbed;
        if (amount > 0.0F) setHealth(getHealth() - amount);
    }

    protected void hurtArmor(float damage) {
        if (damage <= 0.0F) return;
        int wear = Math.max(1, (int) (damage / 4.0F));
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) stack.hurtAndBreak(wear, this, slot);
        }
    }

    /** Death: LivingDeathEvent, then custom loot, equipment and experience. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // The event's cancel state is not read; only a listener that raises health above zero
        // stops death here, while in NeoForge cancelling the event does.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
        if (!isDeadOrDying()) return;
        dead = true;
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    /**
     * No loot table is rolled and no LivingDropsEvent is posted here, unlike NeoForge, which
     * captures these drops and posts that event.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    protected void dropEquipment(ServerLevel level) {
    }

    protected void dropExperience(ServerLevel level, Entity killer) {
        if (lastHurtByPlayer == null) return;
        int xp = getExperienceReward(level, killer);
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, xp));
        // Points go straight to the player here, where Minecraft spawns experience orbs at the
        // death position.
        if (event.getDroppedExperience() > 0) lastHurtByPlayer.giveExperiencePoints(event.getDroppedExperience());
    }

    protected int getExperienceReward(ServerLevel level, Entity killer) { return 0; }

    // ---- sounds
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
}
