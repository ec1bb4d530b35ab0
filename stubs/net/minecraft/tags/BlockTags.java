// Plain stand-in for Minecraft.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Only two of Minecraft's block tags are defined in this stub.
 */
public final class BlockTags {
    public static final TagKey<Block> BEDS = TagKey.vanilla(Registries.BLOCK, "beds",
            "white_bed", "orange_bed", "magenta_bed", "light_blue_bed", "yellow_bed", "lime_bed", "pink_bed", "gray_bed",
            "light_gray_bed", "cyan_bed", "purple_bed", "blue_bed", "brown_bed", "green_bed", "red_bed", "black_bed");
    public static final TagKey<Block> CLIMBABLE = TagKey.vanilla(Registries.BLOCK, "climbable",
            "ladder", "vine", "scaffolding", "weeping_vines", "weeping_vines_plant", "twisting_vines", "twisting_vines_plant",
            "cave_vines", "cave_vines_plant");

    private BlockTags() {
    }
}
