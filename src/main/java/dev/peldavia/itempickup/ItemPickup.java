package dev.peldavia.itempickup;

import dev.peldavia.itempickup.mixin.ItemEntityAccessor;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class.
 */
public final class ItemPickup {
    private ItemPickup() {
    }

    public static final String MOD_ID = "itempickup";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The server box is one block larger on every side than the client's targeting box, so items
     * at the client's edge still pass.
     */
    private static final double RANGE_TOLERANCE = 1.0;

    /**
     * The delay value vanilla uses for items that must never be picked up; such items are left
     * alone.
     */
    private static final int NEVER_PICK_UP = Short.MAX_VALUE;

    private static final Set<UUID> MANUAL_PLAYERS = new HashSet<>();

    /**
     * The player currently inside pickUp, read by picksUpOnTouch.
     */
    private static Player pickingUp;

    /**
     * NaN equals nothing, so the first tick always sends the range.
     */
    private static double sentRange = Double.NaN;

    private static BiConsumer<ServerPlayer, CustomPacketPayload> sender;

    public static void init(final Path configDir, final BiConsumer<ServerPlayer, CustomPacketPayload> sender) {
        ItemPickup.sender = sender;
        PickupConfig.init(configDir);
        LOGGER.info("Item Pickup loaded");
    }

    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * The box around the player in which items can be picked up, grown by {@code range}
     * sideways and by half of it vertically.
     */
    public static AABB reach(final Player player, final double range) {
        // With range 2, the box grows 2 blocks sideways and 1 block up and down.
        return player.getBoundingBox().inflate(range, range / 2.0, range);
    }

    /**
     * Sets a player's pickup mode; a player switching to manual is sent the current range.
     */
    public static void setMode(final ServerPlayer player, final PickupMode mode) {
        if (mode == PickupMode.MANUAL) {
            MANUAL_PLAYERS.add(player.getUUID());
            // Sent now because onServerTick only sends when the range changes.
            sender.accept(player, new RangePayload(PickupConfig.get().range));
        } else {
            MANUAL_PLAYERS.remove(player.getUUID());
        }
    }

    public static void onDisconnect(final ServerPlayer player) {
        MANUAL_PLAYERS.remove(player.getUUID());
    }

    /**
     * Sends the range to all manual players whenever it differs from what was last sent.
     */
    public static void onServerTick(final MinecraftServer server) {
        final double range = PickupConfig.get().range;
        if (range == sentRange) {
            return;
        }
        sentRange = range;
        for (final UUID id : MANUAL_PLAYERS) {
            final ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                sender.accept(player, new RangePayload(range));
            }
        }
    }

    /**
     * Whether touching an item picks it up: always for players not in manual mode, and for a
     * manual player only while {@link #pickUp} runs for them.
     */
    public static boolean picksUpOnTouch(final Player player) {
        return player == pickingUp || !MANUAL_PLAYERS.contains(player.getUUID());
    }

    /**
     * Picks up the item with the given id for the player, if it is within reach and may be
     * picked up at all.
     */
    public static void pickUp(final ServerPlayer player, final int entityId) {
        if (!player.isAlive() || player.isSpectator()) {
            return;
        }
        // The id comes from the client, so it must resolve to a living item in the player's own
        // level.
        if (!(player.level().getEntity(entityId) instanceof final ItemEntity item) || !item.isAlive()) {
            return;
        }

        // Range and reachability. Without this anyone can tell the server to pick up anything loaded.
        if (!item.getBoundingBox().intersects(reach(player, PickupConfig.get().range).inflate(RANGE_TOLERANCE))) {
            return;
        }

        final int delay = ((ItemEntityAccessor) item).itempickup$getPickupDelay();
        if (delay == NEVER_PICK_UP) {
            return;
        }

        // The delay is bypassed for this touch only and restored afterwards.
        item.setNoPickUpDelay();
        // Lets picksUpOnTouch pass this manual player during the touch; it is cleared in finally
        // even if the touch throws.
        pickingUp = player;
        try {
            item.playerTouch(player);
        } finally {
            pickingUp = null;
            // A fully picked-up item is removed; a partly taken stack keeps its delay.
            if (item.isAlive()) {
                // Whatever was not picked up keeps its original delay.
                item.setPickUpDelay(delay);
            }
        }
    }
}
