package com.example.goingnuclear.sim.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The detailed plant: the core, the primary loop around it and the protection system.
 *
 * <p>In {@link Mode#DRIVEN} the block outside drives the loop: each step it hands over the pump
 * flow, the share of the core's heat its steam side takes, the vessel level and the primary
 * pressure. The loop (cold-leg) temperature then follows the heat the core gives against the heat
 * taken; heat beyond saturation boils the vessel's water off.</p>
 */
public final class PlantSim {

    /** How the loop is run. */
    public enum Mode {
        /** Flow, heat sink, vessel level and pressure come from outside every step. */
        DRIVEN
    }

    /** Loop heat capacity: rated-power seconds per kelvin (full power with no sink heats 5 K/s). */
    private static final double LOOP_CAPACITY = 0.2;
    /** Loss of the loop to its surroundings, rated power per kelvin above ambient. */
    private static final double LOOP_LOSS = 5e-6, AMBIENT_K = 293.15;
    /** Flow the loop keeps by natural circulation with the pumps off. */
    private static final double NATURAL_CIRCULATION = 0.05;
    /** Heat that boils the whole vessel inventory, rated-power seconds of real time. */
    private static final double INVENTORY_RATED_SECONDS = 3000;
    /** Rated power per kg/s of steam. */
    private static final double MW_PER_STEAM_KG = 1.75;
    private static final double SAVE_TAG = 4.1;

    public final PlantConfig cfg;
    public final CoreModel core;
    private final Protection protection;

    private Mode mode = Mode.DRIVEN;
    private boolean protectionEnabled = true;
    private double coldLegK = AMBIENT_K;
    private double flowFrac = 1, sinkShare = 1, coolantFrac = 1, pressureBar;
    private double boilOff, containmentSteamBar;
    private long scans;

    public PlantSim(PlantConfig cfg) {
        this.cfg = cfg;
        this.core = new CoreModel(cfg);
        this.protection = new Protection(cfg);
        this.pressureBar = cfg.ratedPressure;
    }

    // --- the block's levers -------------------------------------------------------------------

    public void setMode(Mode mode) { this.mode = mode; }

    /** Sets the loop (cold-leg) temperature the driven loop goes on from, K. */
    public void setDrivenTemperature(double kelvin) { coldLegK = kelvin; }

    /**
     * Flow as a fraction of rated, the share of the core's heat the steam side takes (may exceed
     * 1 when more sinks pull), the vessel level 0..1 and the primary pressure in bar.
     */
    public void setDriven(double flowFrac, double sinkShare, double coolantFrac, double pressureBar) {
        this.flowFrac = Math.max(0, flowFrac);
        this.sinkShare = Math.max(0, sinkShare);
        this.coolantFrac = CoreModel.clamp(coolantFrac, 0, 1);
        this.pressureBar = Math.max(0.5, pressureBar);
    }

    /** False: the protection still scans and reports its trip mask but does not scram the core. */
    public void setProtectionEnabled(boolean on) { protectionEnabled = on; }

    /** Where the banks should go, 0 out .. 1 in; they move there at the rod speed. */
    public void setRodTargets(double regulating, double shutdown) {
        core.regTarget = CoreModel.clamp(regulating, 0, 1);
        core.sdTarget = CoreModel.clamp(shutdown, 0, 1);
    }

    /** Manual trip: latches in the protection and scrams the core, with the protection on or off. */
    public void manualTrip() {
        protection.manualTrip();
        core.setScram(true);
    }

    /** Resets the protection's latch and lets the rods go back to their targets. */
    public void resetTrip() {
        protection.reset();
        core.setScram(false);
    }

    /**
     * Puts the plant at power {@code p} in equilibrium with the loop hot: precursors, decay heat,
     * xenon, samarium and temperatures settled, the regulating bank where the core is critical
     * (boron added if the bank alone cannot hold it), the shutdown bank out.
     */
    public void startAtPower(double p) {
        coldLegK = cfg.inletTemp;
        flowFrac = 1;
        sinkShare = 1;
        coolantFrac = 1;
        pressureBar = cfg.ratedPressure;
        protection.reset();
        core.setScram(false);
        core.setRodsInstant(0.5, 0);
        // The shape follows the rods and the temperatures the shape, so settle twice.
        for (int pass = 0; pass < 2; pass++) {
            core.settle(p, coldLegK, flowFrac, coolantFrac, saturationK());
            if (core.reactivityWithRods(1, 0) > 0)
                core.setBoronNow(core.boronPpm() + core.reactivityWithRods(0.5, 0) / -cfg.boronWorthPerPpm);
            double lo = 0, hi = core.reactivityWithRods(0, 0) <= 0 ? 0 : 1;
            for (int i = 0; i < 60 && hi > 0; i++) {
                double mid = (lo + hi) / 2;
                if (core.reactivityWithRods(mid, 0) > 0) lo = mid; else hi = mid;
            }
            core.setRodsInstant(hi, 0);
        }
    }

    /** Advances the plant by {@code dt} game seconds. */
    public void step(double dt) {
        double tsat = saturationK();
        core.step(dt, coldLegK, flowEff(), coolantFrac, tsat);
        // The loop: the core's heat in, the steam side's share and a small loss out.
        double q = core.heatToCoolant();
        coldLegK += (q - sinkShare * q - LOOP_LOSS * (coldLegK - AMBIENT_K)) * dt / LOOP_CAPACITY;
        coldLegK = Math.max(AMBIENT_K - 10, coldLegK);
        boilOff = 0;
        if (coldLegK > tsat - 1) {
            // Heat past saturation boils the vessel's water instead of heating the loop.
            double excess = (coldLegK - (tsat - 1)) * LOOP_CAPACITY / dt;
            boilOff = excess / INVENTORY_RATED_SECONDS * cfg.timeCompression;
            coldLegK = tsat - 1;
        }
        containmentSteamBar = containmentSteamBar * Math.exp(-dt / (protection.spray() ? 30 : 600))
                + boilOff * dt * 4;
        scan(dt);
    }

    /** One protection scan; a trip scrams the core only while the protection is enabled. */
    private void scan(double dt) {
        Protection.Readings r = new Protection.Readings();
        r.flux = core.power() * (1 + 0.002 * sensorNoise());
        r.pressureBar = pressureBar;
        r.flow = flowFrac;
        r.sgLevel = sgLevel();
        r.hotLegK = core.outletTemp();
        r.containmentBar = containmentBar();
        r.thermalPower = core.thermalPower();
        r.heatUp = core.outletTemp() < cfg.inletTemp;
        // A hot plant whose steam side takes nothing has lost its turbine.
        r.turbineTripped = !r.heatUp && sinkShare < 0.05;
        protection.evaluate(dt, r);
        if (protectionEnabled && protection.tripped()) core.setScram(true);
    }

    /** Uniform in [-0.5, 0.5), from the seed and the scan count, so a reload repeats it. */
    private double sensorNoise() {
        long z = cfg.seed + (++scans) * 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-53 - 0.5;
    }

    /** Vessel inventory boiling off this step, fraction per second. */
    public double boilOffRate() { return boilOff; }

    /**
     * Stable period for the present reactivity (inhour equation), s: positive while the power
     * rises, negative while it falls, infinite at exactly critical.
     */
    public double stablePeriodSeconds() {
        return OperatorCalc.period(core.reactivity(), core.betaEff(), cfg.lambda, CoreModel.GEN_TIME);
    }

    public PlantSnapshot snapshot() {
        double rho = core.reactivity();
        double melt = core.meltFraction(), clad = core.claddingDamage(), h2 = core.hydrogenShare();
        int mask = protection.tripMask();
        int ines = melt > 0.5 && h2 > 0.5 ? 7 : melt > 0.5 ? 6 : melt > 0.1 ? 5
                : melt > 0.01 || clad > 0.5 ? 4 : clad > 0.1 ? 3 : clad > 0.01 ? 2
                : (mask & ~(1 << Protection.Param.MANUAL.ordinal())) != 0 || core.minDnbr() < 1.3 ? 1 : 0;
        double steam = Math.min(1, sinkShare) * core.heatToCoolant();
        return new PlantSnapshot(core.power(), rho >= 1, core.meanFuelTemp(), core.outletTemp(),
                core.inletTemp(), core.decayHeat(), h2 * cfg.zirconiumHydrogenKg, clad, melt,
                mask, protection.alarms(), ines, rho, core.rodReserveDollars(), core.xenonDollars(),
                core.boronPpm(), core.minDnbr(), core.voidPercent(), core.axialOffset(), core.thermalPower(),
                sgLevel(), steam * cfg.ratedThermalMW / MW_PER_STEAM_KG,
                Math.max(0, steam * efficiency(core.outletTemp()) / efficiency(cfg.ratedCoolantTemp + 16)),
                core.rodRegulating(), core.rodShutdown(), core.feedbackDollars(), core.fuelDollars(),
                core.boronDollars(), core.samariumDollars(), core.maxFuelTemp(), core.maxCladTemp(),
                containmentBar());
    }

    // --- package view for the analysis --------------------------------------------------------

    /** Flow through the core: the pumps' or natural circulation's. */
    double flowEff() { return Math.max(flowFrac, NATURAL_CIRCULATION); }
    double sinkShare() { return sinkShare; }
    /** Saturation temperature at the primary pressure, K. */
    double saturationK() { return 273.15 + 100 * Math.pow(pressureBar / 1.01325, 0.25); }
    /** Steam cycle efficiency for a hot leg at {@code hotK}: 70 % of Carnot against a 310 K condenser. */
    static double efficiency(double hotK) { return hotK <= 373 ? 0 : 0.7 * (1 - ReactorPhysics.CONDENSER_K / hotK); }

    private double sgLevel() { return 0.55 * coolantFrac; }
    private double containmentBar() {
        return 1 + containmentSteamBar + core.hydrogenShare() * cfg.zirconiumHydrogenKg / 600;
    }

    // --- persistence --------------------------------------------------------------------------

    /** The whole state as flat numbers, the protection's included. */
    public double[] save() {
        List<Double> out = new ArrayList<>();
        out.add(SAVE_TAG);
        core.save(out);
        for (double v : new double[]{coldLegK, flowFrac, sinkShare, coolantFrac, pressureBar, boilOff,
                containmentSteamBar, scans, protectionEnabled ? 1 : 0, mode.ordinal()}) out.add(v);
        protection.save(out);
        double[] a = new double[out.size()];
        for (int i = 0; i < a.length; i++) a[i] = out.get(i);
        return a;
    }

    /** Restores a {@link #save()}; data of another length or layout is ignored. */
    public void load(double[] v) {
        if (v == null || v.length != save().length || v[0] != SAVE_TAG) return;
        int k = core.load(v, 1);
        coldLegK = v[k++]; flowFrac = v[k++]; sinkShare = v[k++]; coolantFrac = v[k++]; pressureBar = v[k++];
        boilOff = v[k++]; containmentSteamBar = v[k++]; scans = (long) v[k++]; protectionEnabled = v[k++] > 0.5;
        mode = Mode.values()[(int) v[k++]];
        protection.load(v, k);
    }
}
