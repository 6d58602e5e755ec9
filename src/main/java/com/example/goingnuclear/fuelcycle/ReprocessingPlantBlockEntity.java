package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/** Reprocessing plant — a kinetic machine that dissolves spent fuel in nitric acid and splits it
 *  into uranyl nitrate, plutonium nitrate and high-level waste. It needs a shaft turning at
 *  {@link #MIN_SPEED} or more and refuses feed whose short-lived activity is still too high. */
public class ReprocessingPlantBlockEntity extends KineticBlockEntity implements RadioactiveSource, Spillable, CooledWasteSink {
  /**
   * Fixed stress regardless of speed; calculateStressApplied reports this same value and records
   * it in lastStressApplied.
   */
  public static final float IMPACT_PER_RPM = 6f;
  /** Minimum shaft |RPM| to run. */
  public static final float MIN_SPEED = 64f;
  /** Spent-fuel feed buffer (mB). */
  public static final int WASTE_CAPACITY = 4000;
  /** mB per second at nominal speed, scaled by RPM up to 4x. */
  private static final int BATCH_PER_SECOND = 10;

  /** Output split per 100 mB of processed fuel: uranyl nitrate, plutonium nitrate, high-level waste. */
  public static final int URANIUM_PARTS = 80, PLUTONIUM_PARTS = 6, WASTE_PARTS = 14;

  /** mB of nitric acid consumed per mB of fuel processed. */
  public static final double ACID_PER_FUEL = 0.5;

  /** Shielding factor reported with the plant's emission. */
  private static final double SHIELDING = 0.05;

  /** The spent-fuel feed, stored together with its activity bookkeeping. */
  final SpentFuelStore feed = new SpentFuelStore(WASTE_CAPACITY);
  /**
   * Acid, uranyl nitrate and the feed hold 4000 mB each. The plutonium and high-level waste tanks
   * below get half that, 2000 mB.
   */
  private final FluidTank acid = new FluidTank(WASTE_CAPACITY,
      s -> s.getFluid() == ModFluids.NITRIC_ACID.get());
  private final FluidTank uranium = new FluidTank(WASTE_CAPACITY,
      s -> s.getFluid() == ModFluids.URANYL_NITRATE.get());
  private final FluidTank plutonium = new FluidTank(WASTE_CAPACITY / 2,
      s -> s.getFluid() == ModFluids.PLUTONIUM_NITRATE.get());
  private final FluidTank highLevel = new FluidTank(WASTE_CAPACITY / 2,
      s -> s.getFluid() == ModFluids.HIGH_LEVEL_WASTE.get());
  /** Activity carried by the high-level waste tank; decays in {@link #tick}. */
  private double wasteBq;
  /** Activity carried by the plutonium nitrate tank. */
  private double plutoniumBq;
  /** Sub-mB leftovers of each output stream's run-to-run integer truncation (worth < 1 mB each). */
  private double carryU, carryPu, carryW;
  /**
   * Status is written to client packets too, so the goggle tooltip shows the server's last result.
   */
  private Status status = Status.IDLE;
  private int timer;

  public enum Status {IDLE, RUNNING, TOO_HOT, NO_ACID, SLOW, FULL}

  public ReprocessingPlantBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    super(type, pos, state);
  }

  @Override public float calculateStressApplied() {
    this.lastStressApplied = IMPACT_PER_RPM;
    return IMPACT_PER_RPM;
  }

  // CooledWasteSink — deliveries of cooled fuel go straight into the feed.
  @Override public int freeSpace() { return WASTE_CAPACITY - feed.tank.getFluidAmount(); }
  @Override public void receive(SpentFuelStore.Transfer t) { feed.give(t); m_6596_(); }

  private final IFluidHandler handler = new IFluidHandler() {
    @Override public int getTanks() { return 5; }
    // Tanks 0 to 3 are feed, acid, uranium and plutonium. Every other index, including
    // out-of-range ones, maps to the high-level waste tank.
    private FluidTank tank(int t) { return switch (t) { case 0 -> feed.tank; case 1 -> acid; case 2 -> uranium; case 3 -> plutonium; default -> highLevel; }; }
    @Override public FluidStack getFluidInTank(int t) { return tank(t).getFluid(); }
    @Override public int getTankCapacity(int t) { return tank(t).getCapacity(); }
    @Override public boolean isFluidValid(int t, FluidStack s) {
      // Only the feed and acid tanks accept fluid from outside. The three output tanks are
      // drain-only.
      return (t == 0 || t == 1) && tank(t).isFluidValid(s);
    }
    @Override public int fill(FluidStack r, FluidAction a) {
      if (feed.tank.isFluidValid(r)) {
        // Spent fuel piped in goes to the feed store; anything else is offered to the acid tank.
        int n = feed.addFresh(r.getAmount(), a.simulate());
        if (n > 0 && a.execute()) m_6596_();
        return n;
      }
      int n = acid.fill(r, a);
      if (n > 0 && a.execute()) m_6596_();
      return n;
    }
    @Override public FluidStack drain(FluidStack r, FluidAction a) {
      Fluid f = r.getFluid();
      if (f == ModFluids.URANYL_NITRATE.get()) return take(uranium, r.getAmount(), a);
      if (f == ModFluids.PLUTONIUM_NITRATE.get()) return take(plutonium, r.getAmount(), a);
      if (f == ModFluids.HIGH_LEVEL_WASTE.get()) return take(highLevel, r.getAmount(), a);
      return FluidStack.EMPTY;
    }
    @Override public FluidStack drain(int max, FluidAction a) {
      // Empties only one stream per call, uranyl nitrate first, then plutonium, then waste.
      for (FluidTank t : new FluidTank[]{uranium, plutonium, highLevel}) if (t.getFluidAmount() > 0) return take(t, max, a);
      return FluidStack.EMPTY;
    }
  };

  /** Drain an output stream and pull its radioactivity out in the same proportion. */
  private FluidStack take(FluidTank t, int amount, IFluidHandler.FluidAction a) {
    // Activity scales with the fraction left. Draining 250 of 1000 mB keeps 0.75 of the Bq. It
    // changes only on execute; the before > 0 check avoids dividing by zero. Uranyl nitrate has no
    // Bq field to adjust.
    int before = t.getFluidAmount();
    FluidStack out = t.drain(amount, a);
    if (a.execute() && !out.isEmpty() && before > 0) {
      double keep = (double) (before - out.getAmount()) / before;
      if (t == highLevel) wasteBq *= keep;
      else if (t == plutonium) plutoniumBq *= keep;
      m_6596_();
    }
    return out;
  }

  public IFluidHandler handler() { return handler; }

  @Override
  public void tick() {
    super.tick();
    // Runs only on the server, once every 20 ticks. Because the timer is incremented first, the
    // first run comes on tick 20.
    if (f_58857_ == null || f_58857_.f_46443_ || ++timer % 20 != 0) return;
    // Once a second: decay the feed and the waste activity, then run a batch.
    feed.decay(20);
    // The exponent is 1/36000, so the waste activity halves after 36000 of these once-a-second
    // steps. Plutonium activity is not decayed here.
    wasteBq *= Math.pow(0.5, 2.777777777777778e-05);
    status = work();
    sendData();
    m_6596_();
  }

  private Status work() {
    if (feed.tank.getFluidAmount() <= 0) return Status.IDLE;
    // Feed whose short-lived activity is still at or above 1e9 Bq/mB has to cool further first.
    if (feed.shortPerMb() >= SpentFuelStore.COOLED_LIMIT)
      return Status.TOO_HOT;
    float speed = Math.abs(getSpeed());
    if (speed < MIN_SPEED) return Status.SLOW;
    // The rate is 10 mB/s at 64 RPM and scales linearly, capped at 4x. For example, 100 RPM gives
    // (int)15.625 = 15 mB, and 256 RPM or more gives 40 mB. The batch never exceeds the feed on
    // hand.
    int batch = Math.min(feed.tank.getFluidAmount(), (int) (BATCH_PER_SECOND * Math.min(4f, speed / MIN_SPEED)));
    // Rounded up: a 15 mB batch needs 8 mB of acid.
    int acidNeed = (int) Math.ceil(batch * ACID_PER_FUEL);
    if (acid.getFluidAmount() < acidNeed) return Status.NO_ACID;
    // Everything is decided before anything is drained, so a tank that is too full processes nothing.
    double u = carryU + (double) batch * URANIUM_PARTS / 100;
    double pu = carryPu + (double) batch * PLUTONIUM_PARTS / 100;
    double w = carryW + (double) batch * WASTE_PARTS / 100;
    int ui = (int) u, pui = (int) pu, wi = (int) w;
    // The check uses the truncated amounts, so the fills below always fit. Carries are committed
    // only after it passes, so a FULL run loses no remainder.
    if (space(uranium) < ui || space(plutonium) < pui || space(highLevel) < wi) return Status.FULL;
    carryU = u - ui;
    carryPu = pu - pui;
    carryW = w - wi;
    acid.drain(acidNeed, IFluidHandler.FluidAction.EXECUTE);
    SpentFuelStore.Transfer processed = feed.take(batch);
    // Short- and medium-lived activity goes with the waste, along with a tenth of the long-lived
    // activity; the rest of the long-lived activity follows the plutonium.
    wasteBq += processed.shortBq() + processed.mediumBq() + 0.1 * processed.longBq();
    plutoniumBq += 0.9 * processed.longBq();
    if (ui > 0) uranium.fill(new FluidStack(ModFluids.URANYL_NITRATE.get(), ui), IFluidHandler.FluidAction.EXECUTE);
    if (pui > 0) plutonium.fill(new FluidStack(ModFluids.PLUTONIUM_NITRATE.get(), pui), IFluidHandler.FluidAction.EXECUTE);
    if (wi > 0) highLevel.fill(new FluidStack(ModFluids.HIGH_LEVEL_WASTE.get(), wi), IFluidHandler.FluidAction.EXECUTE);
    // The award is given only on runs that actually produce plutonium nitrate.
    if (pui > 0 && f_58857_ instanceof ServerLevel sl)
      Radiation.awardNear(sl, f_58858_, 24.0, "plutonium");
    return Status.RUNNING;
  }

  private static int space(FluidTank t) { return t.getCapacity() - t.getFluidAmount(); }

  public Status status() { return status; }
  /**
   * Nitric acid is not counted as radioactive volume.
   */
  @Override public int radioactiveVolume() { return feed.tank.getFluidAmount() + uranium.getFluidAmount()
      + plutonium.getFluidAmount() + highLevel.getFluidAmount(); }

  @Override public RadioSources.Emission emission() {
    // Feed and separated-stream activity, plus a fixed per-mB term for the uranyl nitrate.
    double totalBq = feed.totalBq() + wasteBq + plutoniumBq + uranium.getFluidAmount() * 3e5;
    if (totalBq <= 0) return RadioSources.Emission.NONE;
    return new RadioSources.Emission(totalBq, 0, 0, 0.1, SHIELDING, false);
  }

  @Override
  public boolean addToGoggleTooltip(List<Component> tt, boolean sneaking) {
    super.addToGoggleTooltip(tt, sneaking);
    tt.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.reprocessing_plant")));
    ChatFormatting statusColor = switch (status) {
      case RUNNING -> ChatFormatting.GREEN;
      case IDLE -> ChatFormatting.GRAY;
      default -> ChatFormatting.GOLD;
    };
    tt.add(row("fuelcycle.goingnuclear.status",
        Component.m_237115_("fuelcycle.goingnuclear.reprocessing." + status.name().toLowerCase(Locale.ROOT)),
        statusColor));
    tt.add(row("fuelcycle.goingnuclear.waste", Component.m_237113_(feed.tank.getFluidAmount() + " mB"), ChatFormatting.YELLOW));
    // Shown only while the feed is too hot to process. The figure is limit / current × 100, so 4e9
    // Bq/mB reads 25 % and approaches 100 % as it cools.
    if (feed.tank.getFluidAmount() > 0 && feed.shortPerMb() >= SpentFuelStore.COOLED_LIMIT) {
      // How far the feed's short-lived activity has come down towards the processing limit.
      tt.add(row("fuelcycle.goingnuclear.cooling",
          Component.m_237113_(String.format("%.0f %%", 100.0
              * SpentFuelStore.COOLED_LIMIT
              / Math.max(1e-9, feed.shortPerMb()))), ChatFormatting.GOLD));
    }
    tt.add(row("fluid_type.goingnuclear.nitric_acid", Component.m_237113_(acid.getFluidAmount() + " mB"), ChatFormatting.GRAY));
    tt.add(row("fluid_type.goingnuclear.uranyl_nitrate", Component.m_237113_(uranium.getFluidAmount() + " mB"), ChatFormatting.GREEN));
    tt.add(row("fluid_type.goingnuclear.plutonium_nitrate", Component.m_237113_(plutonium.getFluidAmount() + " mB"), ChatFormatting.DARK_GREEN));
    tt.add(row("fluid_type.goingnuclear.high_level_waste", Component.m_237113_(highLevel.getFluidAmount() + " mB"), ChatFormatting.RED));
    return true;
  }

  private static Component row(String key, Component value, ChatFormatting color) {
    return Component.m_237113_("     ")
        .m_7220_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY))
        .m_7220_(Component.m_237113_(": "))
        .m_7220_(value.m_6881_().m_130940_(color));
  }

  @Override
  protected void write(CompoundTag tag, boolean clientPacket) {
    super.write(tag, clientPacket);
    tag.m_128359_("Status", status.name());
    CompoundTag feedTag = new CompoundTag();
    feed.save(feedTag);
    tag.m_128365_("Feed", feedTag);
    tag.m_128365_("Acid", acid.writeToNBT(new CompoundTag()));
    tag.m_128365_("Uranium", uranium.writeToNBT(new CompoundTag()));
    tag.m_128365_("Plutonium", plutonium.writeToNBT(new CompoundTag()));
    tag.m_128365_("HighLevel", highLevel.writeToNBT(new CompoundTag()));
    // Activity totals and carries are saved to disk only. Clients never receive them.
    if (!clientPacket) {
      tag.m_128347_("WasteBq", wasteBq);
      tag.m_128347_("PlutoniumBq", plutoniumBq);
      tag.m_128347_("CarryU", carryU);
      tag.m_128347_("CarryPu", carryPu);
      tag.m_128347_("CarryW", carryW);
    }
  }

  @Override
  protected void read(CompoundTag tag, boolean clientPacket) {
    super.read(tag, clientPacket);
    // An unknown or missing status name falls back to IDLE instead of failing the load.
    try { status = Status.valueOf(tag.m_128461_("Status")); } catch (IllegalArgumentException e) { status = Status.IDLE; }
    feed.load(tag.m_128469_("Feed"));
    acid.readFromNBT(tag.m_128469_("Acid"));
    uranium.readFromNBT(tag.m_128469_("Uranium"));
    plutonium.readFromNBT(tag.m_128469_("Plutonium"));
    highLevel.readFromNBT(tag.m_128469_("HighLevel"));
    if (!clientPacket) {
      wasteBq = tag.m_128459_("WasteBq");
      plutoniumBq = tag.m_128459_("PlutoniumBq");
      carryU = tag.m_128459_("CarryU");
      carryPu = tag.m_128459_("CarryPu");
      carryW = tag.m_128459_("CarryW");
    }
  }
}
