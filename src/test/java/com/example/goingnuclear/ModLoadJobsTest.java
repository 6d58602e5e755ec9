/*
 * Loads the mod once and checks, in one test, what its load wires up: registry entries, the common
 * config file with its defaults and range correction, payload numbering on the channel, a fluid
 * capability on a placed block entity, and a command and player-tick listener seen through their
 * effects. The config check loads the mod again from a temporary directory, then restores the
 * shared one.
 */
package com.example.goingnuclear;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.net.DeskActionPayload;
import com.example.goingnuclear.net.FalloutMapPayload;
import com.example.goingnuclear.net.FalloutRequestPayload;
import com.example.goingnuclear.net.FlashPayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.net.RadSyncPayload;
import com.example.goingnuclear.radiation.RadiationAttachments;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadJobsTest {

    /**
     * Counts the entries whose id namespace equals the mod id, so a registry the mod added nothing
     * to gives 0; the raw cast only lets the id lookup take each untyped element.
     */
    static long ours(Registry<?> r) {
        long n = 0;
        for (Object o : r) if (GoingNuclear.MODID.equals(((Registry<Object>) r).m_7981_(o).m_135827_())) n++;
        return n;
    }

    @Test
    void modLoadsRegistersConfigNetworkCapabilitiesCommandsAndListeners() throws Exception {
        // Creating the world initialises TestWorld, whose static block loads the mod into the
        // shared game directory; the registry and config checks below depend on that load.
        TestWorld w = new TestWorld();
        // every deferred register of the mod filled through the mod bus
        for (Registry<?> r : List.of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_,
                BuiltInRegistries.f_257049_, BuiltInRegistries.f_256818_, BuiltInRegistries.f_257020_,
                BuiltInRegistries.registry(ForgeRegistries.Keys.FLUID_TYPES), BuiltInRegistries.f_256894_,
                BuiltInRegistries.FEATURE, BuiltInRegistries.STRUCTURE_TYPE, BuiltInRegistries.PAINTING_VARIANT,
                BuiltInRegistries.BANNER_PATTERN, BuiltInRegistries.CREATIVE_MODE_TAB))
            assertTrue(ours(r) > 0, "mod entries in " + r);
        // The registry object's tab must be the very instance registered under goingnuclear:main,
        // not an equal copy.
        assertSame(GoingNuclear.MAIN_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(
                new net.minecraft.resources.ResourceLocation("goingnuclear:main")));

        // COMMON config written with its defaults; a changed value is read, an out-of-range one corrected
        String written = Files.readString(TestWorld.GAME_DIR.resolve("config/goingnuclear-common.toml"));
        assertTrue(written.contains("doseTimeScale = 20000.0") && written.contains("[radiation]"), written);
        // A separate directory leaves the shared config untouched; its file changes one value,
        // puts another out of range, and leaves every other key out.
        Path dir = Files.createTempDirectory("gn-config");
        Path file = dir.resolve("config/goingnuclear-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[radiation]\ndoseTimeScale = 5.0\nblockThicknessCm = -3.0\n");
        try {
            ModLoader.load(dir, Dist.DEDICATED_SERVER);
            assertEquals(5.0, Config.DOSE_TIME_SCALE.get());
            // -3.0 is out of range, so 10.0 is read instead, and the rewritten file holds that
            // correction plus meltdownEnabled, which the file never named.
            assertEquals(10.0, Config.BLOCK_THICKNESS_CM.get());
            String saved = Files.readString(file);
            assertTrue(saved.contains("blockThicknessCm = 10.0") && saved.contains("meltdownEnabled = true"), saved);
        } finally {
            // Reloading in finally restores the defaults even when an assertion above failed,
            // which the next check confirms with 20000.0.
            ModLoader.load(TestWorld.GAME_DIR, Dist.DEDICATED_SERVER);
        }
        assertEquals(20000.0, Config.DOSE_TIME_SCALE.get());

        // the channel carries six payloads, numbered in the order they were added
        assertEquals(1, ModNetwork.CHANNEL.encode(FalloutMapPayload.of(w.player))[0]);
        assertEquals(2, ModNetwork.CHANNEL.encode(new FalloutRequestPayload())[0]);
        assertEquals(3, ModNetwork.CHANNEL.encode(new FlashPayload(5, 1f))[0]);
        assertEquals(4, ModNetwork.CHANNEL.encode(new RadSyncPayload(1, 2, 3))[0]);
        assertEquals(5, ModNetwork.CHANNEL.encode(new DeskActionPayload(BlockPos.f_121853_, 1, 2))[0]);

        // capabilities attached to the mod's block entities
        BlockPos pool = new BlockPos(3, 64, 3);
        w.place(pool, "spent_fuel_pool");
        assertTrue(w.level.m_7702_(pool).getCapability(ForgeCapabilities.FLUID_HANDLER, null).isPresent());

        // commands registered, and the game-bus listeners run (player tick writes the radiation reading)
        assertTrue(w.command("/nuclearfallout").contains("Fallout released at your position"), w.chat());
        // Twenty ticks give the player-tick listener time to store a positive ambient reading
        // after the fallout just released at the player.
        w.tick(20);
        assertTrue(RadiationAttachments.get(w.player, RadiationAttachments.AMBIENT_USV) > 0);
    }
}
