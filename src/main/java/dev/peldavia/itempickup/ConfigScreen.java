package dev.peldavia.itempickup;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Screen for editing a {@link PickupConfig} file, one row per setting.
 *
 * <p>Works off the raw file, so comments and layout are preserved: every key in the file gets a
 * row, and only the value part of those lines is rewritten. Changes are buffered and only written
 * on Done.
 */
public class ConfigScreen extends Screen {
    /**
     * Height of one entry row, in pixels.
     */
    private static final int ROW_HEIGHT = 24;

    /**
     * Width of the label column, in pixels.
     */
    private static final int COLUMN_WIDTH = 150;

    /**
     * Width of the reset button, in pixels.
     */
    private static final int RESET_WIDTH = 20;

    /**
     * Y of the first entry row.
     */
    private static final int TOP = 32;

    /**
     * Space kept free at the bottom for the Done and Cancel buttons.
     */
    private static final int BOTTOM = 36;

    /**
     * Text color, aka {@code 0xFFE0E0E0}.
     */
    private static final int TEXT_COLOR = 0xFFE0E0E0;

    /**
     * Text color used when the value is invalid, aka {@code 0xFFFF5555}.
     */
    private static final int INVALID_COLOR = 0xFFFF5555;

    /**
     * Matches a description line such as "# range  Pickup radius": group 1 is "range" and group 2
     * is "Pickup radius". The key must be followed by at least two spaces, so an ordinary comment
     * like "# see below" does not match.
     */
    private static final Pattern DESCRIPTION = Pattern.compile("^#\\s*(\\S+)\\s{2,}(.*)$");
    /**
     * Matches a continuation line: "#", then at least two spaces of indentation, then text.
     */
    private static final Pattern CONTINUATION = Pattern.compile("^#\\s{2,}(\\S.*)$");

    private final Screen parent;
    private final Path file;
    private final Map<String, String> defaults;
    private final Map<String, PickupConfig.Range> ranges;
    private final Map<String, List<String>> choices;
    private final List<String> lines = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();

    private Button doneButton;
    private int page;
    /**
     * Set when the file could not be read; save() then leaves it as it is.
     */
    private boolean unreadable;

    public ConfigScreen(
        final Screen parent,
        final Path file,
        final Component title,
        final Map<String, String> defaults,
        final Map<String, PickupConfig.Range> ranges,
        final Map<String, List<String>> choices
    ) {
        super(title);
        this.parent = parent;
        this.file = file;
        this.defaults = defaults;
        this.ranges = ranges;
        this.choices = choices;
        this.load();
    }

    /**
     * Reads the file into the entry list, taking each entry's description from the comments in
     * the file.
     */
    private void load() {
        try {
            // The raw lines are kept so that save() can rewrite them one by one.
            this.lines.addAll(Files.readAllLines(this.file, StandardCharsets.UTF_8));

            final Properties props = new Properties();
            // Properties parses the values, so escapes and spacing follow the properties format.
            // The line scan below only fixes the row order.
            props.load(new StringReader(String.join("\n", this.lines)));

            for (final String line : this.lines) {
                final int separator = line.indexOf('=');
                if (line.startsWith("#") || separator < 0) {
                    continue;
                }
                // The key is everything before the first '=', trimmed, so a value may itself
                // contain '='.
                final String key = line.substring(0, separator).trim();
                // A line gets a row only if its trimmed prefix is also a key that Properties
                // parsed. A key written on two lines gets two rows, and both start from the single
                // value Properties kept.
                if (props.containsKey(key)) {
                    this.entries.add(new Entry(
                        key,
                        props.getProperty(key),
                        this.defaults.get(key),
                        this.ranges.get(key),
                        this.choices.get(key)
                    ));
                }
            }

            // A description comment starts like "# <key>  text"; the indented comment lines
            // directly below it continue it.
            final Map<String, Entry> byKey = new HashMap<>();
            for (final Entry entry : this.entries) {
                byKey.put(entry.key, entry);
            }
            // The entry whose description is still being extended; null when none is.
            Entry current = null;
            for (final String line : this.lines) {
                final Matcher desc = DESCRIPTION.matcher(line);
                final Matcher cont = CONTINUATION.matcher(line);
                // The description test runs first, so an indented line that names a key starts
                // that key's description instead of continuing the previous one.
                if (desc.matches() && byKey.containsKey(desc.group(1))) {
                    current = byKey.get(desc.group(1));
                    current.description.append(desc.group(2).trim());
                } else if (current != null && cont.matches()) {
                    current.description.append('\n').append(cont.group(1).trim());
                } else {
                    // Any other line, including a blank one, ends the description.
                    current = null;
                }
            }
        } catch (final IOException | RuntimeException e) {
            // A read or parse failure is logged. The screen still opens, with whatever rows were
            // built before the failure, and Done does not write the file.
            this.unreadable = true;
            ItemPickup.LOGGER.error("Could not read config file {}", this.file, e);
        }
    }

    @Override
    protected void init() {
        // Labels end 5 px left of the centre and values start 5 px right of it.
        final int left = this.width / 2 - COLUMN_WIDTH - 5;
        final int right = this.width / 2 + 5;
        // Leaves room for the reset button plus a 4 px gap: 150 - 20 - 4 = 126.
        final int valueWidth = COLUMN_WIDTH - RESET_WIDTH - 4;

        this.addRenderableWidget(new StringWidget(
            this.width / 2 - this.font.width(this.title) / 2,
            12,
            this.font.width(this.title),
            9,
            this.title,
            this.font
        ));

        final Button resetAll = this.addRenderableWidget(Button.builder(
            Component.literal("Reset all"),
            button -> this.resetAll()
        ).bounds(right + COLUMN_WIDTH - 80, 6, 80, 20).build());
        resetAll.setTooltip(Tooltip.create(Component.literal(
            "Resets every value to its default. Nothing is saved until Done."
        )));
        resetAll.active = this.entries.stream().anyMatch(Entry::canReset);

        // Rows per page, at least one even in a very short window. For a height of 240: (240 - 32
        // - 36) / 24 = 7.
        final int rows = Math.max(1, (this.height - TOP - BOTTOM) / ROW_HEIGHT);
        // Ceiling division: 15 entries at 7 rows give 3 pages. No entries still give one page.
        final int pages = Math.max(1, (this.entries.size() + rows - 1) / rows);
        // init() runs again on every rebuild and resize, so this pulls the page back when the page
        // count drops.
        this.page = Math.min(this.page, pages - 1);

        for (int i = 0; i < rows && this.page * rows + i < this.entries.size(); i++) {
            final Entry entry = this.entries.get(this.page * rows + i);
            final int y = TOP + i * ROW_HEIGHT;
            final Tooltip tooltip = Tooltip.create(Component.literal(entry.tooltip()));
            final Component label = Component.literal(entry.label());

            final StringWidget labelWidget = this.addRenderableWidget(new StringWidget(
                left,
                y + 6,
                Math.min(this.font.width(label), COLUMN_WIDTH),
                9,
                label,
                this.font
            ));
            labelWidget.setTooltip(tooltip);

            // Rebuilds everything so the value widget is recreated with the default value.
            final Button reset = Button.builder(Component.literal("↺"), button -> {
                entry.value = entry.defaultValue;
                this.rebuildWidgets();
            }).bounds(right + COLUMN_WIDTH - RESET_WIDTH, y, RESET_WIDTH, 20).build();
            reset.setTooltip(Tooltip.create(Component.literal(
                entry.defaultValue == null ? "No default" : "Reset to " + entry.defaultValue
            )));

            // Runs after each edit without rebuilding, so the edit box being typed in stays in
            // place.
            final Runnable changed = () -> {
                reset.active = entry.canReset();
                resetAll.active = this.entries.stream().anyMatch(Entry::canReset);
                this.updateDone();
            };
            if (entry.type == Type.BOOLEAN) {
                // Any value other than "true" in any case shows as off. The first click then
                // writes "true".
                final CycleButton<Boolean> button = CycleButton
                    .onOffBuilder(Boolean.parseBoolean(entry.value))
                    .displayOnlyValue()
                    .create(right, y, valueWidth, 20, label, (btn, value) -> {
                        entry.value = String.valueOf(value);
                        changed.run();
                    });
                button.setTooltip(tooltip);
                this.addRenderableWidget(button);
            } else {
                final EditBox box = new EditBox(this.font, right, y, valueWidth, 20, label);
                // Long values are neither cut off on load nor limited while typing.
                box.setMaxLength(Integer.MAX_VALUE);
                box.setValue(entry.value);
                // Shows the start of a long value rather than its end.
                box.moveCursorToStart(false);
                box.setTextColor(entry.isValid() ? TEXT_COLOR : INVALID_COLOR);
                // The responder is set after setValue, so loading the value does not call
                // updateDone before doneButton exists.
                box.setResponder(value -> {
                    entry.value = value;
                    box.setTextColor(entry.isValid() ? TEXT_COLOR : INVALID_COLOR);
                    changed.run();
                });
                box.setTooltip(tooltip);
                this.addRenderableWidget(box);
            }
            this.addRenderableWidget(reset);
            reset.active = entry.canReset();
        }

        final int bottom = this.height - 28;
        this.addRenderableWidget(
            Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
                .bounds(left, bottom, 100, 20)
                .build()
        );
        this.doneButton = this.addRenderableWidget(
            Button.builder(CommonComponents.GUI_DONE, button -> this.save())
                .bounds(right + COLUMN_WIDTH - 100, bottom, 100, 20)
                .build()
        );
        // Must come after doneButton is assigned; the callbacks above reach it through the field
        // on each rebuild.
        this.updateDone();

        if (pages > 1) {
            final Button previous = this.addRenderableWidget(Button.builder(
                Component.literal("<"),
                button -> this.turnPage(-1)
            ).bounds(this.width / 2 - 45, bottom, 20, 20).build());
            final Button next = this.addRenderableWidget(Button.builder(
                Component.literal(">"),
                button -> this.turnPage(1)
            ).bounds(this.width / 2 + 25, bottom, 20, 20).build());
            previous.active = this.page > 0;
            next.active = this.page < pages - 1;
            // Pages are shown 1-based.
            final Component pageLabel = Component.literal(this.page + 1 + " / " + pages);
            this.addRenderableWidget(new StringWidget(
                this.width / 2 - this.font.width(pageLabel) / 2,
                bottom + 6,
                this.font.width(pageLabel),
                9,
                pageLabel,
                this.font
            ));
        }
    }

    /**
     * Disables Done while any value is invalid; hovering it lists what to fix.
     */
    private void updateDone() {
        // Checks every entry on every page, not just the rows on screen.
        final List<String> invalid = this.entries
            .stream()
            .filter(entry -> !entry.isValid())
            .map(Entry::describeValid)
            .toList();
        this.doneButton.active = invalid.isEmpty();
        this.doneButton.setTooltip(invalid.isEmpty()
            ? null
            : Tooltip.create(Component.literal("Invalid values:\n" + String.join("\n", invalid)))
        );
    }

    private void resetAll() {
        for (final Entry entry : this.entries) {
            // Entries without a default keep their value.
            if (entry.defaultValue != null) {
                entry.value = entry.defaultValue;
            }
        }
        this.rebuildWidgets();
    }

    private void turnPage(final int offset) {
        this.page += offset;
        this.rebuildWidgets();
    }

    /**
     * Writes values into the file, line by line, leaving comments and order alone.
     */
    private void save() {
        // Done is disabled in this state already; this check keeps the file from being written
        // with invalid values anyway.
        if (!this.entries.stream().allMatch(Entry::isValid)) {
            return;
        }
        final Map<String, String> values = new HashMap<>();
        for (final Entry entry : this.entries) {
            // Values are written trimmed.
            values.put(entry.key, entry.value.trim());
        }

        final List<String> updated = new ArrayList<>();
        // True while the lines continue a rewritten value, which now stands whole on its key line.
        boolean continued = false;
        for (final String line : this.lines) {
            // The properties format continues a line that ends in an odd number of backslashes.
            final boolean continues =
                (line.length() - line.replaceAll("\\\\+$", "").length()) % 2 == 1;
            if (continued) {
                continued = continues;
                continue;
            }
            final int separator = line.indexOf('=');
            // Same key detection as load(), so exactly the lines that produced rows are matched.
            final String key = !line.startsWith("#") && separator >= 0
                ? line.substring(0, separator).trim()
                : null;
            // Matched lines become "key=value" with no spaces around '=', the value escaped so
            // that Properties reads it back unchanged. Comments, blank lines, other lines and
            // their order stay as read.
            updated.add(key != null && values.containsKey(key)
                ? key + '=' + values.get(key)
                    .replace("\\", "\\\\")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                : line);
            continued = key != null && values.containsKey(key) && continues;
        }
        try {
            // A failed write is only logged. The screen still closes and the edits are dropped.
            if (!this.unreadable) {
                Files.write(this.file, updated, StandardCharsets.UTF_8);
            }
        } catch (final IOException e) {
            ItemPickup.LOGGER.error("Could not write config file {}", this.file, e);
        }
        this.onClose();
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }

    /**
     * Lists a value without a needless fraction: {@code 16}, not {@code 16.0}.
     */
    private static String format(final double value) {
        // 16.0 gives "16" and 0.5 gives "0.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * How an entry is edited, and how its value is validated.
     */
    private enum Type {
        BOOLEAN,
        INTEGER,
        NUMBER,
        TEXT;

        static Type of(final String value) {
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                return BOOLEAN;
            }
            // Checked before parseDouble, which also accepts whole numbers. "16" is INTEGER, "0.5"
            // is NUMBER, "abc" is TEXT.
            if (value.matches("-?\\d+")) {
                return INTEGER;
            }
            try {
                Double.parseDouble(value);
                return NUMBER;
            } catch (final NumberFormatException e) {
                return TEXT;
            }
        }
    }

    /**
     * One editable property, its value as read from disk, and the comment describing it.
     */
    private static final class Entry {
        final String key;
        final Type type;
        final String defaultValue;
        final PickupConfig.Range range;
        final List<String> choices;
        final StringBuilder description = new StringBuilder();
        String value;

        Entry(
            final String key,
            final String value,
            final String defaultValue,
            final PickupConfig.Range range,
            final List<String> choices
        ) {
            this.key = key;
            this.value = value.trim();
            this.defaultValue = defaultValue;
            this.range = range;
            this.choices = choices;
            // Type from the default, not the current value: a broken value must not change
            // how it is edited.
            this.type = Type.of(defaultValue != null ? defaultValue : this.value);
        }

        /**
         * Integers must be whole, so {@code 1.5} is rejected rather than silently rounded.
         */
        boolean isValid() {
            try {
                return switch (this.type) {
                    case BOOLEAN -> this.value.trim().equalsIgnoreCase("true")
                        || this.value.trim().equalsIgnoreCase("false");
                    // parseInt rejects fractions and anything outside the int range; both fall
                    // through to false.
                    case INTEGER -> this.inRange(Integer.parseInt(this.value.trim()));
                    case NUMBER -> {
                        final double number = Double.parseDouble(this.value.trim());
                        // NaN and infinities are rejected before the range check.
                        yield Double.isFinite(number) && this.inRange(number);
                    }
                    // Free text without choices always passes, even when empty. Choices are
                    // matched ignoring case.
                    case TEXT -> this.choices == null
                        || this.choices.stream().anyMatch(choice -> choice.equalsIgnoreCase(
                        this.value.trim()));
                };
            } catch (final NumberFormatException e) {
                return false;
            }
        }

        private boolean inRange(final double number) {
            return this.range == null || this.range.contains(number);
        }

        boolean canReset() {
            if (this.defaultValue == null) {
                return false;
            }
            try {
                return switch (this.type) {
                    case BOOLEAN -> !this.value.trim().equalsIgnoreCase(this.defaultValue);
                    // Numbers are compared by value, so "2" and "2.0" are not counted as a change.
                    case INTEGER, NUMBER ->
                        Double.parseDouble(this.value.trim()) != Double.parseDouble(this.defaultValue);
                    // Free text compares untrimmed and case-sensitive; a choice compares trimmed
                    // and ignoring case.
                    case TEXT -> this.choices == null
                        ? !this.value.equals(this.defaultValue)
                        : !this.value.trim().equalsIgnoreCase(this.defaultValue);
                };
            } catch (final NumberFormatException e) {
                // A value that does not parse can always be reset.
                return true;
            }
        }

        /**
         * Hover text: the key, the file comment, then the default.
         */
        String tooltip() {
            final StringBuilder tooltip = new StringBuilder(this.key);
            if (!this.description.isEmpty()) {
                tooltip.append('\n').append(this.description);
            }
            if (this.defaultValue != null) {
                tooltip.append("\n\nDefault: ").append(this.defaultValue);
            }
            return tooltip.toString();
        }

        /**
         * States what a valid value looks like, for the Done tooltip while invalid.
         */
        String describeValid() {
            return switch (this.type) {
                case BOOLEAN -> this.label() + ": true or false";
                case INTEGER, NUMBER -> this.label() + (this.range == null
                    ? ": a number"
                    : ": " + format(this.range.min()) + " to " + format(this.range.max()));
                case TEXT -> this.choices == null
                    ? this.label()
                    : this.label() + ": " + String.join(", ", this.choices);
            };
        }

        /**
         * The camel case key turned into words.
         */
        String label() {
            // "showName" becomes "show Name", then "show name", and the first letter is raised,
            // giving "Show name".
            final String words = this.key
                .replaceAll("([a-z0-9])([A-Z])", "$1 $2")
                .toLowerCase(Locale.ROOT);
            return Character.toUpperCase(words.charAt(0)) + words.substring(1);
        }
    }
}
