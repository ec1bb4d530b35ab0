/*
 * Boots a host world and checks that the JEI plugin registers one Soulforge recipe category with
 * its title, size, anvil icon and anvil catalyst. It then walks every recipe the category lists,
 * checking each recipe's slot layout and drawn soul price. Each recipe is then replayed in a real
 * Soulforge menu, so the JEI listing and the menu's own pricing must agree on every item and every
 * cost. The menu is opened once, and its input slots are overwritten for each recipe in turn.
 */
package com.example.dungeonmod.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.item.BossSet;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.menu.SoulforgeMenu;
import com.example.dungeonmod.network.DungeonNetwork;

import host.Host;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView.SlotView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiRunner;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class DungeonJeiPluginTest {
    @TempDir
    Path run;

    @Test
    void soulforgeCategoryListsEveryRecipeAsTheSoulforgePricesItWithTheAnvilAsCatalyst() {
        Host host = Host.start(new Host.Settings(2L, "minecraft:plains", run));
        // The host's startup report must name this plugin with exactly one category; the whole
        // report becomes the failure message.
        assertTrue(Host.report().contains("JEI plugin " + DungeonJeiPlugin.class.getName() + ": 1 categories"), Host.report().toString());
        IRecipeCategory<?> category = JeiRunner.category(SoulforgeRecipeCategory.TYPE);
        assertEquals("Soulforge", category.getTitle().getString());
        assertEquals(176, category.getWidth());
        assertEquals(82, category.getHeight());
        GuiGraphicsExtractor icon = new GuiGraphicsExtractor(16, 16);
        category.getIcon().draw(icon, 0, 0);
        // Only the first draw call is checked: it must be the anvil item filling the full 16x16
        // area from the origin.
        assertEquals("item 0,0 16x16 Soulforge Anvil", icon.draws().get(0).toString());
        List<ItemStack> catalysts = JeiRunner.catalysts(SoulforgeRecipeCategory.TYPE);
        assertEquals(1, catalysts.size());
        assertTrue(catalysts.get(0).is(DungeonItems.SOULFORGE_ANVIL.get()));

        // The player opens a real Soulforge with every set awakened and souls to spare.
        ServerPlayer player = host.player();
        BlockPos pos = player.blockPosition().offset(1, 0, 0);
        host.overworld().setBlock(pos, DungeonBlocks.SOULFORGE_ANVIL.get().defaultBlockState(), 3);
        host.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
        SoulforgeMenu menu = (SoulforgeMenu) player.containerMenu;
        // Every BossSet unlock key is set and 100 souls are granted, so the loop below turns only
        // on each recipe's inputs and price.
        for (BossSet set : BossSet.values()) player.getPersistentData().putBoolean(set.unlockKey, true);
        DungeonNetwork.addSouls(player, 100);
        menu.clickMenuButton(player, 1);

        List<Object> all = JeiRunner.recipes(SoulforgeRecipeCategory.TYPE);
        // Comparing the toString output checks both content and order, so index i below lines up
        // with the i-th layout.
        assertEquals(SoulforgeJeiRecipe.all().toString(), all.toString());
        assertEquals(30, all.size());
        for (int i = 0; i < all.size(); i++) {
            SoulforgeJeiRecipe r = (SoulforgeJeiRecipe) all.get(i);
            JeiRunner.Layout layout = JeiRunner.layout(SoulforgeRecipeCategory.TYPE, i);
            List<SlotView> slots = layout.slots();
            // Base, fragments and output sit at fixed x positions on row 25; slots after the first
            // three are only counted, one per awakening, and not inspected.
            assertEquals(new SlotView(RecipeIngredientRole.INPUT, 8, 25, List.of(r.base())), slots.get(0));
            assertEquals(new SlotView(RecipeIngredientRole.INPUT, 43, 25, List.of(r.fragments())), slots.get(1));
            assertEquals(new SlotView(RecipeIngredientRole.OUTPUT, 150, 25, List.of(r.output())), slots.get(2));
            assertEquals(3 + r.awakenings().size(), slots.size());
            // The price must appear as quoted drawn text; for a 12-soul recipe the text must be
            // "12 Boss Souls" with the quote marks included.
            assertTrue(layout.drawn().stream().anyMatch(d -> d.text().equals("\"" + r.soulCost() + " Boss Souls\"")));

            String what = r.output().getHoverName().getString();
            menu.getSlot(0).set(r.base().copy());
            // One fragment short must leave the output slot empty; for a recipe needing 1 fragment
            // this places a zero-count stack.
            menu.getSlot(1).set(r.fragments().copyWithCount(r.fragments().getCount() - 1));
            assertTrue(menu.getSlot(2).getItem().isEmpty(), what + ": one fragment short");
            // Copies keep the recipe's own stacks out of the menu; the full count must produce the
            // listed item, and menu.cost() must equal the listed soul cost.
            menu.getSlot(1).set(r.fragments().copy());
            assertTrue(menu.getSlot(2).getItem().is(r.output().getItem()), what);
            assertEquals(r.soulCost(), menu.cost(), what);
        }
    }
}
