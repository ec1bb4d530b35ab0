// Plain stand-in for Minecraft.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered as minecraft:<id>; every vanilla block also gets its block item. */
public final class Items {
    /**
     * A plain item, unlike Minecraft, where air is the air block's item, so its description id
     * begins with item. rather than block.
     */
    public static final Item AIR = item("air");
    // blocks
    public static final Item STONE = block(Blocks.STONE);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item BRICKS = block(Blocks.BRICKS);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item SPRUCE_PLANKS = block(Blocks.SPRUCE_PLANKS);
    public static final Item BIRCH_PLANKS = block(Blocks.BIRCH_PLANKS);
    public static final Item JUNGLE_PLANKS = block(Blocks.JUNGLE_PLANKS);
    public static final Item ACACIA_PLANKS = block(Blocks.ACACIA_PLANKS);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item TORCH = block(Blocks.TORCH);
    public static final Item COBBLED_DEEPSLATE = block(Blocks.COBBLED_DEEPSLATE);
    public static final Item ANCIENT_DEBRIS = block(Blocks.ANCIENT_DEBRIS, p -> p.fireResistant());
    public static final Item IRON_CHAIN = block(Blocks.IRON_CHAIN);
    // materials
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item REDSTONE = item("redstone");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item IRON_NUGGET = item("iron_nugget");
    public static final Item GOLD_NUGGET = item("gold_nugget");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap", p -> p.fireResistant());
    public static final Item QUARTZ = item("quartz");
    public static final Item STICK = item("stick");
    public static final Item STRING = item("string");
    public static final Item FEATHER = item("feather");
    public static final Item LEATHER = item("leather");
    public static final Item RABBIT_HIDE = item("rabbit_hide");
    public static final Item BONE = item("bone");
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item MAGMA_CREAM = item("magma_cream");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item PHANTOM_MEMBRANE = item("phantom_membrane");
    public static final Item RABBIT_FOOT = item("rabbit_foot");
    public static final Item SPIDER_EYE = item("spider_eye");
    public static final Item FERMENTED_SPIDER_EYE = item("fermented_spider_eye");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice");
    /**
     * Plain items, unlike Minecraft's own classes for pearls, buckets, snowballs and flint and
     * steel, so using them does nothing.
     */
    public static final Item ENDER_PEARL = item("ender_pearl", p -> p.stacksTo(16));
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item FIRE_CHARGE = item("fire_charge");
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", p -> p.rarity(Rarity.UNCOMMON));
    public static final Item NAME_TAG = item("name_tag", p -> p.rarity(Rarity.UNCOMMON));
    public static final Item SADDLE = item("saddle", p -> p.stacksTo(1));
    public static final Item BUCKET = item("bucket", p -> p.stacksTo(16));
    public static final Item FLINT_AND_STEEL = item("flint_and_steel", p -> p.durability(64));
    public static final Item WRITTEN_BOOK = item("written_book", p -> p.stacksTo(16));
    /**
     * A plain item, unlike Minecraft's ArrowItem.
     */
    public static final Item ARROW = item("arrow");
    public static final Item SNOWBALL = item("snowball", p -> p.stacksTo(16));
    public static final Item ARMOR_STAND = item("armor_stand", p -> p.stacksTo(16));
    // food
    public static final Item APPLE = item("apple");
    /**
     * Food here has no food or consumable component, unlike Minecraft, so none of it can be eaten.
     */
    public static final Item BREAD = item("bread");
    public static final Item CARROT = item("carrot");
    public static final Item BAKED_POTATO = item("baked_potato");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item COOKED_CHICKEN = item("cooked_chicken");
    public static final Item COOKED_PORKCHOP = item("cooked_porkchop");
    public static final Item GOLDEN_CARROT = item("golden_carrot");
    public static final Item GOLDEN_APPLE = item("golden_apple", p -> p.rarity(Rarity.RARE));
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", p -> p.rarity(Rarity.EPIC));
    // ranged
    public static final Item BOW = register("bow", BowItem::new, p -> p.durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, p -> p.durability(465));
    // tools and weapons
    public static final Item STONE_SWORD = item("stone_sword", p -> p.sword(ToolMaterial.STONE, 3.0F, -2.4F));
    public static final Item IRON_SWORD = item("iron_sword", p -> p.sword(ToolMaterial.IRON, 3.0F, -2.4F));
    public static final Item DIAMOND_SWORD = item("diamond_sword", p -> p.sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item NETHERITE_SWORD = item("netherite_sword", p -> p.sword(ToolMaterial.NETHERITE, 3.0F, -2.4F).fireResistant());
    public static final Item STONE_PICKAXE = item("stone_pickaxe", p -> p.pickaxe(ToolMaterial.STONE, 1.0F, -2.8F));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", p -> p.pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", p -> p.pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", p -> p.pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F).fireResistant());
    public static final Item STONE_AXE = register("stone_axe", p -> new AxeItem(ToolMaterial.STONE, 7.0F, -3.2F, p), p -> p);
    public static final Item IRON_AXE = register("iron_axe", p -> new AxeItem(ToolMaterial.IRON, 6.0F, -3.1F, p), p -> p);
    public static final Item DIAMOND_AXE = register("diamond_axe", p -> new AxeItem(ToolMaterial.DIAMOND, 5.0F, -3.0F, p), p -> p);
    public static final Item NETHERITE_AXE = register("netherite_axe", p -> new AxeItem(ToolMaterial.NETHERITE, 5.0F, -3.0F, p), p -> p.fireResistant());
    public static final Item STONE_SHOVEL = item("stone_shovel", p -> p.shovel(ToolMaterial.STONE, 1.5F, -3.0F));
    public static final Item IRON_SHOVEL = item("iron_shovel", p -> p.shovel(ToolMaterial.IRON, 1.5F, -3.0F));
    public static final Item DIAMOND_SHOVEL = item("diamond_shovel", p -> p.shovel(ToolMaterial.DIAMOND, 1.5F, -3.0F));
    // armour
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorType.HELMET);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorType.CHESTPLATE);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorType.LEGGINGS);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorType.BOOTS);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", ArmorMaterials.CHAINMAIL, ArmorType.HELMET);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", ArmorMaterials.CHAINMAIL, ArmorType.CHESTPLATE);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", ArmorMaterials.CHAINMAIL, ArmorType.LEGGINGS);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", ArmorMaterials.CHAINMAIL, ArmorType.BOOTS);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorType.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorType.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorType.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorType.BOOTS);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorType.HELMET);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorType.CHESTPLATE);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorType.LEGGINGS);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorType.BOOTS);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", ArmorMaterials.NETHERITE, ArmorType.HELMET);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", ArmorMaterials.NETHERITE, ArmorType.CHESTPLATE);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", ArmorMaterials.NETHERITE, ArmorType.LEGGINGS);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", ArmorMaterials.NETHERITE, ArmorType.BOOTS);

    static {
        Enchantments.bootstrap();
        // Every other vanilla block gets its plain block item, so drops and data can name it.
        for (Block block : new ArrayList<>(BuiltInRegistries.BLOCK.stream().toList())) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Unlike Minecraft, which leaves some blocks (such as fire) without an item, every
            // registered vanilla block gets one here.
            if (id.getNamespace().equals("minecraft") && !Item.BY_BLOCK.containsKey(block) && !BuiltInRegistries.ITEM.containsKey(id)) block(block);
        }
    }

    private Items() {
    }

    /** Forces the vanilla items (and block items) to register. */
    public static void bootstrap() {
    }

    private static Item item(String id) { return register(id, Item::new, p -> p); }
    private static Item item(String id, UnaryOperator<Item.Properties> props) { return register(id, Item::new, props); }

    private static Item armor(String id, ArmorMaterial material, ArmorType type) {
        return item(id, p -> material == ArmorMaterials.NETHERITE ? p.humanoidArmor(material, type).fireResistant() : p.humanoidArmor(material, type));
    }

    private static Item block(Block block) { return block(block, p -> p); }

    private static Item block(Block block, UnaryOperator<Item.Properties> props) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) throw new IllegalStateException("Block not registered: " + block);
        return register(id.getPath(), p -> new BlockItem(block, p), p -> props.apply(p.useBlockDescriptionPrefix()));
    }

    private static Item register(String id, Function<Item.Properties, Item> factory, UnaryOperator<Item.Properties> props) {
        Identifier key = Identifier.withDefaultNamespace(id);
        Item item = factory.apply(props.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key))));
        Registry<Item> registry = BuiltInRegistries.ITEM;
        return Registry.register(registry, key, item);
    }
}
