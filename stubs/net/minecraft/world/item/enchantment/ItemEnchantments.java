// Plain stand-in for Minecraft.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

/** The enchantments on a stack with their levels. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = levels; }

    public Set<Holder<Enchantment>> keySet() { return Collections.unmodifiableSet(levels.keySet()); }
    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return Collections.unmodifiableMap(levels).entrySet(); }
    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }

    /** A copy with the enchantment set to the level (0 or less removes it). */
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(enchantment); else copy.put(enchantment, Math.min(level, 255));
        return copy.isEmpty() ? EMPTY : new ItemEnchantments(copy);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return levels.toString(); }
}
