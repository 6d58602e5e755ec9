/*
 * Serves two release files whose newest version equals the installed one, then checks that the
 * game joins a world with no update screen.
 */
package com.example.goingnuclear.client;

import static org.junit.jupiter.api.Assertions.*;

import filelist.FileListServer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Job 40: with the installed version already the newest, the update check shows nothing. */
class UpdateCheckQuietTest {

    @Test
    void installedVersionEqualToTheNewestShowsNothing() throws Exception {
        Path dir = Files.createTempDirectory("gn-update");
        // Only 1.0.0 and 0.9.0 are served, and neither is newer than the installed 1.0.0, so there
        // is nothing to offer.
        FileListServer list = UpdateCheckJobsTest.serve(dir, "goingnuclear-1.0.0+mc1.20.1.jar", "goingnuclear-0.9.0+mc1.20.1.jar");
        try {
            assertNull(UpdateCheckJobsTest.joinAfterCheck(dir).f_91080_, "mods.toml says 1.0.0");
        } finally {
            list.stop();
        }
    }
}
