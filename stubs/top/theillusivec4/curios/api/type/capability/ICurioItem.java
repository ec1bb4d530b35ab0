// Plain stand-in for Curios.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** An item that does something while worn in a curio slot. */
public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {}

    /** The modifiers applied while worn in that slot; id is unique to the slot. */
    default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, Identifier id, ItemStack stack) {
        return HashMultimap.create();
    }
}
