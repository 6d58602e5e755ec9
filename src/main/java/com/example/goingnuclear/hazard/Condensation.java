package com.example.goingnuclear.hazard;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.sim.chain.ChainMath;
import com.simibubi.create.api.boiler.BoilerHeater;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Passive condensation of steam into water, once per second, in Create fluid tanks and in
 * tracked vent blocks. Adjacent ice speeds it up; a heat source under a tank stops it.
 *
 * <p>Water condensed inside a Create tank is kept in hidden counters in the tank's persistent
 * data (fractional mB carried across passes) and filled in once the tank holds no steam.
 */
public final class Condensation {
    private Condensation() {}

    /** Baseline mB of steam condensed per second. */
    private static final int BASE_PER_SECOND = 20;
    /** Additional mB/s per adjacent ice block. */
    private static final int PER_ICE_PER_SECOND = 120;

    /** Vent blocks to re-check, per server level. */
    private static final Map<ResourceKey<Level>, Set<Long>> TRACKED = new HashMap<>();
    /** Create fluid tanks to re-check, per server level. */
    private static final Map<ResourceKey<Level>, Set<Long>> TANKS = new HashMap<>();

    /**
     * These keys live in the tank's saved persistent data. Renaming them strands any water already
     * stored in existing tanks.
     */
    private static final String HIDDEN_WATER = "goingnuclear:condensed_water";
    private static final String HIDDEN_FRACTION = "goingnuclear:condensed_fraction";

    /**
     * Positions are stored as packed longs in a set, so tracking the same block twice is harmless.
     * An entry stays until a pass finds it unloaded or out of steam.
     */
    public static void track(Level lvl, BlockPos pos) {
        TRACKED.computeIfAbsent(lvl.m_46472_(), d -> new HashSet<>()).add(pos.m_121878_());
    }

    private static void trackTank(Level lvl, BlockPos pos) {
        TANKS.computeIfAbsent(lvl.m_46472_(), d -> new HashSet<>()).add(pos.m_121878_());
    }

    public static double ratePerSecond(int volumeBlocks, int ice) {
        return ChainMath.condenseRate(volumeBlocks, ice, BASE_PER_SECOND, PER_ICE_PER_SECOND);
    }

    /** True when any block directly under the tank's {@code width × width} footprint gives boiler heat. */
    public static boolean heatedBelow(Level level, BlockPos origin, int width) {
        for (int x = 0; x < width; x++)
            for (int z = 0; z < width; z++) {
                BlockPos p = origin.m_7918_(x, -1, z);
                if (BoilerHeater.findHeat(level, p, level.m_8055_(p)) > 0.0f) return true;
            }
        return false;
    }

    /** Ice blocks against the four side walls of a {@code w × w × h} tank at {@code origin}. */
    public static int iceAround(Level lvl, BlockPos origin, int w, int h) {
        int ice = 0;
        for (int y = 0; y < h; y++)
            for (int i = 0; i < w; i++) {
                // Only the four side walls are counted, one layer at a time. Ice above, below or
                // on the diagonal corners is ignored. For example, w=3, h=2 checks 4 × 3 × 2 = 24
                // positions.
                ice += isIce(lvl.m_8055_(origin.m_7918_(i, y, -1))) + isIce(lvl.m_8055_(origin.m_7918_(i, y, w)))
                     + isIce(lvl.m_8055_(origin.m_7918_(-1, y, i))) + isIce(lvl.m_8055_(origin.m_7918_(w, y, i)));
            }
        return ice;
    }

    private static int isIce(net.minecraft.world.level.block.state.BlockState s) {
        return s.m_60713_(net.minecraft.world.level.block.Blocks.f_50126_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50354_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50568_)
                || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50127_) ? 1 : 0;
    }

    /**
     * The vent version counts all six neighbours, including above and below.
     */
    private static int iceAround(Level lvl, BlockPos pos) {
        int ice = 0;
        for (Direction d : Direction.values()) ice += isIce(lvl.m_8055_(pos.m_121945_(d)));
        return ice;
    }

    public static void onChunkLoad(net.minecraftforge.event.level.ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel lvl)
                || !(event.getChunk() instanceof net.minecraft.world.level.chunk.LevelChunk chunk)) return;
        // Pick up tanks already present in the loaded chunk.
        for (net.minecraft.world.level.block.entity.BlockEntity be : chunk.m_62954_().values())
            if (be instanceof FluidTankBlockEntity) trackTank(lvl, be.m_58899_());
    }

    public static void onPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent ev) {
        if (ev.getLevel() instanceof ServerLevel level
                && level.m_7702_(ev.getPos()) instanceof FluidTankBlockEntity) trackTank(level, ev.getPos());
    }

    /** A tank added to an already-loaded chunk never fires the load hook — sweep players' surroundings. */
    private static void scanAroundPlayers(ServerLevel lvl) {
        for (ServerPlayer p : lvl.m_6907_()) {
            // Shifting by 4 turns block coordinates into chunk coordinates. Each player's 5 × 5
            // chunk square is then swept.
            int cx = p.m_20183_().m_123341_() >> 4, cz = p.m_20183_().m_123343_() >> 4;
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if (lvl.m_7232_(cx + dx, cz + dz))
                        for (net.minecraft.world.level.block.entity.BlockEntity be
                                : lvl.m_6325_(cx + dx, cz + dz).m_62954_().values())
                            if (be instanceof FluidTankBlockEntity) trackTank(lvl, be.m_58899_());
        }
    }

    /** Fluid capability lookup: unsided first, then each face in turn. */
    private static net.minecraftforge.fluids.capability.IFluidHandler handlerAt(Level lvl, BlockPos pos) {
        net.minecraftforge.fluids.capability.IFluidHandler h = Caps.fluid(lvl, pos, null);
        if (h != null) return h;
        for (Direction d : Direction.values()) {
            h = Caps.fluid(lvl, pos, d);
            if (h != null) return h;
        }
        return null;
    }

    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent ev) {
        // The tick event fires in both phases. Acting only on END counts each server tick once.
        if (ev.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // Sweep players' surroundings every ~10 s to catch tanks built in loaded chunks.
        if (ev.getServer().m_129921_() % 200 == 0)
            for (ServerLevel lvl : ev.getServer().m_129785_()) scanAroundPlayers(lvl);
        // Passes run every 20 ticks, once per second, to match the per-second rate constants.
        if (ev.getServer().m_129921_() % 20 != 0) return;
        if (!Config.PASSIVE_CONDENSATION.get()) return;
        for (ServerLevel lvl : ev.getServer().m_129785_()) {
            tickTanks(lvl);
            tickVented(lvl);
        }
    }

    // ── Create fluid tanks ───────────────────────────────────────────────

    private static void tickTanks(ServerLevel lvl) {
        Set<Long> set = TANKS.get(lvl.m_46472_());
        if (set == null || set.isEmpty()) return;
        Set<Long> done = new HashSet<>();
        List<Long> gone = new ArrayList<>();
        for (long k : new ArrayList<>(set)) {
            BlockPos pos = BlockPos.m_122022_(k);
            if (!lvl.m_46749_(pos) || !(lvl.m_7702_(pos) instanceof FluidTankBlockEntity tank)) {
                gone.add(k);
                continue;
            }
            FluidTankBlockEntity c = tank.getControllerBE();
            // All blocks of a multiblock share one controller. Keying the done set on the
            // controller's position condenses each tank once per pass, not once per block.
            if (c == null || !done.add(c.m_58899_().m_121878_())) continue; // multiblock: each controller once per pass
            condenseCreateTank(lvl, c);
        }
        set.removeAll(gone);
    }

    private static void condenseCreateTank(ServerLevel level, FluidTankBlockEntity c) {
        net.minecraftforge.fluids.capability.templates.FluidTank inv = c.getTankInventory();
        net.minecraftforge.fluids.FluidStack inside = inv.getFluid();
        net.minecraft.nbt.CompoundTag data = c.getPersistentData();

        if (!inside.isEmpty() && inside.getFluid() == ModFluids.STEAM.get()) {
            // Returning here also skips the release below, so a heated tank keeps its hidden
            // water.
            if (heatedBelow(level, c.m_58899_(), c.getWidth())) return; // still heated: no condensing
            int vol = c.getWidth() * c.getWidth() * c.getHeight();
            // The amount is capped by the steam present. The fractional part of the rate is
            // truncated away.
            int mb = (int) Math.min(inside.getAmount(),
                    ratePerSecond(vol, iceAround(level, c.m_58899_(), c.getWidth(), c.getHeight())));
            if (mb <= 0) return;
            inv.drain(mb, net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
            // Fractional water carries over. For example, with 20 mB drained and 6 steam per
            // water, 3.33 mB is made: 3 go to the counter and 0.33 waits for the next pass.
            double made = data.m_128459_(HIDDEN_FRACTION) + mb / Config.STEAM_PER_WATER.get();
            int whole = (int) made;
            data.m_128347_(HIDDEN_FRACTION, made - whole);
            int water = data.m_128451_(HIDDEN_WATER) + whole;
            data.m_128405_(HIDDEN_WATER, water);
            // A Forge FluidTank holds one fluid, so water can only go in once the steam is gone.
            if (inv.isEmpty()) { // steam gone: release the stored water
                int in = inv.fill(new net.minecraftforge.fluids.FluidStack(net.minecraft.world.level.material.Fluids.f_76193_, water),
                        net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                // If the tank can't take it all, the remainder stays hidden and is retried on
                // later passes.
                if (in >= water) data.m_128473_(HIDDEN_WATER);
                else data.m_128405_(HIDDEN_WATER, water - in);
            }
            c.sendData();
            c.m_6596_();
            return;
        }
        // No steam: release any stored condensed water.
        int hid = data.m_128451_(HIDDEN_WATER);
        // A tank holding some other fluid keeps its hidden water until that fluid is gone.
        if (hid > 0 && (inside.isEmpty() || inside.getFluid() == net.minecraft.world.level.material.Fluids.f_76193_)) {
            int in = inv.fill(new net.minecraftforge.fluids.FluidStack(net.minecraft.world.level.material.Fluids.f_76193_, hid),
                    net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
            if (in >= hid) data.m_128473_(HIDDEN_WATER);
            else data.m_128405_(HIDDEN_WATER, hid - in);
            c.sendData();
            c.m_6596_();
        }
    }

    // ── tracked vent blocks ──────────────────────────────────────────────

    /**
     * Condensation quota for one pass: the rate budget meters steam only to the extent
     * the handler has room for the resulting water.
     */
    static int ventAmount(java.util.function.IntUnaryOperator waterRoom, int steam, int rate) {
        int want = Math.min(steam, rate);
        return want <= 0 ? 0 : Math.min(want, waterRoom.applyAsInt(want));
    }

    private static void tickVented(ServerLevel lvl) {
        Set<Long> set = TRACKED.get(lvl.m_46472_());
        if (set == null || set.isEmpty()) return;
        List<Long> gone = new ArrayList<>();
        for (long k : new ArrayList<>(set)) {
            BlockPos pos = BlockPos.m_122022_(k);
            if (!lvl.m_46749_(pos)) {
                gone.add(k);
                continue;
            }
            // A Create tank at this position is handed over to the tank path.
            if (lvl.m_7702_(pos) instanceof FluidTankBlockEntity) {
                trackTank(lvl, pos);
                gone.add(k);
                continue;
            }
            boolean steamLeft = false;
            net.minecraftforge.fluids.capability.IFluidHandler h = handlerAt(lvl, pos);
            if (h != null) {
                // A simulated drain of up to Integer.MAX_VALUE reads how much steam is there
                // without removing any.
                net.minecraftforge.fluids.FluidStack probe = new net.minecraftforge.fluids.FluidStack(ModFluids.STEAM.get(), Integer.MAX_VALUE);
                net.minecraftforge.fluids.FluidStack have = h.drain(probe, net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.SIMULATE);
                if (!have.isEmpty()) {
                    // Vents use a flat 20 + 120 per adjacent ice, so two ice blocks give 260 mB/s.
                    // There is no heat check here.
                    int rate = BASE_PER_SECOND + PER_ICE_PER_SECOND * iceAround(lvl, pos);
                    double spw = Config.STEAM_PER_WATER.get();
                    // Room for water is found by a simulated fill, converted back to steam mB.
                    int amount = ventAmount(n -> (int) Math.floor(h.fill(
                                    new net.minecraftforge.fluids.FluidStack(net.minecraft.world.level.material.Fluids.f_76193_, Math.max(1, (int) (n / spw))),
                                    net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.SIMULATE) * spw),
                            have.getAmount(), rate);
                    if (amount > 0) {
                        net.minecraftforge.fluids.FluidStack dr = h.drain(
                                new net.minecraftforge.fluids.FluidStack(ModFluids.STEAM.get(), amount),
                                net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                        // The water amount is truncated, and vents carry no fraction. Any steam
                        // that doesn't divide evenly is lost each pass.
                        int water = (int) (dr.getAmount() / spw);
                        if (water > 0)
                            h.fill(new net.minecraftforge.fluids.FluidStack(net.minecraft.world.level.material.Fluids.f_76193_, water),
                                    net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
                    }
                    // A vent that drained nothing for lack of room still counts as having steam
                    // left, so it stays tracked.
                    steamLeft = have.getAmount() > amount;
                }
            }
            // Dropped vents are only checked again after another call to track.
            if (!steamLeft) gone.add(k); // nothing left to condense
        }
        set.removeAll(gone);
    }
}
