/*
 * Connects the shared pickup logic to NeoForge. It starts ItemPickup with the config folder and a
 * sender that writes a payload to a player's connection. It then forwards logouts, post-server
 * ticks and the three network payloads to ItemPickup and ItemPickupClient.
 */
package dev.peldavia.itempickup;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("itempickup")
public class ItemPickupNeoForge {
	public ItemPickupNeoForge(IEventBus modBus) {
		ItemPickup.init(FMLPaths.CONFIGDIR.get(), (player, payload) -> player.connection.send(payload));

		modBus.addListener(ItemPickupNeoForge::registerPayloads);
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
			if (event.getEntity() instanceof ServerPlayer player) ItemPickup.onDisconnect(player);
		});
		NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> ItemPickup.onServerTick(event.getServer()));
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// Version "1" with optional() lets peers without these channels still connect. Mode and
		// pickup requests from clients are acted on only when the sender is a ServerPlayer.
		event.registrar("1").optional()
			.playToServer(ModePayload.TYPE, ModePayload.CODEC, (payload, context) -> {
				if (context.player() instanceof ServerPlayer player) ItemPickup.setMode(player, payload.mode());
			})
			.playToServer(PickupPayload.TYPE, PickupPayload.CODEC, (payload, context) -> {
				if (context.player() instanceof ServerPlayer player) ItemPickup.pickUp(player, payload.entityId());
			})
			.playToClient(RangePayload.TYPE, RangePayload.CODEC, (payload, context) -> {
				// The pickup range arrives from the server and is stored on the client side.
				ItemPickupClient.setRange(payload.range());
			});
	}
}
