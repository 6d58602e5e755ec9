package com.example.goingnuclear.sim.engine;

/**
 * The numbers of one plant design. Plain mutable fields: the controller writes its settings and
 * the scanned structure's values into its own copy every step.
 *
 * <p>Reactivities are in dollars, temperatures in kelvin, pressures in bar, powers as fractions of
 * the rated thermal power.</p>
 */
public final class PlantConfig {

    // --- kinetics ---------------------------------------------------------------------------

    /** Absolute delayed-neutron fractions of the six groups (U-235, thermal); they sum to 0.0065. */
    public double[] beta = {0.000215, 0.001424, 0.001274, 0.002568, 0.000748, 0.000273};
    /** Decay constants of the six precursor groups, 1/s. */
    public double[] lambda = {0.0124, 0.0305, 0.111, 0.301, 1.14, 3.01};
    /** Thermal power at 100 %, MW. */
    public double ratedThermalMW = 3000;

    // --- time and rods ----------------------------------------------------------------------

    /** Real seconds per game second for the slow processes (xenon, decay heat, boil-off). */
    public double timeCompression = 60;
    /** Rod speed, fraction of the full stroke per second. */
    public double rodSpeed = 0.015;
    /** Seconds a scram takes to drive the rods through the full stroke. */
    public double scramTime = 2.5;
    /** Worth of the regulating bank, fully inserted, in dollars. */
    public double regulatingRodWorth = 12;
    /**
     * Positive reactivity the rod tips add while they enter the top of the core from fully out
     * (graphite displacers pushing water out of the channel bottoms), in dollars at its peak.
     */
    public double positiveScramDollars = 0;
    /** Seed of the sensor noise the protection channels see. */
    public long seed = 1;

    // --- feedback ---------------------------------------------------------------------------

    /** Void coefficient, dollars per percent of void in the core. */
    public double kVoid = -0.2;
    /** Moderator (coolant) temperature coefficient, dollars per kelvin. */
    public double kModerator = -0.010;
    /** Boron worth, dollars per ppm (negative). */
    public double boronWorthPerPpm = -0.015;

    // --- layout -----------------------------------------------------------------------------

    /** Hottest column against the mean, from the scanned core layout. */
    public double radialPeaking = 1.05;
    /** Critical heat flux multiplier of the layout (1 for the reference core). */
    public double chfFactor = 1.0;

    // --- primary loop -----------------------------------------------------------------------

    /** Core inlet temperature at rated conditions, K; the reference of the temperature feedback. */
    public double inletTemp = 565;
    /** Mean coolant temperature at rated conditions, K. */
    public double ratedCoolantTemp = 583;
    /** Primary pressure at rated conditions, bar. */
    public double ratedPressure = 155;
    /** Pressure rise of the primary per kelvin of swell above the rated hot leg, bar/K. */
    public double swellBarPerKelvin = 1.5;
    /** Hydrogen made when all the cladding's zirconium has reacted with steam, kg. */
    public double zirconiumHydrogenKg = 900;

    // --- protection setpoints ---------------------------------------------------------------

    /** High flux trip, fraction of rated power. */
    public double tripHighFlux = 1.09;
    /** High flux trip below 10 % thermal power. */
    public double tripHighFluxLowPower = 0.25;
    public double tripHighPressureBar = 166;
    public double tripLowPressureBar = 130;
    /** Low flow trip, fraction of rated flow. */
    public double tripLowFlow = 0.9;
    /** Low-low steam generator level trip, fraction of span. */
    public double tripLowLowSgLevel = 0.2;
    /** Over-temperature trip on the hot leg, K. */
    public double tripOverTemperatureK = 605;
    /** High positive flux rate trip, fraction of rated power per second. */
    public double tripHighPositiveRate = 0.05;
    public double tripHighContainmentBar = 1.3;
    /** Containment spray starts above this, bar. */
    public double sprayHighBar = 2.0;

    /** The water-cooled, water-moderated design: negative void and moderator coefficients. */
    public static PlantConfig standard() {
        return new PlantConfig();
    }

    /**
     * The graphite-moderated, boiling-channel design: positive void coefficient, a graphite
     * temperature coefficient, rods with a positive tip effect and a slow scram.
     */
    public static PlantConfig graphite() {
        PlantConfig c = new PlantConfig();
        c.kVoid = 0.05;
        c.kModerator = 0.004;
        c.positiveScramDollars = 1.0;
        c.scramTime = 18;
        return c;
    }
}
