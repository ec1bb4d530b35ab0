// Plain stand-in for Minecraft.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** An enchantment: its highest level and the group of enchantments it excludes. */
public final class Enchantment {
    private final Identifier id;
    private final int maxLevel;
    private final Set<String> exclusiveSet;

    public Enchantment(Identifier id, int maxLevel, Set<String> exclusiveSet) {
        this.id = id;
        this.maxLevel = maxLevel;
        this.exclusiveSet = exclusiveSet;
    }

    public int getMaxLevel() { return maxLevel; }
    public Component description() { return Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath()); }

    /** Two different enchantments fit on one stack unless either lists the other as exclusive. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !first.value().exclusiveSet.contains(second.value().id.getPath())
                && !second.value().exclusiveSet.contains(first.value().id.getPath());
    }

    /** The tooltip line: name and roman level (level shown unless the enchantment has only one). */
    public static Component getFullname(Holder<Enchantment> holder, int level) {
        Component name = holder.value().description();
        if (level == 1 && holder.value().maxLevel == 1) return name;
        // These are literal numerals, not Minecraft's translated level keys; levels outside 1-10
        // print as digits, e.g. 12.
        String roman = level >= 1 && level <= 10 ? new String[]{"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"}[level - 1] : String.valueOf(level);
        return Component.empty().append(name).append(" " + roman);
    }

    @Override public String toString() { return "Enchantment[" + id + "]"; }
}
