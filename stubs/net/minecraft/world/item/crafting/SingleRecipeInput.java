// Plain stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** One input stack (furnace-style recipes). */
public record SingleRecipeInput(ItemStack item) implements RecipeInput {
    /**
     * Other indices give EMPTY here; Minecraft throws.
     */
    @Override public ItemStack getItem(int index) { return index == 0 ? item : ItemStack.EMPTY; }
    @Override public int size() { return 1; }
}
