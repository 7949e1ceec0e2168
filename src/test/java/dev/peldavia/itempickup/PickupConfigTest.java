/*
 * In-process checks of the config file's lifecycle and of the wire codecs of the three payload
 * records. The config test calls PickupConfig.init once on a temporary directory. After that it
 * relies on PickupConfig.get picking up each rewrite of the file, which edit ensures by giving
 * every write a later modification time.
 */
package dev.peldavia.itempickup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PickupConfigTest {
    /**
     * The key lines the file must end with, after a header comment and a blank line.
     */
    private static final String DEFAULTS = "defaultMode=vanilla\nrange=2.0\noutline=true\nshowName=true\n";

    @TempDir
    Path dir;

    private int edits;

    @Test
    void configFileIsWrittenReadAndReloaded() throws IOException {
        Path file = dir.resolve("itempickup.properties");
        PickupConfig.init(dir);
        String written = Files.readString(file);
        assertTrue(written.startsWith("# Item Pickup configuration\n"), written);
        assertTrue(written.endsWith("\n\n" + DEFAULTS), written);

        // The padded, mixed-case mode must still parse, and a range of 20 must come back as 16.
        edit(file, "defaultMode= Manual \nrange=20\noutline=true\nshowName=false\n");
        PickupConfig config = PickupConfig.get();
        assertEquals(PickupMode.MANUAL, config.defaultMode);
        assertEquals(16.0, config.range);
        assertFalse(config.showName);

        // Bad values keep their defaults; the missing keys are filled in and the file rewritten.
        edit(file, "defaultMode=sideways\nrange=abc\n");
        config = PickupConfig.get();
        assertEquals(PickupMode.VANILLA, config.defaultMode);
        assertEquals(2.0, config.range);
        assertTrue(Files.readString(file).endsWith("\n\n" + DEFAULTS));

        // A malformed unicode escape makes the file unreadable as properties. range keeps 2.0, and
        // the file is left exactly as written rather than rewritten.
        edit(file, "range=\\uZZZZ\n");
        assertEquals(2.0, PickupConfig.get().range);
        assertEquals("range=\\uZZZZ\n", Files.readString(file));
    }

    @Test
    void payloadsComeBackThroughTheirCodecs() {
        assertEquals(new RangePayload(4.5), roundTrip(RangePayload.CODEC, new RangePayload(4.5)));
        assertEquals(new ModePayload(PickupMode.MANUAL), roundTrip(ModePayload.CODEC, new ModePayload(PickupMode.MANUAL)));
        assertEquals(new ModePayload(PickupMode.VANILLA), roundTrip(ModePayload.CODEC, new ModePayload(PickupMode.VANILLA)));
        assertEquals(new PickupPayload(300), roundTrip(PickupPayload.CODEC, new PickupPayload(300)));
    }

    /** Writes the file with a new modification time, as a later hand edit would have. */
    private void edit(Path file, String text) throws IOException {
        Files.writeString(file, text);
        // Each call moves one second further into the future, so two edits never share a timestamp
        // even when written within the same clock tick.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + ++edits * 1000L));
    }

    private static <T> T roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T value) {
        // Encoding and decoding share one buffer, with reading starting where writing began.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, value);
        return codec.decode(buf);
    }
}
