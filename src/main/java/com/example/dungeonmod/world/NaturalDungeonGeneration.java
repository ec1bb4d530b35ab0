/*
 * Finds, claims and tracks naturally generated dungeon sites in the overworld, and runs each
 * site's reset after its boss is defeated. Site positions and reset schedules are kept in a
 * per-level saved-data object keyed by "worldgen:x,z" strings, and every public entry point looks
 * that object up again. claimWorldgenSite registers a site and markWorldgenComplete seals it.
 * scheduleResetAfterAshenKing or resetNow put a key on the schedule, and checkDungeonResets acts
 * on it once per second. The static sets hold runtime-only state per key (in-progress resets,
 * one-shot warnings and delay notices), so they start empty after a server restart while the saved
 * schedule remains.
 */
package com.example.dungeonmod.world;

import com.example.dungeonmod.DungeonMod;
import com.example.dungeonmod.config.DungeonConfig;
import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class NaturalDungeonGeneration {
    /**
     * Width of the square regions used by findSite, which picks at most one candidate per region.
     */
    private static final int REGION_SIZE = 1792;
    /**
     * Sites closer than this many blocks, horizontally, to the world respawn point are rejected by
     * both claimWorldgenSite and findNearest.
     */
    private static final int MIN_SPAWN_DISTANCE = 200;
    private static final int CHECK_INTERVAL = 200;
    /**
     * Footprint bounds relative to the entrance anchor, sampled every 8 blocks in suitableSurface;
     * the underground bounds used elsewhere (x ±90, z -50 to +125) enclose this rectangle.
     */
    private static final int FOOTPRINT_MIN_X = -80;
    private static final int FOOTPRINT_MAX_X = 80;
    private static final int FOOTPRINT_MIN_Z = -44;
    private static final int FOOTPRINT_MAX_Z = 116;
    /**
     * Every footprint column must have its surface no more than 13 blocks below the entrance
     * surface.
     */
    private static final int MIN_SURFACE_RELATIVE_TO_ENTRANCE = -13;
    private static final Identifier DATA_ID =
            Identifier.fromNamespaceAndPath("dungeon_descent", "dungeonmod_natural_dungeons");
    /**
     * Keys whose content reset is running right now; this guards against a second reset of the
     * same key and makes cancelReset refuse.
     */
    private static final Set<String> GENERATING = new HashSet<>();
    private static final Set<String> RESETTING = new HashSet<>();
    /**
     * Keys that have already had their one "reset delayed" message, cleared when the reset starts
     * or is cancelled.
     */
    private static final Set<String> DELAY_ANNOUNCED = new HashSet<>();
    /**
     * Keys that have already had their pre-reset warning, so the warning is sent once per
     * scheduled reset.
     */
    private static final Set<String> WARNED = new HashSet<>();
    /**
     * Last scheduled key each player was told about on entry, so the remaining-time message is not
     * repeated while they stay inside.
     */
    private static final Map<UUID, String> PLAYER_RESET_NOTICE = new HashMap<>();

    private NaturalDungeonGeneration() {
    }

    /**
     * Returns true when the caller may build at proposed, and records the site as known; a site
     * already marked complete is refused permanently.
     */
    public static boolean claimWorldgenSite(ServerLevel level, BlockPos proposed) {
        // Distances are compared squared with a long cast, so 200 becomes 40000 and no square root
        // is needed.
        if (level.dimension() != Level.OVERWORLD
                || horizontalDistanceSquared(proposed, level.getRespawnData().pos()) < MIN_SPAWN_DISTANCE * (long) MIN_SPAWN_DISTANCE) {
            return false;
        }

        // The key uses only x and z, so two claims at the same column map to the same entry
        // whatever their heights.
        String key = "worldgen:" + proposed.getX() + "," + proposed.getZ();
        NaturalDungeonData data = NaturalDungeonData.get(level);
        if (data.isCompleted(key)) {
            return false;
        }

        // Barrels at these offsets mean the dungeon was already built here
        if (level.getBlockState(proposed.offset(6, 1, -1)).is(Blocks.BARREL)
                || level.getBlockState(proposed.offset(11, 1, 7)).is(Blocks.BARREL)) {
            // Recording completion here makes every later claim at this column return at the
            // isCompleted check without reading blocks.
            data.complete(key, proposed);
            return false;
        }
        if (!data.contains(key)) {
            data.add(key, proposed);
        }
        return true;
    }

    /**
     * Seals a claimed site with the same key format as claimWorldgenSite, so later claims for that
     * column are refused.
     */
    public static void markWorldgenComplete(ServerLevel level, BlockPos proposed) {
        String key = "worldgen:" + proposed.getX() + "," + proposed.getZ();
        NaturalDungeonData.get(level).complete(key, proposed);
    }

    public static void scheduleResetAfterAshenKing(ServerLevel level, Entity boss, Collection<ServerPlayer> participants) {
        if (!DungeonConfig.RESET_ENABLED.get()) return;
        // The marker is expected to hold "x,z" between the first '@' and the following ":boss:";
        // for example, "...@120,-340:boss:..." yields x=120, z=-340 and key "worldgen:120,-340".
        // Any other shape returns silently.
        String marker = boss.getPersistentData().getStringOr("DungeonNativePieceId", "");
        int start = marker.indexOf('@');
        int end = marker.indexOf(":boss:", start + 1);
        if (start < 0 || end < 0) return;
        String[] parts = marker.substring(start + 1, end).split(",");
        if (parts.length != 2) return;
        try {
            int x = Integer.parseInt(parts[0]), z = Integer.parseInt(parts[1]);
            String key = "worldgen:" + x + "," + z;
            NaturalDungeonData data = NaturalDungeonData.get(level);
            // A boss whose site was never recorded falls back to the top motion-blocking non-leaf
            // block at x,z as its anchor.
            BlockPos anchor = data.site(key).orElse(new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1, z));
            // The schedule stores the current game time as its start; deadline() adds the
            // configured delay, so the reset is due RESET_MINUTES later.
            data.schedule(key, anchor, level.getGameTime(), boss.getPersistentData().getBooleanOr("DungeonGreaterBoss", false),
                    participants.stream().map(Entity::getUUID).collect(Collectors.toSet()));
            if (DungeonConfig.ANNOUNCE_TIMER.get()) {
                announce(level, anchor, participants, "The Ashen King has fallen! This dungeon will reset in " +
                        formatDuration(DungeonConfig.RESET_MINUTES.get() * 20L * 60L) +
                        ". Leave its underground floors before the reset can complete.", ChatFormatting.GOLD);
            }
        } catch (NumberFormatException exception) {
            DungeonMod.LOGGER.warn("Could not identify dungeon from Ashen King marker {}", marker);
        }
    }

    /**
     * Reports the scheduled reset whose site is horizontally nearest to origin, with its anchor
     * and state.
     */
    public static Component resetStatus(ServerLevel level, BlockPos origin) {
        NaturalDungeonData data = NaturalDungeonData.get(level);
        Optional<String> key = data.nearestScheduledKey(origin);
        if (key.isEmpty()) return Component.literal("[DungeonMod] No dungeon reset is currently scheduled.").withStyle(ChatFormatting.YELLOW);
        BlockPos anchor = data.site(key.get()).orElse(origin);
        long remainingTicks = Math.max(0, data.deadline(key.get()) - level.getGameTime());
        // Adding 19 before dividing rounds up, so 1 to 20 ticks show as 1 second and only an
        // elapsed deadline shows as 0.
        long remainingSeconds = (remainingTicks + 19) / 20;
        // Zero seconds while not resetting means the deadline has passed but checkDungeonResets is
        // holding the reset because a player is underground.
        String state = RESETTING.contains(key.get()) ? "resetting now"
                : remainingSeconds == 0 ? "waiting for the underground floors to be empty"
                : formatDuration(remainingTicks) + " remaining";
        return Component.literal("[DungeonMod] Nearest pending reset at " + anchor.getX() + ", " +
                anchor.getY() + ", " + anchor.getZ() + ": " + state + ".").withStyle(ChatFormatting.AQUA);
    }

    /**
     * Forces a reset of the nearest known site, scheduled or not. It returns false when no site is
     * known or no content manifest exists for its group.
     */
    public static boolean resetNow(ServerLevel level, BlockPos origin, ServerPlayer administrator) {
        NaturalDungeonData data = NaturalDungeonData.get(level);
        Optional<String> key = data.nearestKnownKey(origin);
        if (key.isEmpty()) return false;
        BlockPos anchor = data.site(key.get()).orElse(origin);
        String group = group(level, anchor);
        if (!DungeonContentResetData.get(level).hasManifest(group)) return false;
        // The greater flag is carried over, and the administrator becomes the only participant for
        // "participants" audience messages.
        data.schedule(key.get(), anchor, level.getGameTime(), data.isGreaterReset(key.get()), Set.of(administrator.getUUID()));
        // Manual marks the deadline as the start time itself, which is now, and also lets the tick
        // handler run it while RESET_ENABLED is off.
        data.setManual(key.get(), true);
        return true;
    }

    /**
     * Cancels the nearest scheduled reset, unless that reset is already running.
     */
    public static boolean cancelReset(ServerLevel level, BlockPos origin) {
        NaturalDungeonData data = NaturalDungeonData.get(level);
        Optional<String> key = data.nearestScheduledKey(origin);
        if (key.isEmpty() || RESETTING.contains(key.get())) return false;
        // Clearing the one-shot flags lets a later schedule of the same key warn and announce its
        // delay again.
        WARNED.remove(key.get());
        DELAY_ANNOUNCED.remove(key.get());
        data.clearSchedule(key.get());
        return true;
    }

    @SubscribeEvent
    public static void checkDungeonResets(ServerTickEvent.Post event) {
        // Only the overworld is checked, and only on game ticks divisible by 20, so the loop runs
        // about once per second.
        ServerLevel level = event.getServer().overworld();
        if (level.getGameTime() % 20L != 0L) return;
        NaturalDungeonData data = NaturalDungeonData.get(level);
        long now = level.getGameTime();
        // scheduledSites returns a fresh map, so clearSchedule inside this loop does not disturb
        // the iteration.
        for (Map.Entry<String, BlockPos> entry : data.scheduledSites().entrySet()) {
            String key = entry.getKey();
            BlockPos anchor = entry.getValue();
            // With automatic resets disabled, only resets forced by resetNow still run.
            if (!DungeonConfig.RESET_ENABLED.get() && !data.isManual(key)) continue;
            long resetAt = data.deadline(key);
            // The warning fires once, on the first check inside the warning window; e.g. with
            // WARNING_MINUTES = 5 that is when 6000 ticks or fewer remain.
            if (resetAt > now && !WARNED.contains(key) && DungeonConfig.WARNING_MINUTES.get() > 0
                    && resetAt - now <= DungeonConfig.WARNING_MINUTES.get() * 20L * 60L) {
                WARNED.add(key);
                announce(level, anchor, data.participants(key),
                        "The Cursed Underhold will reset in " + formatDuration(resetAt - now) +
                                ". Leave its underground floors.", ChatFormatting.YELLOW);
            }
            // Skips resets that are not yet due or already running.
            if (resetAt == 0L || now < resetAt || RESETTING.contains(key)) continue;
            if (hasPlayerUnderground(level, anchor)) {
                // The delay notice is attempted only on seconds that are a multiple of
                // DELAY_CHECK_SECONDS. DELAY_ANNOUNCED.add succeeds once, so at most one notice is
                // sent per reset, and the key is marked even when ANNOUNCE_DELAYED is off.
                if (now / 20L % DungeonConfig.DELAY_CHECK_SECONDS.get() == 0L && DELAY_ANNOUNCED.add(key)
                        && DungeonConfig.ANNOUNCE_DELAYED.get()) {
                    announce(level, anchor, data.participants(key), "Dungeon reset delayed: a player is still underground.", ChatFormatting.YELLOW);
                }
                continue;
            }

            // The key is marked before clearing entities and resetting content, so resetStatus
            // reports "resetting now" and cancelReset refuses meanwhile.
            RESETTING.add(key);
            DELAY_ANNOUNCED.remove(key);
            clearDungeonEntities(level, anchor);
            DungeonMod.LOGGER.info("Resetting Cursed Underhold content at {}, {}, {}", anchor.getX(), anchor.getY(), anchor.getZ());
            try {
                DungeonContentResetData.get(level).reset(level, group(level, anchor));
                RESETTING.remove(key);
                WARNED.remove(key);
                // The completion message is sent before clearSchedule because clearing removes the
                // participant set that the participants audience relies on.
                if (DungeonConfig.ANNOUNCE_COMPLETE.get()) {
                    announce(level, anchor, data.participants(key), "The Cursed Underhold has reset and may be challenged again.", ChatFormatting.GREEN);
                }
                data.clearSchedule(key);
            } catch (RuntimeException exception) {
                // On failure the schedule is left in place with its deadline already passed, so
                // the reset is tried again on the next one-second check.
                RESETTING.remove(key);
                DungeonMod.LOGGER.error("Dungeon content reset failed at {}", anchor, exception);
            }
        }
    }

    /**
     * True when any player in the level is more than 10 blocks below the anchor and within x ±90,
     * z -50 to +125 of it.
     */
    private static boolean hasPlayerUnderground(ServerLevel level, BlockPos anchor) {
        for (ServerPlayer player : level.players()) {
            BlockPos p = player.blockPosition();
            if (p.getY() < anchor.getY() - 10 && p.getX() >= anchor.getX() - 90 && p.getX() <= anchor.getX() + 90
                    && p.getZ() >= anchor.getZ() - 50 && p.getZ() <= anchor.getZ() + 125) return true;
        }
        return false;
    }

    /**
     * Sends the remaining reset time once each time a player moves from outside into a scheduled
     * site's underground area. Leaving clears the record, so re-entry notifies again.
     */
    public static void notifyResetTimeOnEntry(ServerPlayer player) {
        if (!DungeonConfig.SHOW_RESET_TIME.get()) return;
        NaturalDungeonData data = NaturalDungeonData.get(player.level());
        String inside = "";
        // The first scheduled site containing the player wins; HashMap order decides between
        // overlapping sites.
        for (Map.Entry<String, BlockPos> entry : data.scheduledSites().entrySet()) {
            if (hasPlayerInside(player, entry.getValue())) {
                inside = entry.getKey();
                break;
            }
        }

        String previous = PLAYER_RESET_NOTICE.getOrDefault(player.getUUID(), "");
        if (inside.isEmpty()) {
            PLAYER_RESET_NOTICE.remove(player.getUUID());
            return;
        }
        if (inside.equals(previous)) return;

        PLAYER_RESET_NOTICE.put(player.getUUID(), inside);
        // Remaining time is measured to deadline(), so a manual reset whose deadline has passed
        // reads as zero.
        long remaining = Math.max(0, data.deadline(inside) - player.level().getGameTime());
        player.sendSystemMessage(Component.literal("Dungeon reset time remaining: " + formatDuration(remaining) + ".")
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Uses the same bounds as hasPlayerUnderground, for one player.
     */
    private static boolean hasPlayerInside(ServerPlayer player, BlockPos anchor) {
        BlockPos p = player.blockPosition();
        return p.getY() < anchor.getY() - 10 && p.getX() >= anchor.getX() - 90 && p.getX() <= anchor.getX() + 90
                && p.getZ() >= anchor.getZ() - 50 && p.getZ() <= anchor.getZ() + 125;
    }

    /**
     * Discards entities in the underground area before content is reset. The box runs from the
     * level's minimum height up to anchor Y - 9, and the +91/+126 upper edges take in the last
     * block column of the inclusive bounds used by hasPlayerInside.
     */
    private static void clearDungeonEntities(ServerLevel level, BlockPos anchor) {
        AABB box = new AABB(anchor.getX() - 90, level.getMinY(), anchor.getZ() - 50,
                anchor.getX() + 91, anchor.getY() - 9, anchor.getZ() + 126);
        // Items are removed only when CLEAR_ITEMS is on. Mobs are removed only when CLEAR_ENEMIES
        // is on and they carry the dungeon piece marker or a "dungeonmod_spawner_" tag, so other
        // mobs stay.
        for (Entity entity : level.getEntities((Entity) null, box, e ->
                (DungeonConfig.CLEAR_ITEMS.get() && e instanceof ItemEntity)
                        || (DungeonConfig.CLEAR_ENEMIES.get() && e instanceof Mob
                        && (e.getPersistentData().contains("DungeonNativePieceId")
                        || e.entityTags().stream().anyMatch(t -> t.startsWith("dungeonmod_spawner_")))))) {
            entity.discard();
        }
    }

    /**
     * Group id combining the dimension id and anchor x,z; resetNow checks the manifest and the
     * tick handler resets content under this same string.
     */
    private static String group(ServerLevel level, BlockPos anchor) {
        return level.dimension().identifier() + "@" + anchor.getX() + "," + anchor.getZ();
    }

    private static String formatDuration(long ticks) {
        // Rounds up to whole seconds; 1201 ticks gives 61 seconds, formatted as "0 hours, 1
        // minute, 1 second".
        long totalSeconds = Math.max(0, (ticks + 19) / 20);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return hours + " hour" + (hours == 1 ? "" : "s") + ", " + minutes + " minute"
                + (minutes == 1 ? "" : "s") + ", " + seconds + " second" + (seconds == 1 ? "" : "s");
    }

    /**
     * Sends message to players in the level chosen by MESSAGE_AUDIENCE: everyone, players within
     * 512 blocks horizontally of the anchor, or listed participants. Any other setting sends
     * nothing.
     */
    private static void announce(ServerLevel level, BlockPos anchor, Collection<?> participantIds, String message, ChatFormatting color) {
        String audience = DungeonConfig.MESSAGE_AUDIENCE.get();
        for (ServerPlayer player : level.players()) {
            // Participants may be given as players or as UUIDs
            boolean send = audience.equals("everyone")
                    || (audience.equals("nearby") && horizontalDistanceSquared(player.blockPosition(), anchor) <= 512L * 512L)
                    || (audience.equals("participants") && participantIds.stream().anyMatch(v ->
                            v.equals(player) || v.equals(player.getUUID())));
            if (send) player.sendSystemMessage(Component.literal(message).withStyle(color));
        }
    }

    /**
     * Returns the nearest recorded site or computed candidate to origin, whichever is horizontally
     * closer. The search checks the 5x5 block of regions around origin's region, 25 regions in
     * all.
     */
    public static Optional<BlockPos> findNearest(ServerLevel level, BlockPos origin) {
        Optional<BlockPos> nearest = NaturalDungeonData.get(level).nearest(origin);
        long bestDistance = nearest.map(pos -> horizontalDistanceSquared(pos, origin)).orElse(Long.MAX_VALUE);
        // floorDiv keeps negative coordinates in the right region; x = -1 gives region -1, not 0.
        int originRegionX = Math.floorDiv(origin.getX(), REGION_SIZE);
        int originRegionZ = Math.floorDiv(origin.getZ(), REGION_SIZE);

        // Search outward ring by ring, skipping regions already covered by smaller rings
        for (int radius = 0; radius <= 2; radius++) {
            for (int rx = originRegionX - radius; rx <= originRegionX + radius; rx++) {
                for (int rz = originRegionZ - radius; rz <= originRegionZ + radius; rz++) {
                    // Regions strictly inside the previous ring's square were already visited; at
                    // radius 2 only the 16 border regions of the 5x5 square are new.
                    if (radius > 0 && Math.abs(rx - originRegionX) < radius && Math.abs(rz - originRegionZ) < radius) {
                        continue;
                    }
                    // Candidates are recomputed from the seed and current terrain on each call and
                    // are not recorded.
                    BlockPos site = findSite(level, rx, rz);
                    if (site == null
                            || horizontalDistanceSquared(site, level.getRespawnData().pos()) < MIN_SPAWN_DISTANCE * (long) MIN_SPAWN_DISTANCE) {
                        continue;
                    }
                    long distance = horizontalDistanceSquared(site, origin);
                    if (distance < bestDistance) {
                        nearest = Optional.of(site);
                        bestDistance = distance;
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Deterministically picks a candidate in one region from the world seed and region
     * coordinates, trying up to 10 mixed positions. It returns null when none has suitable
     * terrain.
     */
    private static BlockPos findSite(ServerLevel level, int regionX, int regionZ) {
        long seed = level.getSeed() ^ (regionX * 341_873_128_712L) ^ (regionZ * 132_897_987_541L);
        for (int attempt = 0; attempt < 10; attempt++) {
            // Each attempt reseeds from the previous value plus a multiple of the attempt index,
            // so a region always tries the same sequence of positions.
            seed = mix(seed + attempt * 0x9E3779B97F4A7C15L);
            int usable = REGION_SIZE - 384;
            // Positions stay 192 blocks inside the region edges; for region x = -1 the range is
            // -1600 to -193 (1408 values). The z coordinate uses higher bits of the same seed.
            int x = regionX * REGION_SIZE + 192 + Math.floorMod(seed, usable);
            int z = regionZ * REGION_SIZE + 192 + Math.floorMod(seed >>> 23, usable);
            BlockPos site = suitableSurface(level, x, z);
            if (site != null) return site;
        }
        return null;
    }

    /**
     * Returns the entrance position at x,z with the center's ground Y, or null when terrain fails
     * any check.
     */
    private static BlockPos suitableSurface(ServerLevel level, int x, int z) {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int centerY = 0;
        // Center plus four corners 10 blocks out test the entrance area before the larger
        // footprint scan.
        int[][] samples = {{0, 0}, {-10, -10}, {-10, 10}, {10, -10}, {10, 10}};
        for (int[] sample : samples) {
            int sx = x + sample[0], sz = z + sample[1];
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz) - 1;
            if (sample[0] == 0 && sample[1] == 0) centerY = y;
            // Ground must be at least 35 blocks above the level's minimum Y and no higher than
            // 190, which leaves depth for the underground floors.
            if (y < level.getMinY() + 35 || y > 190) return null;
            BlockPos ground = new BlockPos(sx, y, sz);
            BlockState state = level.getBlockState(ground);
            // Fluid or non-full-block ground rejects the site.
            if (!state.getFluidState().isEmpty() || !state.isSolidRender()) return null;
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        // Rejects entrance areas that vary by more than 10 blocks; heights 64 to 75 fail, 64 to 74
        // pass.
        if (maxY - minY > 10) return null;

        // Grid of 21 by 21 columns: x from -80 to 80 and z from -44 to 116, stepped by 8.
        for (int dx = FOOTPRINT_MIN_X; dx <= FOOTPRINT_MAX_X; dx += 8) {
            for (int dz = FOOTPRINT_MIN_Z; dz <= FOOTPRINT_MAX_Z; dz += 8) {
                int sx = x + dx, sz = z + dz;
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz) - 1;
                // With a center at Y 70, any footprint surface below Y 57 rejects the site; higher
                // ground is allowed.
                if (surfaceY < centerY + MIN_SURFACE_RELATIVE_TO_ENTRANCE) return null;
                BlockPos surface = new BlockPos(sx, surfaceY, sz);
                BlockState state = level.getBlockState(surface);
                if (!state.getFluidState().isEmpty() || !state.isSolidRender()) return null;
            }
        }
        return new BlockPos(x, centerY, z);
    }

    // SplitMix64 finalizer
    private static long mix(long value) {
        // Each xor-shift and multiply spreads bits, so adjacent region coordinates yield unrelated
        // positions.
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    /**
     * Computes in long so coordinate differences up to tens of millions can be squared without
     * overflow.
     */
    private static long horizontalDistanceSquared(BlockPos first, BlockPos second) {
        long dx = (long) first.getX() - second.getX();
        long dz = (long) first.getZ() - second.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * Saved per-level state for every known site key, serialized as an NBT compound through a
     * codec.
     */
    private static final class NaturalDungeonData extends SavedData {
        private static final Codec<NaturalDungeonData> CODEC =
                CompoundTag.CODEC.xmap(NaturalDungeonData::fromTag, NaturalDungeonData::toTag);
        /**
         * Registered under DATA_ID; computeIfAbsent in get() creates an empty instance when the
         * level has none saved.
         */
        private static final SavedDataType<NaturalDungeonData> TYPE =
                new SavedDataType<>(DATA_ID, NaturalDungeonData::new, CODEC, null);

        /**
         * Every key that has been claimed, completed or scheduled.
         */
        private final Set<String> regions = new HashSet<>();
        /**
         * Keys whose dungeon is built or already present; claimWorldgenSite refuses these.
         */
        private final Set<String> completed = new HashSet<>();
        /**
         * Anchor position per key; scheduling and lookups use this map to find a site.
         */
        private final Map<String, BlockPos> sites = new HashMap<>();
        /**
         * Game time at which each reset was scheduled; presence of a key means a reset is pending.
         */
        private final Map<String, Long> resetTimes = new HashMap<>();
        private final Map<String, Set<UUID>> resetParticipants = new HashMap<>();
        private final Set<String> greaterResets = new HashSet<>();
        private final Set<String> manualResets = new HashSet<>();

        static NaturalDungeonData get(ServerLevel level) {
            return level.getDataStorage().computeIfAbsent(TYPE);
        }

        /**
         * Rebuilds state from the compound written by toTag. Missing lists read as empty, so an
         * empty tag gives empty data.
         */
        static NaturalDungeonData fromTag(CompoundTag tag) {
            NaturalDungeonData data = new NaturalDungeonData();
            ListTag list = tag.getListOrEmpty("Regions");
            for (int i = 0; i < list.size(); i++) data.regions.add(list.getStringOr(i, ""));
            ListTag completedList = tag.getListOrEmpty("Completed");
            for (int i = 0; i < completedList.size(); i++) data.completed.add(completedList.getStringOr(i, ""));
            ListTag savedSites = tag.getListOrEmpty("Sites");
            for (int i = 0; i < savedSites.size(); i++) {
                // Entries without a Region string are skipped entirely, including their reset
                // fields.
                CompoundTag saved = savedSites.getCompound(i).orElseGet(CompoundTag::new);
                String region = saved.getStringOr("Region", "");
                BlockPos site = BlockPos.of(saved.getLongOr("Pos", 0L));
                if (!region.isEmpty()) {
                    data.regions.add(region);
                    data.sites.put(region, site);
                    // A stored start of zero or less is treated as no pending reset.
                    long resetAt = saved.getLongOr("BossDefeatedAt", 0L);
                    if (resetAt > 0) data.resetTimes.put(region, resetAt);
                    if (saved.getBooleanOr("GreaterReset", false)) data.greaterResets.add(region);
                    if (saved.getBooleanOr("ManualReset", false)) data.manualResets.add(region);
                    ListTag players = saved.getListOrEmpty("ResetParticipants");
                    Set<UUID> ids = new HashSet<>();
                    for (int p = 0; p < players.size(); p++) {
                        // Unparseable participant ids are dropped individually, leaving the rest
                        // of the entry intact.
                        try { ids.add(UUID.fromString(players.getStringOr(p, ""))); }
                        catch (IllegalArgumentException ignored) { }
                    }
                    // Sites with no valid participants get no entry, and participants() then
                    // returns an empty set.
                    if (!ids.isEmpty()) data.resetParticipants.put(region, ids);
                }
            }
            return data;
        }

        boolean contains(String region) { return regions.contains(region); }
        boolean isCompleted(String region) { return completed.contains(region); }
        /**
         * Stores an immutable copy of the position, since callers may pass mutable block
         * positions.
         */
        void add(String region, BlockPos site) { regions.add(region); sites.put(region, site.immutable()); setDirty(); }

        /**
         * Completing also registers the site, so a site seen for the first time still gets an
         * anchor.
         */
        void complete(String region, BlockPos site) {
            add(region, site);
            completed.add(region);
            setDirty();
        }
        /**
         * New map of scheduled keys that also have a site; keys without a site are left out.
         */
        Map<String, BlockPos> scheduledSites() {
            Map<String, BlockPos> result = new HashMap<>();
            for (String key : resetTimes.keySet()) {
                BlockPos pos = sites.get(key);
                if (pos != null) result.put(key, pos);
            }
            return result;
        }
        Optional<BlockPos> site(String region) { return Optional.ofNullable(sites.get(region)); }
        Set<UUID> participants(String region) { return resetParticipants.getOrDefault(region, Set.of()); }

        /**
         * Also marks the key completed and replaces any previous participants and greater flag.
         * The manual flag is left unchanged, which resetNow sets afterwards.
         */
        void schedule(String region, BlockPos site, long resetAt, boolean greater, Set<UUID> participants) {
            add(region, site);
            completed.add(region);
            resetTimes.put(region, resetAt);
            resetParticipants.put(region, new HashSet<>(participants));
            if (greater) greaterResets.add(region); else greaterResets.remove(region);
            setDirty();
        }
        boolean isGreaterReset(String region) { return greaterResets.contains(region); }
        boolean isManual(String region) { return manualResets.contains(region); }
        void setManual(String region, boolean manual) {
            if (manual) manualResets.add(region);
            else manualResets.remove(region);
            setDirty();
        }
        /**
         * Clears every schedule-related entry but keeps the site and its completed status.
         */
        void clearSchedule(String region) {
            resetTimes.remove(region);
            resetParticipants.remove(region);
            greaterResets.remove(region);
            manualResets.remove(region);
            setDirty();
        }
        /**
         * Horizontally nearest key with a pending reset and a known site.
         */
        Optional<String> nearestScheduledKey(BlockPos origin) {
            return resetTimes.keySet().stream().filter(sites::containsKey)
                    .min((a, b) -> Long.compare(horizontalDistanceSquared(sites.get(a), origin), horizontalDistanceSquared(sites.get(b), origin)));
        }
        /**
         * Horizontally nearest site key, whether or not a reset is pending.
         */
        Optional<String> nearestKnownKey(BlockPos origin) {
            return sites.keySet().stream()
                    .min((a, b) -> Long.compare(horizontalDistanceSquared(sites.get(a), origin), horizontalDistanceSquared(sites.get(b), origin)));
        }
        /**
         * Zero means not scheduled.
         */
        long resetAt(String region) { return resetTimes.getOrDefault(region, 0L); }
        // Manual resets are due immediately; others wait the configured delay
        long deadline(String region) {
            // For a key with no schedule and not manual, this returns the configured delay counted
            // from tick zero.
            long started = resetAt(region);
            return isManual(region) ? started : started + DungeonConfig.RESET_MINUTES.get() * 20L * 60L;
        }

        /**
         * Nearest stored anchor position, used as the starting best in findNearest.
         */
        Optional<BlockPos> nearest(BlockPos origin) {
            return sites.values().stream().min((a, b) -> Long.compare(
                    horizontalDistanceSquared(a, origin), horizontalDistanceSquared(b, origin)));
        }

        /**
         * Writes lists in sorted key order, so the saved output does not depend on HashSet or
         * HashMap order.
         */
        private CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            ListTag savedRegions = new ListTag();
            regions.stream().sorted().forEach(region -> savedRegions.add(StringTag.valueOf(region)));
            tag.put("Regions", savedRegions);
            ListTag savedCompleted = new ListTag();
            completed.stream().sorted().forEach(region -> savedCompleted.add(StringTag.valueOf(region)));
            tag.put("Completed", savedCompleted);
            ListTag savedSites = new ListTag();
            // Reset fields are saved only inside site entries, so a scheduled key needs a site to
            // survive a save; schedule() always adds one.
            sites.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
                CompoundTag saved = new CompoundTag();
                saved.putString("Region", entry.getKey());
                saved.putLong("Pos", entry.getValue().asLong());
                Long resetAt = resetTimes.get(entry.getKey());
                if (resetAt != null && resetAt > 0) saved.putLong("BossDefeatedAt", resetAt);
                if (greaterResets.contains(entry.getKey())) saved.putBoolean("GreaterReset", true);
                if (manualResets.contains(entry.getKey())) saved.putBoolean("ManualReset", true);
                Set<UUID> ids = resetParticipants.get(entry.getKey());
                if (ids != null && !ids.isEmpty()) {
                    ListTag players = new ListTag();
                    ids.stream().map(UUID::toString).sorted().forEach(id -> players.add(StringTag.valueOf(id)));
                    saved.put("ResetParticipants", players);
                }
                savedSites.add(saved);
            });
            tag.put("Sites", savedSites);
            return tag;
        }
    }
}
