// Plain stand-in for Minecraft.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** An effect kind: its category, the attribute modifiers it applies per level and what it does each tick. */
public class MobEffect {
    /** Periodic action: runs every interval(amplifier) ticks of the remaining duration. */
    public interface Ticker {
        int interval(int amplifier);

        void apply(ServerLevel level, LivingEntity entity, int amplifier);
    }

    private record AttributeTemplate(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
    }

    private final MobEffectCategory category;
    private final int color;
    private final List<AttributeTemplate> attributeModifiers = new ArrayList<>();
    private Ticker ticker;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.add(new AttributeTemplate(attribute, id, amount, operation));
        return this;
    }

    MobEffect ticker(Ticker ticker) {
        this.ticker = ticker;
        return this;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    /**
     * Minecraft's MobEffect returns false here and its effect subclasses override it, while this
     * stub asks the attached Ticker instead.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        if (ticker == null) return false;
        int interval = ticker.interval(amplifier);
        return interval > 0 && duration % interval == 0;
    }

    public void applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        if (ticker != null) ticker.apply(level, entity, amplifier);
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (AttributeTemplate t : attributeModifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) instance.addOrReplaceModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (AttributeTemplate t : attributeModifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) instance.removeModifier(t.id());
        }
    }
}
