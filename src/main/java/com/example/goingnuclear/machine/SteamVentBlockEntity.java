/*
 * Vents a 2000 mB tank of steam or exhaust steam into the air and tracks how fast it is venting.
 * Every five ticks, serverTick drains up to the configured per-second amount scaled to a quarter
 * second and folds that into a smoothed rate. When effects are enabled, it also spawns particles
 * and plays a sound scaled by that rate. The tank and the rate are saved and also go into the
 * client sync data, which is pushed once a second for the goggle tooltip.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/** Drains steam (and captured exhaust steam) into the air, as particles plus a readout. */
public class SteamVentBlockEntity extends BlockEntity implements IHaveGoggleInformation {

    private static final int PERIOD = 5; // ticks between drains
    /**
     * The filter admits only steam and exhaust steam, and any fill or drain is reported to the
     * enclosing block entity.
     */
    private final FluidTank steam = new FluidTank(2000, s -> s.getFluid().m_6212_(ModFluids.STEAM.get())
            || s.getFluid().m_6212_(ModFluids.EXHAUST_STEAM.get())) {
        @Override protected void onContentsChanged() { SteamVentBlockEntity.this.m_6596_(); }
    };
    private float rate; // smoothed mB/s, for display

    public SteamVentBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STEAM_VENT.get(), pos, state);
    }

    /** Sided: only the FACING side (and unsided queries) expose the tank; other faces return null. */
    public IFluidHandler handler(Direction side) {
        // A null side gets the tank as well, so pipes reach it only through the facing side.
        return side == null || side == m_58900_().m_61143_(SteamVentBlock.FACING) ? steam : null;
    }

    public static void serverTick(Level lvl, BlockPos pos, BlockState state, SteamVentBlockEntity be) {
        if (!(lvl instanceof ServerLevel) || lvl.m_46467_() % PERIOD != 0) return;
        double dt = PERIOD / 20.0;
        // With a configured 400 mB/s, dt is 0.25 s, so at most 100 mB leave per cycle, and a tank
        // holding 60 mB drains just 60. The cast truncates fractions.
        int out = (int) Math.min(be.steam.getFluidAmount(), Config.VENT_STEAM.get() * dt);
        if (out > 0) be.steam.drain(out, IFluidHandler.FluidAction.EXECUTE);
        // Each cycle moves the rate halfway toward the instantaneous rate. Starting from 0 and
        // draining 100 mB (400 mB/s), the rate reads 200, then 300, then 350. Values below 1 snap
        // to 0 so an empty vent reads zero.
        be.rate += (float) (((out / dt) - be.rate) * 0.5);
        if (be.rate < 1f) be.rate = 0f;

        // Steam-column effects: a dense billowing column that thins + quiets as the steam runs out.
        if (out > 0 && Config.STEAM_EFFECTS.get()) {
            Direction f = state.m_61143_(SteamVentBlock.FACING);
            double load = Math.min(1.0, be.rate / Config.VENT_STEAM.get()); // 0..1

            // Perpendicular basis for the column width.
            Direction up = f.m_122434_() == Direction.Axis.Y ? Direction.EAST : Direction.UP;
            // A load of 0.6 gives 1 + 2 = 3 particles, and a full load gives 5.
            int n = 1 + (int) (load * 4); // 1..5 particles per drain cycle
            for (int i = 0; i < n; i++) {
                double along = (lvl.f_46441_.m_188500_() - 0.5) * 0.7; // along the exhaust axis
                double x = pos.m_123341_() + 0.5 + f.m_122429_() * along + up.m_122429_() * 0.3;
                double y = pos.m_123342_() + 0.5 + f.m_122430_() * along + up.m_122430_() * 0.3;
                double z = pos.m_123343_() + 0.5 + f.m_122431_() * along + up.m_122431_() * 0.3;
                // Drift along the perpendicular axis, with a slight upward lift.
                ((ServerLevel) lvl).m_8767_(ParticleTypes.f_123796_, x, y, z, 0,
                        up.m_122429_() * 0.2, up.m_122430_() * 0.2 + 0.02,
                        up.m_122431_() * 0.2, 1.0);
            }
            // This only fires on ticks divisible by 40, which already passed the divisible-by-5
            // check. So while steam flows, the sound plays every two seconds, louder under more
            // load.
            if (lvl.m_46467_() % 40 == 0) {
                lvl.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.15f + 0.35f * (float) load, 0.6f);
            }
        }

        // Once a second a block update goes to clients, carrying the update tag built below, so
        // the tooltip rate stays current.
        if (lvl.m_46467_() % 20 == 0) ((ServerLevel) lvl).m_7260_(pos, state, state, 2);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tip, boolean sneak) {
        tip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.steam_vent")));
        tip.add(Component.m_237113_("     ").m_7220_(Component.m_237110_("vent.goingnuclear.venting",
                String.format("%,.0f", rate), String.format("%,d", Config.VENT_STEAM.get())))
                .m_130940_(ChatFormatting.AQUA));
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Steam", steam.writeToNBT(new CompoundTag()));
        tag.m_128350_("Rate", rate);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        steam.readFromNBT(tag.m_128469_("Steam"));
        rate = tag.m_128457_("Rate");
    }

    /**
     * The update tag reuses the save logic, so clients receive both the tank and the smoothed
     * rate.
     */
    @Override public CompoundTag m_5995_() {
        CompoundTag t = super.m_5995_();
        m_183515_(t);
        return t;
    }

    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
