// Plain stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The items a recipe is matched against. */
public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
