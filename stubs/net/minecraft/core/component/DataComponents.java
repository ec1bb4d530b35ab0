// Plain stand-in for Minecraft.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

/** The data component kinds items and stacks carry here. */
public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = type("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = type("max_damage");
    public static final DataComponentType<Integer> DAMAGE = type("damage");
    public static final DataComponentType<Rarity> RARITY = type("rarity");
    public static final DataComponentType<Component> CUSTOM_NAME = type("custom_name");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = type("enchantments");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = type("attribute_modifiers");
    public static final DataComponentType<Equippable> EQUIPPABLE = type("equippable");
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = type("written_book_content");

    private DataComponents() {
    }

    /**
     * These types carry only an id and are not put in any registry, unlike the game's, which are
     * registered together with codecs for saving and syncing.
     */
    private static <T> DataComponentType<T> type(String name) { return new DataComponentType<>(Identifier.withDefaultNamespace(name)); }
}
