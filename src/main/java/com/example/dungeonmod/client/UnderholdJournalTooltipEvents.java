/*
 * On the client only, removes tooltip lines reading Dungeon Mod or Dungeon Descent from the
 * Underhold journal, and leaves other items' tooltips unchanged.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.item.DungeonItems;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "dungeon_descent", value = Dist.CLIENT)
public final class UnderholdJournalTooltipEvents {
    private UnderholdJournalTooltipEvents() {
    }

    @SubscribeEvent
    public static void cleanJournalTooltip(ItemTooltipEvent event) {
        if (!event.getItemStack().is(DungeonItems.UNDERHOLD_JOURNAL.get())) return;

        // Strip the mod-name lines from the journal's tooltip
        event.getToolTip().removeIf(line -> {
            String text = line.getString().trim();
            // Matching trims spaces and ignores case, but a line with any other text around the
            // name is kept.
            return text.equalsIgnoreCase("Dungeon Mod") || text.equalsIgnoreCase("Dungeon Descent");
        });
    }
}
