// Stand-in for Minecraft's server-side connection of one player: sends payloads to the client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.PayloadChannel;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(CustomPacketPayload payload) {
        // Delivers to the local client's player, not this connection's own client.
        PayloadChannel.send(PayloadChannel.TO_CLIENT, payload, Minecraft.getInstance().player, "server -> client");
    }
}
