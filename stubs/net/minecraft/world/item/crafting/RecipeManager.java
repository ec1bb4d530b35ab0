// Plain stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The recipes of the running game: the vanilla furnace recipes (those whose items are registered). */
public class RecipeManager {
    /**
     * A fixed table of one-item-to-one-item furnace recipes stands in for the recipes the game
     * loads from data packs, and there are no blasting, smoking or campfire types.
     */
    private static final String[][] SMELTING = {
            {"raw_iron", "iron_ingot"}, {"iron_ore", "iron_ingot"}, {"deepslate_iron_ore", "iron_ingot"},
            {"raw_gold", "gold_ingot"}, {"gold_ore", "gold_ingot"}, {"deepslate_gold_ore", "gold_ingot"},
            {"nether_gold_ore", "gold_ingot"}, {"raw_copper", "copper_ingot"}, {"copper_ore", "copper_ingot"},
            {"deepslate_copper_ore", "copper_ingot"}, {"coal_ore", "coal"}, {"deepslate_coal_ore", "coal"},
            {"diamond_ore", "diamond"}, {"deepslate_diamond_ore", "diamond"}, {"emerald_ore", "emerald"},
            {"deepslate_emerald_ore", "emerald"}, {"lapis_ore", "lapis_lazuli"}, {"deepslate_lapis_ore", "lapis_lazuli"},
            {"redstone_ore", "redstone"}, {"deepslate_redstone_ore", "redstone"}, {"nether_quartz_ore", "quartz"},
            {"ancient_debris", "netherite_scrap"}, {"sand", "glass"}, {"red_sand", "glass"},
            {"cobblestone", "stone"}, {"stone", "smooth_stone"}, {"cobbled_deepslate", "deepslate"},
            {"stone_bricks", "cracked_stone_bricks"}, {"netherrack", "nether_brick"}, {"wet_sponge", "sponge"},
            {"oak_log", "charcoal"}, {"spruce_log", "charcoal"}, {"birch_log", "charcoal"},
            {"jungle_log", "charcoal"}, {"acacia_log", "charcoal"}, {"dark_oak_log", "charcoal"},
            {"mangrove_log", "charcoal"}, {"cherry_log", "charcoal"},
    };
    private List<RecipeHolder<?>> recipes;

    /** Recipes are built on first use, once every item is registered. */
    private List<RecipeHolder<?>> recipes() {
        if (recipes == null) {
            Items.bootstrap();
            List<RecipeHolder<?>> list = new ArrayList<>();
            for (String[] r : SMELTING) {
                Item in = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(r[0]));
                Item out = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(r[1]));
                // Any pair whose item is not registered is silently dropped from the table.
                if (in == null || out == null) continue;
                list.add(new RecipeHolder<>(Identifier.withDefaultNamespace(r[1] + "_from_smelting_" + r[0]),
                        new SmeltingRecipe(in, new ItemStack(out))));
            }
            recipes = list;
        }
        return recipes;
    }

    /** The first recipe of the type whose input matches. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }
}
