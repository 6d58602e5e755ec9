package com.example.goingnuclear.sim.chain;

/**
 * The arithmetic of the steam chain: how much of the core's heat the steam side carries off, the
 * back-pressure of a full steam side, the simple mode's power target and temperature, turbine
 * spin-up and coast-down, and passive condensation.
 */
public final class ChainMath {
    private ChainMath() {}

    /** Fill of the steam side above which it pushes back on the primary. */
    private static final double BACK_PRESSURE_FILL = 0.8;
    /** Ticks between speed pushes to the kinetic network, and for a jump of a quarter of the levels. */
    private static final int PUSH_TICKS = 20, BIG_JUMP_TICKS = 5;
    /** Fuel per channel for full fuel weight (mB), and the enrichment fuel arrives at (%). */
    private static final double FULL_FUEL_PER_CHANNEL = 150, STANDARD_ENRICHMENT = 4.0;

    /**
     * Share (0..1) of the core's heat that the steam taken downstream carries off: the steam rate
     * against the steam at full power, over the thermal power. With no heat to carry, any steam
     * flow counts as carrying it all.
     */
    public static double heatSink(double steamPerSec, double steamAtFull, double thermal) {
        if (steamAtFull <= 0) return 0;
        if (thermal <= 1e-6) return steamPerSec > 0 ? 1 : 0;
        return clamp(steamPerSec / steamAtFull / thermal, 0, 1);
    }

    /** Back-pressure of the steam side, bar: nothing up to 80 % full, rising to {@code maxBar} when full. */
    public static double backPressureBar(double fill, double maxBar) {
        return maxBar * clamp((fill - BACK_PRESSURE_FILL) / (1 - BACK_PRESSURE_FILL), 0, 1);
    }

    /**
     * Simple mode: power the rods, fuel and layout settle at. Standard fuel at full weight gives
     * {@code p} at insertion {@code 100·(1 − p)}; leaner or smaller fuel, fewer dollars from the
     * layout give less.
     */
    public static double simplePowerTarget(double insertionPercent, double enrichment, double fuelMb,
                                           int channels, double layoutDollars) {
        double rodsOut = clamp(1 - insertionPercent / 100, 0, 1);
        double mass = Math.sqrt(clamp(fuelMb / (Math.max(1, channels) * FULL_FUEL_PER_CHANNEL), 0, 1));
        double fuel = clamp(enrichment / STANDARD_ENRICHMENT, 0, 2);
        double layout = Math.max(0, 1 + 0.1 * layoutDollars);
        return clamp(rodsOut * mass * fuel * layout, 0, 1.2);
    }

    /**
     * Simple mode temperature after {@code dt} seconds: heat raises it {@code heatK} per second per
     * unit, cooling pulls it toward ambient at {@code coolK} per second per unit, so it settles at
     * {@code ambient + heat·heatK / (cool·coolK)}.
     */
    public static double simpleTemperatureStep(double t, double heat, double cool, double ambient,
                                               double heatK, double coolK, double dt) {
        double k = cool * coolK;
        if (k <= 0) return t + heat * heatK * dt;
        double eq = ambient + heat * heatK / k;
        return eq + (t - eq) * Math.exp(-k * dt);
    }

    /** Boiling factor of the hot leg: 0 at the reference, 1 at twice it (°C); below the reference nothing boils. */
    public static double temperatureFactor(double hotLegC, double refC) {
        return (hotLegC - refC) / Math.max(1, refC);
    }

    /** First-order lag: 63 % of the way to the target after {@code tau} seconds; tau 0 is instant. */
    public static double turbineLag(double current, double target, double tau, double dt) {
        if (tau <= 0) return target;
        return target + (current - target) * Math.exp(-dt / tau);
    }

    /** A rotor with no steam coasting down on the same time constant; tau 0 stops at once. */
    public static double turbineCoast(double load, double tau, double dt) {
        return tau <= 0 ? 0 : load * Math.exp(-dt / tau);
    }

    public static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Whether a turbine's new speed level goes to the kinetic network now. A drop to 0 passes at
     * once; other changes wait a second since the last push, or a quarter second for a jump of a
     * quarter of the levels, so the network is not rebuilt every step.
     */
    public static boolean turbineLevelChange(int oldLevel, int newLevel, int levels, long ticksSince) {
        if (newLevel == oldLevel) return false;
        if (newLevel == 0) return true;
        if (Math.abs(newLevel - oldLevel) * 4 >= levels) return ticksSince >= BIG_JUMP_TICKS;
        return ticksSince >= PUSH_TICKS;
    }

    /**
     * Steam condensed in a tank of {@code volumeBlocks}, mB/s: the base rate grows with the
     * tank's surface (volume^(2/3)), and each ice block against the walls adds {@code perIce}.
     * One block condenses what a vent does: base + perIce·ice.
     */
    public static double condenseRate(int volumeBlocks, int ice, double base, double perIce) {
        return base * Math.pow(Math.max(1, volumeBlocks), 2.0 / 3.0) + perIce * Math.max(0, ice);
    }
}
