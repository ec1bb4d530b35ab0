/*
 * An equippable Curios artifact whose behaviour is chosen by its Kind. The constructor makes every
 * artifact a single, fire-resistant, epic item. The item itself handles several things:
 * right-click use, where only Emberstep does anything and it clears rain; per-tick worn effects
 * for Rotheart and Ashen Crown; attribute bonuses for the slot; and a coloured name and tooltip.
 * ArtifactEvents reads kind() to apply the other effects, which depend on health, damage or
 * jumping.
 */
package com.example.dungeonmod.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class ArtifactItem extends Item implements ICurioItem {
    public enum Kind {
        TWINBONE, GAOLER, ROTHEART, COLOSSUS, ASHEN_CROWN, EMBERSTEP
    }

    /**
     * 36,000 ticks is 30 minutes at 20 ticks per second. The same value is used for the
     * clear-weather time and for the item's own cooldown.
     */
    private static final int WEATHER_CLEAR_COOLDOWN = 36_000;
    private final Kind kind;

    public ArtifactItem(Kind kind, Properties properties) {
        super(properties.stacksTo(1).fireResistant().rarity(Rarity.EPIC));
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (kind != Kind.EMBERSTEP) {
            return InteractionResult.PASS;
        }
        // The item cooldown is checked on both client and server, so a recently used seal fails on
        // both sides.
        if (player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.FAIL;
        }
        // With no rain it fails, and the message is sent only from the server so the player sees
        // it once.
        if (!level.isRaining()) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.literal("The Emberstep Seal finds no storm to burn away.")
                        .withStyle(ChatFormatting.GRAY));
            }
            return InteractionResult.FAIL;
        }
        // Only the server changes the weather, starts the cooldown, plays the sound and sends the
        // message. The client returns SUCCESS on its side.
        if (level instanceof ServerLevel serverLevel) {
            // The arguments are 36,000 ticks of clear weather, 0 rain time, not raining and not
            // thundering.
            serverLevel.getServer().setWeatherParameters(WEATHER_CLEAR_COOLDOWN, 0, false, false);
            player.getCooldowns().addCooldown(stack, WEATHER_CLEAR_COOLDOWN);
            serverLevel.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0F, 0.75F);
            player.sendOverlayMessage(Component.literal("The seal burns the storm from the sky.")
                    .withStyle(ChatFormatting.RED));
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The switch has no default branch, so a new Kind fails to compile until it gets a colour
        // here.
        int color = switch (kind) {
            case TWINBONE -> 0xB7B7B7;
            case GAOLER -> 0x8D969E;
            case ROTHEART -> 0x62C84E;
            case COLOSSUS -> 0x343A40;
            case ASHEN_CROWN -> 0xFF3B16;
            case EMBERSTEP -> 0xFF5A1F;
        };
        // It uses the translated item name and overrides the rarity colour with the colour for its
        // kind.
        return Component.translatable(getDescriptionId())
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)));
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        // These effects run only on the server, on every tick the artifact is worn.
        if (entity.level().isClientSide()) {
            return;
        }
        // Rotheart removes Poison on every worn tick, so poison never lasts beyond one tick.
        if (kind == Kind.ROTHEART && entity.hasEffect(MobEffects.POISON)) {
            entity.removeEffect(MobEffects.POISON);
        }
        if (kind == Kind.ASHEN_CROWN) {
            // Ashen Crown puts out fire every tick. It also refreshes a 30-tick Fire Resistance
            // that is ambient, has no particles and no icon, so the protection runs out about 1.5
            // s after the crown is removed.
            entity.clearFire();
            entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 30, 0, true, false, false));
        }
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext context, Identifier id, ItemStack stack) {
        // A new multimap is built on each call. ROTHEART falls to the default branch and gets an
        // empty map.
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = HashMultimap.create();
        switch (kind) {
            // ADD_MULTIPLIED_TOTAL multiplies the final value by 1.18: for example, 4.0 attack
            // speed becomes 4.72.
            case TWINBONE -> modifiers.put(Attributes.ATTACK_SPEED, new AttributeModifier(
                    Identifier.fromNamespaceAndPath("dungeon_descent", "twinbone_attack_speed"), 0.18D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            // ADD_VALUE adds 0.65 directly to knockback resistance.
            case GAOLER -> modifiers.put(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(
                    Identifier.fromNamespaceAndPath("dungeon_descent", "gaoler_knockback_resistance"), 0.65D, AttributeModifier.Operation.ADD_VALUE));
            case COLOSSUS -> {
                // Colossus adds 6 armor and 8 max health (four hearts) as flat amounts.
                modifiers.put(Attributes.ARMOR, new AttributeModifier(
                        Identifier.fromNamespaceAndPath("dungeon_descent", "colossus_armor"), 6.0D, AttributeModifier.Operation.ADD_VALUE));
                modifiers.put(Attributes.MAX_HEALTH, new AttributeModifier(
                        Identifier.fromNamespaceAndPath("dungeon_descent", "colossus_vitality"), 8.0D, AttributeModifier.Operation.ADD_VALUE));
            }
            // The final attack damage is multiplied by 1.15: for example, 10.0 becomes 11.5.
            case ASHEN_CROWN -> modifiers.put(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                    Identifier.fromNamespaceAndPath("dungeon_descent", "ashen_melee_strength"), 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            // The final movement speed is multiplied by 1.10.
            case EMBERSTEP -> modifiers.put(Attributes.MOVEMENT_SPEED, new AttributeModifier(
                    Identifier.fromNamespaceAndPath("dungeon_descent", "emberstep_speed"), 0.10D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            default -> {
            }
        }
        return modifiers;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // The summary line comes first, then a fixed hint about which slot the item goes in.
        tooltip.accept(Component.literal(description()).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.literal("Equip in a Dungeon Artifact slot").withStyle(ChatFormatting.DARK_PURPLE));
    }

    /**
     * This is fixed English text, not a translation key, and every Kind must have a case for it to
     * compile.
     */
    private String description() {
        return switch (kind) {
            case TWINBONE -> "+18% attack speed, projectile resistance, double jump (8s cooldown)";
            case GAOLER -> "Knockback resistance, shorter debuffs, emergency Resistance (90s cooldown)";
            case ROTHEART -> "Poison immunity, heals below half health (60s cooldown)";
            case COLOSSUS -> "+6 armor and +4 hearts";
            case ASHEN_CROWN -> "Fire immunity and +15% melee damage";
            case EMBERSTEP -> "+10% speed, damage burst, and clears storms on use (30m cooldown)";
        };
    }
}
