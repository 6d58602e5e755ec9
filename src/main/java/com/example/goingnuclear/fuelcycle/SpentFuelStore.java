package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.registry.ModFluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/** A tank of spent fuel solution plus its three decaying activities. */
public class SpentFuelStore {
    /** Half-lives in ticks. */
    public static final long HALF_LIFE_SHORT = 6_000;     // 5 min
    public static final long HALF_LIFE_MEDIUM = 720_000;  // 10 h
    public static final long HALF_LIFE_LONG = 72_000_000; // 41 days

    /** Activity per mB at discharge. */
    public static final double FRESH_SHORT_BQ = 2.0e10;
    /**
     * For 1 mB the decay heat is about 0.12 kW short, 0.012 kW medium and 0.0002 kW long.
     */
    public static final double FRESH_MEDIUM_BQ = 4.0e8;
    public static final double FRESH_LONG_BQ = 4.0e6;

    /** Below this much short-lived (danger-phase) activity PER mB, fuel counts
     *  as cooled. */
    public static final double COOLED_LIMIT = 1.0e9;

    /** Decay-heat weights (kW per Bq); in fresh fuel the short-lived isotopes
     *  dominate. */
    private static final double HEAT_SHORT = 6e-12;
    private static final double HEAT_MEDIUM = 3e-11;
    private static final double HEAT_LONG = 5e-11;

    public final FluidTank tank;
    public double shortBq, mediumBq, longBq;

    public SpentFuelStore(int capacity) {
        tank = new FluidTank(capacity, f -> f.getFluid() == ModFluids.SPENT_FUEL_SOLUTION.get());
    }

    /** Adds fresh discharge fuel; returns how much actually fit. */
    public int addFresh(int amt, boolean simulate) {
        int moved = tank.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), amt),
            simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
        if (!simulate && moved > 0) {
            shortBq += moved * FRESH_SHORT_BQ;
            mediumBq += moved * FRESH_MEDIUM_BQ;
            longBq += moved * FRESH_LONG_BQ;
        }
        return moved;
    }

    /** Removes up to {@code amt} mB and the activity it carried. */
    public Transfer take(int amt) {
        int have = tank.getFluidAmount();
        int n = Math.min(have, amt);
        if (n <= 0) return new Transfer(0, 0, 0, 0);
        // The activity removed is proportional to the volume. For example, taking 250 of 1000 mB
        // removes a quarter of each total.
        double f = (double) n / have;
        Transfer t = new Transfer(n, shortBq * f, mediumBq * f, longBq * f);
        tank.drain(n, IFluidHandler.FluidAction.EXECUTE);
        shortBq -= t.shortBq; mediumBq -= t.mediumBq; longBq -= t.longBq;
        return t;
    }

    /** Removes exactly the given amount AND activity (aged-batch ledger). */
    public Transfer takeExact(int n, double s, double m, double l) {
        // The volume is clamped to the tank. The activities are clamped to the totals, so the
        // totals never go negative.
        n = Math.min(n, tank.getFluidAmount());
        if (n <= 0) return new Transfer(0, 0, 0, 0);
        tank.drain(n, IFluidHandler.FluidAction.EXECUTE);
        s = Math.min(s, shortBq); m = Math.min(m, mediumBq); l = Math.min(l, longBq);
        shortBq -= s; mediumBq -= m; longBq -= l;
        return new Transfer(n, s, m, l);
    }

    public static double decayFactor(long halfLife, long ticks) { return Math.pow(0.5, (double) ticks / halfLife); }

    /** Ticks until this much short-lived activity reaches the cooled limit. */
    public static double ticksToCool(double shortPerMb) {
        if (shortPerMb <= COOLED_LIMIT) return 0;
        // The time is one half-life times log2 of the ratio. For example, 2e10 per mB gives 6000 ×
        // 4.32 ≈ 25,900 ticks.
        return HALF_LIFE_SHORT * Math.log(shortPerMb / COOLED_LIMIT) / Math.log(2);
    }

    /** Receives a transfer back; returns the amount accepted. */
    public int give(Transfer t) {
        int moved = tank.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), t.amount),
            IFluidHandler.FluidAction.EXECUTE);
        if (moved > 0) {
            // Activity is credited in proportion to the share that fits. For example, if 300 of
            // 500 mB fit, 0.6 of each activity is added. The max guards a zero amount.
            double f = (double) moved / Math.max(1, t.amount);
            shortBq += t.shortBq * f; mediumBq += t.mediumBq * f; longBq += t.longBq * f;
        }
        return moved;
    }

    public record Transfer(int amount, double shortBq, double mediumBq, double longBq) {}

    /** Decays everything by {@code ticks}. */
    public void decay(long ticks) {
        shortBq *= Math.pow(0.5, ticks / (double) HALF_LIFE_SHORT);
        mediumBq *= Math.pow(0.5, ticks / (double) HALF_LIFE_MEDIUM);
        longBq *= Math.pow(0.5, ticks / (double) HALF_LIFE_LONG);
    }

    public double totalBq() { return shortBq + mediumBq + longBq; }

    /** Residual decay heat in kW. */
    public double heat() { return heatOf(shortBq, mediumBq, longBq); }

    public static double heatOf(double shortBq, double mediumBq, double longBq) {
        return shortBq * HEAT_SHORT + mediumBq * HEAT_MEDIUM + longBq * HEAT_LONG;
    }

    /** Short-lived activity per mB. */
    public double shortPerMb() {
        int amount = tank.getFluidAmount();
        return amount <= 0 ? 0 : shortBq / amount;
    }

    public RadioSources.Emission emission(double shielding) {
        double total = totalBq();
        // With no activity left, the result is NONE rather than an emission scaled to zero.
        if (total <= 0) return RadioSources.Emission.NONE;
        return new RadioSources.Emission(total, 0, 0.0, 0.10, shielding, false);
    }

    public void save(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        tank.writeToNBT(t);
        tag.m_128365_("Waste", t);
        tag.m_128347_("ShortBq", shortBq);
        tag.m_128347_("MediumBq", mediumBq);
        tag.m_128347_("LongBq", longBq);
    }

    public void load(CompoundTag tag) {
        tank.readFromNBT(tag.m_128469_("Waste"));
        shortBq = tag.m_128459_("ShortBq");
        mediumBq = tag.m_128459_("MediumBq");
        longBq = tag.m_128459_("LongBq");
    }
}
