package com.example.goingnuclear.compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

/**
 * Tiny capability registry.
 *
 * <p>Capabilities are registered per block entity type or per block and attached to block entities
 * through a single {@code AttachCapabilitiesEvent<BlockEntity>} provider; the handlers are built
 * only when something actually queries the capability.
 */
public final class Caps {

    private Caps() {}

    /** Builds a capability handler from the block entity (and which side it's probed from, if any). */
    @FunctionalInterface
    public interface BeProvider<B extends BlockEntity, T> {
        T get(B be, Direction side);
    }

    /** Builds a capability handler from level, pos, state and block entity of a registered block. */
    @FunctionalInterface
    public interface BlockProvider<T> {
        T get(Level level, BlockPos pos, BlockState state, BlockEntity be, Direction side);
    }

    /**
     * The provider is stored with its type erased to BlockEntity. attach only uses it for entities
     * of the registered type or block.
     */
    private record Entry(Capability<?> cap, BeProvider<BlockEntity, ?> fn) {}

    /**
     * Filled at registration and read by attach. An entity copies its lists when attached, so
     * later registrations never reach it.
     */
    private static final Map<BlockEntityType<?>, List<Entry>> BY_TYPE = new HashMap<>();
    private static final Map<Block, List<Entry>> BY_BLOCK = new HashMap<>();

    /**
     * One key for every entity: all registered handlers go through a single provider.
     */
    private static final ResourceLocation KEY = new ResourceLocation("goingnuclear", "handlers");

    /** Registers a capability for a block entity of the given type. */
    public static <B extends BlockEntity, T> void blockEntity(Capability<T> cap,
            BlockEntityType<B> type, BeProvider<B, ? extends T> fn) {
        BY_TYPE.computeIfAbsent(type, t -> new ArrayList<>()).add(new Entry(cap, (BeProvider) fn));
    }

    /** Registers a capability for the block entities of the given blocks (none while the entity has no level). */
    public static <T> void block(Capability<T> cap, BlockProvider<? extends T> fn, Block... blocks) {
        for (Block b : blocks) {
            BY_BLOCK.computeIfAbsent(b, k -> new ArrayList<>()).add(new Entry(cap,
                (be, side) -> be.m_58904_() == null ? null
                    : fn.get(be.m_58904_(), be.m_58899_(), be.m_58900_(), be, side)));
        }
    }

    /** The single {@link AttachCapabilitiesEvent} hook. */
    public static void attach(AttachCapabilitiesEvent<BlockEntity> ev) {
        BlockEntity be = ev.getObject();
        // Type entries come before block entries and the first non-null handler wins, so a type
        // registration shadows a block one for the same capability.
        List<Entry> list = new ArrayList<>();
        List<Entry> t = BY_TYPE.get(be.m_58903_());
        if (t != null) list.addAll(t);
        List<Entry> b = BY_BLOCK.get(be.m_58900_().m_60734_());
        if (b != null) list.addAll(b);
        // Entities with nothing registered get no provider at all.
        if (list.isEmpty()) return;
        // Optionals still held by a consumer are invalidated when the entity drops its capabilities.
        Set<LazyOptional<?>> handed = Collections.newSetFromMap(new WeakHashMap<>());
        ev.addListener(() -> new ArrayList<>(handed).forEach(LazyOptional::invalidate));
        ev.addCapability(KEY, new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                for (Entry e : list) {
                    // Capabilities are compared by identity.
                    if (e.cap() != cap) continue;
                    Object o = e.fn().get(be, side); // provider may return null
                    // A new handler and LazyOptional are built on every query; nothing is cached
                    // between calls.
                    if (o != null) {
                        LazyOptional<T> opt = LazyOptional.of(() -> o).cast();
                        handed.add(opt);
                        return opt;
                    }
                }
                // Also reached when every matching provider returns null, for example a block
                // entry while the entity has no level.
                return LazyOptional.empty();
            }
        });
    }

    // --- cross-mod probes ---------------------------------------------------------------------
    // Each returns the handler at `pos` from `side` (or null if there's no level / no blockentity /
    // no capability).

    private static <T> T find(Level lvl, BlockPos pos, Direction side, Capability<T> cap) {
        if (lvl == null) return null;
        BlockEntity be = lvl.m_7702_(pos);
        // An empty result becomes null, the same as a missing level or block entity.
        return be == null ? null : be.getCapability(cap, side).resolve().orElse(null);
    }

    public static IFluidHandler fluid(Level lvl, BlockPos pos, Direction side) {
        return find(lvl, pos, side, ForgeCapabilities.FLUID_HANDLER);
    }

    public static IItemHandler items(Level lvl, BlockPos pos, Direction side) {
        return find(lvl, pos, side, ForgeCapabilities.ITEM_HANDLER);
    }

    /** Forge Energy. */
    public static IEnergyStorage energy(Level lvl, BlockPos pos, Direction side) {
        return find(lvl, pos, side, ForgeCapabilities.ENERGY);
    }
}
