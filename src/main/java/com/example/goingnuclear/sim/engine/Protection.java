package com.example.goingnuclear.sim.engine;

import java.util.Arrays;
import java.util.List;

/**
 * Reactor protection logic model.
 *
 * <p>Models 2-out-of-4 voting, trip setpoints, low-power permissives,
 * engineered safety features and per-channel sensor faults (drift, stuck,
 * dead).</p>
 *
 * <p>A trip latches: the reactor does not restart itself, and a manual reset
 * is required.</p>
 */
public final class Protection {

    /** Trip sources with their display text. */
    public enum Param {
        FLUX_HIGH("Flux high"),
        PRESSURE_HIGH("Pressure high"),
        PRESSURE_LOW("Pressure low"),
        FLOW_LOW("Flow low"),
        SG_LEVEL_LOW("Steam generator level low-low"),
        OVER_TEMPERATURE("Over-temperature"),
        FLUX_RATE_HIGH("Flux rate high"),
        CONTAINMENT_HIGH("Containment pressure high"),
        TURBINE_TRIP("Turbine trip"),
        MANUAL("Manual trip"),
        NO_DC("No DC power");

        public final String text;
        Param(String text) { this.text = text; }
    }

    /** Sensor faults that can be set per parameter and channel. */
    public enum Fault { OK, DRIFT, STUCK_LOW, STUCK_HIGH, DEAD }

    private static final int CH = 4; // 2-out-of-4 voting

    /**
     * Indexed by Param ordinal, then channel; reordering Param moves trip-mask bits and the saved
     * layout.
     */
    private final Fault[][] fault = new Fault[Param.values().length][CH];
    private final double[][] bias = new double[Param.values().length][CH];
    private final boolean[] bypass = new boolean[CH];

    private final PlantConfig cfg;

    private boolean tripped;
    /**
     * Bit 1 << ordinal per parameter, e.g. FLUX_HIGH is 1 and PRESSURE_LOW is 4; rebuilt every
     * scan, unlike the latched flag.
     */
    private int tripMask;          // which parameters demanded the trip
    private boolean manual;
    private boolean siActive;      // safety injection
    private boolean afwActive;     // auxiliary feedwater
    private boolean sprayActive;   // containment spray
    /**
     * Matches the default Readings.flux, so a first scan with default readings computes a rate of
     * zero.
     */
    private double fluxPrev = 1.0;
    private double fluxRate;
    private int alarms;

    public Protection(PlantConfig cfg) {
        this.cfg = cfg;
        for (Fault[] row : fault) Arrays.fill(row, Fault.OK);
    }

    /** Process truths the logic reads. Values are *true* values; sensors may lie. */
    public static final class Readings {
        public double flux = 1.0, pressureBar = 155, flow = 1.0, sgLevel = 0.5;
        public double hotLegK = 573.0, containmentBar = 1.0;
        public boolean turbineTripped, dcAvailable = true;
        public boolean stationBlackout, mainFeedLost;
        public double thermalPower = 1.0;
        public boolean heatUp; // plant not yet at power: low-pressure trip permissive
    }

    /** What channel i *reads* for a process value, given its fault. */
    private double sensor(Param p, int ch, double truth, double nominal) {
        return switch (fault[p.ordinal()][ch]) {
            case OK -> truth;
            case DRIFT -> truth + bias[p.ordinal()][ch];
            // Reads the caller's nominal value whatever the process does.
            case STUCK_LOW -> nominal;
            // Finite rather than NaN, so this channel demands only on high-limit trips; pressure
            // 155 reads 16500.
            case STUCK_HIGH -> truth * 100 + 1000; // obviously out of range
            case DEAD -> Double.NaN;               // NaN votes "trip" — fail-safe
        };
    }

    /** Does one channel demand a trip for {@code p}? NaN (dead sensor) always does. */
    private boolean demand(Param p, int ch, Readings r, double permissiveLowPower) {
        return switch (p) {
            case FLUX_HIGH -> {
                double v = sensor(p, ch, r.flux, 1.0);
                // Below 10% thermal power the separate low-power flux setpoint applies.
                double limit = r.thermalPower < 0.1 ? cfg.tripHighFluxLowPower : cfg.tripHighFlux;
                yield Double.isNaN(v) || v > limit;
            }
            case PRESSURE_HIGH -> { double v = sensor(p, ch, r.pressureBar, 155); yield Double.isNaN(v) || v > cfg.tripHighPressureBar; }
            case PRESSURE_LOW -> {
                // low-pressure trip suppressed at low power and during heat-up
                if (permissiveLowPower > 0 || r.heatUp) yield false;
                double v = sensor(p, ch, r.pressureBar, 155); yield Double.isNaN(v) || v < cfg.tripLowPressureBar;
            }
            case FLOW_LOW -> {
                // suppressed at low power
                if (permissiveLowPower > 0) yield false;
                double v = sensor(p, ch, r.flow, 1.0); yield Double.isNaN(v) || v < cfg.tripLowFlow;
            }
            case SG_LEVEL_LOW -> { double v = sensor(p, ch, r.sgLevel, 0.5); yield Double.isNaN(v) || v < cfg.tripLowLowSgLevel; }
            case OVER_TEMPERATURE -> { double v = sensor(p, ch, r.hotLegK, 573.0); yield Double.isNaN(v) || v > cfg.tripOverTemperatureK; }
            case FLUX_RATE_HIGH -> {
                double v = sensor(p, ch, fluxRate, 0);
                // A dead channel demands at any power; a rising rate demands only above 10% power.
                yield Double.isNaN(v) || (v > cfg.tripHighPositiveRate && r.thermalPower > 0.1);
            }
            case CONTAINMENT_HIGH -> { double v = sensor(p, ch, r.containmentBar, 1.0); yield Double.isNaN(v) || v > cfg.tripHighContainmentBar; }
            // A discrete signal: only STUCK_LOW silences this channel, and DEAD does not force a
            // demand here. It demands only above 50% power.
            case TURBINE_TRIP -> r.turbineTripped && r.thermalPower > 0.5 && fault[p.ordinal()][ch] != Fault.STUCK_LOW;
            // Both are decided directly in evaluate and never voted.
            case MANUAL, NO_DC -> false;
        };
    }

    /** 2-of-4 vote across channels not in bypass. */
    private boolean vote(Param p, Readings r, double permissive) {
        int demanding = 0, active = 0;
        for (int ch = 0; ch < CH; ch++) {
            // A bypassed channel neither counts as active nor demands; with all four bypassed no
            // vote can trip.
            if (bypass[ch]) continue;
            active++;
            if (demand(p, ch, r, permissive)) demanding++;
        }
        // Two demanding channels trip. With two or fewer channels in service,
        // a single demand trips.
        return demanding >= 2 || (active <= 2 && demanding >= 1);
    }

    public void evaluate(double dt, Readings r) {
        // Guards a zero or negative dt, although then any flux change divides by 1e-6 and gives a
        // very large rate. Flux 1.00 to 1.02 over dt 0.5 gives 0.04.
        fluxRate = (r.flux - fluxPrev) / Math.max(dt, 1e-6);
        // Updated every scan, tripped or not, so the next rate is always against the last reading.
        fluxPrev = r.flux;
        double permissive = r.thermalPower < 0.1 ? 1.0 : 0.0; // low-power permissive
        int mask = 0;
        for (Param p : Param.values()) {
            boolean t = switch (p) {
                case MANUAL -> manual;
                case NO_DC -> !r.dcAvailable; // loss of DC trips directly
                default -> vote(p, r, permissive);
            };
            if (t) mask |= 1 << p.ordinal();
        }
        // Reflects this scan only; it returns to 0 once demands clear while tripped stays set.
        tripMask = mask;
        if (mask != 0) tripped = true; // latched — only reset() clears

        // engineered safety features actuate automatically
        boolean lowP = vote(Param.PRESSURE_LOW, r, 0);
        boolean highC = vote(Param.CONTAINMENT_HIGH, r, 0);
        // Latches until reset().
        siActive = siActive || lowP || highC;
        boolean sgLow = vote(Param.SG_LEVEL_LOW, r, 0);
        // Not latched itself, but held on for as long as the trip stays latched.
        afwActive = sgLow || r.stationBlackout || r.mainFeedLost || tripped;
        boolean highHigh = r.containmentBar > cfg.sprayHighBar;
        // spray follows containment pressure directly, without latching
        sprayActive = highHigh;

        // annunciators — computed from true values, not possibly-faulted sensors
        int al = 0;
        // Bits: 1 flux, 2 pressure, 4 flow, 8 steam generator level, 16 hot leg, 32 containment.
        if (r.flux > 1.03) al |= 1;
        if (r.pressureBar > 160 || r.pressureBar < 145) al |= 2;
        if (r.flow < 0.95) al |= 4;
        if (r.sgLevel < 0.3 || r.sgLevel > 0.7) al |= 8;
        if (r.hotLegK > 585) al |= 16;
        if (r.containmentBar > 1.1) al |= 32;
        alarms = al;
    }

    // --- operator interface -------------------------------------------------

    public void manualTrip() { manual = true; }

    /** Manual reset: clears the manual trip, the latched trip and safety injection. */
    public void reset() {
        manual = false;
        tripped = false;
        siActive = false; // afw/spray re-derive next scan
    }

    public void setBypass(int channel, boolean on) {
        // An out-of-range channel is ignored.
        if (channel >= 0 && channel < CH) bypass[channel] = on;
    }

    public void setFault(Param p, int channel, Fault f, double biasValue) {
        // No range check here; a channel outside 0..3 throws ArrayIndexOutOfBoundsException.
        fault[p.ordinal()][channel] = f;
        bias[p.ordinal()][channel] = biasValue;
    }

    /**
     * Bias values stay and apply again if a channel is set back to DRIFT.
     */
    public void repairAll() {
        for (Fault[] row : fault) Arrays.fill(row, Fault.OK);
    }

    public boolean tripped() { return tripped; }
    public boolean manualActive() { return manual; }
    public int tripMask() { return tripMask; }
    public boolean si() { return siActive; }
    public boolean afw() { return afwActive; }
    public boolean spray() { return sprayActive; }
    public int alarms() { return alarms; }
    public boolean anyBypass() { for (boolean b : bypass) if (b) return true; return false; }
    /**
     * Counts parameter and channel pairs, from 0 to 44.
     */
    public int faultyChannels() { int n = 0; for (Fault[] row : fault) for (Fault f : row) if (f != Fault.OK) n++; return n; }

    // --- persistence --------------------------------------------------------

    public void save(List<Double> out) {
        // The order must match load() exactly. Trip mask, rate, auxiliary feedwater, spray and
        // alarms are not saved; the next evaluate rebuilds them.
        out.add(tripped ? 1.0 : 0.0);
        out.add(manual ? 1.0 : 0.0);
        out.add(siActive ? 1.0 : 0.0);
        out.add(fluxPrev);
        for (boolean b : bypass) out.add(b ? 1.0 : 0.0);
        for (int p = 0; p < fault.length; p++)
            for (int c = 0; c < CH; c++) { out.add((double) fault[p][c].ordinal()); out.add(bias[p][c]); }
    }

    public int load(double[] v, int k) {
        // Flags are stored as 1.0 or 0.0 and read back with a 0.5 threshold.
        tripped = v[k++] > 0.5; manual = v[k++] > 0.5; siActive = v[k++] > 0.5; fluxPrev = v[k++];
        for (int c = 0; c < CH; c++) bypass[c] = v[k++] > 0.5;
        // Fault is stored by ordinal, so reordering Fault corrupts saved data.
        for (int p = 0; p < fault.length; p++)
            for (int c = 0; c < CH; c++) { fault[p][c] = Fault.values()[(int) v[k++]]; bias[p][c] = v[k++]; }
        // Index just past the last value read, so callers can continue reading.
        return k;
    }

    /**
     * Four scalars plus four bypass flags, then a fault and a bias per pair: 8 + 11 * 4 * 2 = 96.
     * The 8 assumes CH is 4.
     */
    public int saveSize() { return 8 + Param.values().length * CH * 2; }
}
