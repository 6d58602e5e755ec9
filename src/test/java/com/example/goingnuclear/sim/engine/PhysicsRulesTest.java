/*
 * Checks rules the reactor jobs rely on, each against OperatorCalc, ReactorPhysics, ChainMath or a
 * running PlantSim: the period collapses above one dollar, xenon peaks hours after a trip, decay
 * heat is finite at shutdown, and turbine lag with zero time constant is instant.
 */
package com.example.goingnuclear.sim.engine;

import com.example.goingnuclear.sim.chain.ChainMath;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the reactor jobs rest on. */
class PhysicsRulesTest {

    private static final PlantConfig CFG = PlantConfig.standard();

    @Test
    void promptCriticalityAtOneDollar() {
        // Same beta, lambda and 2e-5 generation time on both sides of one dollar: 0.5 must give
        // over 1 s and 1.1 under 0.1 s.
        double below = OperatorCalc.period(0.5, CFG.beta, CFG.lambda, 2e-5);
        double above = OperatorCalc.period(1.1, CFG.beta, CFG.lambda, 2e-5);
        assertTrue(below > 1 && above < 0.1, below + " / " + above);
        assertTrue(OperatorCalc.maxReactivityForPeriod(0.001, CFG.beta, CFG.lambda, 2e-5) > 1);

        PlantSim plant = new PlantSim(PlantConfig.standard());
        plant.startAtPower(1e-3);
        assertTrue(!plant.snapshot().prompt());
        // Pulling every rod fully out at once from low power must push reactivity above one dollar
        // and raise the prompt flag.
        plant.core.setRodsInstant(0, 0);
        PlantSnapshot s = plant.snapshot();
        assertTrue(s.reactivityDollars() > 1 && s.prompt());
    }

    @Test
    void xenonPeaksHoursAfterShutdown() {
        PlantSim plant = new PlantSim(PlantConfig.standard());
        // Set on this plant's own config; at 600, 192 steps of 0.25 s are 48 s, or 28800 simulated
        // seconds.
        plant.cfg.timeCompression = 600;
        plant.startAtPower(1);
        PhysicsReadout r = ReactorPhysics.analyze(plant, plant.snapshot(), new ReactorPhysics.History());
        assertTrue(r.xenonPeakHours() > 6 && r.xenonPeakHours() < 11, "peak at " + r.xenonPeakHours() + " h");
        assertTrue(r.xenonPeakWorth() < r.xenonWorthCurve()[0]);
        plant.manualTrip();
        for (int i = 0; i < 4 * 48; i++) plant.step(0.25); // 8 real hours
        assertTrue(plant.core.meanXenon() > 1.4, "xenon " + plant.core.meanXenon());
    }

    @Test
    void decayHeatIsFiniteAtShutdown() {
        // At zero time with 3e7 as second argument the result lies between 0.05 and 0.07, and a
        // zero second argument gives exactly zero.
        double atZero = OperatorCalc.decayHeat(0, 3e7);
        assertTrue(atZero > 0.05 && atZero < 0.07, "W-W at t=0: " + atZero);
        assertEquals(0, OperatorCalc.decayHeat(0, 0), 1e-12);
        PlantSim plant = new PlantSim(PlantConfig.standard());
        plant.startAtPower(1);
        assertEquals(0.065, plant.snapshot().decayHeat(), 0.005);
    }

    @Test
    void turbineLagWithTauZeroIsInstant() {
        // Zero tau jumps straight to the target 0.9 and coasts straight to 0; tau 6 with step 6
        // covers 1 - e^-1, about 0.632, of the way from 0 to 1.
        assertEquals(0.9, ChainMath.turbineLag(0.2, 0.9, 0, 0.25), 1e-12);
        assertEquals(0, ChainMath.turbineCoast(0.7, 0, 0.25), 1e-12);
        assertEquals(1 - Math.exp(-1), ChainMath.turbineLag(0, 1, 6, 6), 1e-12);
    }
}
