// Plain stand-in for Minecraft.
package net.minecraft.world.item.component;

/** Whether a stack's tooltip is shown at all. */
public record TooltipDisplay(boolean hideTooltip) {
    /**
     * Unlike Minecraft, no per-component hiding; only the whole tooltip.
     */
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
