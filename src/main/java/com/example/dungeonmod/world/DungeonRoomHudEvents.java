/*
 * Shows a title when a server-side player walks into a recognised room, judged by the blocks
 * nearby. Once per second it first passes the player to NaturalDungeonGeneration. Then, if the HUD
 * is enabled, it scans a 15 by 5 by 15 box for loot, entrance or safe-room markers, and every
 * other second it falls back to a wider entrance scan. CURRENT_ROOM remembers each player's last
 * room so a title appears only on a change, and LAST_NOTICE keeps per-player, per-room game times
 * to enforce a one-minute cooldown; both are emptied on server stop.
 */
package com.example.dungeonmod.world;

import com.example.dungeonmod.config.DungeonConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Shows HUD title notices when a player enters a notable dungeon room.
 */
@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonRoomHudEvents {
    /**
     * Entries are removed when the player's room becomes NONE, so a missing entry and NONE mean
     * the same thing.
     */
    private static final Map<UUID, RoomNotice> CURRENT_ROOM = new ConcurrentHashMap<>();
    /**
     * Keyed by player and room, so cooldowns run independently per room type; entries stay until
     * server stop.
     */
    private static final Map<NoticeKey, Long> LAST_NOTICE = new ConcurrentHashMap<>();
    /** Minimum ticks before the same notice is shown to the same player again. */
    private static final long NOTICE_COOLDOWN_TICKS = 20L * 60L;

    private DungeonRoomHudEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Checked once per second, independent of the HUD setting.
        if (player.tickCount % 20 == 0) {
            NaturalDungeonGeneration.notifyResetTimeOnEntry(player);
        }
        if (!DungeonConfig.HUD_ENABLED.get()) {
            return;
        }
        if (player.tickCount % 20 != 0) {
            return;
        }

        RoomNotice previous = CURRENT_ROOM.getOrDefault(player.getUUID(), RoomNotice.NONE);
        // A local hit beats the wide entrance scan, and within the local scan special loot beats
        // entrance, which beats safe room.
        RoomNotice detected = detectLocalRoom(player);
        if (detected == RoomNotice.NONE) {
            // The wider entrance scan runs only every other second; in between, an entrance
            // notice already in effect is kept.
            if (player.tickCount % 40 == 0) {
                detected = detectEntrance(player);
            } else if (previous == RoomNotice.ENTRANCE) {
                detected = RoomNotice.ENTRANCE;
            }
        }
        // Returning to NONE only clears the entry and shows nothing, and LAST_NOTICE is updated
        // only when a title is shown. Example: leaving the safe room at game time 1,000 and
        // re-entering at 1,900 records the room with no title, since 900 is below 1,200 ticks;
        // re-entering at 2,200 shows it.
        if (detected != previous) {
            if (detected == RoomNotice.NONE) {
                CURRENT_ROOM.remove(player.getUUID());
            } else {
                CURRENT_ROOM.put(player.getUUID(), detected);
                NoticeKey key = new NoticeKey(player.getUUID(), detected);
                long now = player.level().getGameTime();
                Long last = LAST_NOTICE.get(key);
                if (last == null || now - last >= NOTICE_COOLDOWN_TICKS) {
                    LAST_NOTICE.put(key, now);
                    showRoomNotice(player, detected);
                }
            }
        }
    }

    /**
     * A trapped chest with TNT two blocks below returns SPECIAL_LOOT at once, before any other
     * marker counts. An entrance needs a lectern holding a book plus an unlit campfire, and a safe
     * room needs all four of its markers in the box.
     */
    private static RoomNotice detectLocalRoom(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        boolean bed = false;
        boolean smoker = false;
        boolean grindstone = false;
        boolean anvil = false;
        boolean lectern = false;
        boolean entranceCampfire = false;

        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-7, -2, -7), center.offset(7, 2, 7))) {
            BlockState state = player.level().getBlockState(pos);
            if (state.is(Blocks.TRAPPED_CHEST) && player.level().getBlockState(pos.below(2)).is(Blocks.TNT)) {
                return RoomNotice.SPECIAL_LOOT;
            }
            if (state.is(BlockTags.BEDS)) {
                bed = true;
            } else if (state.is(Blocks.SMOKER)) {
                smoker = true;
            } else if (state.is(Blocks.GRINDSTONE)) {
                grindstone = true;
            } else if (state.is(Blocks.ANVIL) || state.is(Blocks.CHIPPED_ANVIL) || state.is(Blocks.DAMAGED_ANVIL)) {
                anvil = true;
            } else if (state.is(Blocks.LECTERN) && state.hasProperty(BlockStateProperties.HAS_BOOK)
                    && state.getValue(BlockStateProperties.HAS_BOOK)) {
                lectern = true;
            } else if (state.is(Blocks.CAMPFIRE) && state.hasProperty(BlockStateProperties.LIT)
                    && !state.getValue(BlockStateProperties.LIT)) {
                entranceCampfire = true;
            }
        }
        if (lectern && entranceCampfire) {
            return RoomNotice.ENTRANCE;
        }
        // A safe room needs a bed, smoker, grindstone and anvil nearby.
        return bed && smoker && grindstone && anvil ? RoomNotice.SAFE : RoomNotice.NONE;
    }

    /**
     * Scans a wider 29 by 4 by 29 box that reaches one block less below the player than the local
     * scan, and stops as soon as both a booked lectern and an unlit campfire have been seen.
     */
    private static RoomNotice detectEntrance(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        boolean lectern = false;
        boolean campfire = false;
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-14, -1, -14), center.offset(14, 2, 14))) {
            BlockState state = player.level().getBlockState(pos);
            if (!lectern && state.is(Blocks.LECTERN) && state.hasProperty(BlockStateProperties.HAS_BOOK)
                    && state.getValue(BlockStateProperties.HAS_BOOK)) {
                lectern = true;
            } else if (!campfire && state.is(Blocks.CAMPFIRE) && state.hasProperty(BlockStateProperties.LIT)
                    && !state.getValue(BlockStateProperties.LIT)) {
                campfire = true;
            }
            if (lectern && campfire) {
                return RoomNotice.ENTRANCE;
            }
        }
        return RoomNotice.NONE;
    }

    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        CURRENT_ROOM.clear();
        LAST_NOTICE.clear();
    }

    /**
     * Fade-in, stay and fade-out timings are sent before the text. Any room other than ENTRANCE or
     * SAFE gets the special-loot text, and NONE never reaches here because only detected rooms are
     * shown.
     */
    private static void showRoomNotice(ServerPlayer player, RoomNotice room) {
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 95, 18));
        if (room == RoomNotice.ENTRANCE) {
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("THE FORSAKEN DESCENT").withStyle(ChatFormatting.BOLD, ChatFormatting.DARK_RED)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("Five floors stand between you and the Ashen Throne.").withStyle(ChatFormatting.GRAY)));
        } else if (room == RoomNotice.SAFE) {
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("SAFE ROOM").withStyle(ChatFormatting.BOLD, ChatFormatting.GREEN)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("Rest, resupply, and set your spawn—the dungeon ahead is unforgiving.").withStyle(ChatFormatting.GRAY)));
        } else {
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("SPECIAL LOOT ROOM").withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("Rare spoils await. Stay alert—valuable treasure is rarely unguarded.").withStyle(ChatFormatting.YELLOW)));
        }
    }

    private enum RoomNotice { NONE, ENTRANCE, SAFE, SPECIAL_LOOT }

    /**
     * Record equality on both fields lets it serve as a map key.
     */
    private record NoticeKey(UUID playerId, RoomNotice room) {}
}
