/*
 * Registers the mod's items under the dungeon_descent namespace through one deferred item
 * register. Each field is a Supplier that yields its item once registration has run. Most fields
 * go through small private factories that wrap a constructor in the Properties-to-Item function
 * the register expects, so each item is built only when the register creates it. Static fields
 * initialise top to bottom. The register therefore comes first, and the armor materials are
 * declared before the armor fields that use them.
 */
package com.example.dungeonmod.item;

import com.example.dungeonmod.block.DungeonBlocks;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonItems {
    /**
     * The namespace matches the modid used by the event subscriber, so a name such as level_2_key
     * becomes dungeon_descent:level_2_key. It must be initialised before any field below calls it,
     * because every registration runs during class initialisation.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("dungeon_descent");

    /**
     * The journal's constructor is used directly as the factory, so it receives the register's
     * Properties unchanged.
     */
    public static final Supplier<Item> UNDERHOLD_JOURNAL = ITEMS.registerItem("underhold_delvers_journal", UnderholdJournalItem::new);
    /**
     * Each level key caps its stack at 1, so every key a player holds takes its own slot.
     */
    public static final Supplier<Item> LEVEL_2_KEY = ITEMS.registerItem("level_2_key", props -> new Item(props.stacksTo(1)));
    public static final Supplier<Item> LEVEL_3_KEY = ITEMS.registerItem("level_3_key", props -> new Item(props.stacksTo(1)));
    public static final Supplier<Item> LEVEL_4_KEY = ITEMS.registerItem("level_4_key", props -> new Item(props.stacksTo(1)));
    public static final Supplier<Item> LEVEL_5_KEY = ITEMS.registerItem("level_5_key", props -> new Item(props.stacksTo(1)));

    /**
     * These artifacts share one constructor and differ only in the registry name and the
     * ArtifactItem.Kind captured by artifact().
     */
    public static final Supplier<Item> TWINBONE_EMBLEM = artifact("twinbone_emblem", ArtifactItem.Kind.TWINBONE);
    public static final Supplier<Item> GAOLERS_BROKEN_SHACKLE = artifact("gaolers_broken_shackle", ArtifactItem.Kind.GAOLER);
    public static final Supplier<Item> ROTHEART_SEED = artifact("rotheart_seed", ArtifactItem.Kind.ROTHEART);
    public static final Supplier<Item> COLOSSUS_CORE = artifact("colossus_core", ArtifactItem.Kind.COLOSSUS);
    public static final Supplier<Item> ASHEN_CROWN_FRAGMENT = artifact("ashen_crown_fragment", ArtifactItem.Kind.ASHEN_CROWN);
    public static final Supplier<Item> EMBERSTEP_SEAL = artifact("emberstep_seal", ArtifactItem.Kind.EMBERSTEP);

    /**
     * Soul artifacts are told apart by their SoulArtifactItem.Kind. The damage handler in
     * SoulArtifactEvents finds Phoenix Ash by checking for Kind.PHOENIX_ASH, not by item identity,
     * so reusing that kind on another item would make that item save players too.
     */
    public static final Supplier<Item> BONEWIND_CHARM = soulArtifact("bonewind_charm", SoulArtifactItem.Kind.BONEWIND);
    public static final Supplier<Item> SENTINELS_BUCKLER = soulArtifact("sentinels_buckler", SoulArtifactItem.Kind.SENTINEL_BUCKLER);
    public static final Supplier<Item> GAOLERS_CHAIN_HOOK = soulArtifact("gaolers_chain_hook", SoulArtifactItem.Kind.GAOLER_HOOK);
    public static final Supplier<Item> IRONHIDE_TOKEN = soulArtifact("ironhide_token", SoulArtifactItem.Kind.IRONHIDE);
    public static final Supplier<Item> ROTMOSS_POULTICE = soulArtifact("rotmoss_poultice", SoulArtifactItem.Kind.ROTMOSS);
    public static final Supplier<Item> SPOREBOUND_FLASK = soulArtifact("sporebound_flask", SoulArtifactItem.Kind.SPORE_FLASK);
    public static final Supplier<Item> STONEHEART_IDOL = soulArtifact("stoneheart_idol", SoulArtifactItem.Kind.STONEHEART);
    public static final Supplier<Item> COLOSSUS_QUAKE_RUNE = soulArtifact("colossus_quake_rune", SoulArtifactItem.Kind.QUAKE_RUNE);
    public static final Supplier<Item> CINDER_WARD = soulArtifact("cinder_ward", SoulArtifactItem.Kind.CINDER_WARD);
    public static final Supplier<Item> ASHEN_BRAND = soulArtifact("ashen_brand", SoulArtifactItem.Kind.ASHEN_BRAND);
    public static final Supplier<Item> TWINFANG_TOTEM = soulArtifact("twinfang_totem", SoulArtifactItem.Kind.TWINFANG);
    public static final Supplier<Item> MARROWSTEP_ANKLET = soulArtifact("marrowstep_anklet", SoulArtifactItem.Kind.MARROWSTEP);
    public static final Supplier<Item> PRISONERS_LAST_KEY = soulArtifact("prisoners_last_key", SoulArtifactItem.Kind.LAST_KEY);
    public static final Supplier<Item> EXECUTIONERS_MARK = soulArtifact("executioners_mark", SoulArtifactItem.Kind.EXECUTIONER_MARK);
    public static final Supplier<Item> ROTBLOOM_BULB = soulArtifact("rotbloom_bulb", SoulArtifactItem.Kind.ROTBLOOM);
    public static final Supplier<Item> MITECALLER_HUSK = soulArtifact("mitecaller_husk", SoulArtifactItem.Kind.MITECALLER);
    public static final Supplier<Item> DEEPSTONE_ANCHOR = soulArtifact("deepstone_anchor", SoulArtifactItem.Kind.DEEPSTONE_ANCHOR);
    public static final Supplier<Item> BOULDERHEART_SHARD = soulArtifact("boulderheart_shard", SoulArtifactItem.Kind.BOULDERHEART);
    public static final Supplier<Item> PHOENIX_ASH = soulArtifact("phoenix_ash", SoulArtifactItem.Kind.PHOENIX_ASH);
    public static final Supplier<Item> WAYFARERS_RIFTSTONE = soulArtifact("wayfarers_riftstone", SoulArtifactItem.Kind.RIFTSTONE);

    /**
     * The block is fetched inside the factory, not at field initialisation.
     * DungeonBlocks.SOULFORGE_ANVIL is therefore resolved only when this item is built during
     * registration, after blocks exist; calling get() while this class loads would fail because
     * the holder is not yet bound.
     */
    public static final Supplier<Item> SOULFORGE_ANVIL = ITEMS.registerItem("soulforge_anvil",
            props -> new BlockItem(DungeonBlocks.SOULFORGE_ANVIL.get(), props.fireResistant()));

    /**
     * The soul core stacks to 1 while the fragments below stack to 64. Every basic() call passes
     * glow = true, so every one of these items shows the enchantment glint.
     */
    public static final Supplier<Item> ASHEN_SOUL_CORE = basic("ashen_soul_core", 1, true);

    public static final Supplier<Item> TWINBONE_FRAGMENT = basic("twinbone_fragment", 64, true);
    public static final Supplier<Item> GAOLER_FRAGMENT = basic("gaoler_fragment", 64, true);
    public static final Supplier<Item> ROTHEART_FRAGMENT = basic("rotheart_fragment", 64, true);
    public static final Supplier<Item> COLOSSUS_FRAGMENT = basic("colossus_fragment", 64, true);
    public static final Supplier<Item> ASHEN_FRAGMENT = basic("ashen_fragment", 64, true);

    /**
     * Each material is created once and shared by the four pieces of its set. From one set to the
     * next, every argument stays equal or grows: for example, the first number goes 40, 42, 44,
     * 48, 52 and the last float goes from 0.105 to 0.175. These must stay above the armor fields,
     * because armor() captures the material when it is called, and a material declared later would
     * still be null at that point.
     */
    private static final ArmorMaterial TWINBONE_MAT = BossArmorMaterial.create("twinbone",
            40, new int[]{4, 6, 9, 4}, 3.5F, 0.105F);
    private static final ArmorMaterial GAOLER_MAT = BossArmorMaterial.create("gaoler",
            42, new int[]{4, 7, 10, 4}, 4.0F, 0.130F);
    private static final ArmorMaterial ROTHEART_MAT = BossArmorMaterial.create("rotheart",
            44, new int[]{4, 8, 10, 5}, 4.5F, 0.135F);
    private static final ArmorMaterial COLOSSUS_MAT = BossArmorMaterial.create("colossus",
            48, new int[]{5, 9, 11, 5}, 5.5F, 0.1625F);
    private static final ArmorMaterial ASHEN_MAT = BossArmorMaterial.create("ashen",
            52, new int[]{5, 10, 12, 6}, 6.0F, 0.175F);

    /**
     * Each set registers helmet, chestplate, leggings and boots, passing its material and its
     * BossSet as separate arguments.
     */
    public static final Supplier<Item> TWINBONE_HELMET = armor("twinbone_helmet", TWINBONE_MAT, ArmorType.HELMET, BossSet.TWINBONE);
    public static final Supplier<Item> TWINBONE_CHESTPLATE = armor("twinbone_chestplate", TWINBONE_MAT, ArmorType.CHESTPLATE, BossSet.TWINBONE);
    public static final Supplier<Item> TWINBONE_LEGGINGS = armor("twinbone_leggings", TWINBONE_MAT, ArmorType.LEGGINGS, BossSet.TWINBONE);
    public static final Supplier<Item> TWINBONE_BOOTS = armor("twinbone_boots", TWINBONE_MAT, ArmorType.BOOTS, BossSet.TWINBONE);

    public static final Supplier<Item> GAOLER_HELMET = armor("gaoler_helmet", GAOLER_MAT, ArmorType.HELMET, BossSet.GAOLER);
    public static final Supplier<Item> GAOLER_CHESTPLATE = armor("gaoler_chestplate", GAOLER_MAT, ArmorType.CHESTPLATE, BossSet.GAOLER);
    public static final Supplier<Item> GAOLER_LEGGINGS = armor("gaoler_leggings", GAOLER_MAT, ArmorType.LEGGINGS, BossSet.GAOLER);
    public static final Supplier<Item> GAOLER_BOOTS = armor("gaoler_boots", GAOLER_MAT, ArmorType.BOOTS, BossSet.GAOLER);

    public static final Supplier<Item> ROTHEART_HELMET = armor("rotheart_helmet", ROTHEART_MAT, ArmorType.HELMET, BossSet.ROTHEART);
    public static final Supplier<Item> ROTHEART_CHESTPLATE = armor("rotheart_chestplate", ROTHEART_MAT, ArmorType.CHESTPLATE, BossSet.ROTHEART);
    public static final Supplier<Item> ROTHEART_LEGGINGS = armor("rotheart_leggings", ROTHEART_MAT, ArmorType.LEGGINGS, BossSet.ROTHEART);
    public static final Supplier<Item> ROTHEART_BOOTS = armor("rotheart_boots", ROTHEART_MAT, ArmorType.BOOTS, BossSet.ROTHEART);

    public static final Supplier<Item> COLOSSUS_HELMET = armor("colossus_helmet", COLOSSUS_MAT, ArmorType.HELMET, BossSet.COLOSSUS);
    public static final Supplier<Item> COLOSSUS_CHESTPLATE = armor("colossus_chestplate", COLOSSUS_MAT, ArmorType.CHESTPLATE, BossSet.COLOSSUS);
    public static final Supplier<Item> COLOSSUS_LEGGINGS = armor("colossus_leggings", COLOSSUS_MAT, ArmorType.LEGGINGS, BossSet.COLOSSUS);
    public static final Supplier<Item> COLOSSUS_BOOTS = armor("colossus_boots", COLOSSUS_MAT, ArmorType.BOOTS, BossSet.COLOSSUS);

    public static final Supplier<Item> ASHEN_HELMET = armor("ashen_helmet", ASHEN_MAT, ArmorType.HELMET, BossSet.ASHEN);
    public static final Supplier<Item> ASHEN_CHESTPLATE = armor("ashen_chestplate", ASHEN_MAT, ArmorType.CHESTPLATE, BossSet.ASHEN);
    public static final Supplier<Item> ASHEN_LEGGINGS = armor("ashen_leggings", ASHEN_MAT, ArmorType.LEGGINGS, BossSet.ASHEN);
    public static final Supplier<Item> ASHEN_BOOTS = armor("ashen_boots", ASHEN_MAT, ArmorType.BOOTS, BossSet.ASHEN);

    /**
     * Every weapon uses the netherite tool material with its own damage and speed values. Heavy
     * weapons pair more damage with a more negative speed, for example the twinbone blades at 5
     * and -1.8 against the colossus maul at 12 and -3.35. Through weapon(), twinbone and gaoler
     * get two weapons each, and rotheart, colossus and ashen get one each.
     */
    public static final Supplier<Item> TWINBONE_BLADES = weapon("twinbone_blades", BossSet.TWINBONE, BossWeaponItem.Kind.TWINBONE_BLADES, 5, -1.8F);
    public static final Supplier<Item> BONE_REAVER = weapon("bone_reaver", BossSet.TWINBONE, BossWeaponItem.Kind.BONE_REAVER, 8, -2.5F);
    public static final Supplier<Item> GAOLER_CHAIN = weapon("gaoler_chain", BossSet.GAOLER, BossWeaponItem.Kind.GAOLER_CHAIN, 6, -2.2F);
    public static final Supplier<Item> PRISON_HAMMER = weapon("prison_hammer", BossSet.GAOLER, BossWeaponItem.Kind.PRISON_HAMMER, 10, -3.2F);
    public static final Supplier<Item> ROTHEART_STAFF = weapon("rotheart_staff", BossSet.ROTHEART, BossWeaponItem.Kind.ROTHEART_STAFF, 5, -2.3F);
    public static final Supplier<Item> COLOSSUS_MAUL = weapon("colossus_maul", BossSet.COLOSSUS, BossWeaponItem.Kind.COLOSSUS_MAUL, 12, -3.35F);
    /**
     * The pickaxes skip weapon() because they take no damage or speed values. The colossus and
     * ashen pickaxes differ only in their set and in which of the two boolean flags is true.
     */
    public static final Supplier<Item> COLOSSUS_PICKAXE = ITEMS.registerItem("colossus_pickaxe",
            props -> new BossPickaxeItem(ToolMaterial.NETHERITE, BossSet.COLOSSUS, true, false, props));
    public static final Supplier<Item> ASHEN_GREATSWORD = weapon("ashen_greatsword", BossSet.ASHEN, BossWeaponItem.Kind.ASHEN_GREATSWORD, 11, -2.9F);
    /**
     * The bow's constructor adds its own durability and fire resistance, so the register's
     * Properties are passed through unchanged.
     */
    public static final Supplier<Item> EMBER_BOW = ITEMS.registerItem("ember_bow", EmberBowItem::new);
    public static final Supplier<Item> ASHEN_PICKAXE = ITEMS.registerItem("ashen_pickaxe",
            props -> new BossPickaxeItem(ToolMaterial.NETHERITE, BossSet.ASHEN, false, true, props));

    /**
     * The Kind is captured by the lambda and handed to every ArtifactItem this registration
     * builds.
     */
    private static Supplier<Item> artifact(String name, ArtifactItem.Kind kind) {
        return ITEMS.registerItem(name, props -> new ArtifactItem(kind, props));
    }

    private static Supplier<Item> soulArtifact(String name, SoulArtifactItem.Kind kind) {
        return ITEMS.registerItem(name, props -> new SoulArtifactItem(kind, props));
    }

    /**
     * Builds an anonymous Item whose isFoil ignores the stack and returns glow, so the glint is
     * fixed for each registration. The item also resists fire and caps its stack at maxStack.
     */
    private static Supplier<Item> basic(String name, int maxStack, boolean glow) {
        return ITEMS.registerItem(name, props -> new Item(props.stacksTo(maxStack).fireResistant()) {
            @Override
            public boolean isFoil(ItemStack stack) {
                return glow;
            }
        });
    }

    /**
     * Wraps BossArmorItem so that each field declaration only names the piece, material, type and
     * set.
     */
    private static Supplier<Item> armor(String name, ArmorMaterial mat, ArmorType type, BossSet set) {
        return ITEMS.registerItem(name, props -> new BossArmorItem(mat, type, set, props));
    }

    /**
     * Wraps BossWeaponItem with a fixed netherite tool material; damage and speed are passed
     * straight through.
     */
    private static Supplier<Item> weapon(String name,
                                         BossSet set,
                                         BossWeaponItem.Kind kind,
                                         int damage,
                                         float speed) {
        return ITEMS.registerItem(name,
                props -> new BossWeaponItem(ToolMaterial.NETHERITE, damage, speed, set, kind, props));
    }

    /**
     * Private constructor: the class only holds static registrations and is never instantiated.
     */
    private DungeonItems() {
    }
}
