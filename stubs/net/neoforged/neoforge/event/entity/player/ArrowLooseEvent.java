// Plain stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Fired when a bow is released; the bow then shoots with getCharge(). */
public class ArrowLooseEvent extends Event {
    /**
     * Not cancellable here, unlike NeoForge's ArrowLooseEvent.
     */
    private final Player player;
    private final ItemStack bow;
    private int charge;
    public ArrowLooseEvent(Player player, ItemStack bow, int charge) { this.player = player; this.bow = bow; this.charge = charge; }
    public Player getEntity() { return player; }
    public ItemStack getBow() { return bow; }
    public int getCharge() { return charge; }
    public void setCharge(int charge) { this.charge = charge; }
}
