// Plain stand-in for Minecraft.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** The client's menu actions, handled by the server player's open menu (ignored when that menu is no longer open).
 * The screen shows that same menu object, so nothing needs syncing back. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    private AbstractContainerMenu open(int containerId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        return menu.containerId == containerId && menu.stillValid(serverPlayer) ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null) menu.clickMenuButton(serverPlayer, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = open(containerId);
        // The player argument is ignored; Minecraft clicks the client menu and sends a packet.
        if (menu != null) menu.clicked(slotId, button, type, serverPlayer);
    }

    public void handleContainerClose(int containerId) {
        if (serverPlayer.containerMenu.containerId == containerId) serverPlayer.closeContainer();
    }
}
