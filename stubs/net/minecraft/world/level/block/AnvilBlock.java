// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

public class AnvilBlock extends HorizontalDirectionalBlock {
    public AnvilBlock(Properties properties) { super(properties.noOcclusion()); }
}
