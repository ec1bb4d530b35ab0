// Plain stand-in for NeoForge.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Server to client: the payload is encoded now and decoded and handled on the next client tick. */
public final class PacketDistributor {
    private record Pending(PayloadRegistrar.Registered<?> type, ByteBuf bytes) {}
    private static final Queue<Pending> TO_CLIENT = new ArrayDeque<>();

    private PacketDistributor() {}

    /**
     * player is ignored; NeoForge sends to that player only.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registered<?> type = PayloadRegistrar.clientbound(payload);
        TO_CLIENT.add(new Pending(type, type.encode(payload)));
    }

    /** Called by the client tick: handles every payload queued so far, with clientPlayer as the context's player. */
    public static void handleClientPackets(Player clientPlayer) {
        for (int n = TO_CLIENT.size(); n > 0; n--) {
            Pending p = TO_CLIENT.poll();
            p.type().handle(p.bytes(), () -> clientPlayer);
        }
    }
}
