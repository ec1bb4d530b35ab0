/*
 * Hooks the Soulforge into JEI. JEI finds this class through its annotation, then calls it to
 * register the Soulforge category, fill that category with the fixed list from SoulforgeJeiRecipe,
 * and mark the Soulforge Anvil as its crafting station. All three steps use the same
 * SoulforgeRecipeCategory.TYPE.
 */
package com.example.dungeonmod.compat.jei;

import com.example.dungeonmod.item.DungeonItems;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.Identifier;

@JeiPlugin
public final class DungeonJeiPlugin implements IModPlugin {
    /**
     * This ID identifies the plugin to JEI under the mod's namespace.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath(
            "dungeon_descent", "jei_plugin");

    @Override public Identifier getPluginUid() { return UID; }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new SoulforgeRecipeCategory(
                registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The list is built fresh from the item registry suppliers on each call.
        registration.addRecipes(SoulforgeRecipeCategory.TYPE, SoulforgeJeiRecipe.all());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Registering the anvil's default stack makes JEI's usage lookup for the anvil list every
        // Soulforge recipe.
        registration.addCraftingStation(SoulforgeRecipeCategory.TYPE,
                DungeonItems.SOULFORGE_ANVIL.get().getDefaultInstance());
    }
}
