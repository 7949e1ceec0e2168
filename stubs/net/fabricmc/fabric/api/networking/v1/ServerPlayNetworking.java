// Stand-in for Fabric API's ServerPlayNetworking: receivers of payloads from clients, and sending to one player.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.PayloadChannel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** The payload type must be registered first. */
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadChannel.TO_SERVER.containsKey(type.id())) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        }
        // A second receiver for the same type silently replaces the first, whereas Fabric API
        // keeps the first and returns false.
        PayloadChannel.of(PayloadChannel.TO_SERVER, type).<T>handler((payload, player) -> handler.receive(payload, () -> (ServerPlayer) player));
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();
    }
}
