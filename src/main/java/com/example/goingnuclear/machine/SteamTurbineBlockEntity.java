package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModSounds;
import com.example.goingnuclear.sim.chain.ChainMath;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * Kinetic generator: consumes steam and either drives a Create shaft (SU) or charges an FE buffer.
 * Condensate (or exhaust steam) collects in an output tank that is pushed upwards.
 */
public class SteamTurbineBlockEntity extends GeneratingKineticBlockEntity {

    public static final float MAX_RPM = 256f;
    private static final int LEVELS = 32;
    private static final double DT = 0.25; // seconds per step (run every 5 game ticks)

    /** Steam in. In low-pressure mode this only accepts Exhaust Steam; otherwise steam. */
    private final FluidTank steam = new FluidTank(4000,
            stack -> lowPressure() ? stack.getFluid() == ModFluids.EXHAUST_STEAM.get()
                    : stack.getFluid().m_6212_(ModFluids.STEAM.get()));
    /** Condensate out — water, or Exhaust Steam when this stage exhausts. */
    private final FluidTank water = new FluidTank(4000, stack -> stack.getFluid() == Fluids.f_76193_ || stack.getFluid() == ModFluids.EXHAUST_STEAM.get());

    private final IFluidHandler[] handlers = new IFluidHandler[6];
    private final IFluidHandler steamHandler = steamHandler();
    private final IFluidHandler waterHandler = waterHandler();
    private final Buffer energy = new Buffer();
    private boolean electric; // output mode: SU (Create kinetic) or FE

    /** Whether this is a low-pressure stage. */
    public boolean lowPressure() { return m_58900_().m_60734_() instanceof LowPressureTurbineBlock; }

    /** High-pressure stages pass their spent steam on as Exhaust Steam when configured to. */
    private boolean exhausts() { return !lowPressure() && Config.TURBINE_EXHAUST_STEAM.get(); }

    /** Fraction of the full output this stage delivers. */
    private double powerShare() { return lowPressure() ? Config.LOW_PRESSURE_POWER.get() : 1.0; }

    /** FE accumulator holding up to 1,000,000 FE; it can only be extracted from outside. */
    private static final class Buffer extends EnergyStorage {
        Buffer() { super(1_000_000, 0, 1_000_000); }
        void generate(int fe) { energy = Math.min(capacity, energy + Math.max(0, fe)); }
        void set(int fe) { energy = Math.max(0, Math.min(capacity, fe)); }
        boolean full() { return energy >= capacity; }
    }

    public IEnergyStorage energy() { return energy; }
    public boolean electric() { return electric; }

    /** Switches between SU and FE output, dropping any wind-up. */
    public void toggleElectric() {
        electric = !electric;
        load = 0; speedLevel = 0; updateGeneratedRotation();
        sendData(); m_6596_();
    }

    public SteamTurbineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STEAM_TURBINE.get(), pos, state);
    }

    private IFluidHandler steamHandler() {
        return new IFluidHandler() {
            public int getTanks() { return 1; }
            public FluidStack getFluidInTank(int tank) { return steam.getFluid(); }
            public int getTankCapacity(int tank) { return steam.getCapacity(); }
            public boolean isFluidValid(int tank, FluidStack stack) { return steam.isFluidValid(stack); }
            public int fill(FluidStack resource, FluidAction action) {
                // Refuse steam while the output can't take it: electric = FE buffer full, otherwise = overstressed.
                if (electric ? energy.full() : isOverStressed()) return 0;
                return steam.isFluidValid(resource) ? steam.fill(resource, action) : 0;
            }
            public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
            public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
        };
    }

    /** Drain-only view of the condensate/exhaust tank. */
    private IFluidHandler waterHandler() {
        return new IFluidHandler() {
            public int getTanks() { return 1; }
            public FluidStack getFluidInTank(int tank) { return water.getFluid(); }
            public int getTankCapacity(int tank) { return water.getCapacity(); }
            public boolean isFluidValid(int tank, FluidStack stack) { return false; }
            public int fill(FluidStack resource, FluidAction action) { return 0; }
            public FluidStack drain(FluidStack resource, FluidAction action) { return water.drain(resource, action); }
            public FluidStack drain(int maxDrain, FluidAction action) { return water.drain(maxDrain, action); }
        };
    }

    @Nullable
    public IFluidHandler getHandler(@Nullable Direction side) {
        if (side == null || side.m_122434_() == m_58900_().m_61143_(SteamTurbineBlock.AXIS)) return null;
        return SteamTurbineBlock.takesSteamFrom(m_58900_(), side) ? steamHandler : waterHandler;
    }

    public float steamRate() { return steamRate; }
    /** 0..1 of the configured max steam, after the rotational lag (the value the wind-up/coast tracks). */
    public double load() { return load; }

    /** SU capacity at full steam. */
    private static double maxSu() {
        double perSteam = Config.SU_PER_STEAM.get();
        if (perSteam > 0) return perSteam * Config.TURBINE_MAX_STEAM.get();
        return Config.OUTPUT_BASE_SU.get() * Config.OUTPUT_SCALE.get() / Config.TURBINES_PER_PLANT.get();
    }

    /** Shaft speed from the quantized load level. */
    @Override
    public float getGeneratedSpeed() {
        if (electric) return 0f; // generator side disengaged
        return speedLevel > 0 ? MAX_RPM * speedLevel / LEVELS : 0f;
    }

    /** Stress capacity per RPM while engaged, scaled by this stage's power share. */
    @Override
    public float calculateAddedStressCapacity() {
        float cap = speedLevel > 0 && !electric ? (float) (maxSu() * powerShare() / MAX_RPM) : 0f;
        lastCapacityProvided = cap;
        return cap;
    }

    @Override
    public void tick() {
        super.tick();
        if (f_58857_ == null) return;
        if (f_58857_.f_46443_) { clientEffects(); return; }
        long now = f_58857_.m_46467_();
        if (now % 5 == 0) {
            step(now);
        }
        if (now % 2 == 0) pushWater();
        if (electric) pushEnergy();
    }

    /** Pushes stored FE into the neighbours of every cell the turbine occupies. */
    private void pushEnergy() {
        if (energy.getEnergyStored() <= 0) return;
        Direction.Axis axis = m_58900_().m_61143_(SteamTurbineBlock.AXIS);
        List<BlockPos> cells = new ArrayList<>(SteamTurbineBlock.partPositions(f_58858_, axis));
        cells.add(f_58858_);
        for (BlockPos cell : cells) {
            for (Direction d : Direction.values()) {
                BlockPos n = cell.m_121945_(d);
                if (n.equals(f_58858_) || cells.contains(n)) continue;
                IEnergyStorage target = Caps.energy(f_58857_, n, d.m_122424_());
                if (target == null || !target.canReceive()) continue;
                int sent = target.receiveEnergy(energy.extractEnergy(Integer.MAX_VALUE, true), false);
                if (sent > 0) energy.extractEnergy(sent, false);
                if (energy.getEnergyStored() <= 0) return;
            }
        }
    }

    /** Pushes the output tank into whatever sits above the turbine (above its part block, if one is on top). */
    private void pushWater() {
        if (water.isEmpty()) return;
        BlockPos up = f_58857_.m_8055_(f_58858_.m_7494_()).m_60734_() instanceof TurbinePartBlock
                ? f_58858_.m_6630_(2) : f_58858_.m_7494_();
        IFluidHandler target = Caps.fluid(f_58857_, up, Direction.DOWN);
        if (target == null) return;
        FluidStack offer = water.drain(2000, IFluidHandler.FluidAction.SIMULATE);
        int accepted = offer.isEmpty() ? 0 : target.fill(offer, IFluidHandler.FluidAction.EXECUTE);
        if (accepted > 0) water.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
    }

    /** Consumes steam, produces condensate and output, and updates the shaft speed. */
    private void step(long now) {
        // Draw up to one step's worth of the configured max steam. With condensate return, the room left in the
        // output tank limits the draw.
        int steamPerStep = (int) Math.ceil(Config.TURBINE_MAX_STEAM.get() * SteamTurbineBlockEntity.DT);
        int wanted = Math.min(steam.getFluidAmount(), steamPerStep);
        boolean exhaust = exhausts();
        if (Config.CONDENSATE_RETURN.get()) {
            // Exhausting stages pass steam on 1:1 as Exhaust Steam; others condense it into water at STEAM_PER_WATER.
            int room = water.getCapacity() - water.getFluidAmount();
            // The tank holds one fluid; if it holds the other kind, the turbine stalls.
            if (!water.isEmpty() && (water.getFluid().getFluid() == ModFluids.EXHAUST_STEAM.get()) != exhaust) room = 0;
            wanted = Math.min(wanted, exhaust ? room : (int) Math.floor(room * Config.STEAM_PER_WATER.get()));
        }
        if (wanted > 0) {
            steam.drain(wanted, IFluidHandler.FluidAction.EXECUTE);
            if (Config.CONDENSATE_RETURN.get()) {
                if (exhaust) {
                    water.fill(new FluidStack(ModFluids.EXHAUST_STEAM.get(), wanted), IFluidHandler.FluidAction.EXECUTE);
                } else {
                    condensate += wanted / Config.STEAM_PER_WATER.get();
                    int whole = (int) condensate;
                    condensate -= whole;
                    if (whole > 0) water.fill(new FluidStack(Fluids.f_76193_, whole), IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }
        steamRate = (float) (wanted / DT);

        // Steam demand (lagged): same wind-up for output either way.
        steamAvg = (float) ChainMath.turbineLag(steamAvg, steamRate, 6.0, DT);
        if (electric) {
            // FE mode: output from the lagged steam use.
            energy.generate((int) Math.round(steamAvg * DT * Config.FE_PER_STEAM.get() * powerShare()));
        }

        double target = ChainMath.clamp(steamAvg / Config.TURBINE_MAX_STEAM.get(), 0.0, 1.0);
        // Rotational inertia: spin-up lags toward the target, spin-down coasts, both by TURBINE_INERTIA.
        double inertia = Config.TURBINE_INERTIA.get();
        load = target >= load
                ? ChainMath.turbineLag(load, target, inertia, DT)
                : ChainMath.turbineCoast(load, inertia, DT);
        if (load < 0.005) load = 0;
        // Quantize the load into speed levels.
        int level = (int) Math.round(load * LEVELS);
        if (electric) level = 0; // generator side disengaged
        if (ChainMath.turbineLevelChange(speedLevel, level, LEVELS, now - lastNetworkUpdate)) {
            speedLevel = level;
            lastNetworkUpdate = now;
            updateGeneratedRotation();
        }
        if (now % 10 == 0) sendData(); // sync tank levels and load to the client
    }

    private int speedLevel;
    private long lastNetworkUpdate;
    private float steamRate;
    private float steamAvg;
    /** Fractional condensate carried across steps. */
    private double condensate;
    private double load;

    private void clientEffects() {
        if (steamRate < 5f || !Config.STEAM_EFFECTS.get()) return;
        // Particles scale with the steam intake.
        float scale = (float) Math.min(1.0, steamRate / Config.TURBINE_MAX_STEAM.get());
        Direction.Axis axis = m_58900_().m_61143_(SteamTurbineBlock.AXIS);
        for (int i = 0; i < 1 + Math.round(scale * 3); i++) {
            double a = f_58857_.f_46441_.m_188500_() * Math.PI * 2;
            double r = 1.0 + f_58857_.f_46441_.m_188500_() * 0.35;
            double cx = f_58858_.m_123341_() + 0.5, cy = f_58858_.m_123342_() + 0.5, cz = f_58858_.m_123343_() + 0.5;
            double ox = Math.cos(a) * r, oy = Math.sin(a) * r;
            double x = cx + (axis == Direction.Axis.X ? 0 : ox);
            double y = cy + (axis == Direction.Axis.Y ? 0.1 : Math.abs(oy));
            double z = cz + (axis == Direction.Axis.X ? ox : (axis == Direction.Axis.Z ? 0 : oy));
            f_58857_.m_7106_(ParticleTypes.f_123796_, x, y, z, (f_58857_.f_46441_.m_188500_() - 0.5) * 0.04,
                    0.05 + 0.12 * scale, (f_58857_.f_46441_.m_188500_() - 0.5) * 0.04);
        }
        if (f_58857_.f_46441_.m_188503_(30) == 0) {
            f_58857_.m_245747_(f_58858_, ModSounds.TURBINE.get(), SoundSource.BLOCKS,
                    0.2f + 0.4f * (float) load, 0.6f + 1.2f * (float) load, false);
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking); // kinetic stress block
        tooltip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_(m_58900_().m_60734_().m_7705_())));
        tooltip.add(row("tank.goingnuclear.steam", steam.getFluidAmount() + " mB", ChatFormatting.WHITE));
        tooltip.add(row("tank.goingnuclear.steam_flow", String.format("%.0f / %d mB/s", steamRate, Config.TURBINE_MAX_STEAM.get()),
                ChatFormatting.GRAY));
        tooltip.add(row("turbine.goingnuclear.load", String.format("%.0f %%", load * 100), ChatFormatting.GOLD));
        if (electric) {
            tooltip.add(row("turbine.goingnuclear.mode",
                    Component.m_237115_("turbine.goingnuclear.mode.fe").getString(), ChatFormatting.YELLOW));
            tooltip.add(row("turbine.goingnuclear.output",
                    String.format("%,.0f FE/t", steamRate * Config.FE_PER_STEAM.get() * powerShare() / 20.0), ChatFormatting.AQUA));
            tooltip.add(row("turbine.goingnuclear.stored", String.format("%,d FE", energy.getEnergyStored()), ChatFormatting.GRAY));
        } else {
            tooltip.add(row("turbine.goingnuclear.output",
                    String.format("%,.0f SU", maxSu() * powerShare() * speedLevel / LEVELS), ChatFormatting.AQUA));
        }
        if (isOverStressed())
            tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_("turbine.goingnuclear.overstressed").m_130940_(ChatFormatting.RED)));
        if (Config.CONDENSATE_RETURN.get()) {
            tooltip.add(row(exhausts() ? "turbine.goingnuclear.exhaust" : "reactor.goingnuclear.water",
                    water.getFluidAmount() + " / " + water.getCapacity() + " mB", ChatFormatting.BLUE));
            if (water.getFluidAmount() >= water.getCapacity() * 0.95)
                tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_("turbine.goingnuclear.water_full").m_130940_(ChatFormatting.RED)));
        }
        return true;
    }

    private static Component row(String key, String value, ChatFormatting color) {
        return Component.m_237113_("     ").m_7220_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(": " + value).m_130940_(color));
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        CompoundTag st = new CompoundTag(); steam.writeToNBT(st); tag.m_128365_("Steam", st);
        CompoundTag wt = new CompoundTag(); water.writeToNBT(wt); tag.m_128365_("Water", wt);
        tag.m_128350_("SteamRate", steamRate);
        tag.m_128347_("Load", load);
        tag.m_128405_("Level", speedLevel);
        tag.m_128379_("Electric", electric);
        tag.m_128405_("Energy", energy.getEnergyStored());
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        steam.readFromNBT(tag.m_128469_("Steam"));
        water.readFromNBT(tag.m_128469_("Water"));
        steamRate = tag.m_128457_("SteamRate");
        load = tag.m_128459_("Load");
        speedLevel = tag.m_128451_("Level");
        electric = tag.m_128471_("Electric");
        energy.set(tag.m_128451_("Energy"));
    }

    // Reaches 1.5 blocks past the block on every side.
    public AABB getRenderBoundingBox() { return new AABB(f_58858_).m_82400_(1.5); }
}
