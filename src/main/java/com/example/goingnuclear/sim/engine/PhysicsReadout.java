package com.example.goingnuclear.sim.engine;

/**
 * The worked-out physics of one plant state, as the desks show it.
 *
 * @param rhoPcm           reactivity, pcm
 * @param periodSeconds    stable period, s (negative while falling, ±1e9 at critical)
 * @param sur              start-up rate, decades per minute
 * @param k                multiplication factor
 * @param multiplication   subcritical multiplication 1/(1−k), 1e9 at or above critical
 * @param prompt           at or above prompt critical
 * @param shutdownMargin   reactivity with all rods in, $
 * @param criticalRod      regulating insertion for criticality, 0..1; −1 unreachable, 2 always critical
 * @param alphaDoppler     pcm/K
 * @param alphaModerator   pcm/K
 * @param alphaVoid        pcm/% void
 * @param alphaBoron       pcm/ppm
 * @param beta             effective delayed fraction
 * @param generationTime   prompt generation time, s
 * @param groupShares      share of the delayed neutrons from each of the six groups
 * @param thermalMW        nuclear heat (fission and decay), MW
 * @param fissionRate      fissions per second
 * @param sigmaF           macroscopic fission cross-section, 1/cm
 * @param flux             neutron flux, n/cm²s
 * @param neutronDensity   neutrons per cm³
 * @param massFlow         coolant flow, kg/s
 * @param heatCapacity     coolant cp, kJ/kg·K
 * @param heatMW           heat to the coolant, MW
 * @param subcooling       saturation temperature less the hot leg, K
 * @param linearHeat       mean linear heat rate, kW/m
 * @param linearHeatMax    hot-spot linear heat rate, kW/m
 * @param peakingFq        total peaking factor
 * @param pelletDeltaT     pellet centre to surface, K
 * @param carnot           Carnot efficiency of the hot leg against the condenser
 * @param efficiency       cycle efficiency
 * @param electricMW       electric output, MWe
 * @param decayHeat        modelled decay heat, fraction of rated
 * @param decayFormula     decay heat by the power-law formula since shutdown, fraction of rated; −1 while running
 * @param sinceShutdown    real seconds since shutdown
 * @param operatingSeconds real seconds of operation before it
 * @param xenon            xenon against full-power equilibrium
 * @param iodine           iodine against full-power equilibrium
 * @param xenonEquilibrium xenon equilibrium at the present power
 * @param xenonPeakHours   hours from shutdown to the xenon peak; −1 when xenon only falls
 * @param xenonPeakWorth   xenon worth at the peak, $
 * @param deadFrom         hours after shutdown from which no restart is possible; −1 none
 * @param deadTo           hours after shutdown until which no restart is possible (72 = beyond)
 * @param restartMargin    reactivity with all rods out now, $
 * @param timeCompression  real seconds per game second
 * @param xenonWorthCurve  32 xenon worths ($) over the 48 h after a shutdown now
 */
public record PhysicsReadout(
        double rhoPcm, double periodSeconds, double sur, double k, double multiplication, boolean prompt,
        double shutdownMargin, double criticalRod,
        double alphaDoppler, double alphaModerator, double alphaVoid, double alphaBoron,
        double beta, double generationTime, double[] groupShares,
        double thermalMW, double fissionRate, double sigmaF, double flux, double neutronDensity,
        double massFlow, double heatCapacity, double heatMW, double subcooling,
        double linearHeat, double linearHeatMax, double peakingFq, double pelletDeltaT,
        double carnot, double efficiency, double electricMW,
        double decayHeat, double decayFormula, double sinceShutdown, double operatingSeconds,
        double xenon, double iodine, double xenonEquilibrium, double xenonPeakHours, double xenonPeakWorth,
        double deadFrom, double deadTo, double restartMargin, double timeCompression,
        double[] xenonWorthCurve) {
}
