package com.example.goingnuclear.sim.engine;

/**
 * The plant's state after a step, for displays and the controller. Powers are fractions of the
 * rated thermal power (per channel in the controller's terms), temperatures kelvin, reactivities
 * dollars.
 *
 * @param power            neutron power
 * @param prompt           reactivity at or above one dollar: prompt critical
 * @param decayHeat        decay heat
 * @param hydrogenKgTotal  hydrogen made by the cladding's reaction with steam, kg
 * @param claddingDamage   failed share of the cladding, 0..1
 * @param meltFraction     molten share of the fuel, 0..1
 * @param tripMask         protection parameters demanding a trip this scan, bit 1 &lt;&lt; ordinal
 * @param alarms           protection annunciator bits
 * @param inesLevel        event severity, 0..7
 * @param rodReserveDollars negative reactivity still to be had by driving all rods in
 * @param minDnbr          smallest departure-from-nucleate-boiling ratio along the channel
 * @param axialOffset      (top − bottom) / (top + bottom) of the power shape
 * @param sgLevel          steam generator (vessel) level, 0..1 of span
 * @param steamFlow        steam carried away, kg/s
 * @param electricFraction electric output against rated
 * @param rodRegulating    regulating bank insertion, 0 out .. 1 in
 * @param rodShutdown      shutdown bank insertion, 0 out .. 1 in
 * @param containmentBar   containment pressure, bar
 */
public record PlantSnapshot(
        double power, boolean prompt, double meanFuelK, double hotLegK, double coldLegK,
        double decayHeat, double hydrogenKgTotal, double claddingDamage, double meltFraction,
        int tripMask, int alarms, int inesLevel,
        double reactivityDollars, double rodReserveDollars, double xenonWorth, double boronPpm,
        double minDnbr, double voidPercent, double axialOffset, double thermalPower,
        double sgLevel, double steamFlow, double electricFraction,
        double rodRegulating, double rodShutdown,
        double feedbackDollars, double fuelDollars, double boronWorth, double samariumWorth,
        double maxFuelK, double maxCladK, double containmentBar) {
}
