package com.example.goingnuclear.dev;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** Job 41: with its flag file in the game directory, AutoShot plays its plan from the title screen and quits. */
class AutoShotJobsTest {

    @Test
    void flagFileRunsThePlanWritesScreenshotsAndQuits() throws Exception {
        Path dir = Files.createTempDirectory("gn-autoshot");
        Files.writeString(dir.resolve("goingnuclear_autoshot.txt"), "pipe");
        host.Start.play(dir.toFile(), new StringReader(""));
        assertFalse(Minecraft.m_91087_().isRunning(), "the game was stopped");
        assertTrue(Files.size(dir.resolve("screenshots/gn_pipe_a.png")) > 0);
        assertTrue(Files.exists(dir.resolve("screenshots/gn_pipe_b.png")));
    }
}
