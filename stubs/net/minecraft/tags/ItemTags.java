// Plain stand-in for Minecraft.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

/**
 * Only four of Minecraft's item tags exist in this stub, so any other item tag constant is absent.
 */
public final class ItemTags {
    public static final TagKey<Item> SWORDS = TagKey.vanilla(Registries.ITEM, "swords",
            "wooden_sword", "stone_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword");
    public static final TagKey<Item> PICKAXES = TagKey.vanilla(Registries.ITEM, "pickaxes",
            "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe");
    public static final TagKey<Item> SHOVELS = TagKey.vanilla(Registries.ITEM, "shovels",
            "wooden_shovel", "stone_shovel", "iron_shovel", "golden_shovel", "diamond_shovel", "netherite_shovel");
    public static final TagKey<Item> HOES = TagKey.vanilla(Registries.ITEM, "hoes",
            "wooden_hoe", "stone_hoe", "iron_hoe", "golden_hoe", "diamond_hoe", "netherite_hoe");

    private ItemTags() {
    }
}
