/*
 * A single-stack item that, when used on the server, calls DungeonNetwork.openUnderholdJournal for
 * that player.
 */
package com.example.dungeonmod.item;

import com.example.dungeonmod.network.DungeonNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class UnderholdJournalItem extends Item {
    public UnderholdJournalItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            DungeonNetwork.openUnderholdJournal(serverPlayer);
        }
        // The journal is never consumed; both sides report success, the server with its own
        // variant.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
