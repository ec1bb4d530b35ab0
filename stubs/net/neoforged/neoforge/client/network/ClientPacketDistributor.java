// Plain stand-in for NeoForge.
package net.neoforged.neoforge.client.network;

import java.util.function.Supplier;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Client to server: the payload is encoded, decoded and handled at once with the server player set by the host. */
public final class ClientPacketDistributor {
    /** The host points this at the server player of the connected client. */
    public static Supplier<ServerPlayer> serverPlayer = () -> null;

    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = serverPlayer.get();
        if (player == null) throw new IllegalStateException("No server connection for " + payload.type().id());
        PayloadRegistrar.Registered<?> type = PayloadRegistrar.serverbound(payload);
        type.handle(type.encode(payload), () -> player);
    }
}
