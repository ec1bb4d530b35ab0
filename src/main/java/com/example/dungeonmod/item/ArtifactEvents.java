/*
 * Applies, on the server only, the artifact effects that depend on health, incoming damage or
 * jumping, for artifacts worn in Curios slots. Each player tick first counts down four cooldowns,
 * then runs the Gaoler and Rotheart checks. Incoming player damage runs the Twinbone and Emberstep
 * checks. tryDoubleJump is a public entry point for the Twinbone jump. All cooldowns are tick
 * counts kept under string keys in the player's persistent data, so they are saved with the
 * player. A cooldown is ready at zero or below, setCooldown starts it, and tickCooldown lowers it
 * by one per player tick.
 */
package com.example.dungeonmod.item;

import java.util.ArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.CuriosApi;

@EventBusSubscriber(modid = "dungeon_descent")
public final class ArtifactEvents {
    private static final String GAOLER_CD = "DungeonGaolerArtifactCooldown";
    private static final String ROTHEART_CD = "DungeonRotheartArtifactCooldown";
    private static final String EMBERSTEP_CD = "DungeonEmberstepArtifactCooldown";
    private static final String DOUBLE_JUMP_CD = "DungeonDoubleJumpCooldown";

    private ArtifactEvents() {
    }

    /**
     * True only when the player has a Curios inventory and some equipped stack is an ArtifactItem
     * of the given kind. A player without that inventory gets false.
     */
    public static boolean equipped(Player player, ArtifactItem.Kind kind) {
        return CuriosApi.getCuriosInventory(player)
                .map(inv -> inv.isEquipped(stack -> stack.getItem() instanceof ArtifactItem item && item.kind() == kind))
                .orElse(false);
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        // On the client it returns at once, so cooldowns tick and effects are granted only once,
        // on the server.
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        Player player = event.getEntity();
        // Counting down before the checks means a cooldown of 1800 set on one tick reaches 0
        // exactly 1800 ticks later (90 s at 20 ticks per second).
        tickCooldown(player, GAOLER_CD);
        tickCooldown(player, ROTHEART_CD);
        tickCooldown(player, EMBERSTEP_CD);
        tickCooldown(player, DOUBLE_JUMP_CD);

        if (equipped(player, ArtifactItem.Kind.GAOLER)) {
            shortenNegativeEffects(player);
            // With 20 max health the trigger is at 4.0 health or lower. The grant is Resistance II
            // (amplifier 1) for 160 ticks, that is 8 s.
            if (player.getHealth() <= player.getMaxHealth() * 0.20F && ready(player, GAOLER_CD)) {
                player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 160, 1));
                setCooldown(player, GAOLER_CD, 1800);
            }
        }
        // With 20 max health this fires at 10.0 or lower. It heals 12 points (six hearts) and then
        // waits 1200 ticks (60 s).
        if (equipped(player, ArtifactItem.Kind.ROTHEART)
                && player.getHealth() <= player.getMaxHealth() * 0.50F
                && ready(player, ROTHEART_CD)) {
            player.heal(12.0F);
            setCooldown(player, ROTHEART_CD, 1200);
        }
    }

    @SubscribeEvent
    public static void livingHurt(LivingIncomingDamageEvent event) {
        // Only players on the server are handled. Other entities and client-side events pass
        // through unchanged.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        // Projectile damage is scaled to 60%: for example, 10.0 becomes 6.0. Other damage types
        // are not changed.
        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)
                && equipped(player, ArtifactItem.Kind.TWINBONE)) {
            event.setAmount(event.getAmount() * 0.60F);
        }
        // Any incoming damage, of any type or amount, can start this. The grant is Speed III
        // (amplifier 2) for 80 ticks, and the cooldown is 300 ticks (15 s).
        if (equipped(player, ArtifactItem.Kind.EMBERSTEP) && ready(player, EMBERSTEP_CD)) {
            player.addEffect(new MobEffectInstance(MobEffects.SPEED, 80, 2));
            setCooldown(player, EMBERSTEP_CD, 300);
        }
    }

    public static void tryDoubleJump(ServerPlayer player) {
        // When BossEquipmentEvents.movement returns true, the artifact jump is skipped and no
        // cooldown is used.
        if (BossEquipmentEvents.movement(player)) {
            return;
        }
        // The jump works only in mid-air, out of water, when not riding and when not
        // creative-flying.
        if (!equipped(player, ArtifactItem.Kind.TWINBONE)
                || !ready(player, DOUBLE_JUMP_CD)
                || player.onGround()
                || player.isInWater()
                || player.isPassenger()
                || player.getAbilities().flying) {
            return;
        }
        // The vertical speed is set to 0.62 rather than added to it, so a falling player is also
        // thrown upward. Horizontal speed is kept.
        player.setDeltaMovement(player.getDeltaMovement().x, 0.62D, player.getDeltaMovement().z);
        // Marking the player this way makes the server send the new velocity to the player's
        // client.
        player.hurtMarked = true;
        // The 160-tick cooldown is 8 s at 20 ticks per second.
        setCooldown(player, DOUBLE_JUMP_CD, 160);
    }

    // Every other tick, harmful effects are re-applied with two ticks less remaining.
    private static void shortenNegativeEffects(Player player) {
        // It loops over a copy because removeEffect and addEffect change the live effect
        // collection.
        for (MobEffectInstance instance : new ArrayList<>(player.getActiveEffects())) {
            var effect = instance.getEffect();
            // Beneficial effects, and effects with 12 or fewer ticks left, are left alone. For
            // example, a harmful effect with 100 ticks left comes back with 98.
            if (!effect.value().isBeneficial() && instance.getDuration() > 12 && player.tickCount % 2 == 0) {
                // It removes the effect first so that the shorter instance replaces the old one
                // instead of merging into it.
                player.removeEffect(effect);
                player.addEffect(new MobEffectInstance(effect, instance.getDuration() - 2,
                        instance.getAmplifier(), instance.isAmbient(), instance.isVisible(), instance.showIcon()));
            }
        }
    }

    private static boolean ready(Player player, String key) {
        // A key that has never been set reads as 0, so a new player is ready at once.
        return player.getPersistentData().getIntOr(key, 0) <= 0;
    }

    private static void setCooldown(Player player, String key, int ticks) {
        player.getPersistentData().putInt(key, ticks);
    }

    private static void tickCooldown(Player player, String key) {
        int current = player.getPersistentData().getIntOr(key, 0);
        // It stops at zero, so stored values never go negative.
        if (current > 0) {
            player.getPersistentData().putInt(key, current - 1);
        }
    }
}
