/*
 * Steps SimpleCore 1200 times by 0.25 toward the power target that ChainMath.simplePowerTarget
 * gives. It checks that power lands within 10% of that target and that the sampled rise period
 * stays above 10. It then sets the second step argument to scram the core and checks for a prompt
 * fall followed by a slow negative period.
 */
package com.example.goingnuclear.sim.engine;

import com.example.goingnuclear.sim.chain.ChainMath;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 6, SIMPLE mode: the power goes where the rods put it, and a scram drops it. */
class SimpleCoreTest {

    @Test
    void powerFollowsTheRodsAndAScramDropsIt() {
        SimpleCore core = new SimpleCore();
        double target = ChainMath.simplePowerTarget(40, 4.0, 750, 5, 0);
        assertEquals(0.6, target, 1e-9);
        double minPeriod = Double.MAX_VALUE;
        for (int i = 0; i < 4 * 300; i++) {
            core.step(target, false, true, 8, 0.25);
            // The period is 1/omega, sampled only above 1% power while power rises, so minPeriod
            // ends up as the fastest climb seen.
            if (core.power() > 0.01 && core.omega() > 0) minPeriod = Math.min(minPeriod, 1 / core.omega());
        }
        assertEquals(target, core.power(), 0.1 * target);
        assertTrue(minPeriod > 10, "period at power " + minPeriod);

        double before = core.power();
        core.step(target, true, true, 8, 0.25);
        assertTrue(core.power() < 0.2 * before, "prompt drop");
        for (int i = 0; i < 4 * 60; i++) core.step(target, true, true, 8, 0.25);
        assertTrue(core.power() < 0.02 * before);
        assertTrue(core.omega() < 0 && core.omega() > -1 / 30.0, "then the slow delayed-neutron decay");
    }
}
