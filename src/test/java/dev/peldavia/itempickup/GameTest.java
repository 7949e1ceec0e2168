/*
 * Runs the whole game in a separate JVM, once per loader, and checks the mod only by the text the
 * game prints. Each test hands play a script of console commands. play starts
 * net.minecraft.client.main.Main with this test's class path and a fresh temporary game directory,
 * appends quit, and returns stdout and stderr merged. Assertions either look for exact lines or
 * use found, which collects the first capture group of every regex match in output order, so a
 * compared list pins both how many times something happened and in what sequence. config writes a
 * starting properties file before play when a test needs one.
 */
package dev.peldavia.itempickup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Each test starts the game as the README does, on both loaders, types console commands and reads what it prints.
 */
class GameTest {
    /**
     * Keyboard code 14, the key the first test expects on the toggle mapping. The press command
     * sets the key down and is never followed by a release here, so each use only queues one more
     * click.
     */
    private static final String TOGGLE = "press key.keyboard.14";
    /**
     * The outline line for the three diamonds theNearestItemInViewIsOutlinedAndNamed spawns at x
     * 0, y 0, z 1.5 with pickup delay 0. The spawn arguments are item, count, x, y, z and delay.
     */
    private static final String DIAMONDS = "outlined: #3 at 0.00 0.00 1.50 3 minecraft:diamond delay 0";
    /**
     * The HUD label expected while those diamonds are the target: the stack's name and count at
     * the given position and scale.
     */
    private static final String DIAMONDS_LABEL = "hud: \"Diamond ×3\" at 191.0 134.0 scale 0.75";

    /**
     * A fresh game directory per test, passed as --gameDir. The play calls inside one test share
     * it, and configScreenRules relies on that for its last run.
     */
    @TempDir
    Path dir;

    /**
     * Each test runs once for each loader name that Minecraft.run accepts, so both loaders must
     * produce the same output.
     */
    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void startsWithTheModLoaded(String loader) throws Exception {
        // The controls command prints each mapping as category, translated name, id and bound key,
        // so the lines below pin the names and the default keys.
        String out = play(loader, "controls", TOGGLE, "tick");
        // No config was written beforehand, so the mod itself must create this file under the game
        // directory.
        assertTrue(Files.exists(dir.resolve("config/itempickup.properties")));
        assertTrue(out.contains("key gameplay: Toggle pickup mode (key.itempickup.toggle_mode) = key.keyboard.14\n"), out);
        assertTrue(out.contains("key gameplay: Pick up item (key.itempickup.pick_up) = key.mouse.right\n"), out);
        // The default mode is vanilla, so one TOGGLE and a tick must switch to manual. The hint
        // names the pick up key by its display name.
        assertTrue(out.contains("overlay: Pickup mode: manual, aim at an item and press Right Button to pick it up\n"), out);
        assertTrue(out.contains("payload client -> server itempickup:mode ModePayload[mode=MANUAL]\n"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void toggleKeySwitchesTheModeAndTellsTheServerOnce(String loader) throws Exception {
        // The game starts in manual mode. Later the script types vanilla into widget 4, the
        // Default mode box, and presses widget 16 before the first TOGGLE.
        config("defaultMode=manual\nrange=2.0\noutline=true\nshowName=true\n");
        // After the config change come three TOGGLE presses. The first happens on the integrated
        // server; disconnect, connect and tick rejoin it. connect vanilla then joins as a client
        // whose server lacks the mod, and the last two toggles happen there.
        String out = play(loader, "tick 2", "config itempickup", "ui type 4 vanilla", "ui click 16", "tick 2", TOGGLE, "tick 2",
                "disconnect", "connect", "tick", "connect vanilla", TOGGLE, "tick", TOGGLE, "tick");
        // The list is exact, so any extra send fails the test, such as one sent on each of the
        // repeated ticks.
        assertEquals(List.of("MANUAL", "VANILLA", "MANUAL", "MANUAL"), found(out, "ModePayload\\[mode=(\\w+)"));
        // Three toggles give three overlays, in order. The last comes on the server without mods
        // and must be the refusal rather than the manual hint. The non-capturing group drops the
        // Pickup mode: prefix so both kinds of message land in one list.
        assertEquals(List.of("manual, aim at an item and press Right Button to pick it up", "vanilla, walk over items to pick them up",
                "Manual pickup is not available on this server"), found(out, "overlay: (?:Pickup mode: )?(.*)"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void manualPlayersDontPickUpByWalkingOverItems(String loader) throws Exception {
        // Both items spawn half a block ahead with pickup delay 0, so only the mode decides. In
        // manual mode two ticks leave the dirt; back in vanilla it is taken. The third toggle
        // returns to manual, so the stone stays until the client disconnects and rejoins without
        // mods, and the next tick collects it.
        String out = play(loader, TOGGLE, "tick", "spawn minecraft:dirt 1 0 0 0.5 0", "tick 2", "inv", TOGGLE, "tick 2", "inv",
                TOGGLE, "tick", "spawn minecraft:stone 1 0 0 0.5 0", "tick", "inv", "disconnect", "connect vanilla", "tick", "inv");
        assertEquals(List.of("empty", "1 minecraft:dirt", "1 minecraft:dirt", "1 minecraft:dirt, 1 minecraft:stone"), found(out, "inventory: (.*)"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void theNearestItemInViewIsOutlinedAndNamed(String loader) throws Exception {
        // The diamonds at 1.5 are nearer than the stone at 2, and only the nearer stack is
        // expected. After that the client rejoins without mods, rejoins with them, then saves the
        // config twice, flipping widget 10 and then widget 13.
        String out = play(loader, "spawn minecraft:diamond 3 0 0 1.5 0", "spawn minecraft:stone 1 0 0 2 0", "look 0 40", "tick", TOGGLE, "tick",
                "connect vanilla", "tick", "press key.mouse.right", "tick", "release key.mouse.right", "connect", "tick",
                "config itempickup", "ui click 10", "ui click 16", "tick", "config itempickup", "ui click 13", "ui click 16", "tick");
        // Minecraft.tick prints outlined only when the outlined set changes. So each entry is one
        // change: shown, cleared on the server without mods, shown again after rejoining, then
        // cleared by each config save.
        assertEquals(List.of(DIAMONDS, DIAMONDS_LABEL, "outlined: nothing", "hud: nothing", DIAMONDS, DIAMONDS_LABEL, "outlined: nothing", "hud: nothing"),
                found(out, "((outlined|hud): .*)"));
        // With no mod on the server, the right button must fall back to the game's use item, and
        // the pick_up channel must not appear anywhere in the run.
        assertTrue(out.contains("use item\n"), out);
        assertFalse(out.contains("pick_up"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void pickUpKeyTakesTheTargetedItem(String loader) throws Exception {
        // Three stones two blocks ahead with pickup delay 40, so the key must take items whose
        // delay has not run out. The first press is held for eight ticks and takes one stone. A
        // second press while the key is still held takes another, and a third press after a
        // release takes the last.
        String out = play(loader, TOGGLE, "tick", "spawn minecraft:stone 1 0 0 2 40", "spawn minecraft:stone 1 0 0 2 40", "spawn minecraft:stone 1 0 0 2 40",
                "look 0 40", "tick", "press key.mouse.right", "tick 8", "press key.mouse.right", "tick", "release key.mouse.right", "tick",
                "press key.mouse.right", "tick", "release key.mouse.right", "inv",
                // Fills all but one slot, then a stack of 70 only partly fits.
                TOGGLE, "tick", "spawn minecraft:dirt 2176 0 0 0 0", "tick", TOGGLE, "tick",
                "spawn minecraft:diamond 70 0 0 2 40", "tick", "press key.mouse.right", "tick", "items");
        // 2176 dirt is 34 stacks of 64. With the stone's slot that leaves one of the 36 slots
        // free, so only 64 of the 70 diamonds fit.
        assertEquals(List.of("1 minecraft:stone", "1 minecraft:stone", "1 minecraft:stone", "2176 minecraft:dirt", "64 minecraft:diamond"),
                found(out, "picked up (.*) from"));
        assertTrue(out.contains("inventory: 3 minecraft:stone\n"), out);
        // Four swings, one for each press that took something.
        assertEquals(4, found(out, "(swing MAIN_HAND)").size());
        assertEquals(1, found(out, "(use item)").size());
        // The six diamonds that did not fit stay on the ground. They spawned with delay 40 and
        // show 38 after the two ticks that follow.
        assertTrue(out.contains("6 minecraft:diamond delay 38\n"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void theServersRangeReachesTheClient(String loader) throws Exception {
        // At 3.5 blocks the diamond is beyond the default range of 2.0. Typing 4 into widget 7,
        // the Range box, and saving must raise the range.
        String out = play(loader, "spawn minecraft:diamond 1 0 0 3.5 0", "look 0 25", TOGGLE, "tick",
                "config itempickup", "ui type 7 4", "ui click 16", "tick", "press key.mouse.right", "tick", "inv");
        // Exactly two announcements: the default on joining, and 4.0 after the save.
        assertEquals(List.of("2.0", "4.0"), found(out, "RangePayload\\[range=(.*)]"));
        // The client may outline the diamond only after it has received the new range.
        assertTrue(out.indexOf("RangePayload[range=4.0]") < out.indexOf("outlined: #3"), out);
        assertTrue(out.contains("inventory: 1 minecraft:diamond\n"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void theServerRefusesWhatCantBePickedUp(String loader) throws Exception {
        // In the last case the press is queued before the tick. Minecraft.tick runs the server
        // before the client's keys, so walking takes the diamond first and the pick_up request
        // then finds it gone.
        String out = play(loader, TOGGLE, "tick", "look 0 40",
                // Never to be picked up.
                "spawn minecraft:stone 1 0 0 2 32767", "tick", "press key.mouse.right", "tick", "release key.mouse.right", "items",
                // Out of reach by the time the key is pressed, then just within the one-block tolerance.
                "spawn minecraft:dirt 1 0 0 1.5 0", "tick", "tp 0 0 -2", "press key.mouse.right", "tick", "release key.mouse.right",
                "tp 0 0 0", "tick", "tp 0 0 -0.5", "press key.mouse.right", "tick", "release key.mouse.right",
                // Gone by the time the key is pressed: taken by walking over it while the server forgot the mode.
                "tp 0 0 0", "spawn minecraft:diamond 1 0 0 1 0", "look 0 60", "tick", "disconnect", "connect", "press key.mouse.right", "tick", "inv");
        // The stone must still lie there after the refused attempt, with its delay unchanged.
        assertTrue(out.contains("item #3 at 0.00 0.00 2.00 1 minecraft:stone delay 32767\n"), out);
        // The first dirt press comes from z -2, 3.5 blocks from the dirt at 1.5, and gets nothing.
        // Only the later dirt press and the diamond taken by walking count.
        assertEquals(List.of("dirt", "diamond"), found(out, "picked up 1 minecraft:(\\w+)"));
        // Each of the four presses still sends exactly one request, whether it is refused or not.
        assertEquals(4, found(out, "(itempickup:pick_up)").size());
        // Minecraft.run prints error: for any runtime exception that reaches its command loop, so
        // this also catches a handler that throws.
        assertFalse(out.contains("error"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void aBlockHidesTheItemBehindIt(String loader) throws Exception {
        // The block goes down after the first tick. From then on it must clear the outline and
        // stop the press from sending anything.
        String out = play(loader, TOGGLE, "spawn minecraft:diamond 1 0 0 2.2 0", "look 0 40", "tick", "block 0 0 1", "tick", "press key.mouse.right", "tick");
        assertEquals(List.of("outlined: #3 at 0.00 0.00 2.20 1 minecraft:diamond delay 0", "outlined: nothing"), found(out, "(outlined: .*)"));
        assertFalse(out.contains("pick_up"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void configScreenEditsTheFile(String loader) throws Exception {
        // The file holds a user's comment, a bad range, and an unknown key whose value a trailing
        // backslash continues onto an indented line. The expected file keeps every comment and the
        // unknown key, rejoined on one line and escaped again.
        config("# Item Pickup configuration\n# my own note\n# range        How far\n\ndefaultMode=vanilla\nrange=abc\noutline=true\nshowName=true\npath=C:\\\\games\\\n    \\\\saves\n");
        // Hovers the Range label (widget 6), types 3, flips widget 10 and presses Done. Done is
        // widget 19 here because the extra path key adds a row.
        String out = play(loader, "config itempickup", "ui hover 6", "ui type 7 3", "ui click 10", "ui click 19", TOGGLE, "tick");
        assertTrue(out.contains("opened screen \"Item Pickup\" 427x240\n"), out);
        // The red colour marks abc as invalid, and Done stays inactive while it is.
        assertTrue(out.contains("  7 EditBox \"abc\" color ffff5555\n"), out);
        assertTrue(out.contains("  19 Button \"Done\" inactive\n"), out);
        // The tooltip repeats the text after range in the file's own comment line, then the
        // default.
        assertTrue(out.contains("tooltip: range\nHow far\n\nDefault: 2.0\n"), out);
        // Only the typed and flipped values change. Range is saved as typed, 3 rather than 3.0,
        // while the payload carries 3.0.
        assertEquals("# Item Pickup configuration\n# my own note\n# range        How far\n\ndefaultMode=vanilla\nrange=3\noutline=false\nshowName=true\npath=C:\\\\games\\\\saves\n",
                Files.readString(dir.resolve("config/itempickup.properties")));
        assertTrue(out.contains("RangePayload[range=3.0]"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void configScreenRules(String loader) throws Exception {
        // Types an out-of-range 20, then an unknown mode, and hovers Done after each. It then sets
        // range to 1.5, resets the mode row (widget 5) and all rows (widget 2), and shrinks the
        // screen to 120 high so the rows split into pages. Finally it moves to page 2 and presses
        // widget 9 there, which closes the screen.
        String out = play(loader, "config itempickup", "ui type 7 20", "ui hover 16", "ui type 4 sideways", "ui hover 16",
                "ui type 7 1.5", "ui click 5", "ui click 13", "ui click 2", "ui size 427 120", "ui click 12", "ui click 9");
        assertTrue(out.contains("  7 EditBox \"20\" color ffff5555\n"), out);
        assertTrue(out.contains("tooltip: Invalid values:\nRange: 0 to 16\n"), out);
        // The invalid list names each bad row with its allowed choices or bounds, in row order.
        assertTrue(out.contains("tooltip: Invalid values:\nDefault mode: vanilla, manual\nRange: 0 to 16\n"), out);
        // The row's reset brings back vanilla, Reset all the rest.
        assertTrue(out.contains("  4 EditBox \"vanilla\" color ffe0e0e0\n  5 Button \"↺\" inactive\n  6 StringWidget \"Range\"\n  7 EditBox \"1.5\""), out);
        assertTrue(out.contains("  2 Button \"Reset all\" inactive\n  3 StringWidget \"Default mode\"\n  4 EditBox \"vanilla\" color ffe0e0e0\n  5 Button \"↺\" inactive\n"
                + "  6 StringWidget \"Range\"\n  7 EditBox \"2.0\""), out);
        assertTrue(out.contains("  11 Button \"<\" inactive\n  12 Button \">\"\n  13 StringWidget \"1 / 2\""), out);
        assertTrue(out.contains("  3 StringWidget \"Outline\"\n  4 CycleButton \"ON\"\n"), out);
        assertTrue(out.contains("  13 StringWidget \"2 / 2\""), out);
        assertTrue(out.endsWith("screen closed\n"), out);
        assertTrue(Files.readString(dir.resolve("config/itempickup.properties")).endsWith("range=2.0\noutline=true\nshowName=true\n"));
        // Done leaves a file that can't be read as it is.
        byte[] unreadable = {'#', (byte) 0xE9, '\n'};
        Files.write(dir.resolve("config/itempickup.properties"), unreadable);
        play(loader, "config itempickup", "ui click 4");
        // Comparing bytes means no charset is needed to read the file back.
        assertArrayEquals(unreadable, Files.readAllBytes(dir.resolve("config/itempickup.properties")));
    }

    /**
     * Creates the config folder first, because the game has not yet run in this directory.
     */
    private void config(String text) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/itempickup.properties"), text);
    }

    /**
     * Returns every match's first group, in order. A pattern without a group would make group(1)
     * throw, so each regex here wraps what it wants in one.
     */
    private static List<String> found(String out, String regex) {
        return Pattern.compile(regex).matcher(out).results().map(match -> match.group(1)).toList();
    }

    /** Starts the game, types the commands and quit, and returns all that it printed. */
    private String play(String loader, String... commands) throws Exception {
        // Uses the same java binary and class path as the test. stderr is merged into stdout, so
        // stack traces end up in the returned text.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--loader", loader, "--gameDir", dir.toString()).redirectErrorStream(true).start();
        // Closing the writer ends the game's standard input. quit is appended as well, so the loop
        // in Minecraft.run stops either way.
        try (Writer in = game.outputWriter(StandardCharsets.UTF_8)) {
            in.write(String.join("\n", commands) + "\nquit\n");
        }
        // readAllBytes blocks until the game closes its output, so the pipe cannot fill up and
        // stall the game before waitFor is reached.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A timeout or a non-zero exit fails the test, with the whole output as the message.
        assertTrue(game.waitFor(60, TimeUnit.SECONDS), out);
        assertEquals(0, game.exitValue(), out);
        return out;
    }
}
