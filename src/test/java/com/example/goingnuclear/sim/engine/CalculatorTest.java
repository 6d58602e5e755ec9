/*
 * Runs a PlantSim started at low power and checks the physics desk against it: ReactorPhysics'
 * critical rod position must hold power steady, OperatorCalc's interpolated reactivity must match
 * the core, and the predicted period must match the power growth measured after a small rod pull.
 */
package com.example.goingnuclear.sim.engine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 10, the physics desk: its critical position and period agree with the kinetics. */
class CalculatorTest {

    /**
     * Steps of 0.25 s, four per second; a fractional length rounds up, so 10.3 seconds gives 42
     * steps.
     */
    private static void run(PlantSim plant, double seconds) {
        for (int i = 0; i < seconds * 4; i++) plant.step(0.25);
    }

    @Test
    void criticalPositionAndPeriodMatchTheKinetics() {
        PlantSim plant = new PlantSim(PlantConfig.standard());
        plant.startAtPower(1e-3);
        plant.core.setBoronNow(plant.core.boronPpm() + 40); // moves the critical position

        PhysicsReadout r = ReactorPhysics.analyze(plant, plant.snapshot(), new ReactorPhysics.History());
        // The critical rod position must lie strictly between 0 and 1, and the rods are then set
        // to it to see whether power holds within 3 % over 60 s.
        double ecp = r.criticalRod();
        assertTrue(ecp > 0 && ecp < 1, "critical position " + ecp);
        plant.core.setRodsInstant(ecp, 0);
        double p0 = plant.core.power();
        run(plant, 60);
        assertEquals(1, plant.core.power() / p0, 0.03, "steady at the critical position");

        // The desk's samples at rod insertions i/10, as the controller writes them.
        float[] e = new float[319];
        // Fills 11 samples at offset 133 of a 319-slot array; ins is ecp floored to a tenth, for
        // example 0.47 becomes 0.4, so it lands exactly on a sample and the interpolation should
        // return it to within 1e-5.
        for (int i = 0; i < 11; i++) e[133 + i] = (float) plant.core.reactivityWithRods(i / 10.0, 0);
        double ins = Math.floor(ecp * 10) / 10;
        double rho = OperatorCalc.reactivityAtRods(e, 133, 11, ins);
        assertEquals(plant.core.reactivityWithRods(ins, 0), rho, 1e-5);

        // Withdrawing the rods 0.008 from critical gives a small positive reactivity, expected to
        // give a period between 10 and 200 s.
        double pull = ecp - 0.008;
        double dollars = plant.core.reactivityWithRods(pull, 0);
        double predicted = OperatorCalc.period(dollars, plant.cfg.beta, plant.cfg.lambda, r.generationTime());
        assertTrue(predicted > 10 && predicted < 200, "period " + predicted);
        plant.core.setRodsInstant(pull, 0);
        run(plant, predicted); // the shorter-lived transients die away
        double a = plant.core.power();
        run(plant, predicted / 2);
        // Over t = predicted / 2 seconds the period is t / ln(P / a); if power grows by a factor
        // of e^0.5, measured equals predicted exactly.
        double measured = predicted / 2 / Math.log(plant.core.power() / a);
        assertEquals(predicted, measured, 0.1 * predicted);
        // maxReactivityForPeriod inverts period: fed the predicted period, it must return the same
        // dollars.
        assertEquals(dollars, OperatorCalc.maxReactivityForPeriod(predicted, plant.cfg.beta, plant.cfg.lambda,
                r.generationTime()), 1e-6);
    }
}
