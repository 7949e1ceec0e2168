/*
 * Runs the client side of manual item pickup: reads key presses and settings once per tick, aims
 * at one dropped item, and asks the server to pick it up. tick syncs the config, toggles the mode,
 * tells the server the mode through syncMode, and then fires pickUp on a press or while the key is
 * held. updateTarget sets the shared target field, which pickUp, isOutlined, targetLabel and
 * blocksUse then read. init must supply the Network before the first tick, because syncMode and
 * serverSupported call it without a null check.
 */
package dev.peldavia.itempickup;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Everything the client does: keys, targeting, and mode messages.
 */
public final class ItemPickupClient {
    private ItemPickupClient() {
    }

    /**
     * Margin added around item boxes when aiming at them.
     */
    private static final double TARGET_MARGIN = 0.2;

    /**
     * Ticks between repeated pickups while the key is held. With 4, a press fires at held tick 1
     * through the queued click, then again at ticks 4, 8, 12 and so on.
     */
    private static final int REPEAT_DELAY = 4;

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.GAMEPLAY;

    public static final KeyMapping TOGGLE_MODE = new KeyMapping(
        "key.itempickup.toggle_mode",
        InputConstants.Type.KEYBOARD,
        14,
        ItemPickupClient.CATEGORY
    );

    public static final KeyMapping PICK_UP = new KeyMapping(
        "key.itempickup.pick_up",
        InputConstants.Type.MOUSE,
        1,
        ItemPickupClient.CATEGORY
    );

    private static Network network;

    /**
     * Current mode.
     */
    private static PickupMode mode;

    /**
     * The config default seen last. It starts null, so the first tick with a non-null default
     * copies that default into mode.
     */
    private static PickupMode configuredMode;

    private static boolean outline;

    private static boolean showName;

    /**
     * Sets both the length of the aiming ray and the size of the search box in findTarget.
     * setRange replaces it, and syncMode resets it on each new connection.
     */
    private static double range = PickupConfig.DEFAULT_RANGE;

    /**
     * The connection and the mode last sent to the server. syncMode compares against these two
     * fields so it sends only when one of them changes.
     */
    private static ClientPacketListener syncedConnection;

    private static PickupMode syncedMode;

    private static ItemEntity target;

    /**
     * Counts consecutive ticks the pickup key has been down, and is zeroed on the first tick it is
     * up.
     */
    private static int heldTicks;

    /**
     * Stays true from a pickup until the key is released, so blocksUse keeps the use action
     * suppressed after the target is gone.
     */
    private static boolean useBlocked;

    public static void init(final Network network) {
        ItemPickupClient.network = network;
    }

    /**
     * Client tick.
     */
    public static void tick(final Minecraft minecraft) {
        final PickupConfig config = PickupConfig.get();
        ItemPickupClient.outline = config.outline;
        ItemPickupClient.showName = config.showName;

        // The configured default mode applies whenever it changes.
        if (config.defaultMode != ItemPickupClient.configuredMode) {
            // Overwrites any toggled mode, but only on the tick the configured default changes, so
            // a toggle otherwise persists.
            ItemPickupClient.mode = ItemPickupClient.configuredMode = config.defaultMode;
        }

        if (minecraft.level == null) {
            // No world loaded, so nothing can be targeted.
            ItemPickupClient.target = null;
        }

        // Queued presses are drained here rather than read as state.
        while (ItemPickupClient.TOGGLE_MODE.consumeClick()) {
            ItemPickupClient.toggleMode(minecraft);
        }
        // Runs after the toggles are drained, so a mode toggled this tick reaches the server in
        // the same tick.
        ItemPickupClient.syncMode(minecraft);
        boolean pickUp = false;
        // Any number of clicks queued since the last tick collapse into one pickup.
        while (ItemPickupClient.PICK_UP.consumeClick()) {
            pickUp = true;
        }

        if (ItemPickupClient.PICK_UP.isDown()) {
            ItemPickupClient.heldTicks++;
        } else {
            ItemPickupClient.heldTicks = 0;
            // Use stays blocked after a pickup until the key is released.
            ItemPickupClient.useBlocked = false;
        }

        // Holding the key down repeats the pickup every REPEAT_DELAY ticks.
        if (pickUp || (ItemPickupClient.heldTicks > 0 && ItemPickupClient.heldTicks % ItemPickupClient.REPEAT_DELAY == 0)) {
            ItemPickupClient.pickUp(minecraft);
        }
    }

    private static void toggleMode(final Minecraft minecraft) {
        // The mode flips even with no player, and only the message below needs one.
        ItemPickupClient.mode = ItemPickupClient.mode == PickupMode.MANUAL ? PickupMode.VANILLA : PickupMode.MANUAL;

        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }

        final Component message;
        if (ItemPickupClient.mode == PickupMode.VANILLA) {
            message = Component.translatable("itempickup.mode.vanilla");
        } else if (ItemPickupClient.serverSupported(minecraft)) {
            // The message names the key currently bound to pickup, so a rebinding shows up here.
            message = Component.translatable("itempickup.mode.manual", ItemPickupClient.PICK_UP.getTranslatedKeyMessage());
        } else {
            message = Component.translatable("itempickup.mode.unavailable");
        }

        player.sendOverlayMessage(message);
    }

    /**
     * Tells the server once per connection and mode.
     */
    private static void syncMode(final Minecraft minecraft) {
        final ClientPacketListener connection = minecraft.getConnection();
        if (connection == null || minecraft.player == null) {
            // Forgetting the connection makes the next one count as new, which forces a fresh send
            // and a range reset.
            ItemPickupClient.syncedConnection = null;
            return;
        }
        if (connection != ItemPickupClient.syncedConnection || ItemPickupClient.mode != ItemPickupClient.syncedMode) {
            // When the server lacks support, nothing is recorded, so this check runs again on
            // every tick.
            if (ItemPickupClient.network.serverSupported()) {
                // A new connection falls back to the default range until the server sends its own.
                if (connection != ItemPickupClient.syncedConnection) {
                    ItemPickupClient.range = PickupConfig.DEFAULT_RANGE;
                }
                ItemPickupClient.network.send(new ModePayload(ItemPickupClient.mode));
                ItemPickupClient.syncedConnection = connection;
                ItemPickupClient.syncedMode = ItemPickupClient.mode;
            }
        }
    }

    /**
     * Sets the pickup range received from the server.
     */
    public static void setRange(final double range) {
        ItemPickupClient.range = range;
    }

    private static boolean serverSupported(final Minecraft minecraft) {
        return minecraft.getConnection() != null && ItemPickupClient.network.serverSupported();
    }

    private static void pickUp(final Minecraft minecraft) {
        if (ItemPickupClient.target == null || minecraft.player == null) {
            return;
        }
        // Only the entity id is sent. The server checks the reach again itself before picking up.
        ItemPickupClient.network.send(new PickupPayload(ItemPickupClient.target.getId()));
        minecraft.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        // Blocks use from the pickup onward, so the same click held down does not also trigger
        // use.
        ItemPickupClient.useBlocked = true;
    }

    /**
     * Updates the targeted item; there is only one in manual mode on a supporting server.
     */
    public static void updateTarget(final Minecraft minecraft, final float partialTick) {
        ItemPickupClient.target = ItemPickupClient.mode == PickupMode.MANUAL && ItemPickupClient.serverSupported(minecraft)
            ? ItemPickupClient.findTarget(minecraft, partialTick)
            : null;
    }

    /**
     * The nearest item within reach along the view ray, in front of any block or entity hit.
     */
    private static ItemEntity findTarget(final Minecraft minecraft, final float partialTick) {
        final Entity camera = minecraft.getCameraEntity();
        final LocalPlayer player = minecraft.player;
        if (camera == null || player == null || minecraft.level == null || player.isSpectator()) {
            return null;
        }

        final Vec3 eye = camera.getEyePosition(partialTick);
        // The ray reaches past the reach box. With a range of 3 it is 2*3+3 = 9 blocks long.
        final Vec3 end = eye.add(camera.getViewVector(partialTick).scale(2.0 * ItemPickupClient.range + 3.0));

        // All distances in this method are squared, which keeps their order without a square root.
        // The block hit caps how far an item may lie.
        double maxDistance = eye.distanceToSqr(minecraft.level.clip(new ClipContext(
            eye,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            camera
        )).getLocation());
        // An entity under the crosshair caps the distance again, so items behind it are skipped.
        if (minecraft.hitResult instanceof final EntityHitResult entityHit) {
            maxDistance = Math.min(maxDistance, eye.distanceToSqr(entityHit.getLocation()));
        }

        ItemEntity nearest = null;
        // Only living items inside the same reach box the server uses are candidates.
        for (final ItemEntity item : minecraft.level.getEntitiesOfClass(
            ItemEntity.class,
            ItemPickup.reach(player, ItemPickupClient.range),
            Entity::isAlive
        )) {
            final AABB box = item.getBoundingBox().inflate(ItemPickupClient.TARGET_MARGIN);
            // An eye inside the grown box counts as distance 0, so that item wins over any other.
            final Optional<Vec3> hit = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (hit.isEmpty()) {
                continue;
            }
            final double distance = eye.distanceToSqr(hit.get());
            // The comparison is strict, so an item exactly at the block or entity hit is excluded,
            // and on equal distances the first item found stays.
            if (distance < maxDistance) {
                maxDistance = distance;
                nearest = item;
            }
        }
        return nearest;
    }

    /**
     * Whether {@code entity} gets the highlight, for the renderer's benefit.
     */
    public static boolean isOutlined(final Entity entity) {
        return ItemPickupClient.target != null && entity == ItemPickupClient.target && ItemPickupClient.outline;
    }

    /**
     * The targeted item's name, or {@code null} when none is targeted or names are hidden.
     */
    public static Component targetLabel() {
        if (ItemPickupClient.target == null || !ItemPickupClient.showName) {
            return null;
        }
        final ItemStack stack = ItemPickupClient.target.getItem();
        final MutableComponent label = Component.empty().append(stack.getStyledHoverName());
        // A stack of 16 shows as its styled name followed by " ×16". A single item shows the name
        // alone.
        return stack.getCount() > 1 ? label.append(" ×" + stack.getCount()) : label;
    }

    public static boolean blocksUse(final Minecraft minecraft) {
        // Use is suppressed only when the pickup key is bound to the same key as use.
        return (ItemPickupClient.target != null || ItemPickupClient.useBlocked) && ItemPickupClient.PICK_UP.same(minecraft.options.keyUse);
    }

    /**
     * Networking supplied by the client entry point.
     */
    public interface Network {
        /**
         * Tells whether the server accepts this mod's payloads. Mode sync, targeting and the
         * toggle message all depend on this check.
         */
        boolean serverSupported();

        /**
         * Sends a mode or pickup payload to the server.
         */
        void send(CustomPacketPayload payload);
    }
}
