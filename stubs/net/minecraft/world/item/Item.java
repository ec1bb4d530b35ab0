// Plain stand-in for Minecraft.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An item kind: its id, default components (stack size, durability, rarity, equippable, attributes) and tool rules. */
public class Item {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final ResourceKey<Item> id;
    private final String descriptionId;
    private final DataComponentMap components;
    private final ToolMaterial toolMaterial;
    private final TagKey<Block> mineable;
    private final boolean fireResistant;

    public Item(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Item id not set (Item.Properties.setId)");
        this.id = properties.id;
        Identifier loc = id.identifier();
        this.descriptionId = (properties.blockDescription ? "block." : "item.") + loc.getNamespace() + "." + loc.getPath().replace('/', '.');
        this.components = properties.components.build();
        this.toolMaterial = properties.toolMaterial;
        this.mineable = properties.mineable;
        this.fireResistant = properties.fireResistant;
    }

    public ResourceKey<Item> getId() { return id; }
    public DataComponentMap components() { return components; }
    public int getDefaultMaxStackSize() { return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public String getDescriptionId() { return descriptionId; }
    public Component getName() { return Component.translatable(descriptionId); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    /** Right-click in the air. Wearable items swap into their slot; everything else passes. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Consumables are not handled here, unlike Minecraft, so food is never eaten; the swap
        // also skips Minecraft's checks such as curse of binding.
        Equippable equippable = components.get(DataComponents.EQUIPPABLE);
        if (equippable == null) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        ItemStack worn = player.getItemBySlot(equippable.slot());
        player.setItemSlot(equippable.slot(), held.copy());
        player.setItemInHand(hand, worn.copy());
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    /** Ticks a stack may be held in use (bows); 0 means it cannot be used over time. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    /** Called when the user lets go after holding use; true if something happened. */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }

    /**
     * A tool harvests a block when the block is in its mineable tag (for pickaxes also: any rock block, i.e. one that
     * needs a tool) and not in its tier's incorrect tag.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return mines(state) && !state.is(toolMaterial.incorrectBlocksForDrops());
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) { return mines(state) ? toolMaterial.speed() : 1.0F; }

    private boolean mines(BlockState state) {
        // Pickaxes here also mine any block that needs a tool, unlike Minecraft, where only the
        // mineable/pickaxe tag counts.
        return mineable != null && (state.is(mineable) || mineable == Properties.PICKAXE_MINEABLE && state.requiresCorrectToolForDrops());
    }

    @Override public String toString() { return id.identifier().toString(); }

    /** Context for tooltips: the level they are shown in. */
    public interface TooltipContext {
        Level level();

        static TooltipContext of(Level level) { return () -> level; }
    }

    public static class Properties {
        private static final Identifier BASE_ATTACK_DAMAGE = Identifier.withDefaultNamespace("base_attack_damage");
        private static final Identifier BASE_ATTACK_SPEED = Identifier.withDefaultNamespace("base_attack_speed");
        static final TagKey<Block> PICKAXE_MINEABLE = blockTag("mineable/pickaxe");
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        private ResourceKey<Item> id;
        private boolean blockDescription;
        private boolean fireResistant;
        private ToolMaterial toolMaterial;
        private TagKey<Block> mineable;

        public Properties() {
            components.set(DataComponents.MAX_STACK_SIZE, 64).set(DataComponents.RARITY, Rarity.COMMON);
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties useBlockDescriptionPrefix() { blockDescription = true; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }
        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }
        public Properties durability(int max) { return component(DataComponents.MAX_DAMAGE, max).component(DataComponents.DAMAGE, 0).stacksTo(1); }
        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }
        /**
         * Sets only a field, unlike Minecraft, which adds a damage-resistant component that keeps
         * the item from burning.
         */
        public Properties fireResistant() { fireResistant = true; return this; }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // No mining rules, unlike Minecraft, where swords break cobwebs and sword-efficient
            // blocks faster.
            return tool(material, null, attackDamage, attackSpeed);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, PICKAXE_MINEABLE, attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, blockTag("mineable/axe"), attackDamage, attackSpeed);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, blockTag("mineable/shovel"), attackDamage, attackSpeed);
        }

        private Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
            toolMaterial = material;
            this.mineable = mineable;
            durability(material.durability());
            return component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY
                    .withModifierAdded(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE, attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)
                    .withModifierAdded(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED, attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND));
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            EquipmentSlot slot = type.getSlot();
            Identifier modifierId = Identifier.withDefaultNamespace("armor." + type.getName());
            durability(type.getDurability(material.durability()));
            component(DataComponents.EQUIPPABLE, new Equippable(slot, material.equipSound(), Optional.of(material.assetId())));
            ItemAttributeModifiers modifiers = ItemAttributeModifiers.EMPTY.withModifierAdded(Attributes.ARMOR,
                    new AttributeModifier(modifierId, material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), slot);
            if (material.toughness() > 0) modifiers = modifiers.withModifierAdded(Attributes.ARMOR_TOUGHNESS,
                    new AttributeModifier(modifierId, material.toughness(), AttributeModifier.Operation.ADD_VALUE), slot);
            if (material.knockbackResistance() > 0) modifiers = modifiers.withModifierAdded(Attributes.KNOCKBACK_RESISTANCE,
                    new AttributeModifier(modifierId, material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), slot);
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        private static TagKey<Block> blockTag(String path) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)); }
    }
}
