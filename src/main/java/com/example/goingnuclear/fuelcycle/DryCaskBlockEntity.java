/*
 * Holds spent-fuel waste in a SpentFuelStore of 8000 mB. Waste arrives through receive while
 * freeSpace allows it, and sealing drops freeSpace to 0. The sealed flag also selects the
 * shielding factor for the store's emission. Decay is applied in 20-tick steps by the server
 * ticker. Saving writes the store plus Sealed, and the update tag reuses that save.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** One storage cask: holds spent-fuel waste, acts as a radiation source shielded according to its
 *  seal, and reports its fill level to comparators and goggles. */
public class DryCaskBlockEntity extends BlockEntity implements RadioactiveSource, Spillable,
        IHaveGoggleInformation, CooledWasteSink {

    /** Waste capacity in mB. */
    public static final int CAPACITY = 8000;
    /** Shielding factor while open. */
    private static final double OPEN_SHIELDING = 0.10;
    /** Shielding factor once sealed. */
    private static final double SEALED_SHIELDING = 0.005;

    private boolean sealed;
    /**
     * The store's tank amount drives isEmpty, freeSpace, comparator output, radioactiveVolume and
     * the tooltip.
     */
    public final SpentFuelStore store = new SpentFuelStore(CAPACITY);

    /** True while the cask holds no waste. */
    public boolean isEmpty() { return store.tank.isEmpty(); }

    /** Seals the cask; a sealed cask accepts no more waste. */
    public void seal() { sealed = true; m_6596_(); }
    public boolean sealed() { return sealed; }
    /** Empties the store. */
    public void clear() { store.take(store.tank.getFluidAmount()); m_6596_(); }

    /** Comparator output: 0 when empty, otherwise 1 to 15 by fill level. */
    public int comparator() {
        int have = store.tank.getFluidAmount();
        // The fill level is mapped onto 1 to 15. For example, 4000 mB gives 1 + round(0.5 * 14) =
        // 8, and 8000 mB gives 15. Even 1 mB rounds to 0 and then adds 1, giving 1.
        return have <= 0 ? 0 : 1 + Math.round(have / (float) CAPACITY * 14f);
    }

    public DryCaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRY_CASK.get(), pos, state);
    }

    /** Space left for incoming waste; none once sealed. */
    @Override
    public int freeSpace() { return sealed ? 0 : CAPACITY - store.tank.getFluidAmount(); }

    @Override
    public void receive(SpentFuelStore.Transfer t) {
        // After storing, the entity is marked changed and, when a level is present, m_7260_ is
        // called with the unchanged state and flag 3.
        store.give(t);
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /** Decay is settled every 20 ticks. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, DryCaskBlockEntity be) {
        // Runs only on game times divisible by 20 and passes 20 ticks each time, so the decay
        // given matches the time elapsed between calls.
        if (level.m_46467_() % 20 == 0L) be.store.decay(20L);
    }

    @Override public int radioactiveVolume() { return store.tank.getFluidAmount(); }

    /**
     * Open casks pass 0.10 and sealed ones 0.005 to the store's emission.
     */
    @Override public RadioSources.Emission emission() { return store.emission(sealed ? SEALED_SHIELDING : OPEN_SHIELDING); }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.dry_cask")));
        tooltip.add(row("fuelcycle.goingnuclear.waste", store.tank.getFluidAmount() + " / " + CAPACITY + " mB", ChatFormatting.YELLOW));
        tooltip.add(Component.m_237113_("     ").m_7220_(Component.m_237115_(sealed
                ? "fuelcycle.goingnuclear.cask_is_sealed" : "fuelcycle.goingnuclear.cask_is_open")
                .m_130940_(sealed ? ChatFormatting.GREEN : ChatFormatting.GOLD)));
        // Activity is shown in scientific notation with two decimals, so 12345.0 prints as
        // 1.23e+04 Bq.
        tooltip.add(row("fuelcycle.goingnuclear.medium", String.format("%.2e Bq", store.mediumBq), ChatFormatting.GOLD));
        tooltip.add(row("fuelcycle.goingnuclear.long", String.format("%.2e Bq", store.longBq), ChatFormatting.GRAY));
        return true;
    }

    private static Component row(String key, String val, ChatFormatting color) {
        return Component.m_237113_("     ")
                .m_7220_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(": "))
                .m_7220_(Component.m_237113_(val).m_130940_(color));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        store.save(tag);
        tag.m_128379_("Sealed", sealed);
    }
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        store.load(tag);
        // Reads the same Sealed key that m_183515_ writes and that the block reads at placement.
        sealed = tag.m_128471_("Sealed");
    }

    /**
     * The update tag is the full save, so it carries the store and Sealed.
     */
    @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    @Override public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
