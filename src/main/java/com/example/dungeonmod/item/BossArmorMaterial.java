package com.example.dungeonmod.item;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Builds the ArmorMaterial for a boss armor set.
 */
public final class BossArmorMaterial {
    /**
     * This item tag is passed as the material's repair-ingredient tag.
     */
    private static final TagKey<Item> NO_REPAIR = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("dungeon_descent", "boss_armor_repair_materials"));

    private BossArmorMaterial() {
    }

    /**
     * The defense array is read in the order boots, leggings, chestplate, helmet, and needs at
     * least four entries. Fewer entries throw an index error.
     */
    public static ArmorMaterial create(String assetPath, int durabilityBase, int[] defense, float toughness, float knockbackResistance) {
        // The equipment asset key uses the dungeon_descent namespace under the equipment-asset
        // root.
        ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("dungeon_descent", assetPath));
        // Body armor shares the chestplate's defense value.
        return new ArmorMaterial(durabilityBase, Util.make(new EnumMap<>(ArmorType.class), values -> {
            // For example, defense {3, 6, 8, 3} gives boots 3, leggings 6, chestplate 8, helmet 3
            // and body 8.
            values.put(ArmorType.BOOTS, defense[0]);
            values.put(ArmorType.LEGGINGS, defense[1]);
            values.put(ArmorType.CHESTPLATE, defense[2]);
            values.put(ArmorType.HELMET, defense[3]);
            values.put(ArmorType.BODY, defense[2]);
        }), 18, SoundEvents.ARMOR_EQUIP_NETHERITE, toughness, knockbackResistance, NO_REPAIR, asset);
    }
}
