/*
 * Client-only entry point. It gives ItemPickupClient a Network adapter over the current server
 * connection, registers two key mappings, calls tick after every client tick, and offers a config
 * screen in the mod list.
 */
package dev.peldavia.itempickup;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "itempickup", dist = Dist.CLIENT)
public class ItemPickupNeoForgeClient {
	public ItemPickupNeoForgeClient(IEventBus modBus, ModContainer container) {
		ItemPickupClient.init(new ItemPickupClient.Network() {
			@Override
			public boolean serverSupported() {
				// True only if the server negotiated the pickup channel, which the common
				// registration marks optional.
				return connection().hasChannel(PickupPayload.TYPE);
			}

			@Override
			public void send(CustomPacketPayload payload) {
				connection().send(payload);
			}

			private static ClientPacketListener connection() {
				// Throws NullPointerException when there is no connection, as on the title screen,
				// so both adapter methods must run only while connected.
				return Objects.requireNonNull(Minecraft.getInstance().getConnection());
			}
		});
		modBus.addListener((RegisterKeyMappingsEvent event) -> {
			event.register(ItemPickupClient.TOGGLE_MODE);
			event.register(ItemPickupClient.PICK_UP);
		});

		NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> ItemPickupClient.tick(Minecraft.getInstance()));
		// The screen edits itempickup.properties in the config folder. It is titled with the mod's
		// display name and built from PickupConfig's defaults, ranges and choices.
		container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new ConfigScreen(parent, FMLPaths.CONFIGDIR.get().resolve("itempickup.properties"), Component.literal(mod.getModInfo().getDisplayName()), PickupConfig.defaults(), PickupConfig.RANGES, PickupConfig.CHOICES));
	}
}
