// Stand-in for the payload registrations that Fabric API and NeoForge keep: each payload type's codec and the
// receiving side's handler, one map per direction, and the crossing of a payload between the two sides.
package net.minecraft.network.protocol.common.custom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class PayloadChannel {
    public static final Map<Identifier, PayloadChannel> TO_SERVER = new HashMap<>();
    public static final Map<Identifier, PayloadChannel> TO_CLIENT = new HashMap<>();

    private StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec;
    private BiConsumer<CustomPacketPayload, Player> handler;

    public static PayloadChannel of(Map<Identifier, PayloadChannel> side, CustomPacketPayload.Type<?> type) {
        return side.computeIfAbsent(type.id(), id -> new PayloadChannel());
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void codec(StreamCodec<? super FriendlyByteBuf, T> codec) {
        this.codec = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) codec;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void handler(BiConsumer<T, Player> handler) {
        this.handler = (BiConsumer<CustomPacketPayload, Player>) (BiConsumer<?, ?>) handler;
    }

    /**
     * Writes the payload with its codec and reads it back on the receiving side, which hands it to its handler. A
     * side that doesn't know the type drops it.
     */
    public static void send(Map<Identifier, PayloadChannel> side, CustomPacketPayload payload, Player receiver, String direction) {
        Identifier id = payload.type().id();
        PayloadChannel channel = side.get(id);
        if (channel == null || channel.codec == null) {
            System.out.println("payload " + direction + " " + id + " dropped: unknown to the receiver");
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        channel.codec.encode(buf, payload);
        CustomPacketPayload received = channel.codec.decode(buf);
        System.out.println("payload " + direction + " " + id + " " + received);
        if (channel.handler != null) {
            channel.handler.accept(received, receiver);
        }
    }
}
