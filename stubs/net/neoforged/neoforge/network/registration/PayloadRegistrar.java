// Plain stand-in for NeoForge.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types per direction; Registered encodes, decodes and handles one type. */
public class PayloadRegistrar {
    private static final Map<Identifier, Registered<?>> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();
    private final String version;

    /**
     * The version is kept on each entry but never compared here, while NeoForge checks it against
     * the other side's.
     */
    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Registering an id again replaces the earlier entry here, where NeoForge rejects
        // duplicates.
        TO_SERVER.put(type.id(), new Registered<>(type, version, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registered<>(type, version, codec, handler));
        return this;
    }

    public static Registered<?> serverbound(CustomPacketPayload payload) { return find(TO_SERVER, payload, "server"); }
    public static Registered<?> clientbound(CustomPacketPayload payload) { return find(TO_CLIENT, payload, "client"); }

    private static Registered<?> find(Map<Identifier, Registered<?>> map, CustomPacketPayload payload, String side) {
        Registered<?> r = map.get(payload.type().id());
        if (r == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the " + side);
        return r;
    }

    public record Registered<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        public ByteBuf encode(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            return buf;
        }

        public void handle(ByteBuf bytes, IPayloadContext context) {
            T payload = codec.decode(new RegistryFriendlyByteBuf(bytes));
            if (bytes.isReadable()) throw new IllegalStateException("Payload " + type.id() + " left " + bytes.readableBytes() + " bytes unread");
            handler.handle(payload, context);
        }
    }
}
