// Plain stand-in for JEI.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole { INPUT, OUTPUT, CRAFTING_STATION, RENDER_ONLY }
