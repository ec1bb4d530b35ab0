/*
 * Gives each server player one journal the first time they log in, and stores a flag in the
 * player's persistent data so later logins skip it.
 */
package com.example.dungeonmod.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class UnderholdJournalEvents {
    /**
     * Flag key stored inside the PlayerPersisted compound.
     */
    private static final String GIVEN = "DungeonModUnderholdJournalGiven";

    private UnderholdJournalEvents() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // When the compound is absent, a new detached tag comes back, which is why it is written
        // back at the end.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
        if (persisted.getBooleanOr(GIVEN, false)) return;

        ItemStack stack = new ItemStack(DungeonItems.UNDERHOLD_JOURNAL.get());
        // When the inventory is full, add returns false, so the journal is dropped at the player
        // rather than lost.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }

        persisted.putBoolean(GIVEN, true);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }
}
