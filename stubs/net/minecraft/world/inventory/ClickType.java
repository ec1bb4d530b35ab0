// Plain stand-in for Minecraft.
package net.minecraft.world.inventory;

/** How a slot was clicked: pick up / put down, or shift-click move. */
public enum ClickType { PICKUP, QUICK_MOVE }
