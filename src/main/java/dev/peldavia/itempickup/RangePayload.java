/*
 * Sends the server's manual pickup range to the client as an eight-byte double, so the client uses
 * the server's value.
 */
package dev.peldavia.itempickup;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server to client: the server's manual pickup range.
 */
public record RangePayload(double range) implements CustomPacketPayload {
    public static final Type<RangePayload> TYPE = new Type<>(ItemPickup.id("range"));
    public static final StreamCodec<FriendlyByteBuf, RangePayload> CODEC = StreamCodec.ofMember(RangePayload::write, RangePayload::new);

    private RangePayload(FriendlyByteBuf buf) {
        // The value is not clamped on reading and arrives exactly as the server sent it.
        this(buf.readDouble());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeDouble(range);
    }

    @Override
    public Type<RangePayload> type() {
        return TYPE;
    }
}
