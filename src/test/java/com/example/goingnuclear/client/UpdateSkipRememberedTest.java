package com.example.goingnuclear.client;

import static org.junit.jupiter.api.Assertions.*;

import filelist.FileListServer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Job 40: a version skipped in an earlier game (saved in the config file) is not offered again. */
class UpdateSkipRememberedTest {

    @Test
    void skippedVersionIsNotOfferedAfterARestart() throws Exception {
        Path dir = Files.createTempDirectory("gn-update");
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("goingnuclear-common.toml"),
                "[display]\n\tskippedUpdate = \"1.2.0\"\n");
        FileListServer list = UpdateCheckJobsTest.serve(dir, "goingnuclear-1.2.0+mc1.20.1.jar");
        try {
            assertNull(UpdateCheckJobsTest.joinAfterCheck(dir).f_91080_);
        } finally {
            list.stop();
        }
    }
}
