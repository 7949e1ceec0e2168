// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.PayloadChannel;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry(PayloadChannel.TO_SERVER);
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry(PayloadChannel.TO_CLIENT);

    private final Map<Identifier, PayloadChannel> side;

    private PayloadTypeRegistry(Map<Identifier, PayloadChannel> side) {
        this.side = side;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * This returns nothing, whereas Fabric API's register hands back the type paired with its
     * codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        PayloadChannel.of(side, type).codec(codec);
    }
}
