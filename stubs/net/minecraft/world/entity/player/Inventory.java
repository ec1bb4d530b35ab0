// Plain stand-in for Minecraft.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * The player's inventory: slots 0-8 hotbar, 9-35 main, then 36-39 feet/legs/chest/head and 40 the off hand, which read
 * and write the player's equipment.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public Component getDisplayName() { return Component.translatable("container.inventory"); }
    public void setSelectedSlot(int slot) { if (slot >= 0 && slot < SELECTION_SIZE) selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    @Override public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT.length; }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) return player.getItemBySlot(EQUIPMENT[slot - INVENTORY_SIZE]);
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
    }

    @Override public ItemStack removeItem(int slot, int count) { return getItem(slot).split(count); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return old;
    }

    /**
     * Puts the stack into the inventory: first onto matching stacks, then into empty slots (hotbar first). The given
     * stack shrinks by what went in; true when all of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Minecraft tries the selected hotbar slot and then the off hand before this scan; here
        // merging starts at slot 0 and never fills the off hand.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && here.isStackable() && ItemStack.isSameItemSameComponents(here, stack)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                if (moved > 0) { here.grow(moved); stack.shrink(moved); }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /**
     * Does nothing here; Minecraft's inventory counts each change so other code can tell it was
     * modified.
     */
    @Override public void setChanged() { }
    @Override public boolean stillValid(Player player) { return player == this.player && player.isAlive(); }

    @Override
    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
        for (EquipmentSlot slot : EQUIPMENT) player.setItemSlot(slot, ItemStack.EMPTY);
    }
}
