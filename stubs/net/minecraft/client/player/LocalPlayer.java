// Plain stand-in for Minecraft.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's copy of the player: it follows the server player's position, motion, rotation, ground and sneaking. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer mirrored) {
        super(level, mirrored.getScoreboardName());
        syncFrom(mirrored);
    }

    /**
     * Copied from the server; Minecraft's moves itself from input.
     */
    public void syncFrom(ServerPlayer server) {
        setPos(server.getX(), server.getY(), server.getZ());
        setDeltaMovement(server.getDeltaMovement());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setOnGround(server.onGround());
        setShiftKeyDown(server.isShiftKeyDown());
        tickCount = server.tickCount;
    }
}
