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
        Path updates = Files.createDirectories(dir.resolve("updates"));
        Files.createFile(updates.resolve("goingnuclear-1.0.0+mc1.20.1.jar"));
        Files.createFile(updates.resolve("goingnuclear-0.9.0+mc1.20.1.jar"));
        FileListServer list = new FileListServer(updates.toFile(), 0);
        System.setProperty("goingnuclear.updateApi", list.url());
        try {
            assertNull(UpdateCheckJobsTest.joinAfterCheck(dir).f_91080_, "mods.toml says 1.0.0");
        } finally {
            list.stop();
        }
    }
}
