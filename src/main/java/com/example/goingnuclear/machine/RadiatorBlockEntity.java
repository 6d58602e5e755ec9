/*
 * Condenses steam into water every half second. Steam arrives through the exposed handler.
 * serverTick turns a fan-limited share of it into water, and pushWater hands that water to the
 * fluid handler below. airflow sums the qualifying fan speeds in six directions, and capacity
 * turns that sum into a ceiling in mB/s. The smoothed rate and air values are saved and synced to
 * clients once a second for the goggle tooltip.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.fan.IAirCurrentSource;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/**
 * Air-cooled steam condenser.
 *
 * <p>Accepts clean and exhaust steam into a 4 000 mB tank and condenses it at a rate that grows
 * with the summed speed of the {@link IAirCurrentSource} fans blowing along its axes (re-counted
 * every {@value #PERIOD} ticks). Condensed water is pushed into the block below through its fluid
 * capability.
 */
public class RadiatorBlockEntity extends BlockEntity implements IHaveGoggleInformation {

    /**
     * Game ticks between updates; it divides 20, so the once-a-second sync test can pass on an
     * update tick.
     */
    private static final int PERIOD = 10;
    private static final int REACH = 8;

    /** Steam (clean + exhaust mixed). 4 buckets. */
    private final FluidTank steam = new FluidTank(4_000, fs ->
        fs.getFluid().m_6212_(ModFluids.STEAM.get())
        || fs.getFluid().m_6212_(ModFluids.EXHAUST_STEAM.get()));
    /** Condensed water awaiting drainage into the block below. */
    private final FluidTank water = new FluidTank(4_000, fs -> fs.getFluid().m_6212_(Fluids.f_76193_));

    /** Sub-mB carry so accumulation is lossless. */
    private double waterAcc;
    /**
     * Smoothed condensation rate in mB of steam per second, shown on the tooltip.
     */
    private float rate;
    private float air;

    public RadiatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIATOR.get(), pos, state);
    }

    public IFluidHandler handler() { return handler; }

    /** Sustainable condensation ceiling at a given fan RPM, in mB/s of steam. */
    public static double capacity(double airRpm) {
        // For example, a base of 100 and 0.5 per RPM give 100 + 256 × 0.5 = 228 mB/s at 256 RPM.
        return Config.RADIATOR_BASE_STEAM.get() + airRpm * Config.RADIATOR_STEAM_PER_RPM.get();
    }

    /** Sum of the speeds of fans within reach whose airflow runs along the direction towards them. */
    private float airflow(Level level) {
        float sum = 0;
        for (Direction d : Direction.values()) {
            for (int i = 1; i <= REACH; i++) {
                BlockPos p = this.f_58858_.m_5484_(d, i);
                // The first fan met ends this direction's scan whether or not it counts. It counts
                // when its flow lies on the scan axis, pointing either way, and this block is
                // within its reach plus one.
                if (level.m_7702_(p) instanceof IAirCurrentSource fan) {
                    if (fan.getAirFlowDirection() != null
                            && fan.getAirFlowDirection().m_122434_() == d.m_122434_()
                            && i <= fan.getMaxDistance() + 1)
                        sum += Math.abs(fan.getSpeed());
                    break;
                }
                // Any block with a non-empty collision shape stops the air and the scan.
                if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) break;
            }
        }
        return sum;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RadiatorBlockEntity be) {
        // Only the server does work, once every PERIOD game ticks.
        if (!(level instanceof ServerLevel sl) || level.m_46467_() % PERIOD != 0) return;

        be.air = be.airflow(level);
        // Seconds covered by one update: 10 ticks at 20 per second is 0.5 s.
        double dt = PERIOD / 20.0;
        double spw = Config.STEAM_PER_WATER.get();
        int room = be.water.getCapacity() - be.water.getFluidAmount();
        // Condensation is capped by the stored steam, by the fan ceiling for this half second, and
        // by the steam the free water space can absorb. With 3 000 mB of steam, a 400 mB/s ceiling
        // and an empty water tank, cond is 200 mB.
        int cond = (int) Math.min(Math.min(be.steam.getFluidAmount(), capacity(be.air) * dt),
            room * spw);
        if (cond > 0) {
            be.steam.drain(cond, IFluidHandler.FluidAction.EXECUTE);
            // Water is added in whole mB and the fraction is carried over. At 10 steam per water,
            // 25 mB of steam gives 2.5, so 2 mB are filled and 0.5 waits for the next update.
            be.waterAcc += cond / spw;
            int wholeWater = (int) be.waterAcc;
            be.waterAcc -= wholeWater;
            be.water.fill(new FluidStack(Fluids.f_76193_, wholeWater), IFluidHandler.FluidAction.EXECUTE);
            be.m_6596_();
        }

        // Moves rate halfway to this update's mB/s. Starting from 0, with 200 mB condensed (400
        // mB/s) each time, it reads 200, then 300, then 350.
        be.rate += (float) ((cond / dt - be.rate) * 0.5);
        // Leftovers below 1 mB/s snap to zero, so the tooltip and particles stop once condensation
        // ends.
        if (be.rate < 1) be.rate = 0;

        be.pushWater(sl);

        if (be.rate > 0 && be.air > 0 && Config.STEAM_EFFECTS.get()) {
            sl.m_8767_(ParticleTypes.f_123796_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5,
                1, 0.3, 0.05, 0.3, 0.01);
        }
        // Once a second, a block update with flag 2 sends the update tag to clients for the
        // tooltip.
        if (level.m_46467_() % 20 == 0) sl.m_7260_(pos, state, state, 2);
    }

    /** Drain condensed water into the block below, if it accepts any. */
    private void pushWater(ServerLevel sl) {
        if (this.water.isEmpty()) return;
        IFluidHandler below = Caps.fluid(sl, this.f_58858_.m_7495_(), Direction.UP);
        if (below == null) return;
        // The whole water stack is offered through the upper face of the block below, and only the
        // accepted amount leaves the tank.
        int n = below.fill(this.water.getFluid().copy(), IFluidHandler.FluidAction.EXECUTE);
        if (n > 0) { this.water.drain(n, IFluidHandler.FluidAction.EXECUTE); this.m_6596_(); }
    }

    /**
     * Tank 0 is steam and the only one that can be filled; tank 1 is water and the only one that
     * can be drained. The block is marked changed only on executed actions.
     */
    private final IFluidHandler handler = new IFluidHandler() {
        @Override public int getTanks() { return 2; }
        @Override public FluidStack getFluidInTank(int tank) { return tank == 0 ? RadiatorBlockEntity.this.steam.getFluid() : RadiatorBlockEntity.this.water.getFluid(); }
        @Override public int getTankCapacity(int tank) { return tank == 0 ? RadiatorBlockEntity.this.steam.getCapacity() : RadiatorBlockEntity.this.water.getCapacity(); }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tank == 0 && RadiatorBlockEntity.this.steam.isFluidValid(stack); }
        @Override public int fill(FluidStack res, FluidAction action) {
            int n = RadiatorBlockEntity.this.steam.fill(res, action);
            if (n > 0 && action.execute()) RadiatorBlockEntity.this.m_6596_();
            return n;
        }
        @Override public FluidStack drain(FluidStack res, FluidAction action) {
            FluidStack out = RadiatorBlockEntity.this.water.drain(res, action);
            if (!out.isEmpty() && action.execute()) RadiatorBlockEntity.this.m_6596_();
            return out;
        }
        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack out = RadiatorBlockEntity.this.water.drain(maxDrain, action);
            if (!out.isEmpty() && action.execute()) RadiatorBlockEntity.this.m_6596_();
            return out;
        }
    };

    @Override
    public boolean addToGoggleTooltip(List<Component> tip, boolean sneak) {
        // Lines show the fan total, the current rate against the fan ceiling and the water held,
        // plus a warning when no fan counts.
        tip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.radiator")));
        tip.add(Component.m_237113_("     ").m_7220_(Component.m_237110_("radiator.goingnuclear.air",
                "%.0f".formatted(this.air))).m_130940_(this.air > 0 ? ChatFormatting.AQUA : ChatFormatting.RED));
        tip.add(Component.m_237113_("     ").m_7220_(Component.m_237110_("radiator.goingnuclear.condensing",
                "%,.0f".formatted(this.rate), "%,.0f".formatted(capacity(this.air)))).m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237113_("     ").m_7220_(Component.m_237110_("tower.goingnuclear.basin",
                this.water.getFluidAmount(), this.water.getCapacity())).m_130940_(ChatFormatting.BLUE));
        if (this.air <= 0) tip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_("radiator.goingnuclear.no_fan")).m_130940_(ChatFormatting.GOLD));
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Rate and Air are saved next to both tanks so the tooltip reads the same after reload and
        // on the client.
        tag.m_128365_("Steam", this.steam.writeToNBT(new CompoundTag()));
        tag.m_128365_("Water", this.water.writeToNBT(new CompoundTag()));
        tag.m_128350_("Rate", this.rate); tag.m_128350_("Air", this.air);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.steam.readFromNBT(tag.m_128469_("Steam")); this.water.readFromNBT(tag.m_128469_("Water"));
        this.rate = tag.m_128457_("Rate"); this.air = tag.m_128457_("Air");
    }

    /**
     * The update tag is the full saved data, which the packet below carries to clients.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = super.m_5995_(); m_183515_(tag); return tag; }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
