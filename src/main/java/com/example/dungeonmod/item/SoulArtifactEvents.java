/*
 * Game-event handlers for soul artifacts and their bookkeeping. Phoenix Ash can cancel a killing
 * hit on a server player. Summons tagged with an expiry time are removed once game time reaches
 * it. A player's dungeon data in persistent NBT is carried onto the new player object when the
 * player is cloned. The handlers share nothing except the persistent-data keys they read and
 * write.
 */
package com.example.dungeonmod.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class SoulArtifactEvents {
    private SoulArtifactEvents() {
    }

    @SubscribeEvent
    public static void phoenixAsh(LivingIncomingDamageEvent event) {
        // The artifact only triggers when the incoming amount would reach or pass current health:
        // at 20 health, a 20-point hit triggers it, while a 19.5-point hit does not.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() < player.getHealth()) {
            return;
        }
        // The first Phoenix Ash stack found in slot order is used, and the break stops the scan,
        // so one hit consumes at most one stack's charge.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() instanceof SoulArtifactItem artifact
                    && artifact.kind() == SoulArtifactItem.Kind.PHOENIX_ASH) {
                event.setCanceled(true);
                // After cancelling, health is set to 6, fire resistance lasts 200 ticks and
                // Regeneration II lasts 100 ticks, and the stack loses one point of durability.
                player.setHealth(6.0F);
                player.clearFire();
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
                stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                player.sendSystemMessage(Component.literal("Phoenix Ash pulls you back from death!")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
                break;
            }
        }
    }

    @SubscribeEvent
    public static void expireSummons(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide()) {
            return;
        }
        // A missing key reads as 0, which the check treats as no expiry. Only entities given a
        // positive game-time deadline are discarded, on the first server tick at or after that
        // deadline.
        long expiry = entity.getPersistentData().getLongOr("DungeonSoulSummonExpiry", 0L);
        if (expiry > 0L && entity.level().getGameTime() >= expiry) {
            entity.discard();
        }
    }

    @SubscribeEvent
    public static void copyPersistent(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();
        // The soul count is always written, as 0 when absent. The other four keys are copied only
        // if present, and copy() keeps the new player from sharing the old player's tag object.
        newPlayer.getPersistentData().putInt("DungeonBossSouls",
                oldPlayer.getPersistentData().getIntOr("DungeonBossSouls", 0));
        for (String key : new String[]{"DungeonArtifactRewardRun", "DungeonArtifactRewardMask",
                "DungeonArtifactRewardCount", "DungeonTeleportGroup"}) {
            if (oldPlayer.getPersistentData().contains(key)) {
                newPlayer.getPersistentData().put(key, oldPlayer.getPersistentData().get(key).copy());
            }
        }
    }
}
