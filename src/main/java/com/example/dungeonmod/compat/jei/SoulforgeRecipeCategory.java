/*
 * Defines how JEI lays out a Soulforge recipe on a 176 by 82 panel. Base and fragment input slots
 * sit on the left, the output slot on the right, and one slot per awakening item runs along the
 * bottom. setRecipe places the item slots and draw adds the labels, arrow and soul cost text
 * around them, so slot and text coordinates must stay in step. TYPE is shared with the plugin,
 * which registers the recipes and the anvil catalyst under it.
 */
package com.example.dungeonmod.compat.jei;

import com.example.dungeonmod.item.DungeonItems;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class SoulforgeRecipeCategory implements IRecipeCategory<SoulforgeJeiRecipe> {
    public static final IRecipeType<SoulforgeJeiRecipe> TYPE = IRecipeType.create(
            "dungeon_descent", "soulforge", SoulforgeJeiRecipe.class);
    private final IDrawable icon;

    public SoulforgeRecipeCategory(IGuiHelper guiHelper) {
        // The anvil's default stack doubles as the category icon.
        icon = guiHelper.createDrawableItemStack(DungeonItems.SOULFORGE_ANVIL.get().getDefaultInstance());
    }

    @Override public IRecipeType<SoulforgeJeiRecipe> getRecipeType() { return TYPE; }
    @Override public Component getTitle() { return Component.literal("Soulforge"); }
    @Override public int getWidth() { return 176; }
    @Override public int getHeight() { return 82; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, SoulforgeJeiRecipe recipe,
                          IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, 8, 25).add(recipe.base());
        builder.addSlot(RecipeIngredientRole.INPUT, 43, 25).add(recipe.fragments());
        builder.addSlot(RecipeIngredientRole.OUTPUT, 150, 25).add(recipe.output());
        // Awakening slots form a row 20 pixels apart starting at x 78, so two items sit at 78 and
        // 98. They use the crafting-station role rather than the input role.
        for (int i = 0; i < recipe.awakenings().size(); i++) {
            builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, 78 + i * 20, 56)
                    .add(recipe.awakenings().get(i));
        }
    }

    @Override
    public void draw(SoulforgeJeiRecipe recipe, IRecipeSlotsView slots,
                     GuiGraphicsExtractor graphics, double mouseX, double mouseY) {
        graphics.text(Minecraft.getInstance().font, "Base", 6, 12, 0xFF5A2A20, false);
        graphics.text(Minecraft.getInstance().font, "Fragments", 36, 12, 0xFF5A2A20, false);
        // This arrow sits below the soul cost text, which starts at x 78 at y 29.
        graphics.text(Minecraft.getInstance().font, "\u2192", 119, 40, 0xFFFFB34C, true);
        graphics.text(Minecraft.getInstance().font, "Result", 143, 12, 0xFF5A2A20, false);
        // The soul cost is drawn in cyan with a shadow, for example "10 Boss Souls" for the Ashen
        // greatsword.
        graphics.text(Minecraft.getInstance().font,
                recipe.soulCost() + " Boss Souls", 78, 29, 0xFF39D7E8, true);
        // The label changes only for exactly two awakenings. Any other count reads "Awaken:".
        graphics.text(Minecraft.getInstance().font,
                recipe.awakenings().size() == 2 ? "Awaken both:" : "Awaken:",
                7, 61, 0xFFB04A32, false);
    }
}
