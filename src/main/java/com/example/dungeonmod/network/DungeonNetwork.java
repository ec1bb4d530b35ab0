/*
 * Registers the mod's custom network payloads and implements the handlers on both sides for double
 * jump, per-run artifact rewards, the Boss Soul shop, the teleporter network and the journal
 * screen. Server-bound handlers resolve the sender to a ServerPlayer, check config toggles and
 * indexes, and keep all state in the player's persistent NBT: reward run, mask and count, soul
 * balance, teleport group, and last teleport tick. The four client-bound handlers only open a
 * screen with the received values. A reward session must be started by beginArtifactReward before
 * selections count. The teleport menu needs unlockTeleportNetwork to have stored a group first.
 */
package com.example.dungeonmod.network;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.client.ArtifactRewardScreen;
import com.example.dungeonmod.client.SoulShopScreen;
import com.example.dungeonmod.client.TeleportDestinationScreen;
import com.example.dungeonmod.client.UnderholdJournalScreen;
import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.item.ArtifactEvents;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.item.SoulArtifactItem;
import com.example.dungeonmod.world.DungeonTeleportData;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonNetwork {
    /**
     * Persistent-data keys for the reward session. The presence of the run key is what marks a
     * session as open; mask and count are only meaningful while it exists.
     */
    private static final String REWARD_RUN = "DungeonArtifactRewardRun";
    private static final String REWARD_MASK = "DungeonArtifactRewardMask";
    private static final String REWARD_COUNT = "DungeonArtifactRewardCount";
    /**
     * Public so other code can read or write the soul balance and teleport group under the same
     * keys.
     */
    public static final String BOSS_SOULS = "DungeonBossSouls";
    public static final String TELEPORT_GROUP = "DungeonTeleportGroup";

    private DungeonNetwork() {}
    /**
     * A position in this list is both the index the client sends and the bit position in the
     * reward mask, so reordering entries changes what an already stored mask means.
     */
    private static final List<Supplier<? extends Item>> ARTIFACTS = List.of(DungeonItems.TWINBONE_EMBLEM, DungeonItems.GAOLERS_BROKEN_SHACKLE, DungeonItems.ROTHEART_SEED, DungeonItems.COLOSSUS_CORE, DungeonItems.ASHEN_CROWN_FRAGMENT, DungeonItems.EMBERSTEP_SEAL);
    /**
     * Shop catalog addressed by the index in BuySoulArtifactPacket; buySoulArtifact skips any
     * entry whose item is not a SoulArtifactItem.
     */
    public static final List<Supplier<? extends Item>> SOUL_ARTIFACTS = List.of(
            DungeonItems.BONEWIND_CHARM, DungeonItems.SENTINELS_BUCKLER, DungeonItems.GAOLERS_CHAIN_HOOK, DungeonItems.IRONHIDE_TOKEN,
            DungeonItems.ROTMOSS_POULTICE, DungeonItems.SPOREBOUND_FLASK, DungeonItems.STONEHEART_IDOL, DungeonItems.COLOSSUS_QUAKE_RUNE,
            DungeonItems.CINDER_WARD, DungeonItems.ASHEN_BRAND, DungeonItems.TWINFANG_TOTEM, DungeonItems.MARROWSTEP_ANKLET,
            DungeonItems.PRISONERS_LAST_KEY, DungeonItems.EXECUTIONERS_MARK, DungeonItems.ROTBLOOM_BULB, DungeonItems.MITECALLER_HUSK,
            DungeonItems.DEEPSTONE_ANCHOR, DungeonItems.BOULDERHEART_SHARD, DungeonItems.PHOENIX_ASH, DungeonItems.WAYFARERS_RIFTSTONE);
    /**
     * Payloads are registered under version "1"; playToServer entries are handled on the server
     * and playToClient entries on the client.
     */
    @SubscribeEvent public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("1");
        r.playToServer(DoubleJumpPacket.TYPE, DoubleJumpPacket.STREAM_CODEC, DungeonNetwork::doubleJump);
        r.playToClient(OpenArtifactRewardPacket.TYPE, OpenArtifactRewardPacket.STREAM_CODEC, DungeonNetwork::openArtifactClient);
        r.playToServer(SelectArtifactPacket.TYPE, SelectArtifactPacket.STREAM_CODEC, DungeonNetwork::selectArtifactPacket);
        r.playToServer(OpenSoulShopPacket.TYPE, OpenSoulShopPacket.STREAM_CODEC, DungeonNetwork::openSoulShop);
        r.playToClient(SoulShopDataPacket.TYPE, SoulShopDataPacket.STREAM_CODEC, DungeonNetwork::soulShopClient);
        r.playToServer(BuySoulArtifactPacket.TYPE, BuySoulArtifactPacket.STREAM_CODEC, DungeonNetwork::buySoulArtifactPacket);
        r.playToClient(TeleportMenuPacket.TYPE, TeleportMenuPacket.STREAM_CODEC, DungeonNetwork::teleportMenuClient);
        r.playToServer(SelectTeleportPacket.TYPE, SelectTeleportPacket.STREAM_CODEC, DungeonNetwork::selectTeleportPacket);
        r.playToClient(OpenUnderholdJournalPacket.TYPE, OpenUnderholdJournalPacket.STREAM_CODEC, DungeonNetwork::journalClient);
    }

    /**
     * Yields null when the context player is not a ServerPlayer, and every server-bound handler
     * below then does nothing.
     */
    private static ServerPlayer serverPlayer(IPayloadContext ctx) { return ctx.player() instanceof ServerPlayer p ? p : null; }
    private static void doubleJump(DoubleJumpPacket p, IPayloadContext ctx) { var player = serverPlayer(ctx); if (player != null) ArtifactEvents.tryDoubleJump(player); }
    private static void openArtifactClient(OpenArtifactRewardPacket p, IPayloadContext ctx) { ArtifactRewardScreen.open(p.mask(), p.count(), p.target()); }
    private static void selectArtifactPacket(SelectArtifactPacket p, IPayloadContext ctx) { var player = serverPlayer(ctx); if (player != null) selectArtifact(player, p.index()); }
    private static void openSoulShop(OpenSoulShopPacket p, IPayloadContext ctx) {
        var player = serverPlayer(ctx);
        if (player == null) return;
        // The toggle is checked here at open time and again in buySoulArtifact, because purchase
        // packets are handled independently of opening the shop.
        if (DungeonConfig.SHOP_ENABLED.get()) sendSoulShop(player);
        else player.sendSystemMessage(Component.literal("The Soul Shop is disabled by the server.").withStyle(ChatFormatting.RED));
    }
    private static void soulShopClient(SoulShopDataPacket p, IPayloadContext ctx) { SoulShopScreen.open(p.souls(), p.creative(), p.priceMultiplier()); }
    private static void buySoulArtifactPacket(BuySoulArtifactPacket p, IPayloadContext ctx) { var player = serverPlayer(ctx); if (player != null) buySoulArtifact(player, p.index()); }
    private static void teleportMenuClient(TeleportMenuPacket p, IPayloadContext ctx) { TeleportDestinationScreen.open(p.labels()); }
    private static void selectTeleportPacket(SelectTeleportPacket p, IPayloadContext ctx) { var player = serverPlayer(ctx); if (player != null) teleport(player, p.index()); }
    private static void journalClient(OpenUnderholdJournalPacket p, IPayloadContext ctx) { UnderholdJournalScreen.open(); }

    public static void openUnderholdJournal(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, OpenUnderholdJournalPacket.INSTANCE);
    }

    /**
     * An empty group means the arena belongs to no network; in that case any group stored earlier
     * is kept unchanged.
     */
    public static void unlockTeleportNetwork(ServerPlayer player, BlockPos finalArena) {
        if (!(player.level() instanceof ServerLevel level)) return;
        String group = DungeonTeleportData.get(level).groupAt(finalArena);
        if (group.isEmpty()) return;
        player.getPersistentData().putString(TELEPORT_GROUP, group);
    }

    /**
     * Only the labels are sent; the client answers with an index into this list, and teleport
     * rebuilds the list from the same group before using that index.
     */
    public static void openTeleportMenu(ServerPlayer player, BlockPos source) {
        String group = player.getPersistentData().getStringOr(TELEPORT_GROUP, "");
        if (group.isEmpty() || !(player.level() instanceof ServerLevel level)) return;
        List<DungeonTeleportData.Target> targets = DungeonTeleportData.get(level).targets(group);
        if (targets.isEmpty()) return;
        PacketDistributor.sendToPlayer(player, new TeleportMenuPacket(targets.stream().map(DungeonTeleportData.Target::label).toList()));
    }

    /**
     * Each check returns silently except the cooldown one, so a disabled feature, missing group,
     * bad index or removed teleporter block gives the player no feedback.
     */
    private static void teleport(ServerPlayer player, int index) {
        if (!DungeonConfig.TELEPORTERS_ENABLED.get()) return;
        String group = player.getPersistentData().getStringOr(TELEPORT_GROUP, "");
        if (group.isEmpty() || !(player.level() instanceof ServerLevel level)) return;
        List<DungeonTeleportData.Target> targets = DungeonTeleportData.get(level).targets(group);
        if (index < 0 || index >= targets.size()) return;
        BlockPos destination = targets.get(index).pos();
        // The stored destination must still hold a teleporter block at the time of use.
        if (!level.getBlockState(destination).is(DungeonBlocks.DUNGEON_TELEPORTER.get())) return;
        long now = level.getGameTime();
        // Far-past default so the first teleport is never on cooldown.
        long last = player.getPersistentData().getLongOr("DungeonLastTeleport", Long.MIN_VALUE / 2);
        // Config value is in seconds and game time is in ticks, hence the factor of 20; halving
        // Long.MIN_VALUE in the default keeps now - last from overflowing.
        long cooldown = DungeonConfig.TELEPORT_COOLDOWN.get() * 20L;
        // Remaining ticks are rounded up to whole seconds: cooldown 100 ticks and 30 elapsed leave
        // 70 ticks, and (70 + 19) / 20 = 4, so "4s" is shown.
        if (now - last < cooldown) {
            player.sendSystemMessage(Component.literal("Teleporter recharging: " + ((cooldown - (now - last) + 19) / 20) + "s").withStyle(ChatFormatting.GRAY));
            return;
        }
        // The timestamp is written before moving the player, so the cooldown runs from this use in
        // this level's game time.
        player.getPersistentData().putLong("DungeonLastTeleport", now);
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1, player.getZ(), 45, 0.6, 1.0, 0.6, 0.20);
        // Lands at the centre of the block, 1.05 above the teleporter, so the player stands on top
        // of it; resetting fallDistance stops a fall in progress from dealing damage on arrival.
        player.teleportTo(level, destination.getX() + 0.5, destination.getY() + 1.05, destination.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
        player.fallDistance = 0;
        level.playSound(null, destination, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Negative stored values read as 0, so every caller sees a balance of at least zero.
     */
    public static int souls(ServerPlayer player) {
        return Math.max(0, player.getPersistentData().getIntOr(BOSS_SOULS, 0));
    }

    /**
     * Negative amounts are clamped to 0, so this method never lowers the balance.
     */
    public static void addSouls(ServerPlayer player, int amount) {
        player.getPersistentData().putInt(BOSS_SOULS, souls(player) + Math.max(0, amount));
    }

    /**
     * Leaves the balance untouched and returns false for a negative amount or too few souls; with
     * 10 souls, spending 12 fails and spending 4 stores 6.
     */
    public static boolean spendSouls(ServerPlayer player, int amount) {
        int current = souls(player);
        if (amount < 0 || current < amount) return false;
        player.getPersistentData().putInt(BOSS_SOULS, current - amount);
        return true;
    }

    /**
     * Snapshot of balance, creative flag and price multiplier so the client screen can show prices
     * and affordability.
     */
    private static void sendSoulShop(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SoulShopDataPacket(souls(player), player.isCreative(), DungeonConfig.SHOP_PRICE.get()));
    }

    private static void buySoulArtifact(ServerPlayer player, int index) {
        if (!DungeonConfig.SHOP_ENABLED.get()) return;
        if (index < 0 || index >= SOUL_ARTIFACTS.size()) return;
        var item = SOUL_ARTIFACTS.get(index).get();
        if (!(item instanceof SoulArtifactItem artifact)) return;
        // Price is the item's base cost times the configured multiplier, rounded and floored at 0;
        // a cost of 8 at 1.5 gives 12, and a cost of 3 at 0.25 gives round(0.75) = 1.
        int current = souls(player), price = Math.max(0, (int)Math.round(artifact.kind().cost * DungeonConfig.SHOP_PRICE.get()));
        // Creative players skip both the balance check and the deduction.
        if (!player.isCreative() && current < price) {
            player.sendSystemMessage(Component.literal("Not enough Boss Souls.").withStyle(ChatFormatting.RED));
            // Resending the shop data after a failed purchase keeps the client's shown balance in
            // line with the server.
            sendSoulShop(player);
            return;
        }
        if (!player.isCreative()) player.getPersistentData().putInt(BOSS_SOULS, current - price);
        ItemStack stack = new ItemStack(item);
        // If the inventory cannot take the stack, it is dropped at the player instead of being
        // lost.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        sendSoulShop(player);
    }

    /**
     * Starting a run resets mask and count, replacing any unfinished session, then immediately
     * opens the picker.
     */
    public static void beginArtifactReward(ServerPlayer player, String runId) {
        CompoundTag data = player.getPersistentData();
        data.putString(REWARD_RUN, runId); data.putInt(REWARD_MASK, 0); data.putInt(REWARD_COUNT, 0);
        openArtifactReward(player);
    }

    /**
     * Sends nothing once the session is closed or complete; the target is re-read from config on
     * each call, so a config change affects a session already in progress.
     */
    public static void openArtifactReward(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int target = DungeonConfig.artifactChoices();
        if (!data.contains(REWARD_RUN) || data.getIntOr(REWARD_COUNT, 0) >= target) return;
        PacketDistributor.sendToPlayer(player, new OpenArtifactRewardPacket(data.getIntOr(REWARD_MASK, 0), data.getIntOr(REWARD_COUNT, 0), target));
    }

    /**
     * With a target of 3, claiming indexes 0 and 2 leaves mask 0b101 = 5 and count 2, prints "1
     * choice remains." and reopens the picker; the third claim completes the session.
     */
    private static void selectArtifact(ServerPlayer player, int index) {
        CompoundTag data = player.getPersistentData();
        int count = data.getIntOr(REWARD_COUNT, 0), mask = data.getIntOr(REWARD_MASK, 0), target = DungeonConfig.artifactChoices();
        if (!data.contains(REWARD_RUN) || count >= target || index < 0 || index >= ARTIFACTS.size()) return;
        // One bit per artifact index already claimed in this run.
        int bit = 1 << index;
        // Picking an index twice is refused and the picker is reopened, so the client keeps its
        // current state.
        if ((mask & bit) != 0) {
            player.sendSystemMessage(Component.literal("You already chose that artifact for this dungeon run.").withStyle(ChatFormatting.RED));
            openArtifactReward(player); return;
        }
        ItemStack reward = new ItemStack(ARTIFACTS.get(index).get());
        if (!player.getInventory().add(reward)) player.drop(reward, false);
        mask |= bit; count++;
        data.putInt(REWARD_MASK, mask); data.putInt(REWARD_COUNT, count);
        int remaining = target - count;
        player.sendSystemMessage(Component.literal("Artifact claimed — " + remaining + " choice" + (remaining == 1 ? " remains." : "s remain.")).withStyle(ChatFormatting.GOLD));
        if (count >= target) {
            // A final packet with count equal to target is sent directly, because
            // openArtifactReward would return early here; removing the keys afterwards closes the
            // session, so later selections are ignored.
            PacketDistributor.sendToPlayer(player, new OpenArtifactRewardPacket(mask, count, target));
            data.remove(REWARD_RUN); data.remove(REWARD_MASK); data.remove(REWARD_COUNT);
        } else openArtifactReward(player);
    }
    /**
     * All payload types are named in the "dungeon_descent" namespace.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("dungeon_descent", path); }

    /**
     * Carries no data; it only asks the server to attempt a double jump for the sender.
     */
    public record DoubleJumpPacket() implements CustomPacketPayload {
        public static final DoubleJumpPacket INSTANCE = new DoubleJumpPacket();
        public static final Type<DoubleJumpPacket> TYPE = new Type<>(id("double_jump"));
        /**
         * A unit codec writes no bytes and always decodes to the shared INSTANCE.
         */
        public static final StreamCodec<ByteBuf, DoubleJumpPacket> STREAM_CODEC = StreamCodec.unit(INSTANCE);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Tells the client which artifact indexes are taken and how many choices remain out of the
     * target.
     */
    public record OpenArtifactRewardPacket(int mask, int count, int target) implements CustomPacketPayload {
        public static final Type<OpenArtifactRewardPacket> TYPE = new Type<>(id("open_artifact_reward"));
        /**
         * Fields are encoded in order as mask, count and target, each as a VarInt.
         */
        public static final StreamCodec<ByteBuf, OpenArtifactRewardPacket> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, OpenArtifactRewardPacket::mask, ByteBufCodecs.VAR_INT, OpenArtifactRewardPacket::count, ByteBufCodecs.VAR_INT, OpenArtifactRewardPacket::target, OpenArtifactRewardPacket::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Carries the chosen index into ARTIFACTS, which the server bounds-checks.
     */
    public record SelectArtifactPacket(int index) implements CustomPacketPayload {
        public static final Type<SelectArtifactPacket> TYPE = new Type<>(id("select_artifact"));
        /**
         * Any int, negatives included, can be encoded as a VarInt, which is why selectArtifact
         * checks the range itself.
         */
        public static final StreamCodec<ByteBuf, SelectArtifactPacket> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(SelectArtifactPacket::new, SelectArtifactPacket::index);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Sent by the client to request a fresh shop snapshot.
     */
    public record OpenSoulShopPacket() implements CustomPacketPayload {
        public static final OpenSoulShopPacket INSTANCE = new OpenSoulShopPacket();
        public static final Type<OpenSoulShopPacket> TYPE = new Type<>(id("open_soul_shop"));
        public static final StreamCodec<ByteBuf, OpenSoulShopPacket> STREAM_CODEC = StreamCodec.unit(INSTANCE);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The creative flag lets the screen show items as affordable without a balance check, matching
     * the server's purchase logic.
     */
    public record SoulShopDataPacket(int souls, boolean creative, double priceMultiplier) implements CustomPacketPayload {
        public static final Type<SoulShopDataPacket> TYPE = new Type<>(id("soul_shop_data"));
        /**
         * Encoded as a VarInt balance, a boolean and a double multiplier, in that order.
         */
        public static final StreamCodec<ByteBuf, SoulShopDataPacket> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, SoulShopDataPacket::souls, ByteBufCodecs.BOOL, SoulShopDataPacket::creative, ByteBufCodecs.DOUBLE, SoulShopDataPacket::priceMultiplier, SoulShopDataPacket::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Index into SOUL_ARTIFACTS, checked against the list size on the server.
     */
    public record BuySoulArtifactPacket(int index) implements CustomPacketPayload {
        public static final Type<BuySoulArtifactPacket> TYPE = new Type<>(id("buy_soul_artifact"));
        public static final StreamCodec<ByteBuf, BuySoulArtifactPacket> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(BuySoulArtifactPacket::new, BuySoulArtifactPacket::index);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Holds the destination labels in the same order as the server's target list for the player's
     * group.
     */
    public record TeleportMenuPacket(List<String> labels) implements CustomPacketPayload {
        public static final Type<TeleportMenuPacket> TYPE = new Type<>(id("teleport_menu"));
        /**
         * Writes a VarInt count followed by each label as a UTF string; decoding reads the same
         * count back and wraps the labels in an unmodifiable list.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, TeleportMenuPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> { buf.writeVarInt(packet.labels.size()); for (String label : packet.labels) buf.writeUtf(label); }, buf -> { int count = buf.readVarInt(); ArrayList<String> labels = new ArrayList<>(count); for (int i = 0; i < count; i++) labels.add(buf.readUtf()); return new TeleportMenuPacket(List.copyOf(labels)); });
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Index into the target list; the server re-fetches that list and bounds-checks the index
     * before teleporting.
     */
    public record SelectTeleportPacket(int index) implements CustomPacketPayload {
        public static final Type<SelectTeleportPacket> TYPE = new Type<>(id("select_teleport"));
        public static final StreamCodec<ByteBuf, SelectTeleportPacket> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(SelectTeleportPacket::new, SelectTeleportPacket::index);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Carries no data; the server sends it to make the client open the journal screen.
     */
    public record OpenUnderholdJournalPacket() implements CustomPacketPayload {
        public static final OpenUnderholdJournalPacket INSTANCE = new OpenUnderholdJournalPacket();
        public static final Type<OpenUnderholdJournalPacket> TYPE = new Type<>(id("open_underhold_journal"));
        public static final StreamCodec<ByteBuf, OpenUnderholdJournalPacket> STREAM_CODEC = StreamCodec.unit(INSTANCE);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
