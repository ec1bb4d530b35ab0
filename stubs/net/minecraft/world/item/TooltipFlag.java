// Plain stand-in for Minecraft.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
    boolean isCreative();

    record Default(boolean isAdvanced, boolean isCreative) implements TooltipFlag {
        public static final Default NORMAL = new Default(false, false);
        public static final Default ADVANCED = new Default(true, false);
    }
}
