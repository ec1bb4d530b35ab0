// Plain stand-in for Minecraft.
package net.minecraft.world.entity.decoration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** An armour stand: holds equipment; a hit from a player breaks it and drops the stand and everything it wore. */
public class ArmorStand extends LivingEntity {
    private boolean showArms;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }

    public void setShowArms(boolean showArms) { this.showArms = showArms; }
    public boolean showArms() { return showArms; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) return false;
        // One player hit breaks it here; Minecraft needs two quick hits from a survival player and
        // also lets explosions break it.
        if (!(source.getEntity() instanceof net.minecraft.world.entity.player.Player)) return false;
        spawnAtLocation(level, new ItemStack(Items.ARMOR_STAND));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) spawnAtLocation(level, stack.copy());
            setItemSlot(slot, ItemStack.EMPTY);
        }
        kill(level);
        return true;
    }
}
