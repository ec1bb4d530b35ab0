// Plain stand-in for Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A screen over an open menu: the panel, its slots' items, the labels, and slot clicks sent to the server. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth, imageHeight;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6, inventoryLabelX = 8, inventoryLabelY;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) graphics.item(carried, mouseX - 8, mouseY - 8);
        // Minecraft also highlights the hovered slot; this stub records no highlight.
        Slot hovered = slotAt(mouseX, mouseY);
        if (carried.isEmpty() && hovered != null && hovered.hasItem()) graphics.setTooltipForNextFrame(font, hovered.getItem(), mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** The slot whose 16x16 box holds the point, or null. */
    public Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = slotAt(event.x(), event.y());
        if (slot == null || minecraft.gameMode == null) return false;
        // Only plain pickup clicks on a slot are sent here; Minecraft also sends quick-move for
        // shift-clicks, drag clicks, and throws for clicks outside the panel.
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(), ClickType.PICKUP, minecraft.player);
        return true;
    }

    @Override
    public final void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {}

    @Override
    public boolean isPauseScreen() { return false; }

    /** Closing the screen closes the menu on the server (which hands back what its slots hold). */
    @Override
    public void onClose() {
        if (minecraft.gameMode != null) minecraft.gameMode.handleContainerClose(menu.containerId);
        super.onClose();
    }
}
