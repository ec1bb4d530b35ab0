// Plain stand-in for Minecraft.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** Attribute modifiers an item applies while worn or held in a slot (tool damage/speed, armour). */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
    }

    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
        List<Entry> list = new ArrayList<>(modifiers);
        list.removeIf(e -> e.attribute.equals(attribute) && e.modifier.id().equals(modifier.id()));
        list.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    /**
     * Matches only this exact slot, whereas the game's entries hold slot groups that can cover
     * several slots.
     */
    public List<Entry> forSlot(EquipmentSlot slot) { return modifiers.stream().filter(e -> e.slot == slot).toList(); }
}
