// Plain stand-in for Minecraft.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** The one-slot output of a crafting-like menu. */
public class ResultContainer extends SimpleContainer {
    public ResultContainer() { super(1); }
}
