package com.example.goingnuclear.client;

import static org.junit.jupiter.api.Assertions.*;

import filelist.FileListServer;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/**
 * Job 40: the update check asks the file list (the stand-in on this machine) and offers a newer version.
 * The checker asks once per game, so each other case has a class (and a game) of its own.
 */
class UpdateCheckJobsTest {

    /** Starts the game in dir, joins a world, lets the one update check finish and ticks once more. */
    static Minecraft joinAfterCheck(Path dir) throws Exception {
        Minecraft mc = new Minecraft(dir.toFile(), 854, 480);
        ModLoader.load(dir, Dist.CLIENT);
        mc.finishLoading();
        mc.m_231466_().m_233133_(new TitleScreen(), "w");
        mc.runTick();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("GoingNuclear update check")) t.join(20_000);
        mc.m_91092_().tickServer();
        mc.runTick();
        return mc;
    }

    @Test
    void newerVersionIsOfferedAndSkippingItIsSaved() throws Exception {
        Path dir = Files.createTempDirectory("gn-update");
        Path updates = Files.createDirectories(dir.resolve("updates"));
        Files.createFile(updates.resolve("goingnuclear-1.10.2+mc1.20.1.jar"));
        Files.createFile(updates.resolve("goingnuclear-1.9.9+mc1.20.1.jar"));
        Files.createFile(updates.resolve("goingnuclear-5.0.0+mc1.19.2.jar"));
        FileListServer list = new FileListServer(updates.toFile(), 0);
        System.setProperty("goingnuclear.updateApi", list.url());
        try {
            Minecraft mc = joinAfterCheck(dir);
            assertInstanceOf(UpdateScreen.class, mc.f_91080_, "the newest 1.20.1 file is offered");
            mc.renderFrame(0);
            assertTrue(String.join("\n", mc.lastFrameTexts()).contains("1.10.2"), mc.lastFrameTexts().toString());
            AbstractWidget skip = mc.f_91080_.m_6702_().stream().map(AbstractWidget.class::cast)
                    .filter(w -> w.m_6035_().getString().equals("Skip")).findFirst().orElseThrow();
            mc.click(skip.m_252754_() + 2, skip.m_252907_() + 2);
            assertNull(mc.f_91080_);
            assertTrue(Files.readString(dir.resolve("config/goingnuclear-common.toml")).contains("skippedUpdate = \"1.10.2\""));
        } finally {
            list.stop();
        }
    }
}
