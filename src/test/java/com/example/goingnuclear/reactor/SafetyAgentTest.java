/*
 * Feeds SafetyAgent hand-built Readings and checks the Act and reason each step returns, along
 * with its outlook risks, its worry and the ArgusBrain risk predictions. Each test makes its own
 * agents, but the seeded RandomSource is shared by all tests, so its draws depend on which tests
 * ran earlier.
 */
package com.example.goingnuclear.reactor;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class SafetyAgentTest {
    private static final RandomSource RNG = RandomSource.m_216335_(1);

    /**
     * Varies only temperature, pressure and power; every other reading is held at the same values
     * as the calm case, for example at(320, 155, 1.0).
     */
    private static SafetyAgent.Readings at(double temp, double pressure, double power) {
        return new SafetyAgent.Readings(temp, 1000, pressure, 190, 0, power, 0.9, true, true, false, 0, false);
    }

    @Test
    void calmReactorIsLeftAlone() {
        SafetyAgent agent = new SafetyAgent();
        // 400 steps of 0.05 s cover 20 seconds at steady calm readings, and every one must return
        // NONE.
        for (int i = 0; i < 400; i++)
            assertEquals(SafetyAgent.Act.NONE, agent.step(at(320, 155, 1.0), 0.05, RNG).act());
        for (float risk : agent.outlook()) assertTrue(risk < 0.4f, "calm risk " + risk);
        assertTrue(agent.worry() < 0.15);
    }

    @Test
    void heatingReactorGetsRodsThenAScram() {
        SafetyAgent agent = new SafetyAgent();
        double temp = 320;
        SafetyAgent.Act first = null;
        int steps = 0;
        // Caps the loop at 4000 steps; at 0.6 degrees a step the temperature rises from 320 to
        // 1000 after about 1134 steps, well inside the cap.
        for (; steps < 4000 && first != SafetyAgent.Act.SCRAM; steps++) {
            temp += 0.6; // 12 degrees a second toward the 1000 degree limit
            SafetyAgent.Act act = agent.step(at(temp, 155, 1.0), 0.05, RNG).act();
            // Only the first INSERT is kept, so the check below sees whether rods went in at any
            // point before the scram.
            if (act == SafetyAgent.Act.INSERT && first == null) first = act;
            if (act == SafetyAgent.Act.SCRAM) {
                assertEquals(SafetyAgent.Act.INSERT, first, "rods go in before the scram");
                assertTrue(temp < 1000, "scrammed on the trend before the limit, at " + temp);
                return;
            }
        }
        fail("no scram while heating up to " + temp);
    }

    @Test
    void periodAndLimitScramAtOnceAndDryHeadRises() {
        SafetyAgent agent = new SafetyAgent();
        // A fresh agent given 1040 degrees scrams on its very first step, with no history needed.
        assertEquals(SafetyAgent.Act.SCRAM, agent.step(at(1040, 155, 1.0), 0.05, RNG).act());
        // Calm except for 3.0 in the fifth reading and power 0.5; a fresh agent must give "period"
        // as its reason.
        SafetyAgent.Readings fastPeriod = new SafetyAgent.Readings(320, 1000, 155, 190, 3.0, 0.5, 0.9,
                true, true, false, 0, false);
        assertEquals("period", new SafetyAgent().step(fastPeriod, 0.05, RNG).reason());

        // Index 2 of the prediction is the dry risk, the same slot as outlook()[2]; the three
        // trailing zeros are passed to features unchanged in both calls.
        float calmDry = new ArgusBrain().predict(SafetyAgent.features(at(320, 155, 1.0), 0, 0, 0))[2];
        // Differs from the calm case in the seventh reading, 0.1 against 0.9, and in the eighth
        // and tenth flags.
        SafetyAgent.Readings dry = new SafetyAgent.Readings(320, 1000, 155, 190, 0, 1.0, 0.1,
                false, true, true, 0, false);
        float dryRisk = new ArgusBrain().predict(SafetyAgent.features(dry, 0, 0, 0))[2];
        assertTrue(dryRisk > 0.85f && calmDry < 0.1f, calmDry + " -> " + dryRisk);

        // Pump on, steam open, at power input 1.5: a 46 % full core is no dry risk, one at 12 % is.
        SafetyAgent halfFull = new SafetyAgent();
        for (int i = 0; i < 100; i++) assertEquals(SafetyAgent.Act.NONE, halfFull.step(
                new SafetyAgent.Readings(24, 1000, 155, 190, 0, 1.5, 0.46, true, true, false, 0, false), 0.05, RNG).act());
        assertTrue(halfFull.outlook()[2] < 0.4f, "dry " + halfFull.outlook()[2]);
        SafetyAgent.Readings low = new SafetyAgent.Readings(24, 1000, 155, 190, 0, 1.5, 0.12, true, true, false, 0, false);
        // The first step at 12 % is left unchecked; only the second step at that level must report
        // "dry".
        halfFull.step(low, 0.05, RNG);
        assertEquals("dry", halfFull.step(low, 0.05, RNG).reason());
    }
}
