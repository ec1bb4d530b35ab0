// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** Base value plus modifiers: add values, then base multipliers, then total multipliers; clamped by the attribute. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Runnable onDirty;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue, Runnable onDirty) {
        this.attribute = attribute;
        this.baseValue = baseValue;
        this.onDirty = onDirty;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.run();
        }
    }

    public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public Collection<AttributeModifier> getModifiers() { return Collections.unmodifiableCollection(modifiers.values()); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        onDirty.run();
    }

    public void addOrReplaceModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        onDirty.run();
    }

    public boolean removeModifier(Identifier id) {
        boolean removed = modifiers.remove(id) != null;
        if (removed) onDirty.run();
        return removed;
    }

    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }

    /**
     * This stub recomputes the value on every call, unlike Minecraft, which caches it until a
     * change marks it dirty.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(result);
    }
}
