/*
 * Connects the client side to Fabric. It gives ItemPickupClient a Network adapter over Fabric's
 * client networking and stores the range the server sends. It registers the toggle and pick-up key
 * mappings and runs ItemPickupClient.tick at the end of every client tick.
 */
package dev.peldavia.itempickup;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ItemPickupFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ItemPickupClient.init(new ItemPickupClient.Network() {
            @Override
            public boolean serverSupported() {
                // canSend is true only when the connected server has said it can receive
                // PickupPayload, which tells the client whether the server runs this mod.
                return ClientPlayNetworking.canSend(PickupPayload.TYPE);
            }

            @Override
            public void send(CustomPacketPayload payload) {
                ClientPlayNetworking.send(payload);
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(RangePayload.TYPE,
                (payload, context) -> ItemPickupClient.setRange(payload.range()));

        KeyMappingHelper.registerKeyMapping(ItemPickupClient.TOGGLE_MODE);
        KeyMappingHelper.registerKeyMapping(ItemPickupClient.PICK_UP);

        ClientTickEvents.END_CLIENT_TICK.register(ItemPickupClient::tick);
    }
}
