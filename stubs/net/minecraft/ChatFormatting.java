// Plain stand-in for Minecraft.
package net.minecraft;

/** The colours the mod names (with their RGB) and bold. */
public enum ChatFormatting {
    /**
     * Vanilla has more colours and formats than these.
     */
    DARK_GREEN(0x00AA00), DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555),
    GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(-1);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    /** The RGB colour, or null for BOLD. */
    public Integer getColor() { return color >= 0 ? color : null; }
}
