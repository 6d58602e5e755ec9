package com.example.goingnuclear.sim.engine;

import java.util.Arrays;
import java.util.List;

/**
 * The reactor core: point kinetics with six delayed-neutron groups, eight axial nodes of fuel and
 * coolant, Doppler, moderator and void feedback, iodine and xenon, promethium and samarium, decay
 * heat in seven groups, boron, and two rod banks (regulating and shutdown) entering from the top.
 *
 * <p>Powers are fractions of the rated thermal power. Reactivities are summed in dollars of the
 * design's delayed fraction and reported in dollars of the present one, which MOX fuel lowers.
 * Fast processes run in game seconds; xenon, samarium and decay heat run on real seconds, the
 * step times {@link PlantConfig#timeCompression}.</p>
 */
public final class CoreModel {

    static final int NODES = 8;
    /** Prompt neutron generation time, s. */
    static final double GEN_TIME = 2e-5;
    /** Neutron source, fraction of rated power per second. */
    private static final double SOURCE = 1e-6;
    /** Share of the delayed fraction a full MOX load takes away. */
    private static final double MOX_BETA_CUT = 0.4;
    /** Highest relative power the kinetics carry (an excursion is cut off by feedback before). */
    private static final double MAX_POWER = 1e5;

    /** Fuel reactivity: FUEL_DOLLARS · ln(enrichment / CRITICAL_ENRICHMENT). 4 % gives 7 $. */
    private static final double FUEL_DOLLARS = 10.1, CRITICAL_ENRICHMENT = 2.0;
    /** Doppler coefficient, $/K of mean fuel temperature. */
    static final double K_DOPPLER = -0.004;
    /** Worth of the shutdown bank, $. */
    private static final double SHUTDOWN_ROD_WORTH = 6;
    /** Xenon and samarium worth at their full-power equilibrium, $. */
    static final double XENON_WORTH = 3.0, SAMARIUM_WORTH = 0.9;

    /** Decay constants of I-135, Xe-135 and Pm-149, 1/s of real time. */
    static final double LAMBDA_I = 2.87e-5, LAMBDA_X = 2.09e-5, LAMBDA_PM = 3.63e-6;
    /** Xenon burn-out against its decay at full flux (σφ/λ). */
    static final double XE_BURN = 3.0;
    /** Share of the xenon made through iodine rather than directly from fission. */
    static final double IODINE_SHARE = 0.964;

    /** Decay-heat groups: shares of the fission power at equilibrium and time constants (real s). */
    private static final double[] DECAY_SHARE = {0.0195, 0.0148, 0.0100, 0.0073, 0.0039, 0.0040, 0.0052};
    private static final double[] DECAY_TAU = {3, 20, 150, 1200, 1e4, 8e4, 5e6};
    private static final double DECAY_SUM;
    static { double s = 0; for (double a : DECAY_SHARE) s += a; DECAY_SUM = s; }

    /** Fuel-to-coolant conductance and fuel heat capacity of the whole core (rated per K, rated·s per K). */
    private static final double FUEL_CONDUCTANCE = 1 / 317.0, FUEL_CAPACITY = 0.0158;
    /** Coolant flow times heat capacity at rated flow: 33 K rise at rated power. */
    static final double FLOW_CAPACITY = 1 / 33.0;
    /** Vapour quality per kelvin of enthalpy above saturation (cp / h_fg). */
    private static final double QUALITY_PER_K = 0.0055;
    /** Critical heat flux in units of the mean rated heat flux, before flow and subcooling. */
    private static final double CHF = 3.2;
    /** Fuel melts at MELT_K; melting a node takes LATENT_K kelvin worth of its heat capacity. */
    private static final double MELT_K = 2500, LATENT_K = 900;
    /** Time constants of the cladding's heat transfer (boiling regime) and of the void, s. */
    private static final double HEAT_LAG = 2, VOID_LAG = 1;

    private final PlantConfig cfg;

    // kinetics
    private double n = 1e-9, omega;
    private final double[] c = new double[6];
    private final double[] decay = new double[DECAY_SHARE.length];
    private double iodine, xenon, promethium, samarium;
    // rods: 0 out, 1 in
    private double reg = 1, sd = 1;
    double regTarget = 1, sdTarget = 1;
    private boolean scram;
    // composition
    private double boron, enrichment = 4.0, bonus, mox;
    // thermal state per node, bottom (0) to top
    private final double[] tf = new double[NODES], tc = new double[NODES], tclad = new double[NODES];
    private final double[] voids = new double[NODES], hfac = new double[NODES], shape = new double[NODES];
    private final double[] dnbr = new double[NODES];
    private double inlet, outlet, heat, thermal;
    // damage per node
    private final double[] oxidised = new double[NODES], cladDamage = new double[NODES], melt = new double[NODES];

    CoreModel(PlantConfig cfg) {
        this.cfg = cfg;
        Arrays.fill(c, n);
        Arrays.fill(hfac, 1);
        Arrays.fill(shape, 1);
        Arrays.fill(dnbr, 99);
        setTemperaturesInstant(293.15, 293.15);
    }

    // --- setters ------------------------------------------------------------------------------

    /** Puts both banks at these insertions (0 out, 1 in) and aims them there. */
    public void setRodsInstant(double regulating, double shutdown) {
        reg = regTarget = clamp(regulating, 0, 1);
        sd = sdTarget = clamp(shutdown, 0, 1);
    }

    /** Sets every node's fuel and coolant, and the inlet and outlet, at once. */
    public void setTemperaturesInstant(double fuelK, double coolantK) {
        for (int i = 0; i < NODES; i++) { tf[i] = fuelK; tc[i] = coolantK; tclad[i] = coolantK; }
        inlet = outlet = coolantK;
    }

    /** A scram drives both banks in at the design's scram speed; clearing it returns them to their targets. */
    public void setScram(boolean on) { scram = on; }

    public void setBoronNow(double ppm) { boron = Math.max(0, ppm); }

    /** Fissile content of the fuel, percent; an empty core is given the floor of 0.1. */
    public void setEnrichment(double percent) { enrichment = Math.max(0.1, percent); }

    /** Reactivity from the structure (moderator blocks, layout), dollars. */
    public void setBonusReactivity(double dollars) { bonus = dollars; }

    /** MOX share of the fuel, 0..1: lowers the delayed-neutron fraction. */
    public void setMox(double share) { mox = clamp(share, 0, 1); }

    // --- getters ------------------------------------------------------------------------------

    /** Neutron (fission) power, relative to rated. */
    public double power() { return n; }
    /** Heat made in the fuel: prompt fission heat plus decay heat, relative to rated. */
    public double thermalPower() { return thermal; }
    /** Heat the fuel gives the coolant, relative to rated. */
    public double heatToCoolant() { return heat; }
    public double rodRegulating() { return reg; }
    public double rodShutdown() { return sd; }
    public double boronPpm() { return boron; }
    public double meanFuelTemp() { return mean(tf); }
    /** Core outlet (hot leg) temperature, K. */
    public double outletTemp() { return outlet; }
    /** Iodine against its full-power equilibrium. */
    public double meanIodine() { return iodine; }
    /** Xenon against its full-power equilibrium. */
    public double meanXenon() { return xenon; }
    /** Logarithmic rate of change of the power over the last step, 1/s (the inverse period). */
    public double omega() { return omega; }
    /** Axial power shape, bottom to top, mean 1. */
    public double[] shape() { return shape.clone(); }
    /** Axial fuel temperatures, bottom to top, K. */
    public double[] fuelTemps() { return tf.clone(); }
    /** Worth of both banks fully inserted, dollars. */
    public double rodWorthDollars() { return (cfg.regulatingRodWorth + SHUTDOWN_ROD_WORTH) * dollarScale(); }

    /** Total reactivity with the banks at these insertions and everything else as it is now, dollars. */
    public double reactivityWithRods(double regulating, double shutdown) {
        return (fuelNominal() + rodsNominal(regulating, shutdown) + feedbackNominal() + boronNominal()
                + xenonNominal() + samariumNominal()) * dollarScale();
    }

    // --- package view for the plant and the analysis -------------------------------------------

    double reactivity() { return reactivityWithRods(reg, sd); }
    double fuelDollars() { return fuelNominal() * dollarScale(); }
    double feedbackDollars() { return feedbackNominal() * dollarScale(); }
    double boronDollars() { return boronNominal() * dollarScale(); }
    double xenonDollars() { return xenonNominal() * dollarScale(); }
    double samariumDollars() { return samariumNominal() * dollarScale(); }
    /** Negative reactivity still to be had by driving both banks fully in, dollars (positive). */
    double rodReserveDollars() { return (rodsNominal(reg, sd) - rodsNominal(1, 1)) * dollarScale(); }
    double decayHeat() { double s = 0; for (double d : decay) s += d; return s; }
    double inletTemp() { return inlet; }
    double enrichment() { return enrichment; }
    double maxFuelTemp() { return max(tf); }
    double maxCladTemp() { return max(tclad); }
    double voidPercent() { return mean(voids) * 100; }
    double minDnbr() { double m = 99; for (double d : dnbr) m = Math.min(m, d); return m; }
    double hydrogenShare() { return mean(oxidised); }
    double claddingDamage() { return mean(cladDamage); }
    double meltFraction() { return mean(melt); }
    double axialOffset() {
        double top = 0, bottom = 0;
        for (int i = 0; i < NODES; i++) if (i < NODES / 2) bottom += shape[i]; else top += shape[i];
        return top + bottom > 0 ? (top - bottom) / (top + bottom) : 0;
    }
    /** The delayed fractions of the present fuel. */
    double[] betaEff() {
        double[] b = cfg.beta.clone();
        for (int i = 0; i < b.length; i++) b[i] *= 1 - MOX_BETA_CUT * mox;
        return b;
    }
    /** Shares of the delayed neutrons now coming from each group. */
    double[] groupShares() {
        double[] s = new double[6];
        double sum = 0;
        for (int i = 0; i < 6; i++) { s[i] = cfg.beta[i] * c[i]; sum += s[i]; }
        for (int i = 0; i < 6; i++) s[i] = sum > 0 ? s[i] / sum : 0;
        return s;
    }

    /** Brings the core to equilibrium at power {@code p}: precursors, decay heat, poisons and temperatures. */
    void settle(double p, double inletK, double flow, double coolantFrac, double tsatK) {
        n = p;
        Arrays.fill(c, p);
        for (int k = 0; k < decay.length; k++) decay[k] = DECAY_SHARE[k] * p;
        iodine = p;
        xenon = (1 + XE_BURN) * p / (1 + XE_BURN * p);
        promethium = p;
        samarium = p > 0 ? 1 : samarium;
        for (int i = 0; i < 400; i++) thermal(0.25, p, inletK, flow, coolantFrac, tsatK);
        omega = 0;
    }

    // --- the step -----------------------------------------------------------------------------

    /** Advances the core by {@code dt} game seconds with the given coolant inlet and hydraulics. */
    void step(double dt, double inletK, double flow, double coolantFrac, double tsatK) {
        moveRods(dt);
        double fission = kinetics(dt);
        slowProcesses(dt * cfg.timeCompression, fission);
        thermal(dt, fission, inletK, flow, coolantFrac, tsatK);
        damage(dt);
    }

    private void moveRods(double dt) {
        if (scram) {
            double v = dt / Math.max(0.1, cfg.scramTime);
            reg = Math.min(1, reg + v);
            sd = Math.min(1, sd + v);
        } else {
            double v = cfg.rodSpeed * dt;
            reg += clamp(regTarget - reg, -v, v);
            sd += clamp(sdTarget - sd, -v, v);
        }
    }

    /**
     * Point kinetics over one step in implicit sub-steps, short enough to follow a prompt
     * excursion; the Doppler feedback of the heat deposited within the step acts inside it.
     *
     * @return the mean fission power over the step
     */
    private double kinetics(double dt) {
        double[] b = betaEff();
        double beta = sum(b), beta0 = sum(cfg.beta);
        double rho = reactivity() * beta;
        int steps = (int) clamp(Math.ceil(dt * Math.max(0, rho - beta) / GEN_TIME / 0.05), 8, 20000);
        double h = dt / steps;
        // Heat above the starting level raises the fuel, and the Doppler answers at once.
        double dopplerPerEnergy = K_DOPPLER * beta0 * (1 - DECAY_SUM) / FUEL_CAPACITY;
        double n0 = n, energy = 0;
        for (int k = 0; k < steps; k++) {
            double r = rho + dopplerPerEnergy * (energy - n0 * k * h);
            n = Math.min(MAX_POWER, kineticsStep(n, c, b, cfg.lambda, r, beta, SOURCE, h));
            energy += n * h;
        }
        omega = Math.log(n / n0) / dt;
        return energy / dt;
    }

    /**
     * One backward-Euler step of the point-kinetics equations with the precursors scaled so that
     * {@code c[i] = n} at equilibrium.
     *
     * @param rho absolute reactivity
     * @return the new power; {@code c} is updated in place
     */
    static double kineticsStep(double n, double[] c, double[] beta, double[] lambda,
                               double rho, double betaSum, double source, double h) {
        double num = n + h * source, den = 1 - h * (rho - betaSum) / GEN_TIME;
        for (int i = 0; i < c.length; i++) {
            double bi = beta[i] / GEN_TIME, f = 1 / (1 + h * lambda[i]);
            num += h * bi * c[i] * f;
            den -= h * bi * h * lambda[i] * f;
        }
        double next = num / den;
        if (!(next > 1e-30)) next = 1e-30;
        for (int i = 0; i < c.length; i++) c[i] = (c[i] + h * lambda[i] * next) / (1 + h * lambda[i]);
        return next;
    }

    /** Decay heat, iodine and xenon, promethium and samarium over {@code dtReal} real seconds. */
    private void slowProcesses(double dtReal, double p) {
        for (int k = 0; k < decay.length; k++)
            decay[k] = DECAY_SHARE[k] * p + (decay[k] - DECAY_SHARE[k] * p) * Math.exp(-dtReal / DECAY_TAU[k]);
        iodine = p + (iodine - p) * Math.exp(-LAMBDA_I * dtReal);
        xenon = (xenon + dtReal * LAMBDA_X * (1 + XE_BURN) * (IODINE_SHARE * iodine + (1 - IODINE_SHARE) * p))
                / (1 + dtReal * LAMBDA_X * (1 + XE_BURN * p));
        promethium = p + (promethium - p) * Math.exp(-LAMBDA_PM * dtReal);
        samarium = (samarium + dtReal * LAMBDA_PM * promethium) / (1 + dtReal * LAMBDA_PM * p);
    }

    /**
     * Axial shape, fuel temperatures (implicit), then the coolant marched up the channel: node
     * temperatures capped at saturation, the excess enthalpy made into void, DNB ratios and
     * cladding temperatures.
     */
    private void thermal(double dt, double fission, double inletK, double flow, double coolantFrac, double tsatK) {
        updateShape();
        thermal = (1 - DECAY_SUM) * fission + decayHeat();
        double level = clamp((coolantFrac - 0.1) / 0.5, 0, 1) * NODES;
        double w = FLOW_CAPACITY * Math.max(0.01, flow);
        double cn = FUEL_CAPACITY / NODES;
        double enthalpy = inlet = inletK;
        double heatLag = 1 - Math.exp(-dt / HEAT_LAG), voidLag = 1 - Math.exp(-dt / VOID_LAG);
        heat = 0;
        for (int i = 0; i < NODES; i++) {
            double cover = clamp(level - i, 0, 1);
            // Film boiling past DNB, and its rewetting, take hold over a couple of seconds.
            double wet = dnbr[i] < 1 ? 0.25 : 1;
            hfac[i] += (cover * wet * (0.8 + 0.2 * Math.min(1, flow)) + (1 - cover) * 0.002 - hfac[i]) * heatLag;
            double g = FUEL_CONDUCTANCE / NODES * hfac[i];
            double q = thermal * shape[i] / NODES;
            tf[i] = (tf[i] + dt / cn * (q + g * tc[i])) / (1 + dt * g / cn);
            if (tf[i] > MELT_K && melt[i] < 1) {
                double m = Math.min(1 - melt[i], (tf[i] - MELT_K) / LATENT_K);
                melt[i] += m;
                tf[i] -= m * LATENT_K;
            }
            // Node coolant at the middle of its rise: T = in + g (Tf - T) / 2w.
            double mid = (enthalpy + g * tf[i] / (2 * w)) / (1 + g / (2 * w));
            double qc = g * (tf[i] - mid);
            tc[i] = Math.min(mid, tsatK);
            double x = Math.max(0, mid - tsatK) * QUALITY_PER_K;
            double boil = x <= 0 ? 0 : Math.min(1, x / (x + (1 - x) * 0.1));
            voids[i] += (1 - cover * (1 - boil) - voids[i]) * voidLag;
            enthalpy += qc / w;
            heat += qc;
            tclad[i] = tc[i] + (tf[i] - tc[i]) * (1 - 0.85 * hfac[i]);
            double local = thermal * shape[i] * cfg.radialPeaking;
            double sub = clamp(0.5 + (tsatK - tc[i]) / 60, 0.3, 1.5);
            double chf = CHF * cfg.chfFactor * Math.sqrt(Math.max(0.02, flow)) * sub;
            dnbr[i] = cover < 0.5 ? 0 : local > 1e-4 ? chf / local : 99;
        }
        outlet = Math.min(enthalpy, tsatK);
    }

    /** Chopped cosine, pushed down by the rods entering from the top and by local void. */
    private void updateShape() {
        double sum = 0;
        for (int i = 0; i < NODES; i++) {
            double z = (i + 0.5) / NODES;
            double s = Math.cos(Math.PI * (z - 0.5) / 1.25);
            s *= 1 - 0.7 * clamp(reg * NODES - (NODES - 1 - i), 0, 1);
            s *= 1 - 0.8 * clamp(sd * NODES - (NODES - 1 - i), 0, 1);
            s *= Math.max(0.2, 1 + cfg.kVoid * 4 * voids[i]);
            shape[i] = s;
            sum += s;
        }
        for (int i = 0; i < NODES; i++) shape[i] = sum > 0 ? shape[i] * NODES / sum : 1;
    }

    /** Zirconium-steam oxidation (Arrhenius), cladding failure by temperature or oxidation. */
    private void damage(double dt) {
        for (int i = 0; i < NODES; i++) {
            double t = tclad[i];
            if (t > 1000)
                oxidised[i] = Math.min(1, oxidised[i]
                        + dt * 0.002 * Math.exp(-16000 * (1 / t - 1 / 1500.0)) * (1 - oxidised[i]));
            cladDamage[i] = Math.max(cladDamage[i],
                    Math.max(clamp((t - 1100) / 400, 0, 1), Math.min(1, oxidised[i] / 0.17)));
            if (melt[i] > 0) cladDamage[i] = 1;
        }
    }

    // --- reactivity parts, in dollars of the design's delayed fraction --------------------------

    private double fuelNominal() { return FUEL_DOLLARS * Math.log(enrichment / CRITICAL_ENRICHMENT) + bonus; }
    private double rodsNominal(double x, double y) {
        double tip = x < 0.35 ? Math.sin(Math.PI * x / 0.35) : 0;
        return -cfg.regulatingRodWorth * rodCurve(x) - SHUTDOWN_ROD_WORTH * rodCurve(y)
                + cfg.positiveScramDollars * tip;
    }
    private double feedbackNominal() {
        return K_DOPPLER * (mean(tf) - cfg.inletTemp) + cfg.kModerator * (mean(tc) - cfg.inletTemp)
                + cfg.kVoid * voidPercent();
    }
    private double boronNominal() { return cfg.boronWorthPerPpm * boron; }
    private double xenonNominal() { return -XENON_WORTH * xenon; }
    private double samariumNominal() { return -SAMARIUM_WORTH * samarium; }
    /** Dollars of the design's delayed fraction into dollars of the present one. */
    double dollarScale() { return 1 / (1 - MOX_BETA_CUT * mox); }

    /** Integral rod worth: share of a bank's worth inserted at depth {@code x}, an S-curve. */
    private static double rodCurve(double x) {
        x = clamp(x, 0, 1);
        return x - Math.sin(2 * Math.PI * x) / (2 * Math.PI);
    }

    // --- persistence --------------------------------------------------------------------------

    void save(List<Double> out) {
        for (double v : new double[]{n, omega, iodine, xenon, promethium, samarium, reg, sd, regTarget, sdTarget,
                scram ? 1 : 0, boron, enrichment, bonus, mox, inlet, outlet, heat, thermal}) out.add(v);
        for (double[] a : new double[][]{c, decay, tf, tc, tclad, voids, hfac, shape, dnbr, oxidised, cladDamage, melt})
            for (double v : a) out.add(v);
    }

    int load(double[] v, int k) {
        n = v[k++]; omega = v[k++]; iodine = v[k++]; xenon = v[k++]; promethium = v[k++]; samarium = v[k++];
        reg = v[k++]; sd = v[k++]; regTarget = v[k++]; sdTarget = v[k++]; scram = v[k++] > 0.5;
        boron = v[k++]; enrichment = v[k++]; bonus = v[k++]; mox = v[k++];
        inlet = v[k++]; outlet = v[k++]; heat = v[k++]; thermal = v[k++];
        for (double[] a : new double[][]{c, decay, tf, tc, tclad, voids, hfac, shape, dnbr, oxidised, cladDamage, melt})
            for (int i = 0; i < a.length; i++) a[i] = v[k++];
        return k;
    }

    // --- helpers ------------------------------------------------------------------------------

    static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    private static double sum(double[] a) { double s = 0; for (double v : a) s += v; return s; }
    private static double mean(double[] a) { return sum(a) / a.length; }
    private static double max(double[] a) { double m = a[0]; for (double v : a) m = Math.max(m, v); return m; }
}
