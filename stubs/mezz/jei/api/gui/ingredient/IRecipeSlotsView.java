// Plain stand-in for JEI.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotsView {
    /** One laid-out slot: its role, position and the stacks it cycles through. */
    record SlotView(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {}

    List<SlotView> getSlotViews();
}
