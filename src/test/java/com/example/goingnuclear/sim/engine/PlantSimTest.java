package com.example.goingnuclear.sim.engine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 6, the detailed plant: it heats, the protection trips it, and it survives a save. */
class PlantSimTest {

    private static final int PRESSURE_HIGH = 1 << Protection.Param.PRESSURE_HIGH.ordinal();

    private static void run(PlantSim plant, int steps) {
        for (int i = 0; i < steps; i++) plant.step(0.25);
    }

    @Test
    void heatsTripsAndSurvivesSaveLoad() {
        PlantSim plant = new PlantSim(PlantConfig.standard());
        plant.startAtPower(0.5);
        double cold = plant.snapshot().coldLegK(), hot = plant.snapshot().hotLegK();
        plant.setDriven(1, 0.2, 1, 155); // the steam side takes a fifth of the heat
        run(plant, 16);
        PlantSnapshot s = plant.snapshot();
        assertTrue(s.coldLegK() > cold + 5 && s.hotLegK() > hot + 4, "loop heats");
        assertEquals(0, s.tripMask());

        // Protection off: all four pressure channels vote, the mask shows it, the rods stay.
        plant.setProtectionEnabled(false);
        plant.setDriven(1, 0.2, 1, 175);
        run(plant, 4);
        assertTrue((plant.snapshot().tripMask() & PRESSURE_HIGH) != 0);
        assertTrue(plant.core.rodRegulating() < 0.9);

        // Protection on: the latched trip scrams the core.
        plant.setProtectionEnabled(true);
        run(plant, 16);
        assertTrue(plant.core.rodRegulating() > 0.99 && plant.core.rodShutdown() > 0.99);
        assertTrue(plant.snapshot().power() < 0.1);

        double[] saved = plant.save();
        PlantSim copy = new PlantSim(PlantConfig.standard());
        copy.load(saved);
        assertArrayEquals(saved, copy.save());
        run(plant, 8);
        run(copy, 8);
        assertEquals(plant.snapshot(), copy.snapshot());
        copy.load(new double[3]); // foreign data is ignored
        assertEquals(plant.snapshot(), copy.snapshot());
    }
}
