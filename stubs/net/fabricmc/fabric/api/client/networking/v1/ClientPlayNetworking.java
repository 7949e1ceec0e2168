// Stand-in for Fabric API's ClientPlayNetworking: receivers of payloads from the server, and sending to it.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.PayloadChannel;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /**
     * This returns nothing and accepts a type that has no registered codec. Fabric API's version
     * returns whether the handler was registered and throws IllegalArgumentException for an
     * unregistered type.
     */
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PayloadChannel.of(PayloadChannel.TO_CLIENT, type).<T>handler((payload, player) -> handler.receive(payload, () -> (LocalPlayer) player));
    }

    /** Whether the server can receive this type: connected, and the server registered it. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.hasChannel(type);
    }

    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send a payload while not connected");
        }
        connection.send(payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        LocalPlayer player();
    }
}
