// Plain stand-in for Curios.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** The curio slots of one wearer: a stack per slot index, ticked, with the worn items' attribute modifiers kept applied. */
public final class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, ItemStack[]> slots = new LinkedHashMap<>();
    /** Modifiers currently applied, by slot key "type/index". */
    private final Map<String, Multimap<Holder<Attribute>, AttributeModifier>> applied = new HashMap<>();

    public ICuriosItemHandler(LivingEntity wearer, Map<String, Integer> sizes) {
        this.wearer = wearer;
        sizes.forEach((id, size) -> {
            ItemStack[] stacks = new ItemStack[size];
            java.util.Arrays.fill(stacks, ItemStack.EMPTY);
            slots.put(id, stacks);
        });
    }

    /**
     * An unknown slot type throws IllegalArgumentException here, and an index outside that type's
     * size throws ArrayIndexOutOfBoundsException, unlike Curios, whose handler leaves the slots
     * unchanged in both cases.
     */
    public void setEquippedCurio(String identifier, int index, ItemStack stack) { stacks(identifier)[index] = stack; }

    /** The item may go in that slot type when tagged curios:<type> or curios:curio. */
    public static boolean isValid(String identifier, ItemStack stack) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", identifier)).contains(item)
                || TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", "curio")).contains(item);
    }

    /** Puts the stack in the first empty slot that accepts it; false when none does. */
    public boolean equip(ItemStack stack) {
        for (Map.Entry<String, ItemStack[]> e : slots.entrySet()) {
            if (!isValid(e.getKey(), stack)) continue;
            ItemStack[] stacks = e.getValue();
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i].isEmpty()) {
                    stacks[i] = stack;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEquipped(Predicate<ItemStack> filter) {
        for (ItemStack[] stacks : slots.values()) for (ItemStack s : stacks) if (!s.isEmpty() && filter.test(s)) return true;
        return false;
    }

    /** One wearer tick: each worn curio ticks, then each slot's modifiers are brought in line with what it holds. */
    public void tick() {
        for (Map.Entry<String, ItemStack[]> e : slots.entrySet()) {
            ItemStack[] stacks = e.getValue();
            for (int i = 0; i < stacks.length; i++) {
                SlotContext context = new SlotContext(e.getKey(), wearer, i);
                String key = e.getKey() + "/" + i;
                Multimap<Holder<Attribute>, AttributeModifier> wanted = null;
                if (!stacks[i].isEmpty() && stacks[i].getItem() instanceof ICurioItem curio) {
                    curio.curioTick(context, stacks[i]);
                    wanted = curio.getAttributeModifiers(context, Identifier.fromNamespaceAndPath("curios", key), stacks[i]);
                }
                Multimap<Holder<Attribute>, AttributeModifier> old = applied.remove(key);
                Multimap<Holder<Attribute>, AttributeModifier> keep = wanted;
                if (old != null) old.forEach((attribute, modifier) -> {
                    AttributeInstance instance = wearer.getAttribute(attribute);
                    if (instance != null && (keep == null || !keep.containsEntry(attribute, modifier))) instance.removeModifier(modifier.id());
                });
                if (wanted != null && !wanted.isEmpty()) {
                    wanted.forEach((attribute, modifier) -> {
                        AttributeInstance instance = wearer.getAttribute(attribute);
                        if (instance != null && !modifier.equals(instance.getModifier(modifier.id()))) instance.addOrReplaceModifier(modifier);
                    });
                    applied.put(key, wanted);
                }
            }
        }
    }

    private ItemStack[] stacks(String identifier) {
        ItemStack[] stacks = slots.get(identifier);
        if (stacks == null) throw new IllegalArgumentException("No curio slot type " + identifier + " on " + wearer);
        return stacks;
    }
}
