/*
 * Runs wave-based mob spawners for dungeon floors and keeps their state in per-level saved data.
 * placeSpawner puts a spawner block, holds back its built-in spawning, and records an entry that
 * is indexed by chunk. Every CHECK_INTERVAL ticks, onLevelTick looks at the entries in the 3x3
 * chunks around each player. When a player is close and the spawner's earlier mobs are gone, it
 * spawns the next wave, then waits a cooldown, and drops the entry once its waves run out or its
 * block is gone. Each wave mob is equipped by floor and tagged with its spawner's position, and
 * onDungeonMobDamage uses that tag to scale the damage those mobs deal.
 */
package com.example.dungeonmod.world;

import com.example.dungeonmod.config.DungeonConfig;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonSpawnerManager {
    /**
     * Key under which DungeonSpawnerData is stored in each level's data storage.
     */
    private static final Identifier DATA_NAME = Identifier.fromNamespaceAndPath("dungeon_descent", "dungeonmod_spawners");
    /**
     * Distance in blocks that a player must be within to start a wave; doubled, it is also the
     * half-size of the box used to count a spawner's live mobs.
     */
    private static final double ACTIVATION_RADIUS = 16.0D;
    /**
     * Period in game ticks between spawner checks; cooldowns in SpawnerEntry are counted in these
     * checks, not in ticks.
     */
    private static final int CHECK_INTERVAL = 10;

    private DungeonSpawnerManager() {
    }

    /**
     * The block has to be set first so that disableVanillaSpawner can find its block entity;
     * registering last resets any existing entry at the same position.
     */
    public static void placeSpawner(ServerLevel level, BlockPos pos, int dungeonLevel, SpawnerKind kind) {
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_ALL);
        disableVanillaSpawner(level, pos, dungeonLevel, kind);
        getData(level).addSpawner(pos, dungeonLevel, kind);
    }

    /**
     * Round-trips the spawner block entity through its full tag: it saves, overrides the timing
     * and count fields, and loads the result back. Delays are pushed to Short.MAX_VALUE, the spawn
     * count to zero and the player range to zero, so the block's own spawn cycle is held back and
     * the waves come only from onLevelTick. If the block entity is missing or not a spawner,
     * nothing is changed.
     */
    private static void disableVanillaSpawner(ServerLevel level, BlockPos pos, int dungeonLevel, SpawnerKind kind) {
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
            CompoundTag tag = spawner.saveWithFullMetadata(level.registryAccess());
            tag.putShort("Delay", (short) 32767);
            tag.putShort("MinSpawnDelay", (short) 32767);
            tag.putShort("MaxSpawnDelay", (short) 32767);
            tag.putShort("SpawnCount", (short) 0);
            tag.putShort("RequiredPlayerRange", (short) 0);
            // SpawnData only sets which entity the spawner shows; the mobs that actually spawn
            // come from chooseEntityType.
            CompoundTag spawnEntity = new CompoundTag();
            spawnEntity.putString("id", representativeMobId(dungeonLevel, kind));
            CompoundTag spawnData = new CompoundTag();
            spawnData.put("entity", spawnEntity);
            tag.put("SpawnData", spawnData);
            // Problems during the reload are thrown away rather than reported.
            spawner.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
            spawner.setChanged();
        }
    }

    /**
     * Picks the entity id shown inside the spawner: a fixed mob for the special kinds and, for
     * NORMAL, one that depends on the floor (floors 1-2 zombie, 3 skeleton, 4 husk, any other
     * value stray). This only affects the display and is independent of the roster rolled per
     * entry.
     */
    private static String representativeMobId(int dungeonLevel, SpawnerKind kind) {
        return switch (kind) {
            case CREEPER -> "minecraft:creeper";
            case ENDERMAN -> "minecraft:enderman";
            case BLAZE -> "minecraft:blaze";
            case NORMAL -> switch (dungeonLevel) {
                case 1, 2 -> "minecraft:zombie";
                case 3 -> "minecraft:skeleton";
                case 4 -> "minecraft:husk";
                default -> "minecraft:stray";
            };
        };
    }

    /**
     * Returns the level's existing data, or creates an empty instance through TYPE's constructor
     * the first time the level asks for it.
     */
    private static DungeonSpawnerData getData(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(DungeonSpawnerData.TYPE);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are ignored, and on the server the work runs only on ticks divisible by
        // CHECK_INTERVAL, e.g. game times 0, 10 and 20.
        if (!(event.getLevel() instanceof ServerLevel level) || level.getGameTime() % CHECK_INTERVAL != 0L) {
            return;
        }

        DungeonSpawnerData data = getData(level);
        // Cheap early exit: with no players or no spawners, the chunk scan below is skipped.
        if (data.entries.isEmpty() || level.players().isEmpty()) {
            return;
        }

        // A set, because the chunk neighbourhoods of two nearby players overlap and would
        // otherwise add the same entry twice; that would tick down its cooldown twice or spawn two
        // waves in one check.
        Set<SpawnerEntry> nearby = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            // Shifting right by 4 turns a block coordinate into a chunk coordinate, rounding
            // toward negative infinity, e.g. x = -1 gives chunk -1.
            int chunkX = player.blockPosition().getX() >> 4;
            int chunkZ = player.blockPosition().getZ() >> 4;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    List<SpawnerEntry> entries = data.byChunk.get(ChunkPos.pack(chunkX + dx, chunkZ + dz));
                    if (entries != null) {
                        nearby.addAll(entries);
                    }
                }
            }
        }

        if (nearby.isEmpty()) {
            return;
        }

        boolean mutated = false;
        List<SpawnerEntry> toRemove = new ArrayList<>();
        for (SpawnerEntry entry : nearby) {
            // Entries in unloaded chunks are left untouched, so their cooldown stays frozen and
            // they are not removed just because the block can't be read.
            if (!level.hasChunkAt(entry.pos)) {
                continue;
            }
            // The spawner block was broken or replaced, so the entry is retired.
            if (!level.getBlockState(entry.pos).is(Blocks.SPAWNER)) {
                toRemove.add(entry);
                mutated = true;
                continue;
            }
            // The cooldown counts down only while a player is near enough to put the entry in the
            // nearby set, e.g. a cooldown of 4 lasts at least 40 ticks.
            if (entry.cooldownChecks > 0) {
                entry.cooldownChecks--;
                continue;
            }

            // Measures from the block's centre; the false argument allows players in creative mode
            // to be found too.
            Player nearest = level.getNearestPlayer(
                    entry.pos.getX() + 0.5D,
                    entry.pos.getY() + 0.5D,
                    entry.pos.getZ() + 0.5D,
                    ACTIVATION_RADIUS,
                    false
            );
            // A new wave waits until no mob tagged for this spawner is alive in its box, so waves
            // never overlap.
            if (nearest == null || countActiveMobs(level, entry) > 0) {
                continue;
            }

            // Exhaustion is checked only after the last wave has been cleared and a player is
            // near, so the entry outlives its final wave's mobs.
            int maxWaves = maxWaves(entry);
            if (entry.wavesSpawned >= maxWaves) {
                toRemove.add(entry);
                mutated = true;
                continue;
            }

            spawnWave(level, entry);
            entry.wavesSpawned++;
            // Sets the pause before the next wave from a base of four checks adjusted by the
            // configured wave delay, clamped so a negative result can't occur.
            entry.cooldownChecks = Math.max(0, DungeonConfig.scaled(4, DungeonConfig.WAVE_DELAY.get()));
            mutated = true;
        }

        // Removal is done after the loop so the iterated collections are not changed
        // mid-iteration.
        for (SpawnerEntry entry : toRemove) {
            data.removeSpawner(entry);
        }
        if (mutated) {
            data.setDirty();
        }
    }

    /**
     * Counts living entities within ACTIVATION_RADIUS * 2 (32 blocks) of the spawner that carry
     * this spawner's position tag; mobs that walk farther away stop counting and let the next wave
     * start.
     */
    private static int countActiveMobs(ServerLevel level, SpawnerEntry entry) {
        String tag = mobTag(entry);
        AABB box = new AABB(entry.pos).inflate(ACTIVATION_RADIUS * 2.0D);
        return level.getEntitiesOfClass(LivingEntity.class, box,
                living -> living.entityTags().contains(tag)).size();
    }

    /**
     * Base wave totals per kind and floor (e.g. 2 for creepers or floors 1-2, 4 beyond floor 4),
     * adjusted by the configured wave-count value.
     */
    private static int maxWaves(SpawnerEntry entry) {
        int base = switch (entry.kind) {
            case CREEPER, ENDERMAN -> 2;
            case BLAZE -> 3;
            case NORMAL -> switch (entry.dungeonLevel) {
                case 1, 2 -> 2;
                case 3, 4 -> 3;
                default -> 4;
            };
        };
        return DungeonConfig.scaled(base, DungeonConfig.WAVE_COUNT.get());
    }

    /**
     * Size of one wave before config scaling; nextInt(2) adds 0 or 1, e.g. creepers spawn 2 on the
     * first wave and 2 or 3 after it, and a floor-5 normal spawner spawns 4 or 5.
     */
    private static int mobsThisWave(SpawnerEntry entry, RandomSource random) {
        return switch (entry.kind) {
            case CREEPER -> 2 + (entry.wavesSpawned > 0 ? random.nextInt(2) : 0);
            case ENDERMAN -> entry.wavesSpawned == 0 ? 1 : 1 + random.nextInt(2);
            case BLAZE -> 2;
            case NORMAL -> switch (entry.dungeonLevel) {
                case 1 -> 2 + random.nextInt(2);
                case 2 -> 3;
                case 3 -> 3 + random.nextInt(2);
                case 4 -> 4;
                default -> 4 + random.nextInt(2);
            };
        };
    }

    private static void spawnWave(ServerLevel level, SpawnerEntry entry) {
        RandomSource random = level.getRandom();
        // The per-kind count is scaled by the configured mob-count value and then capped by a
        // limit derived from a base of 8 and never below 1; if the scaled count is zero, the loop
        // spawns nothing.
        int count = DungeonConfig.scaled(mobsThisWave(entry, random), DungeonConfig.MOB_COUNT.get());
        int mobLimit = Math.max(1, DungeonConfig.scaled(8, DungeonConfig.MOB_LIMIT.get()));
        count = Math.min(count, mobLimit);

        for (int i = 0; i < count; i++) {
            EntityType<? extends Mob> mobType = chooseEntityType(entry, random);
            // A type that can't be created simply shortens the wave instead of failing it.
            Mob mob = mobType.create(level, EntitySpawnReason.SPAWNER);
            if (mob == null) {
                continue;
            }

            BlockPos pos = findSpawnPosition(level, entry.pos, random);
            DifficultyInstance difficulty = level.getCurrentDifficultyAt(pos);
            mob.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
            // Vanilla spawn setup runs before the custom changes, so the health scaling, baby flag
            // and equipment below override or add to what it chose.
            mob.finalizeSpawn(level, difficulty, EntitySpawnReason.SPAWNER, null);
            // Scales base max health by the configured multiplier and then heals to the new
            // maximum, so mobs spawn at full scaled health.
            scaleMobAttribute(mob, Attributes.MAX_HEALTH, DungeonConfig.MOB_HEALTH.get(), true);
            // Comparing the type as well as the class keeps husks out, because Husk is a Zombie
            // subclass; floors up to 2 give a 5% chance and deeper floors 3%.
            if (mob instanceof Zombie zombie && mobType == EntityTypes.ZOMBIE && random.nextFloat() < babyZombieChance(entry.dungeonLevel)) {
                zombie.setBaby(true);
            }
            equipMob(level, mob, entry.dungeonLevel, random);
            // The position tag must be added before the mob joins the level; countActiveMobs and
            // onDungeonMobDamage both depend on it.
            mob.addTag(mobTag(entry));
            // Persistence keeps wave mobs from despawning naturally, so a wave ends only when its
            // mobs die or leave the counting box.
            mob.setPersistenceRequired();
            level.addFreshEntity(mob);
        }
    }

    /**
     * Multiplies the attribute's base value; a mob without the attribute is left unchanged and is
     * not healed.
     */
    private static void scaleMobAttribute(Mob mob, Holder<Attribute> attribute, double multiplier, boolean healToMax) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        instance.setBaseValue(instance.getBaseValue() * multiplier);
        if (healToMax) {
            mob.setHealth(mob.getMaxHealth());
        }
    }

    @SubscribeEvent
    public static void onDungeonMobDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        if (attacker == null || attacker.entityTags().stream().noneMatch(tag -> tag.startsWith("dungeonmod_spawner_"))) {
            return;
        }

        double multiplier = DungeonConfig.MOB_DAMAGE.get();
        event.setAmount((float) (event.getAmount() * multiplier));
    }

    /**
     * Special kinds always spawn their one mob type; NORMAL spawners choose between their two
     * rostered types, weighted by the floor table.
     */
    private static EntityType<? extends Mob> chooseEntityType(SpawnerEntry entry, RandomSource random) {
        if (entry.kind == SpawnerKind.CREEPER) {
            return EntityTypes.CREEPER;
        }
        if (entry.kind == SpawnerKind.ENDERMAN) {
            return EntityTypes.ENDERMAN;
        }
        if (entry.kind == SpawnerKind.BLAZE) {
            return EntityTypes.BLAZE;
        }

        ensureNormalMobRoster(entry, random);
        EntityType<? extends Mob> first = normalMobType(entry.normalMobA);
        EntityType<? extends Mob> second = normalMobType(entry.normalMobB);
        int firstWeight = normalMobWeight(entry.dungeonLevel, first);
        int secondWeight = normalMobWeight(entry.dungeonLevel, second);
        // The max(1, ...) keeps nextInt valid, since it rejects a bound of zero. Example on floor
        // 3 with zombie and husk: weights 25 and 20 give total 45, and a roll under 25 (about 56%)
        // picks the zombie.
        int total = Math.max(1, firstWeight + secondWeight);
        return random.nextInt(total) < firstWeight ? first : second;
    }

    /**
     * Picks the entry's two NORMAL mob types once and stores them as keys, so every wave of one
     * spawner draws from the same pair, including after a reload. Empty keys mean no roster yet;
     * addSpawner clears them to force a new roll.
     */
    private static void ensureNormalMobRoster(SpawnerEntry entry, RandomSource random) {
        if (!entry.normalMobA.isBlank() && !entry.normalMobB.isBlank()) {
            return;
        }
        EntityType<? extends Mob> first = chooseWeightedNormalMob(entry.dungeonLevel, random);
        EntityType<? extends Mob> second = first;
        // Up to 20 rerolls to find a second type that differs from the first; on floor 1, with
        // only three types, a repeat is fairly likely on each roll.
        for (int i = 0; i < 20 && second == first; i++) {
            second = chooseWeightedNormalMob(entry.dungeonLevel, random);
        }
        // If every reroll matched, a fixed different type is used, so the pair is always two
        // distinct types.
        if (second == first) {
            second = fallbackDifferentNormalMob(entry.dungeonLevel, first);
        }
        entry.normalMobA = normalMobKey(first);
        entry.normalMobB = normalMobKey(second);
    }

    /**
     * Roll in 0-99 against cumulative thresholds that match normalMobWeight, e.g. floor 1: 0-44
     * zombie, 45-74 skeleton, 75-99 spider. Floors other than 1-4, including zero or negative
     * values, use the default table.
     */
    private static EntityType<? extends Mob> chooseWeightedNormalMob(int floor, RandomSource random) {
        int roll = random.nextInt(100);
        return switch (floor) {
            case 1 -> roll < 45 ? EntityTypes.ZOMBIE : roll < 75 ? EntityTypes.SKELETON : EntityTypes.SPIDER;
            case 2 -> roll < 30 ? EntityTypes.ZOMBIE : roll < 55 ? EntityTypes.SKELETON : roll < 70 ? EntityTypes.SPIDER : roll < 85 ? EntityTypes.HUSK : EntityTypes.CAVE_SPIDER;
            case 3 -> roll < 25 ? EntityTypes.ZOMBIE : roll < 50 ? EntityTypes.SKELETON : roll < 70 ? EntityTypes.HUSK : roll < 85 ? EntityTypes.CAVE_SPIDER : roll < 95 ? EntityTypes.STRAY : EntityTypes.PILLAGER;
            case 4 -> roll < 22 ? EntityTypes.ZOMBIE : roll < 35 ? EntityTypes.HUSK : roll < 53 ? EntityTypes.SKELETON : roll < 65 ? EntityTypes.STRAY : roll < 77 ? EntityTypes.CAVE_SPIDER : roll < 85 ? EntityTypes.VINDICATOR : roll < 90 ? EntityTypes.PILLAGER : EntityTypes.WITCH;
            default -> roll < 18 ? EntityTypes.ZOMBIE : roll < 30 ? EntityTypes.HUSK : roll < 46 ? EntityTypes.STRAY : roll < 58 ? EntityTypes.SKELETON : roll < 68 ? EntityTypes.CAVE_SPIDER : roll < 80 ? EntityTypes.VINDICATOR : roll < 86 ? EntityTypes.PILLAGER : EntityTypes.WITCH;
        };
    }

    /**
     * Returns a type that differs from first and appears in that floor's table: zombie is in every
     * table, skeleton in floors 1-3 and stray from floor 4 on.
     */
    private static EntityType<? extends Mob> fallbackDifferentNormalMob(int floor, EntityType<? extends Mob> first) {
        if (first != EntityTypes.ZOMBIE) {
            return EntityTypes.ZOMBIE;
        }
        if (floor >= 4) {
            return EntityTypes.STRAY;
        }
        return EntityTypes.SKELETON;
    }

    /**
     * Same weights as the thresholds in chooseWeightedNormalMob, so a roster type is picked in
     * proportion to its share of the floor table. A type missing from the table gets weight 1
     * rather than 0.
     */
    private static int normalMobWeight(int floor, EntityType<? extends Mob> type) {
        if (floor == 1) {
            if (type == EntityTypes.ZOMBIE) return 45;
            if (type == EntityTypes.SKELETON) return 30;
            if (type == EntityTypes.SPIDER) return 25;
        } else if (floor == 2) {
            if (type == EntityTypes.ZOMBIE) return 30;
            if (type == EntityTypes.SKELETON) return 25;
            if (type == EntityTypes.SPIDER) return 15;
            if (type == EntityTypes.HUSK) return 15;
            if (type == EntityTypes.CAVE_SPIDER) return 15;
        } else if (floor == 3) {
            if (type == EntityTypes.ZOMBIE) return 25;
            if (type == EntityTypes.SKELETON) return 25;
            if (type == EntityTypes.HUSK) return 20;
            if (type == EntityTypes.CAVE_SPIDER) return 15;
            if (type == EntityTypes.STRAY) return 10;
            if (type == EntityTypes.PILLAGER) return 5;
        } else if (floor == 4) {
            if (type == EntityTypes.ZOMBIE) return 22;
            if (type == EntityTypes.HUSK) return 13;
            if (type == EntityTypes.SKELETON) return 18;
            if (type == EntityTypes.STRAY) return 12;
            if (type == EntityTypes.CAVE_SPIDER) return 12;
            if (type == EntityTypes.VINDICATOR) return 8;
            if (type == EntityTypes.PILLAGER) return 5;
            if (type == EntityTypes.WITCH) return 10;
        } else {
            if (type == EntityTypes.ZOMBIE) return 18;
            if (type == EntityTypes.HUSK) return 12;
            if (type == EntityTypes.STRAY) return 16;
            if (type == EntityTypes.SKELETON) return 12;
            if (type == EntityTypes.CAVE_SPIDER) return 10;
            if (type == EntityTypes.VINDICATOR) return 12;
            if (type == EntityTypes.PILLAGER) return 6;
            if (type == EntityTypes.WITCH) return 14;
        }
        return 1;
    }

    /**
     * Inverse of normalMobType; any type not listed, zombie included, is stored as "zombie".
     */
    private static String normalMobKey(EntityType<? extends Mob> type) {
        if (type == EntityTypes.SKELETON) return "skeleton";
        if (type == EntityTypes.SPIDER) return "spider";
        if (type == EntityTypes.HUSK) return "husk";
        if (type == EntityTypes.CAVE_SPIDER) return "cave_spider";
        if (type == EntityTypes.STRAY) return "stray";
        if (type == EntityTypes.PILLAGER) return "pillager";
        if (type == EntityTypes.VINDICATOR) return "vindicator";
        if (type == EntityTypes.WITCH) return "witch";
        return "zombie";
    }

    /**
     * Unknown or empty keys read back as a zombie.
     */
    private static EntityType<? extends Mob> normalMobType(String key) {
        return switch (key) {
            case "skeleton" -> EntityTypes.SKELETON;
            case "spider" -> EntityTypes.SPIDER;
            case "husk" -> EntityTypes.HUSK;
            case "cave_spider" -> EntityTypes.CAVE_SPIDER;
            case "stray" -> EntityTypes.STRAY;
            case "pillager" -> EntityTypes.PILLAGER;
            case "vindicator" -> EntityTypes.VINDICATOR;
            case "witch" -> EntityTypes.WITCH;
            default -> EntityTypes.ZOMBIE;
        };
    }

    private static float babyZombieChance(int floor) {
        return floor <= 2 ? 0.05F : 0.03F;
    }

    /**
     * Tries up to 20 random columns within 3 blocks of the spawner on X and Z, at spawner height
     * and one above, for two stacked air blocks with a non-air block below. The spawner's own cell
     * is never air, but the cell above it can be chosen since the spawner is solid ground. If no
     * try succeeds, it spawns directly above the spawner whatever is there.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, BlockPos spawnerPos, RandomSource random) {
        for (int tries = 0; tries < 20; tries++) {
            int dx = random.nextInt(7) - 3;
            int dz = random.nextInt(7) - 3;
            for (int dy : new int[]{0, 1}) {
                BlockPos candidate = spawnerPos.offset(dx, dy, dz);
                if (level.getBlockState(candidate).isAir()
                        && level.getBlockState(candidate.above()).isAir()
                        && !level.getBlockState(candidate.below()).isAir()) {
                    return candidate;
                }
            }
        }
        return spawnerPos.above();
    }

    /**
     * AbstractSkeleton covers both skeletons and strays, which get a bow and a 35% chance per
     * armor slot. Pillagers get only a crossbow and vindicators an axe plus armor, while zombies
     * and husks fall through to the weapon and armor rolls below. Any other type, such as spiders
     * or witches, keeps only its vanilla gear. Each piece given here is enchanted by DungeonLoot
     * and drops 2% of the time.
     */
    private static void equipMob(ServerLevel level, Mob mob, int floor, RandomSource random) {
        if (mob instanceof AbstractSkeleton) {
            ItemStack bow = new ItemStack(Items.BOW);
            DungeonLoot.applyDungeonEnchantments(level, bow, floor, false, random);
            mob.setItemSlot(EquipmentSlot.MAINHAND, bow);
            mob.setDropChance(EquipmentSlot.MAINHAND, 0.02F);
            equipArmor(level, mob, floor, random, 0.35F);
            return;
        }

        if (mob instanceof Pillager) {
            ItemStack crossbow = new ItemStack(Items.CROSSBOW);
            DungeonLoot.applyDungeonEnchantments(level, crossbow, floor, false, random);
            mob.setItemSlot(EquipmentSlot.MAINHAND, crossbow);
            mob.setDropChance(EquipmentSlot.MAINHAND, 0.02F);
            return;
        } else if (mob instanceof Vindicator) {
            // From floor 4 on, 35% of vindicators get a diamond axe instead of iron.
            ItemStack axe = new ItemStack(floor >= 4 && random.nextFloat() < 0.35F ? Items.DIAMOND_AXE : Items.IRON_AXE);
            DungeonLoot.applyDungeonEnchantments(level, axe, floor, false, random);
            mob.setItemSlot(EquipmentSlot.MAINHAND, axe);
            mob.setDropChance(EquipmentSlot.MAINHAND, 0.02F);
            equipArmor(level, mob, floor, random, 0.55F);
            return;
        } else if (!(mob instanceof Zombie) && !(mob instanceof Husk)) {
            return;
        }

        if (random.nextFloat() < weaponChance(floor)) {
            ItemStack weapon = new ItemStack(meleeWeaponForFloor(floor, random));
            DungeonLoot.applyDungeonEnchantments(level, weapon, floor, false, random);
            mob.setItemSlot(EquipmentSlot.MAINHAND, weapon);
            mob.setDropChance(EquipmentSlot.MAINHAND, 0.02F);
        }

        // From floor 4 on, zombies use a dedicated armor routine that first strips every armor
        // slot; on lower floors only the slots that pass the roll are overwritten.
        if (floor >= 4) {
            equipLateFloorZombieArmor(level, mob, floor, random);
        } else {
            equipArmor(level, mob, floor, random, armorChance(floor));
        }
    }

    /**
     * Chance that a zombie or husk gets a melee weapon, rising from 40% on floor 1 to 90% beyond
     * floor 4.
     */
    private static float weaponChance(int floor) {
        return switch (floor) {
            case 1 -> 0.40F;
            case 2 -> 0.60F;
            case 3 -> 0.72F;
            case 4 -> 0.82F;
            default -> 0.90F;
        };
    }

    /**
     * Chance per armor slot for zombies and husks on floors below 4, e.g. 0.22 on floor 1 gives
     * about 0.88 pieces on average.
     */
    private static float armorChance(int floor) {
        return switch (floor) {
            case 1 -> 0.22F;
            case 2 -> 0.42F;
            case 3 -> 0.62F;
            case 4 -> 0.78F;
            default -> 0.88F;
        };
    }

    /**
     * Floor 1 uses stone, floor 2 iron, floor 3 iron with a 12% diamond sword chance, and every
     * other floor diamond.
     */
    private static Item meleeWeaponForFloor(int floor, RandomSource random) {
        if (floor == 1) {
            return random.nextBoolean() ? Items.STONE_SWORD : Items.STONE_AXE;
        }
        if (floor == 2) {
            return random.nextBoolean() ? Items.IRON_SWORD : Items.IRON_AXE;
        }
        if (floor == 3) {
            return random.nextFloat() < 0.12F ? Items.DIAMOND_SWORD : random.nextBoolean() ? Items.IRON_SWORD : Items.IRON_AXE;
        }
        return random.nextBoolean() ? Items.DIAMOND_SWORD : Items.DIAMOND_AXE;
    }

    /**
     * Each of the four slots is rolled on its own, and a slot that fails keeps whatever it already
     * had from spawn setup.
     */
    private static void equipArmor(ServerLevel level, Mob mob, int floor, RandomSource random, float chance) {
        EquipmentSlot[] slots = new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (EquipmentSlot slot : slots) {
            if (random.nextFloat() > chance) {
                continue;
            }
            ItemStack armor = new ItemStack(armorForFloor(floor, slot, random));
            DungeonLoot.applyDungeonEnchantments(level, armor, floor, false, random);
            mob.setItemSlot(slot, armor);
            mob.setDropChance(slot, 0.02F);
        }
    }

    /**
     * Clears each slot and sets its drop chance to zero before rolling, so late-floor zombies wear
     * only this routine's armor. Floor 4 uses lower chances (62% per piece, 20% diamond, 35%
     * enchanted) than deeper floors (72%, 45%, 50%). Unlike equipArmor, enchanting here is itself
     * a roll.
     */
    private static void equipLateFloorZombieArmor(ServerLevel level, Mob mob, int floor, RandomSource random) {
        float perPieceChance = floor == 4 ? 0.62F : 0.72F;
        float diamondChance = floor == 4 ? 0.20F : 0.45F;
        float enchantedPieceChance = floor == 4 ? 0.35F : 0.50F;
        EquipmentSlot[] slots = new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (EquipmentSlot slot : slots) {
            mob.setItemSlot(slot, ItemStack.EMPTY);
            mob.setDropChance(slot, 0.0F);
            if (random.nextFloat() > perPieceChance) {
                continue;
            }

            String tier = random.nextFloat() < diamondChance ? "diamond" : "iron";
            ItemStack armor = new ItemStack(armorByTierAndSlot(tier, slot));
            if (random.nextFloat() < enchantedPieceChance) {
                DungeonLoot.applyDungeonEnchantments(level, armor, floor, false, random);
            }
            mob.setItemSlot(slot, armor);
            mob.setDropChance(slot, 0.02F);
        }
    }

    /**
     * Anything not HEAD, CHEST or LEGS maps to boots, which fits only because callers pass the
     * four armor slots.
     */
    private static Item armorByTierAndSlot(String tier, EquipmentSlot slot) {
        if ("diamond".equals(tier)) {
            return switch (slot) {
                case HEAD -> Items.DIAMOND_HELMET;
                case CHEST -> Items.DIAMOND_CHESTPLATE;
                case LEGS -> Items.DIAMOND_LEGGINGS;
                default -> Items.DIAMOND_BOOTS;
            };
        }
        return switch (slot) {
            case HEAD -> Items.IRON_HELMET;
            case CHEST -> Items.IRON_CHESTPLATE;
            case LEGS -> Items.IRON_LEGGINGS;
            default -> Items.IRON_BOOTS;
        };
    }

    /**
     * Rolls a material for each piece: floor 1 leather or 20% chainmail, floor 2 iron or 25%
     * chainmail, floor 3 iron or 12% diamond, floor 4 iron or 45% diamond, and any other floor
     * diamond.
     */
    private static Item armorForFloor(int floor, EquipmentSlot slot, RandomSource random) {
        String tier;
        if (floor == 1) {
            tier = random.nextFloat() < 0.2F ? "chain" : "leather";
        } else if (floor == 2) {
            tier = random.nextFloat() < 0.25F ? "chain" : "iron";
        } else if (floor == 3) {
            tier = random.nextFloat() < 0.12F ? "diamond" : "iron";
        } else if (floor == 4) {
            tier = random.nextFloat() < 0.45F ? "diamond" : "iron";
        } else {
            tier = "diamond";
        }
        return switch (tier) {
            case "diamond" -> switch (slot) {
                case HEAD -> Items.DIAMOND_HELMET;
                case CHEST -> Items.DIAMOND_CHESTPLATE;
                case LEGS -> Items.DIAMOND_LEGGINGS;
                default -> Items.DIAMOND_BOOTS;
            };
            case "iron" -> switch (slot) {
                case HEAD -> Items.IRON_HELMET;
                case CHEST -> Items.IRON_CHESTPLATE;
                case LEGS -> Items.IRON_LEGGINGS;
                default -> Items.IRON_BOOTS;
            };
            case "chain" -> switch (slot) {
                case HEAD -> Items.CHAINMAIL_HELMET;
                case CHEST -> Items.CHAINMAIL_CHESTPLATE;
                case LEGS -> Items.CHAINMAIL_LEGGINGS;
                default -> Items.CHAINMAIL_BOOTS;
            };
            default -> switch (slot) {
                case HEAD -> Items.LEATHER_HELMET;
                case CHEST -> Items.LEATHER_CHESTPLATE;
                case LEGS -> Items.LEATHER_LEGGINGS;
                default -> Items.LEATHER_BOOTS;
            };
        };
    }

    /**
     * Tag unique to each spawner position, e.g. a spawner at (10, 64, -3) gives
     * "dungeonmod_spawner_10_64_-3"; the shared prefix is what onDungeonMobDamage matches.
     */
    private static String mobTag(SpawnerEntry entry) {
        return "dungeonmod_spawner_" + entry.pos.getX() + "_" + entry.pos.getY() + "_" + entry.pos.getZ();
    }

    public enum SpawnerKind {
        NORMAL,
        CREEPER,
        ENDERMAN,
        BLAZE
    }

    /**
     * Per-level persistent set of spawner entries, saved to and loaded from a compound tag through
     * CODEC.
     */
    private static final class DungeonSpawnerData extends SavedData {
        private static final Codec<DungeonSpawnerData> CODEC =
                CompoundTag.CODEC.xmap(DungeonSpawnerData::fromTag, DungeonSpawnerData::toTag);
        private static final SavedDataType<DungeonSpawnerData> TYPE = new SavedDataType<>(
                DATA_NAME,
                DungeonSpawnerData::new,
                CODEC,
                null
        );

        /**
         * entries and byChunk hold the same objects and are kept in step by index and
         * removeSpawner; onLevelTick finds entries through byChunk only.
         */
        private final List<SpawnerEntry> entries = new ArrayList<>();
        /**
         * Keyed by the packed chunk position of each spawner, holding every entry in that chunk.
         */
        private final Map<Long, List<SpawnerEntry>> byChunk = new HashMap<>();

        /**
         * Entries whose Cleared flag is set are dropped during loading and never indexed.
         */
        private static DungeonSpawnerData fromTag(CompoundTag tag) {
            DungeonSpawnerData data = new DungeonSpawnerData();
            ListTag list = tag.getListOrEmpty("Spawners");
            for (int i = 0; i < list.size(); i++) {
                // A list element that is not a compound becomes an empty tag, which loads as a
                // floor-1 NORMAL spawner at 0,0,0.
                CompoundTag nested = list.getCompound(i).orElseGet(CompoundTag::new);
                SpawnerEntry entry = SpawnerEntry.load(nested);
                if (!entry.cleared) {
                    data.entries.add(entry);
                    data.index(entry);
                }
            }
            return data;
        }

        /**
         * Placing a spawner where one is already recorded resets that entry in place instead of
         * adding a second one, so the chunk index never holds duplicates. The reset restarts waves
         * and cooldown and forces a new roster roll.
         */
        private void addSpawner(BlockPos pos, int dungeonLevel, SpawnerKind kind) {
            for (SpawnerEntry entry : entries) {
                if (entry.pos.equals(pos)) {
                    entry.dungeonLevel = dungeonLevel;
                    entry.kind = kind;
                    entry.wavesSpawned = 0;
                    entry.cooldownChecks = 0;
                    entry.cleared = false;
                    entry.normalMobA = "";
                    entry.normalMobB = "";
                    setDirty();
                    return;
                }
            }

            // The position is stored immutable because it is used as a lasting key and compared
            // with equals.
            SpawnerEntry entry = new SpawnerEntry(pos.immutable(), dungeonLevel, kind);
            entries.add(entry);
            index(entry);
            setDirty();
        }

        /**
         * Uses the same packed chunk key that onLevelTick builds from player positions, so both
         * sides must shift block coordinates the same way.
         */
        private void index(SpawnerEntry entry) {
            byChunk.computeIfAbsent(ChunkPos.pack(entry.pos.getX() >> 4, entry.pos.getZ() >> 4), ignored -> new ArrayList<>()).add(entry);
        }

        /**
         * Empty chunk lists are removed so the index doesn't keep stale keys.
         */
        private void removeSpawner(SpawnerEntry entry) {
            entries.remove(entry);
            long key = ChunkPos.pack(entry.pos.getX() >> 4, entry.pos.getZ() >> 4);
            List<SpawnerEntry> chunkEntries = byChunk.get(key);
            if (chunkEntries != null) {
                chunkEntries.remove(entry);
                if (chunkEntries.isEmpty()) {
                    byChunk.remove(key);
                }
            }
        }

        /**
         * Only current entries are written, so removed spawners disappear from the save.
         */
        private CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            ListTag list = new ListTag();
            for (SpawnerEntry entry : entries) {
                list.add(entry.save());
            }
            tag.put("Spawners", list);
            return tag;
        }
    }

    /**
     * Mutable state of one spawner; everything except the position can be reset by addSpawner or
     * changed by onLevelTick.
     */
    private static final class SpawnerEntry {
        private final BlockPos pos;
        private int dungeonLevel;
        private SpawnerKind kind;
        private int wavesSpawned;
        /**
         * Spawner checks still to skip before the next wave is allowed; decremented only while the
         * entry is near a player.
         */
        private int cooldownChecks;
        private boolean cleared;
        /**
         * normalMobA and normalMobB hold roster keys for NORMAL spawners; empty means the pair has
         * not been rolled yet.
         */
        private String normalMobA = "";
        private String normalMobB = "";

        private SpawnerEntry(BlockPos pos, int dungeonLevel, SpawnerKind kind) {
            this.pos = pos;
            this.dungeonLevel = dungeonLevel;
            this.kind = kind;
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putInt("X", pos.getX());
            tag.putInt("Y", pos.getY());
            tag.putInt("Z", pos.getZ());
            tag.putInt("DungeonLevel", dungeonLevel);
            tag.putString("Kind", kind.name());
            tag.putInt("WavesSpawned", wavesSpawned);
            tag.putInt("CooldownChecks", cooldownChecks);
            tag.putBoolean("Cleared", cleared);
            tag.putString("NormalMobA", normalMobA);
            tag.putString("NormalMobB", normalMobB);
            return tag;
        }

        /**
         * Missing keys fall back to defaults (floor 1, position 0,0,0, no waves), and an unknown
         * Kind name falls back to NORMAL instead of failing the whole load.
         */
        private static SpawnerEntry load(CompoundTag tag) {
            SpawnerKind kind;
            try {
                kind = SpawnerKind.valueOf(tag.getStringOr("Kind", SpawnerKind.NORMAL.name()));
            } catch (IllegalArgumentException ignored) {
                kind = SpawnerKind.NORMAL;
            }
            SpawnerEntry entry = new SpawnerEntry(
                    new BlockPos(tag.getIntOr("X", 0), tag.getIntOr("Y", 0), tag.getIntOr("Z", 0)),
                    tag.getIntOr("DungeonLevel", 1),
                    kind
            );
            entry.wavesSpawned = tag.getIntOr("WavesSpawned", 0);
            entry.cooldownChecks = tag.getIntOr("CooldownChecks", 0);
            entry.cleared = tag.getBooleanOr("Cleared", false);
            entry.normalMobA = tag.getStringOr("NormalMobA", "");
            entry.normalMobB = tag.getStringOr("NormalMobB", "");
            return entry;
        }
    }
}
