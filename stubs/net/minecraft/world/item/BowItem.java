// Plain stand-in for Minecraft.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

/** Held to draw; on release fires ArrowLooseEvent, then shoots an arrow with the (possibly changed) charge. */
public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only plain arrows count as ammo here, unlike Minecraft, which also takes tipped and
        // spectral arrows.
        if (!player.getAbilities().instabuild && findArrow(player) < 0) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public boolean releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return false;
        int arrowSlot = findArrow(player);
        boolean free = player.getAbilities().instabuild || bow.getEnchantmentLevel(Enchantments.INFINITY) > 0;
        if (arrowSlot < 0 && !player.getAbilities().instabuild) return false;
        // Cancelling the event does not stop the shot here, unlike NeoForge, where a cancelled
        // loose event ends the release.
        int charge = NeoForge.EVENT_BUS.post(new ArrowLooseEvent(player, bow, getUseDuration(bow, entity) - timeLeft)).getCharge();
        float power = getPowerForTime(charge);
        if (power < 0.1F) return false;
        if (!level.isClientSide()) {
            Inventory inventory = player.getInventory();
            ItemStack ammo = arrowSlot >= 0 ? inventory.getItem(arrowSlot) : new ItemStack(Items.ARROW);
            Arrow arrow = new Arrow(level, player, ammo.copyWithCount(1), bow.copy());
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.setCritArrow(true);
            if (bow.getEnchantmentLevel(Enchantments.FLAME) > 0) arrow.igniteForSeconds(100.0F);
            level.addFreshEntity(arrow);
            bow.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
            if (!free && arrowSlot >= 0) ammo.shrink(1);
        }
        level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F / (1.2F + power * 0.5F));
        return true;
    }

    /** Draw ticks to shot power: (f^2 + 2f) / 3 with f = ticks / 20, at most 1. */
    public static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    private static int findArrow(Player player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (inventory.getItem(i).is(Items.ARROW)) return i;
        return -1;
    }
}
