package com.example.goingnuclear.sim.engine;

import java.util.Arrays;

/**
 * The SIMPLE mode's core: the power follows where the rods put it, but the neutrons still obey
 * point kinetics with six delayed groups. The reactivity is what brings the power to its target on
 * a safe period: a start from the source level takes about two minutes, the period stays above
 * 10 s, near the target two thirds of the gap close every response time, a scram drops the power
 * at once and then on the 80 s period. Xenon swings the power a little after changes.
 */
public final class SimpleCore {

    private static final PlantConfig KINETICS = PlantConfig.standard();
    private static final double BETA;
    static { double b = 0; for (double g : KINETICS.beta) b += g; BETA = b; }
    /** Shortest period the rods aim for on the way up, s. */
    private static final double MIN_PERIOD = 11;
    /** Fastest fall the rods aim for: just short of the 80 s delayed-neutron limit. */
    private static final double MAX_FALL = 1 / 85.0;
    /** Reactivity with the rods in, with a scram, without fuel, and the most the rods give, $. */
    private static final double RODS_IN = -3, SCRAM = -8, NO_FUEL = -20, MAX_DOLLARS = 0.8;
    /** Rods bring reactivity in at most this fast, $/s; they take it out at once. */
    private static final double RISE_PER_SECOND = 1.0;
    /** Neutron source: the rods-in core sits near 3e-5 of full power. */
    private static final double SOURCE = 3e-5 * -RODS_IN * BETA / CoreModel.GEN_TIME;
    /** Game-time speed-up of the xenon chain, and how far xenon off equilibrium moves the power. */
    private static final double XENON_SPEEDUP = 60, XENON_SWING = 0.1;
    private static final double SAVE_TAG = 7.3;

    private double n = 3e-5, rho = RODS_IN, omega, iodine, xenon;
    private final double[] c = {n, n, n, n, n, n};

    public void step(double targetPower, boolean scram, boolean hasFuel, double responseSeconds, double dt) {
        double source = hasFuel ? SOURCE : 0, wanted;
        if (!hasFuel) wanted = NO_FUEL;
        else if (scram) wanted = SCRAM;
        else if (targetPower < 1e-4) wanted = RODS_IN;
        else {
            // The path the rods steer: two thirds of the gap per response time, within the period limits.
            double eq = (1 + CoreModel.XE_BURN) * targetPower / (1 + CoreModel.XE_BURN * targetPower);
            double target = targetPower * (1 + XENON_SWING * (eq - xenon));
            double next = target + (n - target) * Math.exp(-dt * Math.log(3) / Math.max(0.1, responseSeconds));
            double w = CoreModel.clamp(Math.log(next / n) / dt, -MAX_FALL, 1 / MIN_PERIOD);
            wanted = CoreModel.clamp(reactivityFor(n * Math.exp(w * dt), source, dt), SCRAM, MAX_DOLLARS);
        }
        rho = wanted > rho ? Math.min(wanted, rho + RISE_PER_SECOND * dt) : wanted;
        double n0 = n;
        n = Math.max(1e-12, CoreModel.kineticsStep(n, c, KINETICS.beta, KINETICS.lambda, rho * BETA, BETA, source, dt));
        omega = Math.log(n / n0) / dt;
        double real = dt * XENON_SPEEDUP;
        iodine = n + (iodine - n) * Math.exp(-CoreModel.LAMBDA_I * real);
        double lx = CoreModel.LAMBDA_X;
        xenon = (xenon + real * lx * (1 + CoreModel.XE_BURN) * (CoreModel.IODINE_SHARE * iodine + (1 - CoreModel.IODINE_SHARE) * n))
                / (1 + real * lx * (1 + CoreModel.XE_BURN * n));
    }

    /** Relative power. */
    public double power() { return n; }
    public double reactivityDollars() { return rho; }
    public double betaEff() { return BETA; }
    /** Xenon against its full-power equilibrium. */
    public double xenon() { return xenon; }
    public double iodine() { return iodine; }
    /** Logarithmic rate of change of the power over the last step, 1/s. */
    public double omega() { return omega; }
    public double xenonWorthDollars() { return -CoreModel.XENON_WORTH * xenon; }

    /** Starts in equilibrium at power {@code p}: precursors, iodine and xenon settled, critical. */
    public void startAt(double p) {
        n = Math.max(1e-12, p);
        Arrays.fill(c, n);
        rho = 0;
        omega = 0;
        iodine = n;
        xenon = (1 + CoreModel.XE_BURN) * n / (1 + CoreModel.XE_BURN * n);
    }

    public double[] save() {
        return new double[]{SAVE_TAG, n, c[0], c[1], c[2], c[3], c[4], c[5], rho, omega, iodine, xenon};
    }

    /** Restores a {@link #save()}; false, with nothing changed, for empty or foreign data. */
    public boolean load(double[] v) {
        if (v == null || v.length != 12 || v[0] != SAVE_TAG) return false;
        for (double d : v) if (!Double.isFinite(d)) return false;
        if (!(v[1] > 0)) return false;
        n = v[1];
        System.arraycopy(v, 2, c, 0, 6);
        rho = v[8]; omega = v[9]; iodine = v[10]; xenon = v[11];
        return true;
    }

    /** Reactivity, $, that takes the power to {@code next} in one kinetics step of {@code h} (inverse kinetics). */
    private double reactivityFor(double next, double source, double h) {
        double num = n + h * source, x = 0;
        for (int i = 0; i < 6; i++) {
            double bi = KINETICS.beta[i] / CoreModel.GEN_TIME, f = 1 / (1 + h * KINETICS.lambda[i]);
            num += h * bi * c[i] * f;
            x += h * bi * h * KINETICS.lambda[i] * f;
        }
        return (BETA + CoreModel.GEN_TIME / h * (1 - x - num / next)) / BETA;
    }
}
