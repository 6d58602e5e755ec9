package com.example.goingnuclear.reactor;

import com.example.goingnuclear.radiation.RadioactiveData;

/** Enrichment arithmetic of the fuel cycle. */
public final class NuclearFuel {
    private NuclearFuel() {}

    /**
     * U-235 percent after a cascade of {@code stages}, each multiplying the abundance ratio
     * U-235 : U-238 by {@code alpha}, starting from natural uranium. Six stages of 1.3 give 3.3 %.
     */
    public static float enrichmentAfter(int stages, float alpha) {
        double x = RadioactiveData.NATURAL_ENRICHMENT / 100.0;
        double ratio = x / (1 - x) * Math.pow(alpha, stages);
        return (float) (100.0 * ratio / (1 + ratio));
    }

    /**
     * Share of the feed that leaves as product, by the U-235 mass balance
     * feed = product + tails (all in percent); 0.711 → 3.3 with 0.25 tails gives 0.15.
     */
    public static float productFraction(float feed, float product, float tails) {
        return (feed - tails) / (product - tails);
    }
}
