/*
 * Runs the mod's world generation through a TestWorld: the fallout command's field, the uranium
 * vein feature under changed config values, the cavern command and the abandoned plant structure.
 * Each config value changed with cfg has its old value remembered once and written back after
 * every test, so one test's settings do not carry into the next. Block checks count one block type
 * in a box before and after an action, and the fallout field is judged by its sum over cells
 * -12..12 on both axes.
 */
package com.example.goingnuclear.world;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.TestWorld;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Fallout, ore veins, radioactive caverns and the abandoned plant, as world generation and commands run them. */
class WorldJobsTest {
    /**
     * Holds each config value's value from before the test; putIfAbsent keeps that first value
     * even when cfg sets the same entry twice, as the vein test does with ORE_MIN_Y and
     * ORE_MAX_VEIN_SIZE.
     */
    private final Map<ForgeConfigSpec.ConfigValue<?>, Object> saved = new HashMap<>();

    <T> void cfg(ForgeConfigSpec.ConfigValue<T> v, T x) { saved.putIfAbsent(v, v.get()); v.set(x); }

    /**
     * The cast is needed because the map forgets each entry's value type, so any stored value can
     * be set back.
     */
    @SuppressWarnings("unchecked")
    @AfterEach void restore() { saved.forEach((v, x) -> ((ForgeConfigSpec.ConfigValue<Object>) v).set(x)); }

    /**
     * Counts the positions between the two corners whose block state is block b; the grass, ore,
     * contamination and structure checks all compare such counts.
     */
    static int count(TestWorld w, Block b, BlockPos a, BlockPos z) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(a, z)) if (w.level.m_8055_(p).m_60713_(b)) n++;
        return n;
    }

    @Test
    void falloutCommandReleasesAFieldThatDriftsDecaysAndWithers() {
        TestWorld w = new TestWorld();
        assertTrue(w.command("/nuclearfallout").contains("Fallout released at your position"));
        Fallout f = Fallout.get(w.level);
        assertEquals(2500f, f.cell(0, 0), 0.01f, "peak in the player's cell");
        assertEquals(0f, f.cell(7, 0), "the puff reaches six cells");
        // The field total and the grass count are taken before ticking so that the checks after
        // 100 ticks have something to compare against.
        float total = total(f);
        int grass = count(w, Blocks.f_50440_, new BlockPos(-40, 63, -40), new BlockPos(40, 63, 40));
        // After 100 ticks the summed window must have lost less than 1%, and at least 51 grass
        // blocks on layer 63 must be gone, since the count must fall below grass - 50.
        w.tick(100);
        assertTrue(f.cell(0, 0) < 2500f, "spreads out of the centre");
        assertTrue(f.cell(7, 0) + f.cell(-7, 0) + f.cell(0, 7) + f.cell(0, -7) > 0, "drifts past the first ring");
        assertTrue(total(f) < total && total(f) > total * 0.99f, "decays a little each update");
        assertTrue(count(w, Blocks.f_50440_, new BlockPos(-40, 63, -40), new BlockPos(40, 63, 40)) < grass - 50, "the surface withers");
        assertTrue(count(w, Blocks.f_50546_, new BlockPos(-40, 63, -40), new BlockPos(40, 63, 40)) > 0, "strong fallout: coarse dirt");
        // Saved with the world and read back.
        Fallout back = Fallout.load(f.m_7176_(new net.minecraft.nbt.CompoundTag()));
        assertEquals(f.cell(0, 0), back.cell(0, 0));
        assertEquals(f.windX(), back.windX());
        assertEquals(f.sources(), back.sources());
    }

    /**
     * Sums the 25 by 25 cells from -12 to 12 on both axes, which holds the puff of up to six cells
     * plus room for it to drift.
     */
    static float total(Fallout f) {
        float s = 0;
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) s += f.cell(x, z);
        return s;
    }

    /**
     * Looks the feature up in the registry by its id and places it with an empty configuration at
     * the given position; the result is whether placement went ahead, which is false in the
     * switched-off case.
     */
    @SuppressWarnings("unchecked")
    static boolean feature(TestWorld w, String id, BlockPos at) {
        Feature<NoneFeatureConfiguration> f = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation(id));
        return f.place(NoneFeatureConfiguration.f_67816_, w.level, new ChunkGenerator(w.level), w.level.f_46441_, at);
    }

    @Test
    void uraniumVeinsReplaceStoneWithOre() {
        TestWorld w = new TestWorld();
        Block ore = TestWorld.block("uranium_ore");
        // A chance of 1.0 and a band from -64 to -40 keep the vein inside the count box below,
        // which spans x and z from -16 to 31 around the origin at 8, 0, 8.
        cfg(Config.ORE_CHANCE_PER_CHUNK, 1.0);
        cfg(Config.ORE_MIN_Y, -64);
        cfg(Config.ORE_MAX_Y, -40);
        cfg(Config.ORE_MIN_VEIN_SIZE, 1);
        cfg(Config.ORE_MAX_VEIN_SIZE, 3);
        cfg(Config.ORE_ENABLED, false);
        assertFalse(feature(w, "goingnuclear:uranium_vein", new BlockPos(8, 0, 8)), "ore switched off");
        cfg(Config.ORE_ENABLED, true);
        assertTrue(feature(w, "goingnuclear:uranium_vein", new BlockPos(8, 0, 8)));
        int n = count(w, ore, new BlockPos(-16, -64, -16), new BlockPos(31, -40, 31));
        assertTrue(n >= 1 && n <= 3, "a vein of 1..3 blocks between y -64 and -40: " + n);
        // Swapped bounds are put in order; a one-block vein sits at the single height left.
        cfg(Config.ORE_MIN_Y, 20);
        cfg(Config.ORE_MAX_Y, -10);
        cfg(Config.ORE_MAX_VEIN_SIZE, 1);
        assertTrue(feature(w, "goingnuclear:uranium_vein", new BlockPos(40, 0, 40)));
        // With the bounds set to 20 and -10 and the vein capped at one block, the check expects
        // that block exactly at y -10, at the origin's own x and z of 40 and 40.
        assertTrue(w.level.m_8055_(new BlockPos(40, -10, 40)).m_60713_(ore));
    }

    @Test
    void nuclearCavernCommandCarvesAnOreLinedContaminatedCave() {
        TestWorld w = new TestWorld();
        assertTrue(w.command("/nuclearcavern").contains("Radioactive cavern created around you"));
        BlockPos a = new BlockPos(-8, -60, -8), b = new BlockPos(24, 0, 24);
        assertTrue(count(w, Blocks.f_50016_, a, b) > 500, "a cave is carved out of the stone");
        assertTrue(count(w, TestWorld.block("uranium_ore"), a, b) > 20, "ore on its walls");
        assertTrue(count(w, TestWorld.block("contamination"), a, b) > 5, "contamination on its floor");
        // Counting the same block the cave was counted by, from y 4 to 59, must give zero, so the
        // carving stays below that band.
        assertEquals(0, count(w, Blocks.f_50016_, new BlockPos(-8, 4, -8), new BlockPos(24, 59, 24)), "the ground above stays whole");
    }

    @Test
    void abandonedPlantGeneratesOnFlatGround() {
        TestWorld w = new TestWorld();
        // Generates from seed 42 at chunk 2,2 and then scans x and z 32..72 and y 58..92 for
        // blocks in the goingnuclear namespace and for chests whose loot table has a matching JSON
        // resource.
        Structure s = Structure.fromType(BuiltInRegistries.STRUCTURE_TYPE.m_7745_(new ResourceLocation("goingnuclear:abandoned_plant")));
        var pieces = s.generate(w.level, new ChunkGenerator(w.level), 42L, new ChunkPos(2, 2));
        assertEquals(1, pieces.size());
        int mod = 0, chests = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(32, 58, 32), new BlockPos(72, 92, 72))) {
            var st = w.level.m_8055_(p);
            if ("goingnuclear".equals(BuiltInRegistries.f_256975_.idOf(st.m_60734_()).m_135827_())) mod++;
            // substring(13) drops the 13 characters of "goingnuclear:" from the loot table id,
            // leaving the path that is looked up under the mod's loot_tables folder.
            if (w.level.m_7702_(p) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity c
                    && getClass().getResource("/data/goingnuclear/loot_tables/" + c.lootTable().substring(13) + ".json") != null) chests++;
        }
        assertTrue(mod > 20, "the plant is built of the mod's parts: " + mod);
        assertTrue(chests >= 3, "its chests hold the mod's loot tables: " + chests);
        assertTrue(s.generate(w.level, new ChunkGenerator(w.level, 70), 42L, new ChunkPos(9, 9)).isEmpty(), "no site at or below sea level");
    }
}
