/*
 * Trains an ArgusBrain on one fixed input and checks that learning raises its first output, marks
 * the brain custom and survives save and load through a CompoundTag. A save whose B1 list has the
 * wrong length must instead load as the untrained baseline, with learning off.
 */
package com.example.goingnuclear.reactor;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

class ArgusBrainTest {
    private static final float[] X = {0.3f, 0.1f, 0.5f, 0.2f, 0.6f, 1.5f, 0.3f, 0.8f, 1, 0, 1.2f};

    @Test
    void learnsFromMaturedSamplesAndSavesWhatItLearned() {
        ArgusBrain brain = new ArgusBrain();
        brain.setLearning(true);
        // The baseline output of head 0 is taken before any observe call, so the rise after
        // training can be measured.
        float before = brain.predict(X)[0];
        // Every sample sees an over-limit 5 s later: head 0 must learn to rise.
        for (int t = 0; t < 300; t++) brain.observe(X, t, t % 10 == 5, false);
        float after = brain.predict(X)[0];
        assertTrue(after > before, before + " -> " + after);
        assertTrue(brain.custom());
        // stats() entry 1 holds the learned sample count as text, so it is parsed here and
        // compared as a string after loading.
        assertTrue(Integer.parseInt(brain.stats().get(1)) > 0, "samples learned");

        CompoundTag tag = new CompoundTag();
        brain.save(tag);
        ArgusBrain loaded = new ArgusBrain();
        loaded.load(tag.m_6426_());
        assertEquals(after, loaded.predict(X)[0], 1e-6);
        assertTrue(loaded.learning());
        assertEquals(brain.stats().get(1), loaded.stats().get(1));
    }

    @Test
    void wrongLengthSaveFallsBackToTheBaseline() {
        ArgusBrain brain = new ArgusBrain();
        brain.setLearning(true);
        for (int t = 0; t < 200; t++) brain.observe(X, t, true, false);
        CompoundTag tag = new CompoundTag();
        brain.save(tag);
        ListTag shortList = new ListTag();
        for (int i = 0; i < 19; i++) shortList.add(FloatTag.m_128566_(1f));
        // A list of nineteen floats replaces B1 under the ArgusBrain key, so loading sees an array
        // of the wrong size.
        tag.m_128469_("ArgusBrain").m_128365_("B1", shortList);

        ArgusBrain loaded = new ArgusBrain();
        loaded.load(tag);
        // The output must equal a fresh brain's to within 1e-7, so none of the trained values may
        // carry over from the rejected save.
        assertEquals(new ArgusBrain().predict(X)[0], loaded.predict(X)[0], 1e-7);
        assertFalse(loaded.custom());
        assertFalse(loaded.learning());
    }
}
