/*
 * Equips dungeon artifacts in the player's two dungeon_artifact Curios slots and checks their stat
 * bonuses, effect clearing, low-health and on-hit reactions with their cooldowns, and the
 * Emberstep Seal's use against rain. Each test gets a fresh host, player and Curios handler from
 * the BeforeEach method. The wear helper replaces whatever was worn before.
 */
package com.example.dungeonmod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Job 19: permanent artifacts worn in the Curios slots. */
class ArtifactEventsTest {
    @TempDir
    Path run;
    Host h;
    ServerPlayer p;
    ICuriosItemHandler curios;

    @BeforeEach
    void start() {
        h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        p = h.player();
        curios = CuriosApi.getCuriosInventory(p).orElseThrow();
    }

    /**
     * Both slots are emptied first so the previous pair's bonuses go, then one or two artifacts
     * are equipped; second may be null to wear just one, and the tick lets the effects apply.
     */
    private void wear(Supplier<Item> first, Supplier<Item> second) {
        curios.setEquippedCurio("dungeon_artifact", 0, ItemStack.EMPTY);
        curios.setEquippedCurio("dungeon_artifact", 1, ItemStack.EMPTY);
        assertTrue(curios.equip(new ItemStack(first.get())));
        if (second != null) assertTrue(curios.equip(new ItemStack(second.get())));
        h.tick(1);
    }

    @Test
    void wornArtifactsGiveBonusesAndTickEffectsUntilTakenOff() {
        // Poison is applied before wearing so the Rotheart Seed's clearing can be seen.
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
        wear(DungeonItems.COLOSSUS_CORE, DungeonItems.ROTHEART_SEED);
        // With the Colossus Core, 20 base health plus 8 gives 28, and armor reaches 6.
        assertEquals(28.0F, p.getMaxHealth());
        assertEquals(6.0D, p.getAttributeValue(Attributes.ARMOR));
        assertFalse(p.hasEffect(MobEffects.POISON), "the Rotheart Seed clears poison");

        // Fire is lit before the swap, so the next wear shows the Crown Fragment putting it out.
        p.igniteForSeconds(5);
        wear(DungeonItems.ASHEN_CROWN_FRAGMENT, DungeonItems.EMBERSTEP_SEAL);
        assertFalse(p.isOnFire(), "the Ashen Crown Fragment puts out fire");
        assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertEquals(20.0F, p.getMaxHealth(), "the Colossus Core's bonus goes when it is taken off");
        assertEquals(0.0D, p.getAttributeValue(Attributes.ARMOR));
        assertEquals(0.10D, p.getAttribute(Attributes.MOVEMENT_SPEED)
                .getModifier(Identifier.fromNamespaceAndPath("dungeon_descent", "emberstep_speed")).amount(), "Emberstep +10% speed");
        assertTrue(p.getAttributeValue(Attributes.ATTACK_DAMAGE) > p.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue());
    }

    @Test
    void lowHealthAndHitEffectsWaitForTheirCooldowns() {
        wear(DungeonItems.ROTHEART_SEED, DungeonItems.GAOLERS_BROKEN_SHACKLE);
        // 4 of 20 health is both below half and at 20%, so one tick brings the Seed's heal to 16
        // and the Shackle's Resistance.
        p.setHealth(4.0F);
        h.tick(1);
        assertEquals(16.0F, p.getHealth(), "the Rotheart Seed heals 12 below half health");
        assertTrue(p.hasEffect(MobEffects.RESISTANCE), "the Shackle gives Resistance at 20% health");
        // Repeating the low health within 20 ticks brings neither effect, and the Seed's
        // persistent cooldown counter is still above 1100.
        p.setHealth(4.0F);
        p.removeEffect(MobEffects.RESISTANCE);
        h.tick(20);
        assertEquals(4.0F, p.getHealth(), "both wait for their cooldowns");
        assertFalse(p.hasEffect(MobEffects.RESISTANCE));
        assertTrue(p.getPersistentData().getIntOr("DungeonRotheartArtifactCooldown", 0) > 1100);

        p.setHealth(20.0F);
        wear(DungeonItems.TWINBONE_EMBLEM, DungeonItems.EMBERSTEP_SEAL);
        // A 10-point arrow hit cut to 60% costs 6, leaving 14; the Seal's Speed amplifier 2 is
        // Speed III, since amplifiers start at 0.
        p.hurt(p.damageSources().arrow(null, null), 10.0F);
        assertEquals(14.0F, p.getHealth(), 1e-4, "the Twinbone Emblem cuts projectile damage to 60%");
        assertEquals(2, p.getEffect(MobEffects.SPEED).getAmplifier(), "the Emberstep Seal answers a hit with Speed III");
    }

    @Test
    void emberstepSealBurnsAwayRainOnly() {
        // The Seal is held and used here, not worn.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.EMBERSTEP_SEAL.get()));
        // In clear weather the use is refused with a message and starts no cooldown.
        h.overworld().setWeatherParameters(0, 0, false, false);
        h.useItem(InteractionHand.MAIN_HAND);
        assertTrue(h.lines().contains("overlay: The Emberstep Seal finds no storm to burn away."), h.lines().toString());
        assertFalse(p.getCooldowns().isOnCooldown(p.getMainHandItem()));

        // With 6000 ticks of rain the use consumes the action; after one tick the rain is gone,
        // the item is cooling down and the last line is the success message.
        h.overworld().setWeatherParameters(0, 6000, true, false);
        assertTrue(h.useItem(InteractionHand.MAIN_HAND).consumesAction());
        h.tick(1);
        assertFalse(h.overworld().isRaining());
        assertTrue(p.getCooldowns().isOnCooldown(p.getMainHandItem()));
        assertEquals(List.of("overlay: The seal burns the storm from the sky."), h.lines().subList(h.lines().size() - 1, h.lines().size()));
    }
}
