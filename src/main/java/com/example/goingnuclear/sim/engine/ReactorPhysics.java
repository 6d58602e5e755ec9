package com.example.goingnuclear.sim.engine;

/**
 * Works out the figures of the kinetics, thermal and poison pages from a plant's state: period,
 * margins and critical rod position, coefficients, fission rate and flux, heat balance, decay heat
 * and the xenon forecast after a shutdown.
 */
public final class ReactorPhysics {
    private ReactorPhysics() {}

    /** Energy per fission, J (200 MeV). */
    private static final double JOULE_PER_FISSION = 3.204e-11;
    /** Fuel: UO2 molecules per cm³, fuel share of the core volume, thermal fission cross-section (cm²). */
    private static final double URANIUM_PER_CM3 = 2.32e22, FUEL_SHARE = 0.3, SIGMA_F = 350e-24;
    /** Core volume, cm³, and thermal neutron speed, cm/s. */
    private static final double CORE_CM3 = 3.0e7, NEUTRON_SPEED = 2.2e5;
    /** Coolant heat capacity, kJ/kg·K. */
    private static final double CP = 5.4;
    /** Total length of fuel rods, m, and pellet conductivity, W/m·K. */
    private static final double ROD_METRES = 186_000, PELLET_K = 3.0;
    /** Condenser temperature, K. */
    static final double CONDENSER_K = 310;
    private static final int XENON_SAMPLES = 32;
    private static final double FORECAST_HOURS = 48, DEAD_HOURS = 72;

    /** k from reactivity in dollars: 1/(1 − ρ), with ρ capped at 0.9. */
    public static double kEff(double dollars, double betaEff) {
        return 1 / (1 - Math.min(0.9, dollars * betaEff));
    }

    public static PhysicsReadout analyze(PlantSim plant, PlantSnapshot s, History h) {
        CoreModel c = plant.core;
        PlantConfig cfg = plant.cfg;
        double[] groups = c.betaEff();
        double beta = 0, beta0 = 0;
        for (double g : groups) beta += g;
        for (double g : cfg.beta) beta0 += g;
        double rho = s.reactivityDollars();
        double period = CoreModel.clamp(OperatorCalc.period(rho, groups, cfg.lambda, CoreModel.GEN_TIME), -1e9, 1e9);
        double k = kEff(rho, beta);

        double mw = cfg.ratedThermalMW;
        double fissions = s.power() * mw * 1e6 / JOULE_PER_FISSION;
        double sigmaF = c.enrichment() / 100 * URANIUM_PER_CM3 * FUEL_SHARE * SIGMA_F;
        double flux = fissions / (sigmaF * CORE_CM3);
        double heatMW = c.heatToCoolant() * mw;
        double linear = s.thermalPower() * mw * 1000 / ROD_METRES;
        double peak = 0;
        for (double v : c.shape()) peak = Math.max(peak, v);
        double fq = peak * cfg.radialPeaking;
        double hot = s.hotLegK();
        double efficiency = PlantSim.efficiency(hot);

        double formula = h.running ? -1
                : h.p0 * OperatorCalc.decayHeat(h.sinceShutdown / 3600, h.operatingSeconds);

        // Xenon after a shutdown now: X(t) = A·e^−λI·t + B·e^−λX·t with the power gone.
        double scale = c.dollarScale();
        double[] curve = new double[XENON_SAMPLES];
        for (int i = 0; i < XENON_SAMPLES; i++)
            curve[i] = xenonWorth(c, scale, FORECAST_HOURS * i / (XENON_SAMPLES - 1));
        double now = curve[0], restart = c.reactivityWithRods(0, 0);
        double peakH = -1, peakWorth = now, deadFrom = -1, deadTo = -1;
        for (double t = 0; t <= DEAD_HOURS + 1e-9; t += 0.05) {
            double w = xenonWorth(c, scale, t);
            if (w < peakWorth) { peakWorth = w; peakH = t; }
            if (restart + w - now < 0) { if (deadFrom < 0) deadFrom = t; deadTo = t; }
        }
        double p = s.power();
        return new PhysicsReadout(rho * beta * 1e5, period, 26.06 / period, k, k < 1 ? 1 / (1 - k) : 1e9,
                s.prompt(), c.reactivityWithRods(1, 1), criticalRod(c),
                CoreModel.K_DOPPLER * beta0 * 1e5, cfg.kModerator * beta0 * 1e5, cfg.kVoid * beta0 * 1e5,
                cfg.boronWorthPerPpm * beta0 * 1e5, beta, CoreModel.GEN_TIME, c.groupShares(),
                s.thermalPower() * mw, fissions, sigmaF, flux, flux / NEUTRON_SPEED,
                mw * 1000 * CoreModel.FLOW_CAPACITY * plant.flowEff() / CP, CP, heatMW,
                plant.saturationK() - hot, linear, fq * linear, fq,
                linear * 1000 / (4 * Math.PI * PELLET_K),
                Math.max(0, 1 - CONDENSER_K / hot), efficiency, efficiency * heatMW * Math.min(1, plant.sinkShare()),
                s.decayHeat(), formula, h.sinceShutdown, h.operatingSeconds,
                c.meanXenon(), c.meanIodine(), (1 + CoreModel.XE_BURN) * p / (1 + CoreModel.XE_BURN * p),
                peakH, peakWorth, deadFrom, deadTo, restart, cfg.timeCompression, curve);
    }

    /** Xenon worth {@code hours} after the power goes to zero from the present iodine and xenon, $. */
    private static double xenonWorth(CoreModel c, double scale, double hours) {
        double t = hours * 3600, li = CoreModel.LAMBDA_I, lx = CoreModel.LAMBDA_X;
        double b = lx * (1 + CoreModel.XE_BURN) * CoreModel.IODINE_SHARE * c.meanIodine() / (lx - li);
        double x = c.meanXenon() * Math.exp(-lx * t) + b * (Math.exp(-li * t) - Math.exp(-lx * t));
        return -CoreModel.XENON_WORTH * scale * x;
    }

    /** Regulating insertion where the core is critical with the shutdown bank out. */
    private static double criticalRod(CoreModel c) {
        if (c.reactivityWithRods(0, 0) <= 0) return -1;
        if (c.reactivityWithRods(1, 0) >= 0) return 2;
        double lo = 0, hi = 1;
        for (int i = 0; i < 40; i++) {
            double mid = (lo + hi) / 2;
            if (c.reactivityWithRods(mid, 0) > 0) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    /** Operating and shutdown times for the decay-heat formula, in real seconds. */
    public static final class History {
        /** Power below which a running plant counts as shut down, against the power it ran at. */
        private static final double STOP_SHARE = 0.2, START_POWER = 0.02;
        /** Real seconds over which the remembered running power forgets a higher level. */
        private static final double P0_MEMORY = 86_400;

        public double operatingSeconds, sinceShutdown, p0;
        public boolean running;

        public void step(double dt, double power, double timeCompression) {
            double real = dt * timeCompression;
            if (running && (power < STOP_SHARE * p0 || power < START_POWER / 4)) {
                running = false;
                sinceShutdown = 0;
            }
            if (!running && power > START_POWER) {
                running = true;
                p0 = power;
            }
            if (running) {
                operatingSeconds += real;
                p0 = Math.max(power, p0 * Math.exp(-real / P0_MEMORY));
            } else {
                sinceShutdown += real;
            }
        }
    }
}
