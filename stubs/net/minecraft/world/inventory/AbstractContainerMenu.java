// Plain stand-in for Minecraft.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** A server or client menu: its slots, synced ints, the stack on the cursor and slot clicks. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /**
     * The slot is only stored in this stub and its value is never sent to any client copy of the
     * menu.
     */
    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public int getData(int id) { return dataSlots.get(id).get(); }
    public ItemStack getCarried() { return carried; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A block menu stays valid while its block is still there and the player within 8 blocks. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public void slotsChanged(Container container) {
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    /** The menu closed: the cursor stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            giveBack(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Empties a container into the player's inventory (dropping what does not fit). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) giveBack(player, container.removeItemNoUpdate(i));
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.isAlive() || !player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** Moves the stack into slots [start, end): first onto equal stacks, then into empty slots that accept it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int room = slot.getMaxStackSize(here) - here.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        stack.shrink(amount);
                        here.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** A click on a slot: PICKUP takes, places, merges or swaps with the cursor (button 1 = half / one); QUICK_MOVE shift-moves. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // A click outside the slot range just returns here, unlike Minecraft, where a click
        // outside the window drops the carried stack, and the only click types handled are PICKUP
        // and QUICK_MOVE.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.isActive()) return;
        if (type == ClickType.QUICK_MOVE) {
            for (int guard = 0; guard < 64; guard++) {
                ItemStack moved = quickMoveStack(player, slotId);
                if (moved.isEmpty() || !ItemStack.isSameItem(moved, slot.getItem())) break;
            }
            return;
        }
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.setByPlayer(carried.split(amount));
            }
        } else if (carried.isEmpty()) {
            if (slot.mayPickup(player)) {
                ItemStack taken = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                carried = taken;
                slot.onTake(player, taken);
            }
        } else if (ItemStack.isSameItemSameComponents(here, carried)) {
            if (slot.mayPlace(carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(here) - here.getCount());
                if (amount > 0) { carried.shrink(amount); here.grow(amount); slot.setChanged(); }
            } else if (slot.mayPickup(player) && carried.getCount() + here.getCount() <= carried.getMaxStackSize()) {
                ItemStack taken = slot.remove(here.getCount());
                carried.grow(taken.getCount());
                slot.onTake(player, taken);
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack old = here;
            slot.setByPlayer(carried);
            carried = old;
        }
    }
}
