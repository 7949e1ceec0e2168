/*
 * Keeps the pickup settings in a hand-editable properties file and serves them through a
 * synchronized static get. get reloads the file whenever its modification time differs from the
 * one recorded at the last load. init sets the path and loads once. reload parses the file into a
 * fresh instance and rewrites the file when a known key is missing. It then records the
 * modification time and makes the new instance current. RANGES, CHOICES and defaults describe the
 * settings for the config screen.
 */
package dev.peldavia.itempickup;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Hand-editable properties config, reloaded when the file changes.
 */
public final class PickupConfig {

    /** Bounds for the numeric settings. */
    public static final Map<String, Range> RANGES = Map.of("range", new Range(0, 16));

    /** Allowed values of each choice setting, in order. */
    public static final Map<String, List<String>> CHOICES = Map.of("defaultMode",
            Arrays.stream(PickupMode.values()).map(PickupMode::id).toList());

    /**
     * In blocks. The header says 1.0 is vanilla's automatic pickup area, so the default reaches
     * twice as far.
     */
    public static final double DEFAULT_RANGE = 2.0;

    /**
     * One instance is one snapshot of the settings. reload builds a new instance and replaces
     * current, so it never changes an instance that get has already returned.
     */
    public PickupMode defaultMode = PickupMode.VANILLA;
    public double range = DEFAULT_RANGE;
    public boolean outline = true;
    public boolean showName = true;

    /** Comment block written at the top of the config file. */
    private static final String HEADER = """
            Item Pickup configuration
            Changes are picked up automatically, no restart required.
            range is decided by the server (in multiplayer the server's value applies), all other settings only affect the client.
            The keys are changed in Options > Controls > Key Binds > Gameplay.

            defaultMode  Pickup mode when the game starts. vanilla = items are picked up by walking over them
                                                           manual  = look at an item and press the pick up key (right-click by default)
                         The toggle key switches the mode while playing. Changing this value switches to the new mode immediately.
            range        How far items can be picked up manually, in blocks around the player's body (sideways; up and down half
                         of it). 1.0 = the area in which vanilla picks up items automatically. 0 to 16.
            outline      true = outline the item that the pick up key would pick up in manual mode
            showName     true = show the name of that item below the crosshair""";

    /**
     * file stays null until init runs, and get then returns the defaults without touching the
     * disk.
     */
    private static Path file;
    /**
     * loadedAt is null when the file was missing or could not be checked, so the next get always
     * reloads.
     */
    private static FileTime loadedAt;
    private static PickupConfig current = new PickupConfig();

    /** Loads the file and enables reloading. Without a call the defaults are used. */
    public static synchronized void init(Path configDir) {
        file = configDir.resolve("itempickup.properties");
        reload();
    }

    /** Returns the current settings, reloading the file if it changed. */
    public static synchronized PickupConfig get() {
        if (file != null) {
            try {
                // A missing file gives null, which counts as a change. Deleting the file therefore
                // makes the next get write a fresh default file.
                FileTime modified = Files.exists(file) ? Files.getLastModifiedTime(file) : null;
                if (modified == null || !modified.equals(loadedAt)) {
                    reload();
                }
            } catch (IOException e) {
                // If the check fails, the previous settings are still returned.
                ItemPickup.LOGGER.warn("Could not check config file {}", file, e);
            }
        }
        return current;
    }

    private static void reload() {
        PickupConfig config = new PickupConfig();
        Properties props = new Properties();
        // complete stays false when there is no file, so a default file gets written below.
        boolean complete = false;

        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(reader);
                complete = config.read(props);
            } catch (IOException | RuntimeException e) {
                ItemPickup.LOGGER.error("Could not read config file {}, using defaults", file, e);
                // loadedAt keeps its old value here, so later get calls see a differing
                // modification time and try the read again.
                current = config;
                return; // never overwrite a broken file, the user can fix it
            }
        }

        // The file is rewritten with values already merged from it, so the missing keys and the
        // header come back. Unknown keys and the user's own comments are dropped.
        if (!complete) {
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    config.write(writer);
                }
            } catch (IOException e) {
                ItemPickup.LOGGER.error("Could not write config file {}", file, e);
            }
        }

        try {
            // stat after our own write, so the mtime check doesn't reload the file right away
            loadedAt = Files.exists(file) ? Files.getLastModifiedTime(file) : null;
        } catch (IOException e) {
            // A null value makes the next get reload.
            loadedAt = null;
        }
        // The new settings become current only after the file has been written.
        current = config;
    }

    /** Applies known keys from the properties, unknown and broken values keep their default.
     * Returns whether all known keys were present. */
    private boolean read(Properties props) {
        String value = props.getProperty("defaultMode");
        if (value != null) {
            PickupMode mode = PickupMode.byId(value);
            if (mode != null) {
                this.defaultMode = mode;
            } else {
                ItemPickup.LOGGER.warn("Unknown defaultMode '{}' in {}, using {}", value.trim(), file, defaultMode.id());
            }
        }
        value = props.getProperty("range");
        if (value != null) {
            // NaN marks a value that could not be parsed. A number outside the bounds is clamped
            // instead, for example "20" becomes 16.0 and "-1" becomes 0.0.
            double parsed = parseRange(value);
            if (!Double.isNaN(parsed)) {
                this.range = parsed;
            } else {
                ItemPickup.LOGGER.warn("Invalid range '{}' in {}, using {}", value.trim(), file, range);
            }
        }
        value = props.getProperty("outline");
        if (value != null) {
            // parseBoolean is true only for "true" in any letter case. Other text, such as "yes",
            // gives false rather than the default.
            this.outline = Boolean.parseBoolean(value.trim());
        }
        value = props.getProperty("showName");
        if (value != null) {
            this.showName = Boolean.parseBoolean(value.trim());
        }

        // Checks that all four known keys are present. A file with only range=3 returns false and
        // is rewritten. A key with a broken value still counts as present, so it does not cause a
        // rewrite.
        return props.keySet().containsAll(toProperties().keySet());
    }

    private static double parseRange(String value) {
        try {
            double range = Double.parseDouble(value.trim());
            // parseDouble accepts the text "NaN", which is turned away here because NaN is the
            // failure marker. "Infinity" clamps to 16.0.
            return Double.isNaN(range) ? Double.NaN : RANGES.get("range").clamp(range);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private void write(Writer writer) throws IOException {
        for (String line : HEADER.split("\n")) {
            // Blank header lines become a bare "#" after stripTrailing.
            writer.write(("# " + line).stripTrailing() + "\n");
        }
        writer.write("\n");
        // LinkedHashMap writes the keys in a fixed order: defaultMode, range, outline, showName.
        // Values are written as they are, without Properties escaping.
        for (Map.Entry<String, String> entry : toProperties().entrySet()) {
            writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
        }
    }

    /** Default values of all settings, keyed as in the file. */
    public static Map<String, String> defaults() {
        // Taken from a fresh instance, so the defaults always match the field initializers.
        return new PickupConfig().toProperties();
    }

    private Map<String, String> toProperties() {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("defaultMode", defaultMode.id());
        props.put("range", String.valueOf(range));
        props.put("outline", String.valueOf(outline));
        props.put("showName", String.valueOf(showName));
        return props;
    }

    public record Range(double min, double max) {
        public double clamp(double value) {
            // Math.clamp throws IllegalArgumentException if min is greater than max.
            return Math.clamp(value, min, max);
        }

        public boolean contains(double value) {
            // Both bounds are inclusive, and NaN is never contained.
            return value >= min && value <= max;
        }
    }
}
