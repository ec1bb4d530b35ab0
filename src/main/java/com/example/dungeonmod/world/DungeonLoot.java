/*
 * Puts loot into dungeon chests by giving each chest a loot table key from the dungeon_descent
 * namespace and a seed, with the key chosen by floor and chest kind. A second generator builds
 * item stacks directly from weighted rolls per floor and places them in shuffled chest slots; it
 * and the public applyDungeonEnchantments share one enchanting routine. All randomness comes from
 * the caller's RandomSource, which also seeds the java.util.Random used for shuffles, so the same
 * source state and call order give the same loot. Every rolled stack size passes through stack(),
 * which scales it with the CHEST_AMOUNT setting and clamps it to 1 up to the item's default max
 * stack size.
 */
package com.example.dungeonmod.world;

import com.example.dungeonmod.config.DungeonConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Holds only static helpers, and the private constructor stops anyone creating an instance.
 */
public final class DungeonLoot {
    private DungeonLoot() {
    }

    /**
     * Fills a normal chest (special false) or a special chest; the greater variant has its own
     * entry point.
     */
    public static void fillChest(ServerLevel level, BlockPos chestPos, int floor, boolean special, RandomSource random) {
        fillChestInternal(level, chestPos, floor, special, false, random);
    }

    /**
     * A greater special chest is always also special, so lootTable picks the greater_special path.
     */
    public static void fillGreaterSpecialChest(ServerLevel level, BlockPos chestPos, int floor, RandomSource random) {
        fillChestInternal(level, chestPos, floor, true, true, random);
    }

    private static void fillChestInternal(
            ServerLevel level,
            BlockPos chestPos,
            int floor,
            boolean special,
            boolean greaterSpecial,
            RandomSource random
    ) {
        // Does nothing when the block entity at chestPos is not a ChestBlockEntity, for example
        // when the chest block has not been placed yet. Either way, no loot table key is built in
        // that case.
        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            // Draws one long from random as the loot table seed, so the chest's contents follow
            // from the caller's RandomSource.
            chest.setLootTable(lootTable(floor, special, greaterSpecial), random.nextLong());
        }
    }

    /**
     * Builds the key dungeon_descent:chests/dungeon/floor_N/kind. greaterSpecial takes precedence
     * over special, so special is ignored when greaterSpecial is true.
     */
    private static ResourceKey<LootTable> lootTable(int floor, boolean special, boolean greaterSpecial) {
        // Floors below 1 use floor_1 and floors above 5 use floor_5. For example, floor 7 with
        // special true gives chests/dungeon/floor_5/special.
        int clampedFloor = Math.clamp(floor, 1, 5);
        String kind = greaterSpecial ? "greater_special" : special ? "special" : "normal";
        return ResourceKey.create(
                Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("dungeon_descent", "chests/dungeon/floor_" + clampedFloor + "/" + kind)
        );
    }

    /**
     * Builds a list of stacks, shuffles it, and writes it into random slots of the chest. Food is
     * always the first entry. Unlike lootTable, floor is not clamped here, so every switch's
     * default arm covers floor 5 and any other value not listed.
     */
    private static void legacyProceduralChestLoot(ServerLevel level, ChestBlockEntity chest, int floor, boolean special, boolean greaterSpecial, RandomSource random) {

        List<ItemStack> loot = new ArrayList<>();
        loot.add(randomFood(floor, random));

        if (special) {
            // Guaranteed floor loot comes first, then the greater bonus loot, then the random
            // rolls, then the greater equipment piece. Each step draws from random, so reordering
            // them changes every roll after it.
            addSpecialGuaranteedLoot(level, loot, floor, random);
            if (greaterSpecial) {
                addGreaterSpecialBonusLoot(level, loot, floor, random);
            }

            // The base count is 6 to 9 rolls for greater chests and 4 to 7 for special chests,
            // before DungeonConfig.scaled applies the CHEST_CHANCE setting.
            int extraRolls = DungeonConfig.scaled((greaterSpecial ? 6 : 4) + random.nextInt(4), DungeonConfig.CHEST_CHANCE.get());
            for (int i = 0; i < extraRolls; i++) {
                loot.add(randomLootStack(level, floor, true, random));
            }

            if (greaterSpecial) {
                loot.add(greaterGuaranteedEquipment(level, floor, random));
            }
        } else {
            // Normal chests also start from 4 to 7 base rolls, but they pass special=false, so no
            // diamond gear can come from the equipment rolls.
            int rolls = DungeonConfig.scaled(4 + random.nextInt(4), DungeonConfig.CHEST_CHANCE.get());
            for (int i = 0; i < rolls; i++) {
                loot.add(randomLootStack(level, floor, false, random));
            }

            // Only normal chests on floor 5 and above get this extra iron, plus gold three times
            // in four.
            if (floor >= 5) {
                loot.add(stack(Items.IRON_INGOT, 4, 10, random));
                if (random.nextFloat() < 0.75F) {
                    loot.add(stack(Items.GOLD_INGOT, 3, 7, random));
                }
            }
        }

        // Removes empty stacks so they never take up one of the limited slots.
        loot.removeIf(ItemStack::isEmpty);
        // Shuffles the loot with a java.util.Random seeded from the RandomSource, so the order can
        // be reproduced from the same source.
        java.util.Collections.shuffle(loot, new java.util.Random(random.nextLong()));

        // Lists every slot index from 0 to size-1 and shuffles them, so items land in scattered
        // positions instead of filling from the first slot.
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < chest.getContainerSize(); i++) {
            slots.add(i);
        }
        java.util.Collections.shuffle(slots, new java.util.Random(random.nextLong()));

        // When there are more stacks than slots, the stacks after the shuffle cutoff are left out.
        // For example, 30 stacks in 27 slots puts 27 stacks and drops 3.
        int count = Math.min(loot.size(), slots.size());
        for (int i = 0; i < count; i++) {
            chest.setItem(slots.get(i), loot.get(i));
        }
        // Marks the block entity as changed so the new contents are saved.
        chest.setChanged();
    }

    /**
     * Adds the fixed rewards for special chests by floor. The default arm applies to floor 5 and
     * any floor outside 1 to 4.
     */
    private static void addSpecialGuaranteedLoot(ServerLevel level, List<ItemStack> loot, int floor, RandomSource random) {
        switch (floor) {
            case 1 -> {
                loot.add(stack(Items.IRON_INGOT, 8, 16, random));
                loot.add(stack(Items.COAL, 8, 18, random));
                if (random.nextFloat() < 0.20F) {
                    loot.add(new ItemStack(Items.GOLDEN_APPLE));
                }
            }
            case 2 -> {
                loot.add(stack(Items.IRON_INGOT, 10, 18, random));
                loot.add(stack(Items.GOLD_INGOT, 6, 12, random));
                if (random.nextFloat() < 0.35F) {
                    loot.add(new ItemStack(Items.GOLDEN_APPLE));
                }
            }
            case 3 -> {
                loot.add(stack(Items.IRON_INGOT, 8, 16, random));
                loot.add(stack(Items.GOLD_INGOT, 7, 13, random));
                loot.add(stack(Items.EMERALD, 3, 6, random));
                loot.add(stack(Items.DIAMOND, 2, 3, random));
                if (random.nextFloat() < 0.55F) {
                    loot.add(new ItemStack(Items.GOLDEN_APPLE));
                }
            }
            case 4 -> {
                loot.add(stack(Items.IRON_INGOT, 8, 16, random));
                loot.add(stack(Items.GOLD_INGOT, 8, 14, random));
                loot.add(stack(Items.EMERALD, 4, 8, random));
                loot.add(stack(Items.DIAMOND, 3, 4, random));
                // From floor 4 on, a golden apple is guaranteed instead of rolled.
                loot.add(new ItemStack(Items.GOLDEN_APPLE));
                if (random.nextFloat() < 0.10F) {
                    loot.add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
                }
                // The diamond reward is enchanted only one time in four, using floor-4 option
                // ranges with the special bonus and 1 or 2 enchantments.
                ItemStack diamondReward = new ItemStack(randomDiamondToolOrWeapon(random));
                if (random.nextFloat() < 0.25F) {
                    applyEnchantmentsInternal(level, diamondReward, 4, true, 1 + random.nextInt(2), random);
                }
                loot.add(diamondReward);
            }
            default -> {
                loot.add(stack(Items.IRON_INGOT, 8, 16, random));
                loot.add(stack(Items.GOLD_INGOT, 8, 14, random));
                loot.add(stack(Items.EMERALD, 4, 8, random));
                loot.add(stack(Items.DIAMOND, 5, 8, random));
                loot.add(stack(Items.GOLDEN_APPLE, 1, 2, random));
                loot.add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
                // A coin flip chooses between a diamond armor piece and a diamond tool or sword.
                ItemStack diamondReward = new ItemStack(random.nextBoolean() ? randomDiamondArmor(random) : randomDiamondToolOrWeapon(random));
                if (random.nextFloat() < 0.60F) {
                    applyEnchantmentsInternal(level, diamondReward, 5, true, 1 + random.nextInt(2), random);
                }
                loot.add(diamondReward);
                // There is a 35% chance of a second diamond armor piece, and 55% of those are
                // enchanted. That piece may go in the same slot as the first reward.
                if (random.nextFloat() < 0.35F) {
                    ItemStack second = new ItemStack(randomDiamondArmor(random));
                    if (random.nextFloat() < 0.55F) {
                        applyEnchantmentsInternal(level, second, 5, true, 1 + random.nextInt(2), random);
                    }
                    loot.add(second);
                }
            }
        }
    }

    /**
     * Greater special chests get this bonus on top of the guaranteed loot. Again the default arm
     * covers floor 5 and any unlisted floor.
     */
    private static void addGreaterSpecialBonusLoot(ServerLevel level, List<ItemStack> loot, int floor, RandomSource random) {
        switch (floor) {
            case 1 -> {
                loot.add(stack(Items.IRON_INGOT, 4, 8, random));
                loot.add(stack(Items.COAL, 6, 12, random));
                loot.add(stack(Items.LAPIS_LAZULI, 2, 5, random));
            }
            case 2 -> {
                loot.add(stack(Items.IRON_INGOT, 5, 9, random));
                loot.add(stack(Items.GOLD_INGOT, 2, 5, random));
                loot.add(stack(Items.EXPERIENCE_BOTTLE, 3, 6, random));
            }
            case 3 -> {
                loot.add(stack(Items.GOLD_INGOT, 3, 6, random));
                loot.add(stack(Items.EMERALD, 2, 4, random));
                loot.add(stack(Items.DIAMOND, 1, 2, random));
                if (random.nextFloat() < 0.45F) {
                    loot.add(new ItemStack(Items.GOLDEN_APPLE));
                }
            }
            case 4 -> {
                loot.add(stack(Items.GOLD_INGOT, 4, 7, random));
                loot.add(stack(Items.EMERALD, 3, 5, random));
                loot.add(stack(Items.DIAMOND, 2, 3, random));
                if (random.nextFloat() < 0.55F) {
                    loot.add(new ItemStack(Items.GOLDEN_APPLE));
                }
                if (random.nextFloat() < 0.08F) {
                    loot.add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
                }
            }
            default -> {
                loot.add(stack(Items.GOLD_INGOT, 5, 9, random));
                loot.add(stack(Items.EMERALD, 3, 6, random));
                loot.add(stack(Items.DIAMOND, 2, 4, random));
                loot.add(new ItemStack(Items.GOLDEN_APPLE));
                if (random.nextFloat() < 0.15F) {
                    loot.add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
                }
            }
        }
    }

    /**
     * Rolls 0 to 24 give a sword, 25 to 49 a tool, 50 to 89 armor and 90 to 99 a bow. special is
     * passed as true, so floors 4 and up can give diamond gear.
     */
    private static ItemStack greaterGuaranteedEquipment(ServerLevel level, int floor, RandomSource random) {
        Item item;
        int roll = random.nextInt(100);
        if (roll < 25) {
            item = randomSword(floor, true, random);
        } else if (roll < 50) {
            item = randomTool(floor, true, random);
        } else if (roll < 90) {
            item = randomArmor(floor, true, random);
        } else {
            item = Items.BOW;
        }
        ItemStack stack = new ItemStack(item);
        // Floors 1 and 2 get exactly one enchantment. Higher floors get two with 60% chance,
        // though applyEnchantmentsInternal may add fewer if options are incompatible.
        int enchantCount = floor <= 2 ? 1 : random.nextFloat() < 0.60F ? 2 : 1;
        applyEnchantmentsInternal(level, stack, floor, true, enchantCount, random);
        return stack;
    }

    /**
     * Splits one 0 to 99 roll into buckets: food 10%, resources 18%, utility or mob drops 25%,
     * progression items 7% and equipment the remaining 40%.
     */
    private static ItemStack randomLootStack(ServerLevel level, int floor, boolean special, RandomSource random) {
        int roll = random.nextInt(100);

        if (roll < 10) {
            return randomFood(floor, random);
        }
        if (roll < 28) {
            return randomResource(floor, special, random);
        }
        if (roll < 53) {
            return randomUtilityOrMobDrop(floor, random);
        }
        if (roll < 60) {
            return randomProgressionItem(floor, special, random);
        }
        return randomEquipment(level, floor, special, random);
    }

    /**
     * On floors 3 and up, golden carrots are checked first; otherwise food comes from a tier that
     * inheritedTier may set below the floor.
     */
    private static ItemStack randomFood(int floor, RandomSource random) {
        if (floor == 3 && random.nextFloat() < 0.10F) {
            return stack(Items.GOLDEN_CARROT, 1, 2, random);
        }
        if (floor == 4 && random.nextFloat() < 0.18F) {
            return stack(Items.GOLDEN_CARROT, 2, 3, random);
        }
        if (floor >= 5 && random.nextFloat() < 0.18F) {
            return stack(Items.GOLDEN_CARROT, 3, 5, random);
        }

        int tier = inheritedTier(floor, random);
        return randomFoodForTier(tier, random);
    }

    private static ItemStack randomFoodForTier(int tier, RandomSource random) {
        return switch (tier) {
            // Tier 1 has six equally likely foods. The default arm also serves tier 5.
            case 1 -> switch (random.nextInt(6)) {
                case 0 -> stack(Items.BREAD, 2, 6, random);
                case 1 -> stack(Items.APPLE, 1, 4, random);
                case 2 -> stack(Items.CARROT, 2, 5, random);
                case 3 -> stack(Items.BAKED_POTATO, 2, 5, random);
                case 4 -> stack(Items.COOKED_CHICKEN, 1, 3, random);
                default -> stack(Items.COOKED_PORKCHOP, 1, 2, random);
            };
            case 2 -> switch (random.nextInt(4)) {
                case 0 -> stack(Items.BREAD, 3, 7, random);
                case 1 -> stack(Items.COOKED_CHICKEN, 2, 5, random);
                case 2 -> stack(Items.COOKED_PORKCHOP, 2, 5, random);
                default -> stack(Items.COOKED_BEEF, 2, 4, random);
            };
            case 3 -> switch (random.nextInt(4)) {
                case 0 -> stack(Items.COOKED_BEEF, 3, 7, random);
                case 1 -> stack(Items.COOKED_PORKCHOP, 3, 7, random);
                case 2 -> stack(Items.COOKED_CHICKEN, 3, 6, random);
                // One case in four on tier 3 is a 10% golden apple check that falls back to cooked
                // beef, so beef gets about half of the tier's weight.
                default -> random.nextFloat() < 0.10F ? new ItemStack(Items.GOLDEN_APPLE) : stack(Items.COOKED_BEEF, 3, 6, random);
            };
            case 4 -> switch (random.nextInt(3)) {
                case 0 -> stack(Items.COOKED_BEEF, 4, 10, random);
                case 1 -> stack(Items.COOKED_PORKCHOP, 4, 10, random);
                default -> random.nextFloat() < 0.18F ? new ItemStack(Items.GOLDEN_APPLE) : stack(Items.COOKED_BEEF, 4, 8, random);
            };
            default -> switch (random.nextInt(3)) {
                case 0 -> stack(Items.COOKED_BEEF, 6, 12, random);
                case 1 -> stack(Items.COOKED_PORKCHOP, 6, 12, random);
                default -> random.nextFloat() < 0.25F ? new ItemStack(Items.GOLDEN_APPLE) : stack(Items.COOKED_BEEF, 5, 10, random);
            };
        };
    }

    /**
     * On floors 5 and up, a 5% obsidian check runs before the normal tables.
     */
    private static ItemStack randomResource(int floor, boolean special, RandomSource random) {
        if (floor >= 5 && random.nextFloat() < 0.05F) {
            return stack(Items.OBSIDIAN, 1, 3, random);
        }
        // Floor 1 has its own table with no gold nuggets. Other floors roll a tier first, so for
        // example a floor 3 chest can still use the tier 1 table.
        if (floor == 1) {
            int roll = random.nextInt(100);
            if (roll < 36) {
                // Special chests raise the iron upper bound from 4 to 6.
                return stack(Items.IRON_INGOT, 1, special ? 6 : 4, random);
            }
            if (roll < 58) {
                return stack(Items.COAL, 4, 12, random);
            }
            if (roll < 74) {
                return stack(Items.IRON_NUGGET, 4, 12, random);
            }
            if (roll < 85) {
                return stack(Items.REDSTONE, 2, 6, random);
            }
            if (roll < 94) {
                return stack(Items.LAPIS_LAZULI, 2, 6, random);
            }
            return stack(Items.AMETHYST_SHARD, 1, 4, random);
        }

        int tier = inheritedTier(floor, random);
        int roll = random.nextInt(100);
        return switch (tier) {
            // Each chain compares one 0 to 99 roll against rising cutoffs. For example, roll 70 on
            // tier 1 falls in 65 to 77 and gives gold nuggets.
            case 1 -> roll < 30 ? stack(Items.IRON_INGOT, 1, special ? 6 : 4, random)
                    : roll < 50 ? stack(Items.COAL, 4, 12, random)
                    : roll < 65 ? stack(Items.IRON_NUGGET, 4, 12, random)
                    : roll < 78 ? stack(Items.GOLD_NUGGET, 2, 8, random)
                    : roll < 87 ? stack(Items.REDSTONE, 2, 6, random)
                    : roll < 95 ? stack(Items.LAPIS_LAZULI, 2, 6, random)
                    : stack(Items.AMETHYST_SHARD, 1, 4, random);
            case 2 -> roll < 34 ? stack(Items.IRON_INGOT, 2, 8, random)
                    : roll < 58 ? stack(Items.GOLD_INGOT, 1, 4, random)
                    : roll < 75 ? stack(Items.REDSTONE, 3, 9, random)
                    : roll < 91 ? stack(Items.LAPIS_LAZULI, 3, 9, random)
                    : stack(Items.AMETHYST_SHARD, 2, 6, random);
            case 3 -> roll < 29 ? stack(Items.IRON_INGOT, 4, 10, random)
                    : roll < 51 ? stack(Items.GOLD_INGOT, 2, 6, random)
                    : roll < 68 ? stack(Items.EMERALD, 1, 5, random)
                    : roll < 80 ? stack(Items.LAPIS_LAZULI, 4, 12, random)
                    : roll < 91 ? stack(Items.REDSTONE, 4, 12, random)
                    : stack(Items.AMETHYST_SHARD, 2, 8, random);
            case 4 -> roll < 27 ? stack(Items.IRON_INGOT, 4, 12, random)
                    : roll < 51 ? stack(Items.GOLD_INGOT, 3, 8, random)
                    : roll < 71 ? stack(Items.EMERALD, 2, 7, random)
                    : roll < 83 ? stack(Items.LAPIS_LAZULI, 6, 16, random)
                    : roll < 94 ? stack(Items.REDSTONE, 6, 16, random)
                    : stack(Items.AMETHYST_SHARD, 3, 10, random);
            // In tier 5, rolls 97 and 98 give one netherite scrap and roll 99 gives one ancient
            // debris.
            default -> roll < 32 ? stack(Items.IRON_INGOT, 6, 16, random)
                    : roll < 61 ? stack(Items.GOLD_INGOT, 4, 10, random)
                    : roll < 72 ? stack(Items.EMERALD, 3, 8, random)
                    : roll < 82 ? stack(Items.LAPIS_LAZULI, 8, 20, random)
                    : roll < 92 ? stack(Items.REDSTONE, 8, 20, random)
                    : roll < 97 ? stack(Items.AMETHYST_SHARD, 4, 12, random)
                    : roll < 99 ? new ItemStack(Items.NETHERITE_SCRAP)
                    : new ItemStack(Items.ANCIENT_DEBRIS);
        };
    }

    /**
     * On floors 1 and 2, a 14% building stack check runs first. After that, 72% of draws take a
     * mob drop and the rest pick from a pool that grows with the floor.
     */
    private static ItemStack randomUtilityOrMobDrop(int floor, RandomSource random) {
        if (floor <= 2 && random.nextFloat() < 0.14F) {
            return randomBuildingStack(random);
        }

        if (random.nextFloat() < 0.72F) {
            // Case 0 and the default arm both give bones, so bones are 2 of the 11 outcomes.
            return switch (random.nextInt(11)) {
                case 0 -> stack(Items.BONE, 2, 10, random);
                case 1 -> stack(Items.ARROW, 4, 18, random);
                case 2 -> stack(Items.STICK, 3, 12, random);
                case 3 -> stack(Items.GUNPOWDER, 1, 7, random);
                case 4 -> stack(Items.STRING, 2, 9, random);
                case 5 -> stack(Items.ROTTEN_FLESH, 2, 10, random);
                case 6 -> stack(Items.LEATHER, 1, 6, random);
                case 7 -> stack(Items.SPIDER_EYE, 1, 5, random);
                case 8 -> stack(Items.FEATHER, 2, 10, random);
                // The slime ball cap is 5 from floor 2 on and 2 on floor 1.
                case 9 -> stack(Items.SLIME_BALL, 1, floor >= 2 ? 5 : 2, random);
                default -> stack(Items.BONE, 3, 12, random);
            };
        }

        // Every pool entry is built before one is picked, so each stack() call here uses random
        // values even for entries that are not chosen. Floor 1 has 7 entries and floor 5 has 23,
        // all equally likely.
        List<ItemStack> pool = new ArrayList<>();
        pool.add(stack(Items.TORCH, 4, 16, random));
        pool.add(new ItemStack(Items.FLINT_AND_STEEL));
        pool.add(new ItemStack(Items.BUCKET));
        pool.add(stack(Items.ARROW, 6, 20, random));
        pool.add(stack(Items.BONE, 3, 10, random));
        pool.add(stack(Items.STICK, 4, 14, random));
        pool.add(stack(Items.GUNPOWDER, 2, 8, random));
        if (floor >= 2) {
            pool.add(new ItemStack(Items.SADDLE));
            pool.add(new ItemStack(Items.NAME_TAG));
            pool.add(stack(Items.EXPERIENCE_BOTTLE, 1, 4, random));
            pool.add(stack(Items.RABBIT_HIDE, 1, 4, random));
        }
        if (floor >= 3) {
            pool.add(stack(Items.BLAZE_POWDER, 1, 4, random));
            pool.add(stack(Items.MAGMA_CREAM, 1, 3, random));
            // Fermented spider eye is added again on floor 4, so from then on it has two entries;
            // glowstone dust and glistering melon get a second entry on floor 5.
            pool.add(stack(Items.FERMENTED_SPIDER_EYE, 1, 2, random));
            pool.add(stack(Items.GLOWSTONE_DUST, 2, 6, random));
            pool.add(new ItemStack(Items.RABBIT_FOOT));
        }
        if (floor >= 4) {
            pool.add(stack(Items.BLAZE_ROD, 1, 3, random));
            pool.add(stack(Items.GLISTERING_MELON_SLICE, 1, 3, random));
            pool.add(stack(Items.FERMENTED_SPIDER_EYE, 1, 3, random));
            pool.add(new ItemStack(Items.GHAST_TEAR));
            pool.add(new ItemStack(Items.PHANTOM_MEMBRANE));
        }
        if (floor >= 5) {
            pool.add(stack(Items.GLISTERING_MELON_SLICE, 2, 5, random));
            pool.add(stack(Items.GLOWSTONE_DUST, 3, 8, random));
        }
        return pool.get(random.nextInt(pool.size()));
    }

    /**
     * Picks one of eight building blocks with equal chance, in stacks of 24 to 56 before config
     * scaling.
     */
    private static ItemStack randomBuildingStack(RandomSource random) {
        Item item = switch (random.nextInt(8)) {
            case 0 -> Items.OAK_PLANKS;
            case 1 -> Items.SPRUCE_PLANKS;
            case 2 -> Items.BIRCH_PLANKS;
            case 3 -> Items.JUNGLE_PLANKS;
            case 4 -> Items.ACACIA_PLANKS;
            case 5 -> Items.STONE;
            case 6 -> Items.STONE_BRICKS;
            default -> Items.BRICKS;
        };
        return stack(item, 24, 56, random);
    }

    /**
     * The special flag does not change the outcome here; only the floor matters, and floor 5 and
     * any unlisted floor use the tail after the floor checks.
     */
    private static ItemStack randomProgressionItem(int floor, boolean special, RandomSource random) {
        if (floor == 1) {
            return random.nextBoolean() ? stack(Items.IRON_INGOT, 1, 3, random) : stack(Items.COAL, 3, 8, random);
        }
        if (floor == 2) {
            return random.nextFloat() < 0.25F ? new ItemStack(Items.ENDER_PEARL) : stack(Items.GOLD_INGOT, 1, 4, random);
        }
        if (floor == 3) {
            float r = random.nextFloat();
            if (r < 0.65F) {
                return stack(Items.ENDER_PEARL, 1, 2, random);
            }
            if (r < 0.80F) {
                return new ItemStack(Items.ENDER_EYE);
            }
            return random.nextBoolean() ? stack(Items.GOLD_INGOT, 2, 5, random) : stack(Items.EMERALD, 1, 4, random);
        }
        if (floor == 4) {
            float r = random.nextFloat();
            if (r < 0.50F) {
                return stack(Items.ENDER_PEARL, 1, 3, random);
            }
            if (r < 0.82F) {
                return stack(Items.ENDER_EYE, 1, 2, random);
            }
            return stack(Items.EMERALD, 2, 5, random);
        }
        float r = random.nextFloat();
        if (r < 0.40F) {
            return stack(Items.ENDER_PEARL, 2, 4, random);
        }
        if (r < 0.76F) {
            return stack(Items.ENDER_EYE, 1, 3, random);
        }
        // On the default path, r from 0.76 up to 0.82 gives netherite scrap, a 6% chance.
        if (r < 0.82F) {
            return new ItemStack(Items.NETHERITE_SCRAP);
        }
        return stack(Items.EMERALD, 3, 6, random);
    }

    /**
     * Rolls 96 to 99 flip a coin between a tool and a sword, so tools and swords each get about 2
     * extra points. Items are enchanted 70% of the time, with 1 or 2 enchantments from
     * rollLootEnchantCount.
     */
    private static ItemStack randomEquipment(ServerLevel level, int floor, boolean special, RandomSource random) {
        Item item;
        int roll = random.nextInt(100);
        if (roll < 20) {
            item = randomSword(floor, special, random);
        } else if (roll < 45) {
            item = randomTool(floor, special, random);
        } else if (roll < 88) {
            item = randomArmor(floor, special, random);
        } else if (roll < 96) {
            item = Items.BOW;
        } else {
            item = random.nextBoolean() ? randomTool(floor, special, random) : randomSword(floor, special, random);
        }
        ItemStack stack = new ItemStack(item);
        if (random.nextFloat() < 0.70F) {
            int count = rollLootEnchantCount(floor, random);
            applyEnchantmentsInternal(level, stack, floor, special, count, random);
        }
        return stack;
    }

    private static Item randomSword(int floor, boolean special, RandomSource random) {
        // Diamond swords need a special chest on floor 4 or higher: 10% on floor 4 and 15% above
        // it. Otherwise the floor's iron chance decides between iron and stone.
        if (special && floor >= 4 && random.nextFloat() < (floor == 4 ? 0.10F : 0.15F)) {
            return Items.DIAMOND_SWORD;
        }

        float ironChance = switch (floor) {
            case 1 -> 0.10F;
            case 2 -> 0.45F;
            case 3 -> 0.75F;
            case 4 -> 0.85F;
            default -> 0.90F;
        };
        return random.nextFloat() < ironChance ? Items.IRON_SWORD : Items.STONE_SWORD;
    }

    private static Item randomTool(int floor, boolean special, RandomSource random) {
        // The diamond check here uses randomDiamondToolOrWeapon, so a tool roll can still give a
        // diamond sword.
        if (special && floor >= 4 && random.nextFloat() < (floor == 4 ? 0.10F : 0.15F)) {
            return randomDiamondToolOrWeapon(random);
        }

        float ironChance = switch (floor) {
            case 1 -> 0.10F;
            case 2 -> 0.45F;
            case 3 -> 0.75F;
            case 4 -> 0.85F;
            default -> 0.90F;
        };
        // The material is chosen before the tool type. For example, floor 2 with r=0.5 fails the
        // 0.45 iron check and gives a stone tool.
        boolean iron = random.nextFloat() < ironChance;
        return switch (random.nextInt(3)) {
            case 0 -> iron ? Items.IRON_PICKAXE : Items.STONE_PICKAXE;
            case 1 -> iron ? Items.IRON_AXE : Items.STONE_AXE;
            default -> iron ? Items.IRON_SHOVEL : Items.STONE_SHOVEL;
        };
    }

    private static Item randomArmor(int floor, boolean special, RandomSource random) {
        // The slot is rolled first so the diamond and normal paths use the same piece. Diamond
        // armor needs a special chest on exactly floor 5.
        int slot = random.nextInt(4);
        if (special && floor == 5 && random.nextFloat() < 0.12F) {
            return armorBySlot("diamond", slot);
        }

        float r = random.nextFloat();
        // Each floor splits r into leather, chain and iron ranges. For example, floor 3 with
        // r=0.30 is at least 0.15 and below 0.40, so it gives chainmail.
        return switch (floor) {
            case 1 -> armorBySlot(r < 0.88F ? "leather" : "chain", slot);
            case 2 -> r < 0.20F ? armorBySlot("leather", slot)
                    : r < 0.75F ? armorBySlot("chain", slot)
                    : armorBySlot("iron", slot);
            case 3 -> r < 0.15F ? armorBySlot("leather", slot)
                    : r < 0.40F ? armorBySlot("chain", slot)
                    : armorBySlot("iron", slot);
            case 4 -> r < 0.10F ? armorBySlot("leather", slot)
                    : r < 0.30F ? armorBySlot("chain", slot)
                    : armorBySlot("iron", slot);
            default -> r < 0.08F ? armorBySlot("leather", slot)
                    : r < 0.23F ? armorBySlot("chain", slot)
                    : armorBySlot("iron", slot);
        };
    }

    /**
     * Any tier string other than diamond, iron or chain gives leather. Slot 0 is the helmet, 1 the
     * chestplate, 2 the leggings and anything else the boots.
     */
    private static Item armorBySlot(String tier, int slot) {
        return switch (tier) {
            case "diamond" -> switch (slot) {
                case 0 -> Items.DIAMOND_HELMET;
                case 1 -> Items.DIAMOND_CHESTPLATE;
                case 2 -> Items.DIAMOND_LEGGINGS;
                default -> Items.DIAMOND_BOOTS;
            };
            case "iron" -> switch (slot) {
                case 0 -> Items.IRON_HELMET;
                case 1 -> Items.IRON_CHESTPLATE;
                case 2 -> Items.IRON_LEGGINGS;
                default -> Items.IRON_BOOTS;
            };
            case "chain" -> switch (slot) {
                case 0 -> Items.CHAINMAIL_HELMET;
                case 1 -> Items.CHAINMAIL_CHESTPLATE;
                case 2 -> Items.CHAINMAIL_LEGGINGS;
                default -> Items.CHAINMAIL_BOOTS;
            };
            default -> switch (slot) {
                case 0 -> Items.LEATHER_HELMET;
                case 1 -> Items.LEATHER_CHESTPLATE;
                case 2 -> Items.LEATHER_LEGGINGS;
                default -> Items.LEATHER_BOOTS;
            };
        };
    }

    /**
     * Each of the four diamond items has a 25% chance; the sword is one of them.
     */
    private static Item randomDiamondToolOrWeapon(RandomSource random) {
        return switch (random.nextInt(4)) {
            case 0 -> Items.DIAMOND_SWORD;
            case 1 -> Items.DIAMOND_PICKAXE;
            case 2 -> Items.DIAMOND_AXE;
            default -> Items.DIAMOND_SHOVEL;
        };
    }

    private static Item randomDiamondArmor(RandomSource random) {
        return armorBySlot("diamond", random.nextInt(4));
    }

    /**
     * Rolls a count that can be 0, in which case the stack is left alone. Otherwise it enchants
     * through the same routine as the chest loot, with the floor and special ranges.
     */
    public static void applyDungeonEnchantments(ServerLevel level, ItemStack stack, int floor, boolean special, RandomSource random) {
        int enchantCount = rollMobEnchantCount(floor, random);
        if (enchantCount > 0) {
            applyEnchantmentsInternal(level, stack, floor, special, enchantCount, random);
        }
    }

    /**
     * Shuffles the item's options and adds them in that order until it has enchantCount or 2,
     * whichever is smaller. Options missing from the registry or incompatible with enchantments
     * already on the stack, including ones added earlier in this loop, are skipped, so fewer may
     * be added.
     */
    private static void applyEnchantmentsInternal(ServerLevel level, ItemStack stack, int floor, boolean special, int enchantCount, RandomSource random) {
        if (enchantCount <= 0) {
            return;
        }

        List<EnchantOption> options = enchantOptions(stack, floor, special);
        if (options.isEmpty()) {
            return;
        }

        java.util.Collections.shuffle(options, new java.util.Random(random.nextLong()));
        int added = 0;
        for (EnchantOption option : options) {
            // A hard cap of two enchantments applies here no matter what count the caller asks
            // for.
            if (added >= enchantCount || added >= 2) {
                break;
            }

            Registry<Enchantment> enchantmentLookup = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            ResourceKey<Enchantment> enchantmentKey = ResourceKey.create(
                    Registries.ENCHANTMENT,
                    Identifier.fromNamespaceAndPath("minecraft", option.id)
            );
            var enchantmentOptional = enchantmentLookup.get(enchantmentKey);
            if (enchantmentOptional.isEmpty()) {
                continue;
            }

            var enchantment = enchantmentOptional.get();
            boolean compatible = true;
            // Checks the candidate against every enchantment already on the stack, such as
            // sharpness against smite, and skips it if any pair is incompatible.
            for (var entry : stack.getAllEnchantments(enchantmentLookup).keySet()) {
                if (!Enchantment.areCompatible(entry, enchantment)) {
                    compatible = false;
                    break;
                }
            }
            if (!compatible) {
                continue;
            }

            // Special adds 1 to the top level, and the result is then capped at the enchantment's
            // own max level. For example, option 4 to 5 with special becomes 4 to 6, and if the
            // max level is 5 the final level is 4 or 5.
            int max = Math.max(option.minLevel, option.maxLevel + (special ? 1 : 0));
            max = Math.min(max, enchantment.value().getMaxLevel());
            // Lowering min to max keeps the nextInt bound at 1 or more, so a low max level cannot
            // make the range invalid.
            int min = Math.min(option.minLevel, max);
            int enchantLevel = min + random.nextInt(max - min + 1);
            stack.enchant(enchantment, enchantLevel);
            added++;
        }
    }

    /**
     * Always returns 1 or 2. The chance of 2 rises from 15% on floor 1 to 45% on floor 5 and any
     * unlisted floor.
     */
    private static int rollLootEnchantCount(int floor, RandomSource random) {
        float roll = random.nextFloat();
        return switch (floor) {
            case 1 -> roll < 0.85F ? 1 : 2;
            case 2 -> roll < 0.78F ? 1 : 2;
            case 3 -> roll < 0.70F ? 1 : 2;
            case 4 -> roll < 0.62F ? 1 : 2;
            default -> roll < 0.55F ? 1 : 2;
        };
    }

    /**
     * Can return 0. For example, floor 1 gives 0 with 65%, 1 with 30% and 2 with 5%, while floor 5
     * gives 0 only 15% of the time.
     */
    private static int rollMobEnchantCount(int floor, RandomSource random) {
        float roll = random.nextFloat();
        return switch (floor) {
            case 1 -> roll < 0.65F ? 0 : roll < 0.95F ? 1 : 2;
            case 2 -> roll < 0.50F ? 0 : roll < 0.90F ? 1 : 2;
            case 3 -> roll < 0.35F ? 0 : roll < 0.80F ? 1 : 2;
            case 4 -> roll < 0.25F ? 0 : roll < 0.70F ? 1 : 2;
            default -> roll < 0.15F ? 0 : roll < 0.60F ? 1 : 2;
        };
    }

    /**
     * Builds the candidate enchantments by item kind, and only the first matching branch counts,
     * so axes are handled before the pickaxe, shovel and hoe tags. An item that matches no branch
     * gets an empty list and is not enchanted.
     */
    private static List<EnchantOption> enchantOptions(ItemStack stack, int floor, boolean special) {
        List<EnchantOption> list = new ArrayList<>();
        Item item = stack.getItem();

        if (stack.is(ItemTags.SWORDS)) {
            // Sharpness and smite use the same swordMin and swordMax range. For example, floor 1
            // gives 1 to 2 and floor 5 gives 4 to 5.
            list.add(new EnchantOption("sharpness", swordMin(floor), swordMax(floor)));
            list.add(new EnchantOption("smite", swordMin(floor), swordMax(floor)));
            list.add(new EnchantOption("unbreaking", 1, Math.min(3, Math.max(1, floor))));
            if (floor >= 2) {
                // floor-1 is capped at 2, so floor 2 allows knockback 1 and floor 3 and up allows
                // 1 to 2.
                list.add(new EnchantOption("knockback", 1, Math.min(2, floor - 1)));
            }
            if (floor >= 3) {
                list.add(new EnchantOption("looting", 1, Math.min(3, floor - 2)));
            }
            if (floor >= 3) {
                list.add(new EnchantOption("fire_aspect", 1, Math.min(2, floor - 2)));
            }
        } else if (item instanceof BowItem) {
            // Power starts at floor-1 with a minimum of 1. For example, floor 1 gives 1 to 1 and
            // floor 4 gives 3 to 4.
            list.add(new EnchantOption("power", Math.max(1, floor - 1), Math.min(5, floor)));
            list.add(new EnchantOption("unbreaking", 1, Math.min(3, floor)));
            if (floor >= 2) {
                list.add(new EnchantOption("punch", 1, Math.min(2, floor - 1)));
            }
            if (floor >= 3) {
                list.add(new EnchantOption("flame", 1, 1));
            }
            if (floor >= 3) {
                list.add(new EnchantOption("infinity", 1, 1));
            }
        } else if (item instanceof CrossbowItem) {
            list.add(new EnchantOption("quick_charge", 1, Math.min(3, floor)));
            list.add(new EnchantOption("piercing", 1, Math.min(4, floor)));
            list.add(new EnchantOption("unbreaking", 1, Math.min(3, floor)));
            if (floor >= 3) {
                list.add(new EnchantOption("multishot", 1, 1));
            }
        } else if (item instanceof AxeItem) {
            list.add(new EnchantOption("efficiency", Math.max(1, floor - 1), Math.min(5, floor)));
            list.add(new EnchantOption("sharpness", 1, Math.min(5, floor)));
            list.add(new EnchantOption("unbreaking", 1, Math.min(3, floor)));
            if (floor >= 2) {
                list.add(new EnchantOption("fortune", 1, Math.min(3, floor - 1)));
            }
        } else if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES)) {
            list.add(new EnchantOption("efficiency", Math.max(1, floor - 1), Math.min(5, floor)));
            list.add(new EnchantOption("unbreaking", 1, Math.min(3, floor)));
            if (floor >= 2) {
                list.add(new EnchantOption("fortune", 1, Math.min(3, floor - 1)));
            }
            if (floor >= 3) {
                list.add(new EnchantOption("silk_touch", 1, 1));
            }
        } else if (isHumanoidArmor(stack)) {
            // For protection-type enchantments, floor 1 gives 1 to 1, floor 2 gives 1 to 2, floor
            // 4 gives 3 to 4 and floor 5 gives 4 to 4.
            int armorMin = floor <= 2 ? 1 : Math.max(1, floor - 1);
            int armorMax = floor == 1 ? 1 : Math.min(4, floor);
            list.add(new EnchantOption("protection", armorMin, armorMax));
            list.add(new EnchantOption("projectile_protection", armorMin, armorMax));
            list.add(new EnchantOption("fire_protection", armorMin, armorMax));
            list.add(new EnchantOption("blast_protection", armorMin, armorMax));
            list.add(new EnchantOption("unbreaking", 1, Math.min(3, floor)));

            // The armor slot is read from the EQUIPPABLE component, and a missing component leaves
            // it null so neither slot-specific block runs.
            Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
            EquipmentSlot armorSlot = equippable == null ? null : equippable.slot();
            if (armorSlot == EquipmentSlot.FEET) {
                list.add(new EnchantOption("feather_falling", 1, Math.min(4, floor)));
                if (floor >= 3) {
                    list.add(new EnchantOption("depth_strider", 1, Math.min(3, floor - 1)));
                }
            }
            if (armorSlot == EquipmentSlot.HEAD) {
                if (floor >= 2) {
                    list.add(new EnchantOption("respiration", 1, Math.min(3, floor - 1)));
                }
                if (floor >= 3) {
                    list.add(new EnchantOption("aqua_affinity", 1, 1));
                }
            }
        }

        return list;
    }

    /**
     * Returns true only for items equippable in the head, chest, legs or feet slot. Other
     * equippable slots and items without the component give false.
     */
    private static boolean isHumanoidArmor(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && switch (equippable.slot()) {
            case HEAD, CHEST, LEGS, FEET -> true;
            default -> false;
        };
    }

    /**
     * Lets a floor's rolls drop to lower tiers. For example, floor 4 gives tier 1 with 8%, tier 2
     * with 15%, tier 3 with 25% and tier 4 with 52%, and floors 1 and below always give tier 1.
     */
    private static int inheritedTier(int floor, RandomSource random) {
        if (floor <= 1) {
            return 1;
        }
        int r = random.nextInt(100);
        return switch (floor) {
            case 2 -> r < 35 ? 1 : 2;
            case 3 -> r < 15 ? 1 : r < 40 ? 2 : 3;
            case 4 -> r < 8 ? 1 : r < 23 ? 2 : r < 48 ? 3 : 4;
            default -> r < 5 ? 1 : r < 15 ? 2 : r < 30 ? 3 : r < 50 ? 4 : 5;
        };
    }

    /**
     * Floors 1 and 2 give 1, and higher floors give floor-1. For example, floor 3 gives 2 and
     * floor 5 gives 4.
     */
    private static int swordMin(int floor) {
        return floor <= 2 ? 1 : Math.max(2, floor - 1);
    }

    private static int swordMax(int floor) {
        return switch (floor) {
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 3;
            case 4 -> 4;
            default -> 5;
        };
    }

    /**
     * Rolls an amount from min to max inclusive, so max must not be below min or nextInt throws.
     * The amount is then scaled with the CHEST_AMOUNT setting and clamped between 1 and the item's
     * default max stack size; for example, ender pearls never go above 16.
     */
    private static ItemStack stack(Item item, int min, int max, RandomSource random) {
        int amount = min + random.nextInt(max - min + 1);
        return new ItemStack(item, Math.max(1, Math.min(item.getDefaultMaxStackSize(), DungeonConfig.scaled(amount, DungeonConfig.CHEST_AMOUNT.get()))));
    }

    /**
     * Gives the enchantment's path in the minecraft namespace and its level range before the
     * special bonus and the enchantment's own max-level cap.
     */
    private record EnchantOption(String id, int minLevel, int maxLevel) {
    }
}
