// Plain stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Fired with the mutable tooltip lines of a stack before they are shown. */
public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> lines;
    public ItemTooltipEvent(ItemStack stack, List<Component> lines) { this.stack = stack; this.lines = lines; }
    public ItemStack getItemStack() { return stack; }
    public List<Component> getToolTip() { return lines; }
}
