/*
 * Keeps per-level saved teleport targets, each holding a group, a floor, a position and a
 * final-arena flag. get loads or creates the data through the level's data storage, using a codec
 * that maps it to and from a compound tag holding a Targets list. register replaces any target at
 * the same position and marks the data dirty so it gets saved. targets and groupAt answer lookups
 * by group or by nearness.
 */
package com.example.dungeonmod.world;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved list of teleport targets, grouped and ordered by floor.
 */
public final class DungeonTeleportData extends SavedData {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("dungeon_descent", "dungeonmod_teleporters");
    private static final Codec<DungeonTeleportData> CODEC = CompoundTag.CODEC.xmap(
            DungeonTeleportData::fromTag, DungeonTeleportData::toTag);
    private static final SavedDataType<DungeonTeleportData> TYPE =
            new SavedDataType<>(ID, DungeonTeleportData::new, CODEC, null);

    private final List<Target> targets = new ArrayList<>();

    public static DungeonTeleportData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    private static DungeonTeleportData fromTag(CompoundTag tag) {
        DungeonTeleportData data = new DungeonTeleportData();
        ListTag list = tag.getListOrEmpty("Targets");
        for (int i = 0; i < list.size(); i++) {
            // Missing fields fall back to the defaults given here, and an unreadable list element
            // becomes an empty tag, so it still yields a target built from those defaults.
            CompoundTag t = list.getCompound(i).orElseGet(CompoundTag::new);
            data.targets.add(new Target(t.getStringOr("Group", ""), t.getIntOr("Floor", 1),
                    BlockPos.of(t.getLongOr("Pos", 0)),
                    t.getBooleanOr("Final", false)));
        }
        return data;
    }

    private CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Target target : targets) {
            CompoundTag t = new CompoundTag();
            t.putString("Group", target.group);
            t.putInt("Floor", target.floor);
            t.putLong("Pos", target.pos.asLong());
            t.putBoolean("Final", target.finalArena);
            list.add(t);
        }
        tag.put("Targets", list);
        return tag;
    }

    /**
     * Only one target is kept per exact position; re-registering a position replaces its entry and
     * moves it to the end of the list.
     */
    public void register(String group, int floor, BlockPos pos, boolean finalArena) {
        targets.removeIf(t -> t.pos.equals(pos));
        targets.add(new Target(group, floor, pos.immutable(), finalArena));
        setDirty();
    }

    /**
     * Returns a new unmodifiable list sorted by order(). The sort is stable, so targets with equal
     * order keep their registration order.
     */
    public List<Target> targets(String group) {
        return targets.stream().filter(t -> t.group.equals(group))
                .sorted(Comparator.comparingInt(Target::order)).toList();
    }

    /**
     * Returns the group of the first target in registration order that is strictly closer than 3
     * blocks to pos, or an empty string when no target is that close.
     */
    public String groupAt(BlockPos pos) {
        return targets.stream().filter(t -> t.pos.closerThan(pos, 3)).map(Target::group)
                .findFirst().orElse("");
    }

    public record Target(String group, int floor, BlockPos pos, boolean finalArena) {
        /**
         * 99 sorts the final arena after the regular floors, and a floor of 99 or more would tie
         * with it or sort after it.
         */
        public int order() { return finalArena ? 99 : floor; }
        public String label() {
            return finalArena ? "Ashen King's Arena"
                    : "Floor " + roman(floor) + " Safe Room";
        }

        // Floors other than 1 to 4 are shown as V.
        private static String roman(int floor) {
            return switch (floor) {
                case 1 -> "I";
                case 2 -> "II";
                case 3 -> "III";
                case 4 -> "IV";
                default -> "V";
            };
        }
    }
}
