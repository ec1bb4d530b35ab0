// Plain stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Furnace recipe: one input item cooks into a result stack. */
public final class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    /**
     * This is a single item, whereas the game's recipe holds an Ingredient that can match several
     * items.
     */
    private final Item ingredient;
    private final ItemStack result;

    public SmeltingRecipe(Item ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return input.item().is(ingredient); }
    @Override public ItemStack assemble(SingleRecipeInput input) { return result.copy(); }
    @Override public RecipeType<SmeltingRecipe> getType() { return RecipeType.SMELTING; }
}
