// Plain stand-in for Minecraft.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a menu for a player, with the title its screen shows. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
