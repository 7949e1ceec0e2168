/*
 * Connects the shared ItemPickup logic to Fabric on the server side. It hands ItemPickup the
 * config directory and a function for sending payloads, and registers the codecs for the two
 * client-to-server payloads and the one server-to-client payload. It then routes incoming mode and
 * pickup requests to ItemPickup. It also forwards each player disconnect and each end of a server
 * tick to ItemPickup.
 */
package dev.peldavia.itempickup;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

public class ItemPickupFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // ServerPlayNetworking::send is passed as ItemPickup's send function, so ItemPickup can
        // send payloads to players without calling Fabric itself.
        ItemPickup.init(FabricLoader.getInstance().getConfigDir(), ServerPlayNetworking::send);

        // Fabric requires each payload type to be registered with its codec before a receiver is
        // registered for it or the payload is sent, so these lines come before the receivers
        // below.
        PayloadTypeRegistry.serverboundPlay().register(ModePayload.TYPE, ModePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PickupPayload.TYPE, PickupPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RangePayload.TYPE, RangePayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ModePayload.TYPE, (payload, context) -> ItemPickup.setMode(context.player(), payload.mode()));
        ServerPlayNetworking.registerGlobalReceiver(PickupPayload.TYPE, (payload, context) -> ItemPickup.pickUp(context.player(), payload.entityId()));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ItemPickup.onDisconnect(handler.player));
        ServerTickEvents.END_SERVER_TICK.register(ItemPickup::onServerTick);
    }
}
