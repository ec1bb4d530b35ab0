package com.example.dungeonmod.block;

import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Block behaviour driven by player events: Shift on a teleporter, and the Ashen Soul Core turning
 * an anvil into the Soulforge Anvil.
 */
@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonBlockEvents {
    /**
     * Players whose Shift was down on their last tick; an entry exists only while Shift is held.
     */
    private static final Set<UUID> SNEAKING = ConcurrentHashMap.newKeySet();

    private DungeonBlockEvents() {}

    /**
     * Opens the teleport menu once per Shift press, on the tick the press starts.
     */
    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        // This event fires on both sides; only server players are tracked and sent the menu.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.isShiftKeyDown()) {
            // Releasing Shift removes the entry, so the next press counts as a new one.
            SNEAKING.remove(player.getUUID());
            return;
        }
        // add returns false while Shift stays held, so the menu opens once per press. A press that
        // starts in the air is spent, so landing while still holding Shift does not open the menu.
        if (!SNEAKING.add(player.getUUID()) || !player.onGround()) {
            return;
        }
        // The teleporter must be the block directly under the player's feet.
        BlockPos below = player.blockPosition().below();
        if (player.level().getBlockState(below).is(DungeonBlocks.DUNGEON_TELEPORTER.get())) {
            DungeonNetwork.openTeleportMenu(player, below);
        }
    }

    /**
     * Any anvil, chipped or damaged included, becomes a Soulforge Anvil; the core is used up
     * outside creative mode. Cancelling keeps the vanilla anvil menu from opening.
     */
    @SubscribeEvent
    public static void useSoulCore(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!stack.is(DungeonItems.ASHEN_SOUL_CORE.get()) || !isAnvil(level.getBlockState(pos))) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER);
        if (level.isClientSide()) {
            return;
        }
        // The anvil's state is not carried over, so chipped or damaged wear is lost.
        level.setBlock(pos, DungeonBlocks.SOULFORGE_ANVIL.get().defaultBlockState(), Block.UPDATE_ALL);
        Player player = event.getEntity();
        // Creative players keep the core; otherwise one is taken from the held stack.
        if (!player.isCreative()) {
            stack.shrink(1);
        }
    }

    private static boolean isAnvil(BlockState state) {
        return state.is(Blocks.ANVIL) || state.is(Blocks.CHIPPED_ANVIL) || state.is(Blocks.DAMAGED_ANVIL);
    }
}
