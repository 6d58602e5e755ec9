package com.example.goingnuclear.sim.engine;

/**
 * The physics desk's calculator: what an operator works out by hand from the measured figures.
 * Reactivities are in dollars; delayed groups are absolute fractions with their decay constants.
 */
public final class OperatorCalc {
    private OperatorCalc() {}

    /** Reactivity at insertion {@code ins} (0..1), interpolated from {@code n} samples at i/(n−1). */
    public static double reactivityAtRods(float[] e, int from, int n, double ins) {
        return sampled(e, from, n, CoreModel.clamp(ins, 0, 1) * (n - 1));
    }

    /**
     * Stable period from the inhour equation ρ = Λω + Σ βᵢω/(ω + λᵢ), s. Positive for positive
     * reactivity, negative for negative, infinite at zero.
     */
    public static double period(double rho, double[] groups, double[] lambda, double genTime) {
        double beta = 0, slowest = Double.MAX_VALUE;
        for (double g : groups) beta += g;
        for (double l : lambda) slowest = Math.min(slowest, l);
        double r = rho * beta;
        if (r == 0 || Double.isNaN(r)) return Double.POSITIVE_INFINITY;
        // The right side rises with ω on (−λmin, ∞), so the root is bracketed and bisected.
        double lo = r > 0 ? 0 : -slowest, hi = r > 0 ? r / genTime + 1 : 0;
        for (int i = 0; i < 200; i++) {
            double mid = (lo + hi) / 2;
            if (inhour(mid, groups, lambda, genTime) > r) hi = mid; else lo = mid;
        }
        double w = (lo + hi) / 2;
        return w == 0 ? Double.POSITIVE_INFINITY : 1 / w;
    }

    /** k from reactivity in dollars: 1/(1 − ρ), with ρ capped at 0.9. */
    public static double kEff(double rho, double beta) {
        return ReactorPhysics.kEff(rho, beta);
    }

    /** Xenon worth {@code hours} after shutdown, interpolated from {@code n} samples over {@code span} hours. */
    public static double xenonAfter(float[] e, int from, int n, double hours, double span) {
        return sampled(e, from, n, CoreModel.clamp(hours / span, 0, 1) * (n - 1));
    }

    /** Reactivity left for a restart: rods-out reactivity now plus the xenon change; above 0 a restart is possible. */
    public static double restartMargin(double rhoRodsOut, double xeNow, double xeThen) {
        return rhoRodsOut + (xeThen - xeNow);
    }

    /**
     * Decay heat against the power before shutdown, P/P0 = 0.0622·[t^−0.2 − (t+T)^−0.2], with t
     * the time since shutdown (at least one second, so it stays finite at 0) and T the operating
     * time, both in seconds.
     */
    public static double decayHeat(double hours, double operatingTime) {
        double t = Math.max(1, hours * 3600), T = Math.max(0, operatingTime);
        return 0.0622 * (Math.pow(t, -0.2) - Math.pow(t + T, -0.2));
    }

    /** Steam at power {@code p} (capped at {@code cap}), mB/s: two of steam per unit of heat. */
    public static double steamAt(double p, double steamAtFull, double cap) {
        return Math.min(Math.max(0, p), cap) * steamAtFull * 2;
    }

    /** Turbines needed to take {@code steam} mB/s. */
    public static int turbinesFor(double steam, double maxPerTurbine) {
        return steam <= 0 || maxPerTurbine <= 0 ? 0 : (int) Math.ceil(steam / maxPerTurbine);
    }

    /** Largest reactivity, $, that keeps the stable period at or above {@code period} seconds. */
    public static double maxReactivityForPeriod(double period, double[] groups, double[] lambda, double genTime) {
        double beta = 0;
        for (double g : groups) beta += g;
        return inhour(1 / period, groups, lambda, genTime) / beta;
    }

    private static double inhour(double w, double[] groups, double[] lambda, double genTime) {
        double r = genTime * w;
        for (int i = 0; i < groups.length; i++) r += groups[i] * w / (w + lambda[i]);
        return r;
    }

    /** Linear interpolation of e[from .. from+n−1] at fractional index {@code x}. */
    private static double sampled(float[] e, int from, int n, double x) {
        int i = (int) Math.min(n - 2, Math.floor(x));
        double f = x - i;
        return e[from + i] * (1 - f) + e[from + i + 1] * f;
    }
}
