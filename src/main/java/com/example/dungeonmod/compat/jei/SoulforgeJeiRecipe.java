/*
 * Builds the fixed list of Soulforge upgrades shown in JEI. Each entry pairs a vanilla base item
 * and a stack of boss fragments with an upgraded result, a soul cost and the awakening items
 * listed alongside. all() walks five boss families, using addSet for the four armor pieces and add
 * for each weapon or tool. The single-item add overload wraps its awakening in a one-element list.
 * The list is rebuilt on every call and returned as an unmodifiable copy.
 */
package com.example.dungeonmod.compat.jei;

import com.example.dungeonmod.item.DungeonItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The fragments stack holds both the fragment item and its required count as the stack size, while
 * soulCost is shown separately. In the shown data, awakenings has one or two entries.
 */
public record SoulforgeJeiRecipe(ItemStack base, ItemStack fragments, ItemStack output,
                                 int soulCost, List<ItemStack> awakenings) {
    public static List<SoulforgeJeiRecipe> all() {
        List<SoulforgeJeiRecipe> list = new ArrayList<>();
        addSet(list, DungeonItems.TWINBONE_FRAGMENT.get(),
                List.of(stack(DungeonItems.TWINBONE_EMBLEM.get())),
                DungeonItems.TWINBONE_HELMET.get(),
                DungeonItems.TWINBONE_CHESTPLATE.get(),
                DungeonItems.TWINBONE_LEGGINGS.get(),
                DungeonItems.TWINBONE_BOOTS.get());
        // Weapons pass fragment count and soul cost separately. Here both are 7, so the recipe
        // shows 7 Twinbone fragments and 7 Boss Souls.
        add(list, Items.NETHERITE_SWORD, DungeonItems.TWINBONE_FRAGMENT.get(), 7, 7,
                DungeonItems.TWINBONE_BLADES.get(), DungeonItems.TWINBONE_EMBLEM.get());
        add(list, Items.NETHERITE_AXE, DungeonItems.TWINBONE_FRAGMENT.get(), 7, 7,
                DungeonItems.BONE_REAVER.get(), DungeonItems.TWINBONE_EMBLEM.get());

        addSet(list, DungeonItems.GAOLER_FRAGMENT.get(),
                List.of(stack(DungeonItems.GAOLERS_BROKEN_SHACKLE.get())),
                DungeonItems.GAOLER_HELMET.get(), DungeonItems.GAOLER_CHESTPLATE.get(),
                DungeonItems.GAOLER_LEGGINGS.get(), DungeonItems.GAOLER_BOOTS.get());
        add(list, Items.NETHERITE_SWORD, DungeonItems.GAOLER_FRAGMENT.get(), 7, 7,
                DungeonItems.GAOLER_CHAIN.get(), DungeonItems.GAOLERS_BROKEN_SHACKLE.get());
        add(list, Items.NETHERITE_AXE, DungeonItems.GAOLER_FRAGMENT.get(), 7, 7,
                DungeonItems.PRISON_HAMMER.get(), DungeonItems.GAOLERS_BROKEN_SHACKLE.get());

        addSet(list, DungeonItems.ROTHEART_FRAGMENT.get(),
                List.of(stack(DungeonItems.ROTHEART_SEED.get())),
                DungeonItems.ROTHEART_HELMET.get(), DungeonItems.ROTHEART_CHESTPLATE.get(),
                DungeonItems.ROTHEART_LEGGINGS.get(), DungeonItems.ROTHEART_BOOTS.get());
        add(list, Items.NETHERITE_SWORD, DungeonItems.ROTHEART_FRAGMENT.get(), 7, 7,
                DungeonItems.ROTHEART_STAFF.get(), DungeonItems.ROTHEART_SEED.get());

        addSet(list, DungeonItems.COLOSSUS_FRAGMENT.get(),
                List.of(stack(DungeonItems.COLOSSUS_CORE.get())),
                DungeonItems.COLOSSUS_HELMET.get(), DungeonItems.COLOSSUS_CHESTPLATE.get(),
                DungeonItems.COLOSSUS_LEGGINGS.get(), DungeonItems.COLOSSUS_BOOTS.get());
        // The Colossus tools differ in cost: the maul takes 10 fragments and 10 souls, and the
        // pickaxe takes 5 and 5.
        add(list, Items.NETHERITE_AXE, DungeonItems.COLOSSUS_FRAGMENT.get(), 10, 10,
                DungeonItems.COLOSSUS_MAUL.get(), DungeonItems.COLOSSUS_CORE.get());
        add(list, Items.NETHERITE_PICKAXE, DungeonItems.COLOSSUS_FRAGMENT.get(), 5, 5,
                DungeonItems.COLOSSUS_PICKAXE.get(), DungeonItems.COLOSSUS_CORE.get());

        // Ashen is the only family with two awakening items. The shared list goes to every Ashen
        // recipe, which makes the category label read "Awaken both:".
        List<ItemStack> ashenAwakenings = List.of(
                stack(DungeonItems.ASHEN_CROWN_FRAGMENT.get()),
                stack(DungeonItems.EMBERSTEP_SEAL.get()));
        addSet(list, DungeonItems.ASHEN_FRAGMENT.get(), ashenAwakenings,
                DungeonItems.ASHEN_HELMET.get(), DungeonItems.ASHEN_CHESTPLATE.get(),
                DungeonItems.ASHEN_LEGGINGS.get(), DungeonItems.ASHEN_BOOTS.get());
        add(list, Items.NETHERITE_SWORD, DungeonItems.ASHEN_FRAGMENT.get(), 10, 10,
                DungeonItems.ASHEN_GREATSWORD.get(), ashenAwakenings);
        add(list, Items.BOW, DungeonItems.ASHEN_FRAGMENT.get(), 7, 7,
                DungeonItems.EMBER_BOW.get(), ashenAwakenings);
        add(list, Items.NETHERITE_PICKAXE, DungeonItems.ASHEN_FRAGMENT.get(), 5, 5,
                DungeonItems.ASHEN_PICKAXE.get(), ashenAwakenings);
        // List.copyOf returns an unmodifiable list, so callers cannot add or remove recipes.
        return List.copyOf(list);
    }

    /**
     * Adds the four armor recipes in a fixed order. Each needs one more fragment than its soul
     * cost: the chestplate takes 8 fragments and 7 souls, the boots 4 and 3.
     */
    private static void addSet(List<SoulforgeJeiRecipe> list, Item fragment,
                               List<ItemStack> awakenings, Item helmet, Item chest,
                               Item legs, Item boots) {
        add(list, Items.NETHERITE_HELMET, fragment, 5, 4, helmet, awakenings);
        add(list, Items.NETHERITE_CHESTPLATE, fragment, 8, 7, chest, awakenings);
        add(list, Items.NETHERITE_LEGGINGS, fragment, 7, 6, legs, awakenings);
        add(list, Items.NETHERITE_BOOTS, fragment, 4, 3, boots, awakenings);
    }

    /**
     * Overload for the common case of a single awakening item.
     */
    private static void add(List<SoulforgeJeiRecipe> list, Item base, Item fragment,
                            int fragments, int souls, Item result, Item awakening) {
        add(list, base, fragment, fragments, souls, result, List.of(stack(awakening)));
    }

    private static void add(List<SoulforgeJeiRecipe> list, Item base, Item fragment,
                            int fragments, int souls, Item result, List<ItemStack> awakenings) {
        // Base, result and each awakening are one-item stacks. Only the fragment stack carries a
        // count.
        list.add(new SoulforgeJeiRecipe(stack(base), new ItemStack(fragment, fragments),
                stack(result), souls, awakenings));
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(item);
    }
}
