/*
 * Sends the pickup mode the player chose from client to server as a single boolean: true for
 * MANUAL, false for VANILLA.
 */
package dev.peldavia.itempickup;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client to server: the pickup mode the player switched to.
 */
public record ModePayload(PickupMode mode) implements CustomPacketPayload {
    public static final Type<ModePayload> TYPE = new Type<>(ItemPickup.id("mode"));
    public static final StreamCodec<FriendlyByteBuf, ModePayload> CODEC = StreamCodec.ofMember(ModePayload::write, ModePayload::new);

    private ModePayload(FriendlyByteBuf buf) {
        // Decoding yields only MANUAL or VANILLA, because write sends false for every mode except
        // MANUAL.
        this(buf.readBoolean() ? PickupMode.MANUAL : PickupMode.VANILLA);
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(mode == PickupMode.MANUAL);
    }

    @Override
    public Type<ModePayload> type() {
        return TYPE;
    }
}
