/*
 * Drives the Soulforge through its screen the way a player would. Setup turns a chipped anvil into
 * a Soulforge Anvil with an Ashen Soul Core, opens it and keeps the open menu. The helpers turn
 * menu slot and button positions into clicks on a 220 by 200 panel centred on the screen, and read
 * the drawn frame back as text. The tests cover the awaken page, the forge page that turns gear
 * into a set piece for fragments and souls, the repair page, and the limits set by awakened sets,
 * fragment counts and souls.
 */
package com.example.dungeonmod.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.client.SoulforgeScreen;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

class SoulforgeMenuTest {
    @TempDir
    Path run;
    Host host;
    ServerPlayer player;
    SoulforgeMenu menu;

    @BeforeEach
    void openSoulforge() {
        host = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        player = host.player();
        BlockPos anvil = player.blockPosition().offset(2, 0, 0);
        host.overworld().setBlock(anvil, Blocks.CHIPPED_ANVIL.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.ASHEN_SOUL_CORE.get()));
        // The first use with the core turns the anvil into a Soulforge Anvil and spends the core.
        // The second use, now with an empty hand, opens the menu.
        host.useItemOn(anvil, Direction.UP, InteractionHand.MAIN_HAND);
        assertTrue(host.overworld().getBlockState(anvil).is(DungeonBlocks.SOULFORGE_ANVIL.get()));
        assertTrue(player.getMainHandItem().isEmpty(), "the core is used up");
        host.useItemOn(anvil, Direction.UP, InteractionHand.MAIN_HAND);
        // One tick lets the screen appear before it is checked.
        host.tick(1);
        assertInstanceOf(SoulforgeScreen.class, host.screen());
        menu = (SoulforgeMenu) player.containerMenu;
    }

    /**
     * Panel origin for a 220 by 200 GUI centred on the screen. For example, a screen 320 wide
     * gives left = (320 - 220) / 2 = 50.
     */
    int left() { return (host.screen().width - 220) / 2; }
    int top() { return (host.screen().height - 200) / 2; }

    void clickSlot(int index) {
        // Adding 8 clicks the middle of a 16-pixel slot instead of its corner.
        host.click(left() + menu.getSlot(index).x + 8, top() + menu.getSlot(index).y + 8, 0);
    }

    /** The player puts the stack into inventory slot 9 and drags it into the given menu slot. */
    void put(ItemStack stack, int menuSlot) {
        // This relies on menu slot 3 showing inventory slot 9. The first click picks the stack up
        // and the second drops it into the target slot.
        player.getInventory().setItem(9, stack);
        clickSlot(3);
        clickSlot(menuSlot);
    }

    /**
     * Buttons are clicked 5 pixels in from their corner.
     */
    void button(int x, int y) { host.click(left() + x + 5, top() + y + 5, 0); }
    void awaken() { button(20, 85); }
    /**
     * Tabs are 68 pixels apart, so page 1 sits at x 80 and page 2 at x 148.
     */
    void tab(int page) { button(12 + page * 68, 8); }

    /**
     * Each drawn element becomes its kind followed by its text, such as text "Souls: 6".
     */
    List<String> texts() { return host.frame().stream().map(d -> d.kind() + " " + d.text()).toList(); }

    int count(Item item) {
        int n = 0;
        // Counts only the 36 main inventory slots.
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    static ItemStack stack(java.util.function.Supplier<Item> item, int n) { return new ItemStack(item.get(), n); }

    @Test
    void awakenForgeRepairAndCloseThroughTheScreen() {
        // On page 0, an artifact in slot 0 shows a preview of what awakening it unlocks.
        put(stack(DungeonItems.TWINBONE_EMBLEM, 1), 0);
        assertTrue(texts().contains("item Twinbone Helmet"), "the unlocks the artifact grants are shown");
        assertTrue(texts().contains("text \"PERMANENT UNLOCKS\"") && texts().contains("text \"Artifact\""));
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("blit dungeon_descent:textures/gui/soulforge_awaken.png")));
        awaken();
        assertTrue(host.lines().contains("system: Twinbone collection permanently awakened!"), host.lines().toString());
        assertTrue(player.getPersistentData().getBooleanOr("DungeonSoulforgeTwinbone", false));
        assertTrue(menu.getSlot(0).getItem().isEmpty(), "the artifact is used up");

        tab(1);
        assertEquals(1, menu.page());
        // Six souls go in before forging; a cost of 4 leaves 2.
        DungeonNetwork.addSouls(player, 6);
        ItemStack helmet = new ItemStack(Items.NETHERITE_HELMET);
        // Protection III and 100 damage on the input must carry over to the forged piece.
        helmet.enchant(host.overworld().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Enchantments.PROTECTION).orElseThrow(), 3);
        helmet.setDamageValue(100);
        put(helmet, 0);
        put(stack(DungeonItems.TWINBONE_FRAGMENT, 7), 1);
        List<String> drawn = texts();
        assertTrue(drawn.contains("text \"Souls: 6\"") && drawn.contains("text \"Craft cost: 4\""), drawn.toString());
        assertTrue(drawn.stream().anyMatch(t -> t.startsWith("blit dungeon_descent:textures/gui/soulforge_forge.png")));
        // Taking the output spends the helmet, 5 of the 7 fragments and 4 souls.
        clickSlot(2);
        ItemStack made = menu.getCarried();
        assertTrue(made.is(DungeonItems.TWINBONE_HELMET.get()));
        assertEquals(100, made.getDamageValue());
        assertEquals(3, made.getEnchantmentLevel(Enchantments.PROTECTION));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        assertEquals(2, DungeonNetwork.souls(player));
        // The carried helmet is put down so the cursor is free for the next page.
        clickSlot(20);

        tab(2);
        ItemStack chest = stack(DungeonItems.TWINBONE_CHESTPLATE, 1);
        // One point above ceil(30% of maximum) puts the piece over the 30% line, which costs two
        // fragments and uses up the two left from forging.
        int threshold = (int) Math.ceil(chest.getMaxDamage() * 0.3);
        chest.setDamageValue(threshold + 1);
        put(chest, 0);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("blit dungeon_descent:textures/gui/soulforge_repair.png")));
        // The repair preview in the output slot is fully repaired.
        assertEquals(0, menu.getSlot(2).getItem().getDamageValue());
        clickSlot(2);
        assertTrue(menu.getCarried().is(DungeonItems.TWINBONE_CHESTPLATE.get()) && !menu.getCarried().isDamaged());
        assertTrue(menu.getSlot(1).getItem().isEmpty(), "more than 30% damage takes two fragments");
        assertEquals(2, DungeonNetwork.souls(player), "repair costs no souls");
        clickSlot(21);

        ItemStack boots = stack(DungeonItems.TWINBONE_BOOTS, 1);
        // Damage exactly at ceil(30%) counts as up to 30%, so only one of the three fragments
        // goes.
        boots.setDamageValue((int) Math.ceil(boots.getMaxDamage() * 0.3));
        put(boots, 0);
        put(stack(DungeonItems.TWINBONE_FRAGMENT, 3), 1);
        clickSlot(2);
        assertEquals(2, menu.getSlot(1).getItem().getCount(), "up to 30% damage takes one fragment");
        // The repaired boots go back into the now empty input slot, so closing must return them.
        clickSlot(0);
        host.pressEscape();
        host.tick(1);
        assertEquals(null, host.screen());
        assertEquals(1, count(DungeonItems.TWINBONE_BOOTS.get()), "the inputs go back to the player");
        assertEquals(2, count(DungeonItems.TWINBONE_FRAGMENT.get()));
        // The product is 1 only when each count is 1.
        assertEquals(1, count(DungeonItems.TWINBONE_HELMET.get()) * count(DungeonItems.TWINBONE_CHESTPLATE.get()), "forged and repaired gear kept");
    }

    @Test
    void forgeShowsNothingForALockedSetTooFewFragmentsOrSouls() {
        tab(1);
        DungeonNetwork.addSouls(player, 4);
        put(new ItemStack(Items.NETHERITE_CHESTPLATE), 0);
        put(stack(DungeonItems.GAOLER_FRAGMENT, 20), 1);
        // Gaoler is not awakened, so the menu shows neither an output nor a cost.
        assertTrue(menu.getSlot(2).getItem().isEmpty(), "Gaoler is not awakened");
        assertEquals(0, menu.cost());

        player.getPersistentData().putBoolean("DungeonSoulforgeGaoler", true);
        // Slots are set directly here instead of clicked, and the test relies on each set making
        // the menu check its output again.
        menu.getSlot(1).set(stack(DungeonItems.GAOLER_FRAGMENT, 7));
        // The soul cost is shown even before the fragment count is met.
        assertEquals(7, menu.cost(), "the cost shows although the chestplate needs 8 fragments");
        assertTrue(menu.getSlot(2).getItem().isEmpty());
        menu.getSlot(1).set(stack(DungeonItems.GAOLER_FRAGMENT, 8));
        assertTrue(menu.getSlot(2).getItem().isEmpty(), "4 souls for a cost of 7");
        DungeonNetwork.addSouls(player, 3);
        // Slot 1 is set again after the souls change, so the output is checked again with 7 souls.
        menu.getSlot(1).set(stack(DungeonItems.GAOLER_FRAGMENT, 8));
        assertTrue(menu.getSlot(2).getItem().is(DungeonItems.GAOLER_CHESTPLATE.get()));
        // With a pickaxe as the input the output clears, because this set has no pickaxe form.
        menu.getSlot(0).set(new ItemStack(Items.NETHERITE_PICKAXE));
        assertTrue(menu.getSlot(2).getItem().isEmpty(), "the Gaoler set has no pickaxe");
    }

    @Test
    void theAshenSetAwakensOnlyWithBothArtifacts() {
        // The same Ashen artifact twice: the first awakens half the set, and the second is refused
        // and stays in the slot.
        put(stack(DungeonItems.ASHEN_CROWN_FRAGMENT, 1), 0);
        awaken();
        put(stack(DungeonItems.ASHEN_CROWN_FRAGMENT, 1), 0);
        awaken();
        assertFalse(player.getPersistentData().getBooleanOr("DungeonSoulforgeAshen", false));
        assertFalse(menu.getSlot(0).getItem().isEmpty(), "an artifact already awakened is kept");
        menu.getSlot(0).set(stack(DungeonItems.EMBERSTEP_SEAL, 1));
        awaken();
        assertTrue(player.getPersistentData().getBooleanOr("DungeonSoulforgeAshen", false));
        // Only the lines that mention Ashen, in order, one for each awaken attempt.
        assertEquals(List.of("system: Ashen collection partially awakened — one artifact remains.",
                "system: That Ashen artifact is already awakened.", "system: Ashen collection permanently awakened!"),
                host.lines().stream().filter(l -> l.contains("Ashen")).toList());
    }
}
