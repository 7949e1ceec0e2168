// Stand-in for Minecraft's client-side connection: sends payloads to the server, which may be one without mods.
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.PayloadChannel;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    /** False for a server without mods, which knows none of the mods' payloads. */
    private final boolean modded;

    public ClientPacketListener(ServerPlayer serverPlayer, boolean modded) {
        this.serverPlayer = serverPlayer;
        this.modded = modded;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return modded && PayloadChannel.TO_SERVER.containsKey(type.id());
    }

    public void send(CustomPacketPayload payload) {
        PayloadChannel.send(modded ? PayloadChannel.TO_SERVER : Map.of(), payload, serverPlayer, "client -> server");
    }
}
