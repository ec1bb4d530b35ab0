// Plain stand-in for Minecraft.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A player: inventory (main hand = selected hotbar slot), abilities, cooldowns, experience, attacks and drops. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * In this stub, creative mode comes from the instabuild ability flag, whereas Minecraft
     * decides it from the player's game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * This always answers false in this stub, unlike Minecraft, which checks for the spectator
     * game mode.
     */
    public boolean isSpectator() { return false; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public String getScoreboardName() { return name; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public float getEyeHeight() { return isShiftKeyDown() ? 1.27F : 1.62F; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    protected void tickDeath() {
        // This stub only counts death ticks, unlike Minecraft, which removes the dead player after
        // its death animation and spawns particles there.
        deathTime++;
    }

    /** On death everything in the inventory scatters on the ground. */
    @Override
    protected void dropEquipment(ServerLevel level) {
        // Every slot is dropped here regardless of the keepInventory game rule, which Minecraft
        // honours before dropping anything.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.removeItemNoUpdate(i);
            if (!stack.isEmpty()) drop(stack, true);
        }
    }

    @Override
    public boolean canBeSeenAsEnemy() { return !isSpectator() && !abilities.invulnerable && super.canBeSeenAsEnemy(); }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)) return true;
        return super.isInvulnerableTo(level, source);
    }

    /** Melee attack with the attack damage attribute; a falling hit (critical) deals half again as much. */
    public void attack(Entity target) {
        // This stub's attack leaves out the attack-cooldown scaling, enchantment bonus, knockback
        // and sweep that Minecraft applies, so damage is only the attribute value, times 1.5 on a
        // critical hit.
        if (!(level() instanceof ServerLevel level) || target == this || !target.isAlive()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean critical = fallDistance > 0 && !onGround() && !onClimbable() && !isInWater() && !hasEffect(MobEffects.BLINDNESS) && !isPassenger() && !isSprinting();
        if (critical) damage *= 1.5F;
        swing(InteractionHand.MAIN_HAND);
        if (target.hurtServer(level, damageSources().playerAttack(this), damage)) {
            ItemStack weapon = getMainHandItem();
            if (!weapon.isEmpty() && target instanceof LivingEntity) weapon.hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
        }
    }

    /** Drops the stack in front of the player (or scattered); it can be picked up after 2 seconds. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel level)) return null;
        ItemEntity item = new ItemEntity(level, getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5F, angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * f, 0.2, Math.cos(angle) * f);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        level.addFreshEntity(item);
        return item;
    }

    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += points / (float) getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void sendOverlayMessage(Component message) { displayClientMessage(message, true); }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /**
     * This stub clears the menu to null, unlike Minecraft, which sets containerMenu back to the
     * player's own inventory menu.
     */
    public void closeContainer() { containerMenu = null; }
}
