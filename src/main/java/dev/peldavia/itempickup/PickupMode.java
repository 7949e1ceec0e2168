package dev.peldavia.itempickup;

import java.util.Locale;

/**
 * How items are picked up: by walking over them, or by aiming and pressing the pick up key.
 */
public enum PickupMode {
    VANILLA,
    MANUAL;

    /**
     * The id used in the config file.
     */
    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The mode with the given id, trimmed and in any case, or {@code null} for an unknown id.
     */
    public static PickupMode byId(final String id) {
        for (final PickupMode mode : PickupMode.values()) {
            if (mode.id().equalsIgnoreCase(id.trim())) {
                return mode;
            }
        }
        return null;
    }
}
