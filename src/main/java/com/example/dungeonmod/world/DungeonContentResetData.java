/*
 * Persists, per level, the chest, spawner and boss positions of each dungeon group so the group's
 * contents can be restored. Each record method replaces any matching older entry and marks the
 * data dirty so it is saved. reset walks one group's entries: it puts back missing chest and
 * spawner blocks, refills chests, re-places spawners and resets bosses. Data round-trips through a
 * compound holding three lists.
 */
package com.example.dungeonmod.world;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DungeonContentResetData extends SavedData {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("dungeon_descent", "dungeon_content_reset");
    /**
     * The whole saved compound passes through load and save, so those two methods define the
     * stored layout.
     */
    private static final Codec<DungeonContentResetData> CODEC = CompoundTag.CODEC.xmap(DungeonContentResetData::load, DungeonContentResetData::save);
    private static final SavedDataType<DungeonContentResetData> TYPE = new SavedDataType<>(ID, DungeonContentResetData::new, CODEC, null);
    private final List<ChestEntry> chests = new ArrayList<>();
    private final List<SpawnerEntry> spawners = new ArrayList<>();
    private final List<BossEntry> bosses = new ArrayList<>();

    /**
     * Returns the stored instance, or a new empty one when none exists yet.
     */
    public static DungeonContentResetData get(ServerLevel level) { return level.getDataStorage().computeIfAbsent(TYPE); }

    public void recordChest(String group, BlockPos pos, int floor, boolean special, boolean greater) {
        // One entry per group and position: recording the same chest again replaces its floor and
        // flags instead of adding a duplicate.
        chests.removeIf(e -> e.group.equals(group) && e.pos.equals(pos));
        chests.add(new ChestEntry(group, pos.immutable(), floor, special, greater));
        setDirty();
    }

    public void recordSpawner(String group, BlockPos pos, int floor, DungeonSpawnerManager.SpawnerKind kind) {
        spawners.removeIf(e -> e.group.equals(group) && e.pos.equals(pos));
        spawners.add(new SpawnerEntry(group, pos.immutable(), floor, kind));
        setDirty();
    }

    public void recordBoss(String group, BlockPos pos, int floor, boolean greater) {
        // Bosses are unique per group and floor rather than position, so a new position for the
        // same floor replaces the old one.
        bosses.removeIf(e -> e.group.equals(group) && e.floor == floor);
        bosses.add(new BossEntry(group, pos.immutable(), floor, greater));
        setDirty();
    }

    public boolean hasManifest(String group) {
        // True only if the group has at least one chest, at least one spawner, and a boss on floor
        // 5.
        return chests.stream().anyMatch(e -> e.group.equals(group)) && spawners.stream().anyMatch(e -> e.group.equals(group)) && bosses.stream().anyMatch(e -> e.group.equals(group) && e.floor == 5);
    }

    public void reset(ServerLevel level, String group) {
        // The seed mixes in game time, so resetting one group at different ticks rolls different
        // loot.
        var random = RandomSource.create(level.getSeed() ^ group.hashCode() ^ level.getGameTime());
        for (ChestEntry e : chests) if (e.group.equals(group)) {
            // Special chests are trapped chests. A wrong block is replaced, with flag 3 updating
            // neighbours and clients, before the loot is filled.
            if (!level.getBlockState(e.pos).is(e.special ? Blocks.TRAPPED_CHEST : Blocks.CHEST)) level.setBlock(e.pos, (e.special ? Blocks.TRAPPED_CHEST : Blocks.CHEST).defaultBlockState(), 3);
            if (e.greater) DungeonLoot.fillGreaterSpecialChest(level, e.pos, e.floor, random);
            else DungeonLoot.fillChest(level, e.pos, e.floor, e.special, random);
        }
        for (SpawnerEntry e : spawners) if (e.group.equals(group)) {
            if (!level.getBlockState(e.pos).is(Blocks.SPAWNER)) level.setBlock(e.pos, Blocks.SPAWNER.defaultBlockState(), 3);
            DungeonSpawnerManager.placeSpawner(level, e.pos, e.floor, e.kind);
        }
        for (BossEntry e : bosses) if (e.group.equals(group)) LevelOneTestGenerator.resetBoss(level, e.pos, e.floor, e.greater, group);
    }

    private static DungeonContentResetData load(CompoundTag tag) {
        DungeonContentResetData d = new DungeonContentResetData();
        // Missing keys fall back to defaults (position 0, floor 1, flags false). A list element
        // that is not a compound loads as if from an empty tag.
        ListTag c = tag.getListOrEmpty("Chests"); for (int i = 0; i < c.size(); i++) { CompoundTag t = c.getCompound(i).orElseGet(CompoundTag::new); d.chests.add(new ChestEntry(t.getStringOr("Group", ""), BlockPos.of(t.getLongOr("Pos", 0L)), t.getIntOr("Floor", 1), t.getBooleanOr("Special", false), t.getBooleanOr("Greater", false))); }
        // valueOf throws on an unknown Kind name, so that spawner is dropped instead of failing
        // the whole load.
        ListTag s = tag.getListOrEmpty("Spawners"); for (int i = 0; i < s.size(); i++) { CompoundTag t = s.getCompound(i).orElseGet(CompoundTag::new); try { d.spawners.add(new SpawnerEntry(t.getStringOr("Group", ""), BlockPos.of(t.getLongOr("Pos", 0L)), t.getIntOr("Floor", 1), DungeonSpawnerManager.SpawnerKind.valueOf(t.getStringOr("Kind", "NORMAL")))); } catch (IllegalArgumentException ignored) { } }
        ListTag b = tag.getListOrEmpty("Bosses"); for (int i = 0; i < b.size(); i++) { CompoundTag t = b.getCompound(i).orElseGet(CompoundTag::new); d.bosses.add(new BossEntry(t.getStringOr("Group", ""), BlockPos.of(t.getLongOr("Pos", 0L)), t.getIntOr("Floor", 1), t.getBooleanOr("Greater", false))); }
        return d;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Positions are stored as packed longs and read back with BlockPos.of. The keys written
        // here must match those read in load.
        ListTag c=new ListTag(); for(ChestEntry e:chests){CompoundTag t=new CompoundTag();t.putString("Group",e.group);t.putLong("Pos",e.pos.asLong());t.putInt("Floor",e.floor);t.putBoolean("Special",e.special);t.putBoolean("Greater",e.greater);c.add(t);} tag.put("Chests",c);
        ListTag s=new ListTag(); for(SpawnerEntry e:spawners){CompoundTag t=new CompoundTag();t.putString("Group",e.group);t.putLong("Pos",e.pos.asLong());t.putInt("Floor",e.floor);t.putString("Kind",e.kind.name());s.add(t);} tag.put("Spawners",s);
        ListTag b=new ListTag(); for(BossEntry e:bosses){CompoundTag t=new CompoundTag();t.putString("Group",e.group);t.putLong("Pos",e.pos.asLong());t.putInt("Floor",e.floor);t.putBoolean("Greater",e.greater);b.add(t);} tag.put("Bosses",b);
        return tag;
    }

    private record ChestEntry(String group, BlockPos pos, int floor, boolean special, boolean greater) {}
    private record SpawnerEntry(String group, BlockPos pos, int floor, DungeonSpawnerManager.SpawnerKind kind) {}
    private record BossEntry(String group, BlockPos pos, int floor, boolean greater) {}
}
