/*
 * Copies a PhysicsReadout and a CoreLayout into fixed indices of a float array, narrowing every
 * double to float and storing the prompt flag as 1 or 0. The two methods write separate index
 * ranges, so either may run first on the same array. Indices 70–72, 79 and 133–143 are not written
 * here and keep whatever the array held. The caller must supply an array long enough for the
 * highest index written.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.sim.engine.CoreLayout;
import com.example.goingnuclear.sim.engine.PhysicsReadout;

/**
 * Writes the physics readout and the core layout into the snapshot's extended slots, the layout
 * the control and physics desks read: 48–132 the physics, 144–318 the layout.
 */
public final class PhysicsExt {
    private PhysicsExt() {}

    /** Largest interior the core map carries: 13 × 13 columns from slot 150. */
    private static final int MAP = 150, MAX_SIDE = 13;

    public static void write(float[] e, PhysicsReadout r) {
        e[48] = (float) r.rhoPcm();
        e[49] = (float) r.periodSeconds();
        e[50] = (float) r.sur();
        e[51] = (float) r.k();
        e[52] = (float) r.multiplication();
        e[53] = r.prompt() ? 1 : 0;
        e[54] = (float) r.shutdownMargin();
        e[55] = (float) r.criticalRod();
        e[56] = (float) r.alphaDoppler();
        e[57] = (float) r.alphaModerator();
        e[58] = (float) r.alphaVoid();
        e[59] = (float) r.alphaBoron();
        e[60] = (float) r.beta();
        e[61] = (float) r.generationTime();
        // groupShares must have at least six entries; they fill slots 62–67.
        for (int i = 0; i < 6; i++) e[62 + i] = (float) r.groupShares()[i];
        e[68] = (float) r.thermalMW();
        e[69] = (float) r.fissionRate();
        e[73] = (float) r.sigmaF();
        e[74] = (float) r.flux();
        e[75] = (float) r.neutronDensity();
        e[76] = (float) r.massFlow();
        e[77] = (float) r.heatCapacity();
        e[78] = (float) r.heatMW();
        e[80] = (float) r.subcooling();
        e[81] = (float) r.linearHeat();
        e[82] = (float) r.linearHeatMax();
        e[83] = (float) r.peakingFq();
        e[84] = (float) r.pelletDeltaT();
        e[85] = (float) r.carnot();
        e[86] = (float) r.efficiency();
        e[87] = (float) r.electricMW();
        e[88] = (float) r.decayHeat();
        e[89] = (float) r.decayFormula();
        e[90] = (float) r.sinceShutdown();
        e[91] = (float) r.operatingSeconds();
        e[92] = (float) r.xenon();
        e[93] = (float) r.iodine();
        e[94] = (float) r.xenonEquilibrium();
        e[95] = (float) r.xenonPeakHours();
        e[96] = (float) r.xenonPeakWorth();
        e[97] = (float) r.deadFrom();
        e[98] = (float) r.deadTo();
        e[99] = (float) r.restartMargin();
        e[100] = (float) r.timeCompression();
        // The 32 points of the xenon worth curve fill slots 101–132, so that curve needs at least
        // 32 entries.
        for (int i = 0; i < 32; i++) e[101 + i] = (float) r.xenonWorthCurve()[i];
    }

    public static void writeLayout(float[] e, CoreLayout l) {
        e[144] = l.width;
        e[145] = l.depth;
        e[146] = (float) l.moderation;
        e[147] = (float) l.leakage;
        e[148] = (float) l.radialPeaking;
        e[149] = (float) l.coverage;
        // An interior wider or deeper than 13 still updates the six values above, but its map
        // slots are left unwritten and keep their earlier contents.
        if (l.width > MAX_SIDE || l.depth > MAX_SIDE) return;
        // The map is packed row by row with a stride of l.width, not MAX_SIDE: at width 5, column
        // (2, 1) goes to 150 + 2 + 5 = 157. A reader must unpack it with e[144]. A 13 × 13 map
        // ends at 318.
        for (int z = 0; z < l.depth; z++)
            for (int x = 0; x < l.width; x++) e[MAP + x + z * l.width] = l.mapValue(x, z);
    }
}
