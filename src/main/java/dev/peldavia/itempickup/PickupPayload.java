/*
 * Sends the entity id of the item the client wants picked up, from client to server, encoded as a
 * VarInt.
 */
package dev.peldavia.itempickup;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client to server: asks to pick up the item entity with the given id.
 */
public record PickupPayload(int entityId) implements CustomPacketPayload {
    public static final Type<PickupPayload> TYPE = new Type<>(ItemPickup.id("pick_up"));
    public static final StreamCodec<FriendlyByteBuf, PickupPayload> CODEC = StreamCodec.ofMember(PickupPayload::write, PickupPayload::new);

    private PickupPayload(FriendlyByteBuf buf) {
        // A VarInt takes one to five bytes, so small non-negative ids are shortest. Negative
        // values always take five bytes.
        this(buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
    }

    @Override
    public Type<PickupPayload> type() {
        return TYPE;
    }
}
