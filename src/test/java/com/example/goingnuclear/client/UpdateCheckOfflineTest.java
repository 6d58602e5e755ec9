/*
 * Runs the game with the update address pointed where nothing answers. It checks that no update
 * screen appears and that no thread dies with an uncaught exception, the update check thread
 * included.
 */
package com.example.goingnuclear.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Job 40: an unreachable file list shows nothing and the game goes on. */
class UpdateCheckOfflineTest {

    @Test
    void unreachableServerShowsNothing() throws Exception {
        System.setProperty("goingnuclear.updateApi", "http://127.0.0.1:9/");
        List<Throwable> thrown = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        assertNull(UpdateCheckJobsTest.joinAfterCheck(Files.createTempDirectory("gn-update")).f_91080_);
        assertEquals(List.of(), thrown, "the check thread ends quietly");
    }
}
