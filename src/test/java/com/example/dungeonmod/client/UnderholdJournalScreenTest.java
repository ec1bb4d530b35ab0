/*
 * Exercises the journal screen through the test host: the item is handed out on first login, using
 * it opens the screen, and navigation is driven by clicking drawn text labels and scrolling. The
 * helpers read the host's last rendered frame. find locates a draw by kind and text prefix, and
 * click renders a fresh frame before searching so that positions match the current page. The last
 * test also posts a tooltip event directly to check how the mod's listener edits the tooltip
 * lines.
 */
package com.example.dungeonmod.client;

import static com.example.dungeonmod.TestHosts.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.item.DungeonItems;

import host.Host;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Job 29: the Underhold Journal, given once on first login, opens its screen; chapters, dossiers and item grids. */
class UnderholdJournalScreenTest {
    @TempDir
    Path run;
    Host h;


    Draw find(String kind, String text) {
        // Quotes are stripped before the prefix match, and an empty prefix matches the first draw
        // of that kind. A missing draw fails with the whole frame in the message.
        return h.lastFrame().stream().filter(d -> d.kind().equals(kind) && d.text().replace("\"", "").startsWith(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn: " + h.lastFrame()));
    }

    /** Clicks the middle of the drawn text (or button label). */
    void click(String label) {
        // Rendering first means the search runs on the page the previous click produced, not on a
        // stale frame.
        h.frame();
        Draw d = find("text", label);
        // Clicks halfway along the label and 4 pixels below its top, inside the line of text.
        h.click(d.x() + d.w() / 2.0, d.y() + 4, 0);
    }

    int journals() {
        int n = 0;
        // Counts the slots holding a journal, not the number of items in them.
        for (int i = 0; i < h.player().getInventory().getContainerSize(); i++) if (h.player().getInventory().getItem(i).is(DungeonItems.UNDERHOLD_JOURNAL.get())) n++;
        return n;
    }

    @Test
    void journalIsGivenOnceAndOpensAtContentsWithChaptersAndBossDossiers() {
        h = Host.start(new Host.Settings(7L, "minecraft:plains", run));
        assertEquals(1, journals(), "the first login gives the journal");
        // Logging in again must not hand out a second journal.
        h.relog();
        assertEquals(1, journals(), "only once");

        assertTrue(h.player().getMainHandItem().is(DungeonItems.UNDERHOLD_JOURNAL.get()));
        h.useItem(InteractionHand.MAIN_HAND);
        h.tick(1);
        assertInstanceOf(UnderholdJournalScreen.class, h.screen());
        assertTrue(texts(h).containsAll(List.of("The Underhold Delver's Journal", "Bosses", "The Soulforge", "Close")), texts(h).toString());

        click("Bosses");
        assertTrue(texts(h).containsAll(List.of("The five wardens", "WARDEN DOSSIERS", "Twinbone Sentinel", "The Ashen King")), texts(h).toString());
        click("Twinbone Sentinel");
        assertTrue(texts(h).containsAll(List.of("Floor I  •  The Twin-Headed Warden", "90 HP", "ABILITIES")), texts(h).toString());
        assertTrue(find("entity", "").text().contains("two_headed_skeleton_boss"), find("entity", "").text());
        // Scrolls down twenty notches at the centre of the 854 by 480 window to reach the lore
        // section of the dossier.
        for (int i = 0; i < 20; i++) h.scroll(427, 240, -1);
        assertTrue(texts(h).contains("LORE"), "scrolled down to the lore");
        click("Next");
        assertTrue(texts(h).contains("Floor II  •  Keeper of the Prison"));
        assertTrue(find("entity", "").text().contains("iron_gaoler"));
        click("Bosses");
        // Back and then Forward move through the page history between Contents and the Bosses
        // chapter.
        click("Back");
        assertTrue(texts(h).contains("The Underhold Delver's Journal"), "Back returns to Contents");
        click("Forward");
        assertTrue(texts(h).contains("The five wardens"), "Forward returns to Bosses");
        click("Contents");
        // Five notches down bring the Boss Equipment entry of the contents into view.
        for (int i = 0; i < 5; i++) h.scroll(427, 240, -1);
        click("Boss Equipment");
        assertTrue(texts(h).contains("Armor"));
        Draw helmet = find("item", "Twinbone Helmet");
        // Hovering a few pixels inside the item draw makes the next frame include its tooltip.
        h.moveMouse(helmet.x() + 4, helmet.y() + 4);
        h.frame();
        String tip = find("tooltip", "").text();
        // The base item's name is taken from a vanilla netherite helmet stack, so the check
        // follows the active language.
        assertTrue(tip.startsWith("Twinbone Helmet") && tip.contains("Soulforge Recipe | Base: " + new ItemStack(Items.NETHERITE_HELMET).getHoverName().getString() + " | Fragments: 5 × Twinbone Fragment | Cost: 4 Boss Souls"), tip);
        click("Close");
        assertNull(h.screen());
    }

    @Test
    void disabledButtonsDoNothingANewChapterClearsForwardAndTheTooltipDropsTheModName() {
        h = Host.start(new Host.Settings(7L, "minecraft:plains", run));
        h.useItem(InteractionHand.MAIN_HAND);
        h.tick(1);
        List<String> contents = texts(h);
        // At the start there is no history and the screen is already on Contents, so none of these
        // buttons may change the drawn texts.
        for (String button : List.of("Back", "Forward", "Contents")) {
            click(button);
            assertEquals(contents, texts(h), button + ": no history yet, already at Contents");
        }
        click("Bosses");
        click("The Ashen King");
        // Next on the last boss keeps the fifth dossier open.
        click("Next");
        assertTrue(texts(h).contains("Floor V  •  Sovereign of the Burned Throne"), "Next stops at the last boss");
        assertTrue(find("entity", "").text().contains("ashen_king"));
        click("Previous");
        assertTrue(texts(h).contains("Floor IV  •  The Living Siege Engine"));
        click("Bosses");
        click("Back");
        click("Mobs");
        // Forward after picking Mobs has nothing to go to, because choosing a chapter drops the
        // forward history.
        click("Forward");
        assertTrue(texts(h).contains("Know the dungeon's servants"), "choosing a chapter cleared Forward");

        // The listener removes the mod-name line from the journal's tooltip but leaves it on other
        // mod items such as Phoenix Ash.
        assertEquals(List.of("Underhold Delver's Journal"), tooltip(new ItemStack(DungeonItems.UNDERHOLD_JOURNAL.get())));
        assertEquals(List.of("Phoenix Ash", "Dungeon Descent"), tooltip(new ItemStack(DungeonItems.PHOENIX_ASH.get())));
    }

    /** The tooltip lines a mod-name line is appended to before ItemTooltipEvent goes out, as a name-showing client does. */
    static List<String> tooltip(ItemStack stack) {
        // A mutable list is needed because event listeners edit the lines in place.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName(), Component.literal("Dungeon Descent")));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        // Lines are flattened to plain strings so the tests can compare them with list literals.
        return lines.stream().map(Component::getString).toList();
    }
}
