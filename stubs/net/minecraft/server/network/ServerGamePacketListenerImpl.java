// Plain stand-in for Minecraft.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** The server side of a player's connection: titles and subtitles become lines the player saw. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        // Every other packet is dropped.
        if (packet instanceof ClientboundSetTitleTextPacket t) player.see("title", t.text());
        else if (packet instanceof ClientboundSetSubtitleTextPacket t) player.see("subtitle", t.text());
    }

}
