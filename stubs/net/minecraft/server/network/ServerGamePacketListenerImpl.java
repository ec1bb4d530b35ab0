// Plain stand-in for Minecraft.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** The server side of a player's connection: records every packet sent; titles and subtitles become lines the player saw. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket t) player.see("title", t.text());
        else if (packet instanceof ClientboundSetSubtitleTextPacket t) player.see("subtitle", t.text());
    }

    public List<Packet<?>> sentPackets() { return Collections.unmodifiableList(sent); }
}
