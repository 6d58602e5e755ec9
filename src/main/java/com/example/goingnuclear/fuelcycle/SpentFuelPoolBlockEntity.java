/*
 * Keeps spent fuel solution in a waste tank beside a water tank and tracks it as a list of aged
 * batches whose volumes sum to the tank amount. Fuel enters through the fluid handler, which adds
 * it to the store and to the newest batch. Once a second the server tick decays the store and
 * every batch, boils water with decay heat, raises a dry-pool accident when heat builds up, and
 * pushes cooled fuel into one adjacent CooledWasteSink. Batch data is saved to NBT and sent to
 * clients for the goggle tooltip.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/** Spent fuel pool: tracks aged batches alongside the waste tank; the sum of
 *  the batch volumes is kept in step with the tank amount. */
public class SpentFuelPoolBlockEntity extends BlockEntity implements RadioactiveSource, Spillable, IHaveGoggleInformation {
    public static final int WASTE_CAPACITY = 16_000;
    public static final int WATER_CAPACITY = 8_000;

    public final SpentFuelStore store = new SpentFuelStore(WASTE_CAPACITY);
    /**
     * Only Fluids.f_76193_ passes this tank's filter.
     */
    public final FluidTank water = new FluidTank(WATER_CAPACITY, f -> f.getFluid() == Fluids.f_76193_);

    /**
     * boil keeps only the fractional part between runs; heat is the stored heat that sets off the
     * dry accident above 1,200.
     */
    private float heat, boil;             // residual heat, evaporation accumulator
    /**
     * Remembers the previous second's state, so the chat warning fires only when the accident
     * starts.
     */
    private boolean dryAccident;

    /** Tank 0 is the waste, tank 1 the water. Waste is accepted as fresh
     *  fuel; nothing can be drained. */
    private final IFluidHandler handler = new IFluidHandler() {
        public int getTanks() { return 2; }
        public net.minecraftforge.fluids.FluidStack getFluidInTank(int t) {
            return t == 0 ? store.tank.getFluid() : water.getFluid();
        }
        public int getTankCapacity(int t) { return t == 0 ? WASTE_CAPACITY : WATER_CAPACITY; }
        public boolean isFluidValid(int t, net.minecraftforge.fluids.FluidStack f) {
            return t == 0 ? store.tank.isFluidValid(f) : water.isFluidValid(f);
        }
        // Waste is checked first, so a fluid valid for both tanks goes to the waste. A simulated
        // fill calls addFresh with simulate set, which leaves the activities and batches alone;
        // only an executed fill records a batch. Example: with 15,800 mB stored, a 500 mB fill
        // moves 200 and the batch gains 200.
        public int fill(net.minecraftforge.fluids.FluidStack r, FluidAction a) {
            if (store.tank.isFluidValid(r)) {
                int moved = store.addFresh(r.getAmount(), a.simulate());
                if (moved > 0 && a.execute()) addBatch(moved);
                return moved;
            }
            return water.fill(r, a);
        }
        public net.minecraftforge.fluids.FluidStack drain(net.minecraftforge.fluids.FluidStack r, FluidAction a) {
            return net.minecraftforge.fluids.FluidStack.EMPTY; // no hoses on hot waste
        }
        public net.minecraftforge.fluids.FluidStack drain(int amount, FluidAction a) {
            return net.minecraftforge.fluids.FluidStack.EMPTY;
        }
    };

    /** Aged batches that ride in the fluid. [0] Mb, [1] short-Bq total,
     *  [2] medium-Bq total, [3] long-Bq total, [4] age ticks. */
    private final java.util.ArrayList<double[]> batches = new java.util.ArrayList<>();
    private boolean awarded;

    /**
     * Merged fuel keeps the older batch's age. Example: 100 mB added to a batch aged 120 ticks
     * joins it, adding 2e12 short-lived Bq; at age 200 or more a new batch starts at age 0.
     */
    private void addBatch(int mb) {
        double[] last = batches.isEmpty() ? null : batches.get(batches.size() - 1);
        // merge while the newest batch is still young: the batch count stays small
        if (last != null && last[4] < 200) {
            last[0] += mb; last[1] += mb * SpentFuelStore.FRESH_SHORT_BQ;
            last[2] += mb * SpentFuelStore.FRESH_MEDIUM_BQ; last[3] += mb * SpentFuelStore.FRESH_LONG_BQ;
        } else batches.add(new double[] { mb, mb * SpentFuelStore.FRESH_SHORT_BQ,
            mb * SpentFuelStore.FRESH_MEDIUM_BQ, mb * SpentFuelStore.FRESH_LONG_BQ, 0 });
    }

    /** Fluid changed behind our back: anything added untracked becomes an old
     *  batch at the front; anything missing comes off the oldest batches. */
    private void syncBatches() {
        // The 0.5 slack absorbs rounding between the double batch volumes and the integer tank
        // amount.
        double have = 0; for (double[] b : batches) have += b[0];
        int n = store.tank.getFluidAmount();
        if (n > have + 0.5) {
            // Untracked fuel gets the store's average activity per mB and age 1,000,000, and goes
            // in front as the oldest. Example: batches 1,000, tank 1,200 gives a 200 mB front
            // batch holding 200/1,200 of each store total.
            batches.add(0, new double[] { n - have, store.shortBq * (n - have) / Math.max(1, n),
                store.mediumBq * (n - have) / Math.max(1, n), store.longBq * (n - have) / Math.max(1, n), 1_000_000 });
        }
        while (have > n + 0.5 && !batches.isEmpty()) {
            double[] b = batches.get(0);
            // Activity leaves in proportion to volume, so each batch keeps its per-mB activity;
            // the 1e-9 floor avoids dividing by zero.
            double take = Math.min(b[0], have - n), f = take / Math.max(1e-9, b[0]);
            b[0] -= take; b[1] -= b[1] * f; b[2] -= b[2] * f; b[3] -= b[3] * f;
            have -= take;
            if (b[0] < 0.5) batches.remove(0);
        }
    }

    /**
     * Cooled means short-lived activity per mB below COOLED_LIMIT; empty batches never count.
     */
    private static boolean cooled(double[] b) { return b[0] > 0 && b[1] / b[0] < SpentFuelStore.COOLED_LIMIT; }

    /** Volume-weighted share of the pool that is out of its danger phase. */
    public float cooledShare() {
        double all = 0, ok = 0;
        for (double[] b : batches) { all += b[0]; if (cooled(b)) ok += b[0]; }
        return (float) (all <= 0 ? 0 : ok / all);
    }

    /** Minutes until the nearest batch cools enough for a canister, or -1 when
     *  no batch is still cooling. */
    public int minutesToNext() {
        double best = -1;
        // Example: a fresh batch holds 2e10 Bq/mB, 20 times the limit, so ticksToCool gives about
        // 6,000 × log2(20) ≈ 25,930 ticks, and this returns 22 minutes after rounding up.
        for (double[] b : batches) if (!cooled(b) && b[0] > 0) {
            double t = SpentFuelStore.ticksToCool(b[1] / b[0]);
            if (best < 0 || t < best) best = t;
        }
        return best < 0 ? -1 : (int) Math.ceil(best / 1200.0);
    }

    public boolean loaded() { return store.tank.getFluidAmount() > 0; }

    /**
     * Empty gives 0, loaded gives 1 to 15; half cooled gives 1 + 7 = 8.
     */
    public int comparator() { return loaded() ? 1 + Math.round(cooledShare() * 14) : 0; }

    public SpentFuelPoolBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPENT_FUEL_POOL.get(), pos, state);
    }

    public IFluidHandler getHandler() { return handler; }

    public float waterFraction() { return water.getFluidAmount() / (float) WATER_CAPACITY; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpentFuelPoolBlockEntity pool) {
        // The cast requires this ticker to run only on a ServerLevel.
        pool.tick((ServerLevel) level, pos);
    }

    private void tick(ServerLevel level, BlockPos pos) {
        if (level.m_46467_() % 20 != 0) return;               // once-a-second physics is plenty
        // The award is given once, the first time the pool holds waste.
        if (!awarded && loaded()) {
            awarded = true;
            Radiation.awardNear(level, pos, 24, "spent_pool");
        }

        // The store decays first and the batches are synced before they decay, so the batch
        // volumes match the tank before any batch is aged or drawn from.
        store.decay(20);                     // the total mix decays wholesale
        syncBatches();
        // ...and each aged batch decays at its own age: this is the cooling
        double fs = SpentFuelStore.decayFactor(SpentFuelStore.HALF_LIFE_SHORT, 20);
        double fm = SpentFuelStore.decayFactor(SpentFuelStore.HALF_LIFE_MEDIUM, 20);
        double fl = SpentFuelStore.decayFactor(SpentFuelStore.HALF_LIFE_LONG, 20);
        // The batch factors match store.decay, so batch activities keep decaying at the same pace
        // as the store totals; age advances 20 ticks per run.
        for (double[] b : batches) { b[1] *= fs; b[2] *= fm; b[3] *= fl; b[4] += 20; }

        // Decay heat boils the water away; whole millibuckets evaporate and the
        // rest of the accumulator is dropped.
        float rate = (float) store.heat();
        // Example: 1,000 mB of fresh fuel gives 120 + 12 + 0.2 = 132.2 kW, so boil gains 6.61, 6
        // mB evaporate and 0.61 carries over. The whole part is removed even when less water was
        // left to drain.
        boil += rate * 0.05f;
        int evaporate = Math.min(water.getFluidAmount(), (int) boil);
        boil -= (int) boil;
        if (evaporate > 0) water.drain(evaporate, IFluidHandler.FluidAction.EXECUTE);

        // above 20 % water the pool sheds heat; below it the decay heat builds up
        if (waterFraction() > 0.2f) heat = Math.max(0, heat - 20f);
        else heat += rate * 0.5f;
        boolean wasDry = dryAccident;
        // An empty waste tank clears the accident even if heat stays high.
        dryAccident = heat > 1_200f && store.tank.getFluidAmount() > 0;
        if (dryAccident) {
            // Only players in the box built from pos with m_82400_(32) get the warning, and only
            // on the run where the accident begins.
            if (!wasDry) for (var pl : level.m_45976_(net.minecraft.world.entity.player.Player.class,
                    new net.minecraft.world.phys.AABB(pos).m_82400_(32)))
                pl.m_5661_(net.minecraft.network.chat.Component.m_237115_("fuelcycle.goingnuclear.pool_dry")
                    .m_130940_(net.minecraft.ChatFormatting.DARK_RED), true);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                pos.m_123341_() + .5, pos.m_123342_() + 1.2, pos.m_123343_() + .5, 6, .4, .3, .4, 0.02);
            // The tick runs only every 20th value, so this spill happens on every fifth run while
            // the accident lasts.
            if (level.m_46467_() % 100 == 0) Contamination.spill(level, pos, 250);
        }

        // Move up to 500 mB of the first cooled batch into one adjacent sink
        // that has room.
        double[] ready = null;
        // The list runs oldest first, so the oldest cooled batch is shipped first.
        for (double[] b : batches) if (cooled(b)) { ready = b; break; }
        if (ready != null) for (Direction d : Direction.values()) {
            if (!(level.m_7702_(pos.m_121945_(d)) instanceof CooledWasteSink sink) || sink.freeSpace() <= 0) continue;
            // The (int) cast drops a batch's fractional volume. Example: a 320.4 mB batch with
            // 1,000 free gives cap 320 and f = 320/320.4.
            int cap = (int) Math.min(Math.min(500, sink.freeSpace()), ready[0]);
            double f = cap / ready[0];
            // takeExact removes this batch's share of activity, capped at the store totals, so the
            // store and the ledger stay in step.
            SpentFuelStore.Transfer t = store.takeExact(cap, ready[1] * f, ready[2] * f, ready[3] * f);
            if (t.amount() > 0) {
                ready[0] -= t.amount(); ready[1] -= t.shortBq(); ready[2] -= t.mediumBq(); ready[3] -= t.longBq();
                if (ready[0] < .5) batches.remove(ready);
                // break limits the transfer to one sink per run.
                sink.receive(t); break;
            }
        }
        m_6596_();
        // This is sent every second so client tooltips follow the batch data carried by
        // m_5995_.
        level.m_7260_(pos, m_58900_(), m_58900_(), 3);
    }

    public float cooledFraction() { return cooledShare(); }

    /** Manual or piped water refill. */
    public int addWater(int mb) {
        // Water beyond the 8,000 mB capacity is refused; the return value is what fit.
        return water.fill(new FluidStack(Fluids.f_76193_, mb), IFluidHandler.FluidAction.EXECUTE);
    }

    // ---- RadioactiveSource ------------------------------------------------
    @Override public int radioactiveVolume() { return store.tank.getFluidAmount(); }
    @Override public RadioSources.Emission emission() {
        // Water shields: from half full upward the emission is cut to 1 %.
        float coverage = Math.min(1f, waterFraction() / 0.5f);
        return store.emission(1.0 - 0.99 * coverage);
    }

    // ---- Goggles: the inside of the pool, not just that it has something -------
    @Override
    public boolean addToGoggleTooltip(java.util.List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.spent_fuel_pool")));
        tooltip.add(row("fuelcycle.goingnuclear.waste", store.tank.getFluidAmount() + " mB", ChatFormatting.YELLOW));
        tooltip.add(row("reactor.goingnuclear.water",
            String.format("%d mB (%.0f %%)", water.getFluidAmount(), waterFraction() * 100),
            waterFraction() < 0.3f ? ChatFormatting.RED : ChatFormatting.BLUE));
        tooltip.add(row("fuelcycle.goingnuclear.cooled", String.format("%.0f %%", cooledFraction() * 100),
            cooledFraction() >= 1 ? ChatFormatting.GREEN : ChatFormatting.AQUA));
        tooltip.add(row("fuelcycle.goingnuclear.batches", String.valueOf(batches.size()), ChatFormatting.GRAY));
        int next = minutesToNext();
        // With nothing still cooling but waste present, the ready hint replaces the countdown.
        if (next >= 0)
            tooltip.add(row("fuelcycle.goingnuclear.next_ready", next + " min", ChatFormatting.AQUA));
        else if (loaded())
            tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_("fuelcycle.goingnuclear.ready_hint").m_130940_(ChatFormatting.GREEN)));
        tooltip.add(row("fuelcycle.goingnuclear.short", String.format("%.2e Bq", store.shortBq), ChatFormatting.RED));
        tooltip.add(row("fuelcycle.goingnuclear.medium", String.format("%.2e Bq", store.mediumBq), ChatFormatting.GOLD));
        tooltip.add(row("fuelcycle.goingnuclear.long", String.format("%.2e Bq", store.longBq), ChatFormatting.GRAY));
        tooltip.add(row("fuelcycle.goingnuclear.decay_heat", String.format("%.2f kW", store.heat()), ChatFormatting.GOLD));
        return true;
    }

    /** One indented "key: value" tooltip line. */
    private static net.minecraft.network.chat.Component row(String key, String val, ChatFormatting color) {
        return Component.m_237113_("     ").m_7220_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY))
            .m_7220_(Component.m_237113_(": ")).m_7220_(Component.m_237113_(val).m_130940_(color));
    }

    // ---- NBT -------------------------------------------------------------
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // heat, the water and the batches are written; boil, dryAccident and awarded are not.
        store.save(tag);
        CompoundTag wt = new CompoundTag();
        water.writeToNBT(wt);
        tag.m_128365_("PoolWater", wt);
        tag.m_128350_("Heat", heat);
        net.minecraft.nbt.ListTag bl = new net.minecraft.nbt.ListTag();
        for (double[] b : batches) {
            CompoundTag t = new CompoundTag();
            t.m_128347_("Mb", b[0]); t.m_128347_("S", b[1]); t.m_128347_("M", b[2]); t.m_128347_("L", b[3]); t.m_128347_("Age", b[4]);
            bl.add(t);
        }
        tag.m_128365_("Batches", bl);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        store.load(tag);
        water.readFromNBT(tag.m_128469_("PoolWater"));
        heat = tag.m_128457_("Heat");
        batches.clear();
        // 10 is the NBT compound tag type, so only compound entries are read back as batches.
        for (net.minecraft.nbt.Tag x : tag.m_128437_("Batches", 10)) {
            CompoundTag t = (CompoundTag) x;
            batches.add(new double[] { t.m_128459_("Mb"), t.m_128459_("S"), t.m_128459_("M"), t.m_128459_("L"), t.m_128459_("Age") });
        }
    }

    /**
     * The update tag is the full save, so clients receive the batch list the tooltip reads.
     */
    @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
