// Plain stand-in for Minecraft.
package net.minecraft.world.item;

/**
 * Cannot load or fire, unlike Minecraft's crossbow.
 */
public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
