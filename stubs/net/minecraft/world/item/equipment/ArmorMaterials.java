// Plain stand-in for Minecraft.
package net.minecraft.world.item.equipment;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

/** The vanilla armour materials of the armour the mod hands out. */
public interface ArmorMaterials {
    ArmorMaterial LEATHER = of("leather", 5, 1, 2, 3, 1, 15, SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, 0.0F);
    ArmorMaterial CHAINMAIL = of("chainmail", 15, 1, 4, 5, 2, 12, SoundEvents.ARMOR_EQUIP_CHAIN, 0.0F, 0.0F);
    ArmorMaterial IRON = of("iron", 15, 2, 5, 6, 2, 9, SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F);
    ArmorMaterial DIAMOND = of("diamond", 33, 3, 6, 8, 3, 10, SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F);
    ArmorMaterial NETHERITE = of("netherite", 37, 3, 6, 8, 3, 15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0F, 0.1F);

    private static ArmorMaterial of(String name, int durability, int boots, int legs, int chest, int helmet, int enchantability,
                                    Holder<SoundEvent> sound, float toughness, float knockbackResistance) {
        Map<ArmorType, Integer> defense = new EnumMap<>(ArmorType.class);
        defense.put(ArmorType.BOOTS, boots);
        defense.put(ArmorType.LEGGINGS, legs);
        defense.put(ArmorType.CHESTPLATE, chest);
        defense.put(ArmorType.HELMET, helmet);
        // Body armour copies the chestplate value, whereas the game gives body armour its own
        // values, for example diamond 11 against a chestplate's 8.
        defense.put(ArmorType.BODY, chest);
        return new ArmorMaterial(durability, defense, enchantability, sound, toughness, knockbackResistance,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_" + name + "_armor")),
                ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace(name)));
    }
}
