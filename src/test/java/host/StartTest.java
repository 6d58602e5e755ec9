/*
 * Feeds Start.play a scripted session of typed lines over a temporary directory while capturing
 * standard output. It then checks the config and save files that were written, the block registry,
 * and the reply to each line. The lines run in order and build on each other: items are given
 * before they are used, the control desk is placed before its screen is clicked, and the last line
 * is a word no command knows.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void exampleLoadsTheModAndPlaysTypedLines() throws Exception {
        Path dir = Files.createTempDirectory("gn-start");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Autoflush on a UTF-8 stream keeps every reply in the buffer, and the finally block
        // restores System.out even if play throws, so later tests still print to the console.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Start.play(dir.toFile(), new StringReader(String.join("\n",
                    "play test", "/argus sensitivity 3", "give reactor_creator", "useitem",
                    "feature goingnuclear:uranium_vein 0 -50 0", "look 0 -50 0", "use 3 63 3 up", "tick 300",
                    "give minecraft:water_bucket", "insert 7 67 5 west", "extract 7 67 5 west",
                    "give steam_turbine", "use -20 66 -20 up", "pour -19 66 -20 steam 1000 east",
                    "give control_desk", "use 2 63 -2 up", "give raw_uranium", "use 2 64 -2", "tick 5", "click 216 15",
                    "click 141 234", "click 216 72", "click 141 234", "close", "look 2 64 -2", "fly away")));
        } finally {
            System.setOut(old);
        }
        String seen = out.toString(StandardCharsets.UTF_8);
        assertTrue(Files.readString(dir.resolve("config/goingnuclear-common.toml")).contains("meltdownEnabled"));
        assertNotSame(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", "air")),
                BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("goingnuclear", "reactor_controller")));
        assertTrue(seen.contains("in world test"), seen);
        // The "/argus sensitivity 3" line must be refused with this range message, which means
        // that argument's maximum is 2.0.
        assertTrue(seen.contains("Double must not be more than 2.0"), seen);
        assertTrue(seen.contains("Design: RBMK"), seen);
        assertTrue(seen.contains("inserted 1 water_bucket, holding 0 air") && seen.contains("extracted 1 bucket"), seen);
        assertTrue(seen.contains("poured 1000 mB"), seen);
        assertTrue(seen.contains("Frequency={Items=[{Slot=4, id=\"goingnuclear:raw_uranium\", Count=1}]"), seen);
        assertTrue(seen.contains("unknown: fly"), seen);
        assertTrue(Files.exists(dir.resolve("saves/test/level.dat")), "world saved");
    }
}
