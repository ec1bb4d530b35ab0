// Plain stand-in for JEI.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Loads @JeiPlugin classes (categories, then recipes, then catalysts) and lays out a category's recipes. */
public final class JeiRunner {
    /** A recipe as JEI shows it: its slots by role and what the category drew over it. */
    public record Layout(List<IRecipeSlotsView.SlotView> slots, List<GuiGraphicsExtractor.Draw> drawn) {}

    private static final Map<Identifier, IModPlugin> PLUGINS = new LinkedHashMap<>();
    private static final Map<Identifier, IRecipeCategory<?>> CATEGORIES = new LinkedHashMap<>();
    private static final Map<Identifier, List<Object>> RECIPES = new LinkedHashMap<>();
    private static final Map<Identifier, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();

    private static final IGuiHelper GUI_HELPER = stack -> new IDrawable() {
        @Override public int getWidth() { return 16; }
        @Override public int getHeight() { return 16; }
        @Override public void draw(GuiGraphicsExtractor graphics, int x, int y) { graphics.item(stack, x, y); }
    };
    private static final IJeiHelpers HELPERS = () -> GUI_HELPER;

    private JeiRunner() {}

    public static IModPlugin run(Class<?> pluginClass) {
        if (!pluginClass.isAnnotationPresent(JeiPlugin.class)) throw new IllegalArgumentException(pluginClass + " is not a @JeiPlugin");
        IModPlugin plugin;
        try {
            plugin = (IModPlugin) pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create JEI plugin " + pluginClass, e);
        }
        if (PLUGINS.putIfAbsent(plugin.getPluginUid(), plugin) != null) throw new IllegalStateException("Duplicate JEI plugin " + plugin.getPluginUid());
        // Each plugin runs its category, recipe and catalyst phases in turn before the next plugin
        // starts, whereas JEI runs each phase across all plugins first; so here a plugin that adds
        // recipes or catalysts for a category that a later plugin registers fails with "No JEI
        // category registered".
        plugin.registerCategories(new IRecipeCategoryRegistration() {
            @Override public void addRecipeCategories(IRecipeCategory<?>... categories) {
                for (IRecipeCategory<?> c : categories)
                    if (CATEGORIES.putIfAbsent(c.getRecipeType().getUid(), c) != null) throw new IllegalStateException("Duplicate category " + c.getRecipeType().getUid());
            }
            @Override public IJeiHelpers getJeiHelpers() { return HELPERS; }
        });
        plugin.registerRecipes(new IRecipeRegistration() {
            @Override public <T> void addRecipes(IRecipeType<T> type, List<T> recipes) {
                for (T recipe : recipes)
                    if (!type.getRecipeClass().isInstance(recipe)) throw new IllegalArgumentException(recipe + " is not a " + type.getRecipeClass());
                RECIPES.computeIfAbsent(category(type).getRecipeType().getUid(), k -> new ArrayList<>()).addAll(recipes);
            }
        });
        plugin.registerRecipeCatalysts((type, stations) ->
                CATALYSTS.computeIfAbsent(category(type).getRecipeType().getUid(), k -> new ArrayList<>()).addAll(Arrays.asList(stations)));
        return plugin;
    }

    public static List<IRecipeCategory<?>> categories() { return List.copyOf(CATEGORIES.values()); }

    public static IRecipeCategory<?> category(IRecipeType<?> type) {
        IRecipeCategory<?> category = CATEGORIES.get(type.getUid());
        if (category == null) throw new IllegalStateException("No JEI category registered for " + type.getUid());
        return category;
    }

    public static List<Object> recipes(IRecipeType<?> type) { return List.copyOf(RECIPES.getOrDefault(type.getUid(), List.of())); }

    public static List<ItemStack> catalysts(IRecipeType<?> type) { return List.copyOf(CATALYSTS.getOrDefault(type.getUid(), List.of())); }

    /** Lays out the index-th recipe of a category: setRecipe records the slots, then draw records the extras. */
    @SuppressWarnings("unchecked")
    public static <T> Layout layout(IRecipeType<T> type, int index) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) category(type);
        T recipe = (T) recipes(type).get(index);
        List<IRecipeSlotsView.SlotView> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            List<ItemStack> stacks = new ArrayList<>();
            slots.add(new IRecipeSlotsView.SlotView(role, x, y, stacks));
            return new IRecipeSlotBuilder() {
                @Override public IRecipeSlotBuilder add(ItemStack stack) { stacks.add(stack); return this; }
            };
        };
        category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(category.getWidth(), category.getHeight());
        // Only each slot's first stack is drawn here, while JEI cycles a slot through all of its
        // stacks over time.
        for (IRecipeSlotsView.SlotView slot : slots) if (!slot.stacks().isEmpty()) graphics.item(slot.stacks().get(0), slot.x(), slot.y());
        // The category's draw always gets mouse position 0,0 here, not the pointer's position.
        category.draw(recipe, () -> List.copyOf(slots), graphics, 0, 0);
        return new Layout(List.copyOf(slots), List.copyOf(graphics.draws()));
    }
}
