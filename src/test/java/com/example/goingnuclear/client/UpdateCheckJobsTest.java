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

    /** Serves empty files with these names from dir/updates and points the checker at them. */
    static FileListServer serve(Path dir, String... jars) throws Exception {
        Path updates = Files.createDirectories(dir.resolve("updates"));
        for (String jar : jars) Files.createFile(updates.resolve(jar));
        FileListServer list = new FileListServer(updates.toFile(), 0);
        System.setProperty("goingnuclear.updateApi", list.url());
        return list;
    }

    @Test
    void newerVersionIsOfferedAndSkippingItIsSaved() throws Exception {
        Path dir = Files.createTempDirectory("gn-update");
        FileListServer list = serve(dir, "goingnuclear-1.10.2+mc1.20.1.jar", "goingnuclear-1.9.9+mc1.20.1.jar",
                "goingnuclear-5.0.0+mc1.19.2.jar");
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
