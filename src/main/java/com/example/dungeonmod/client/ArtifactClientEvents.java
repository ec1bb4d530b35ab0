/*
 * Detects a fresh second press of the jump key on the client and sends a double-jump request
 * packet to the server. Two static flags carry state from one tick to the next: whether jump was
 * down on the previous tick, and whether the player has released jump while airborne. Logging out
 * clears both flags.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.network.DungeonNetwork;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

@EventBusSubscriber(modid = "dungeon_descent", value = Dist.CLIENT)
public final class ArtifactClientEvents {
    /**
     * Jump key state from the previous tick, so one held press can trigger at most one packet.
     */
    private static boolean jumpHeld;
    private static boolean leftGround;

    private ArtifactClientEvents() {
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        boolean pressed = minecraft.options.keyJump.isDown();
        if (minecraft.player.onGround()) {
            leftGround = false;
        } else if (!pressed) {
            // Require the jump key to be released while airborne so the
            // initial jump press is not mistaken for a double-jump.
            leftGround = true;
        }

        // A press that was not down last tick sends the packet if the key was released in the air
        // or the player is sneaking. Sneaking skips the release rule even on the ground.
        if (pressed && !jumpHeld && (leftGround || minecraft.player.isShiftKeyDown())) {
            ClientPacketDistributor.sendToServer(new DungeonNetwork.DoubleJumpPacket());
            // Clearing the flag means a further request needs another release in the air.
            leftGround = false;
        }
        jumpHeld = pressed;
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        jumpHeld = false;
        leftGround = false;
    }
}
