/*
 * Handles a storage cask block whose SEALED state follows its block entity. Placement reads a
 * Sealed flag back from the stack's data. A sneak-right-click on the server seals a cask that
 * holds waste, updates the state and plays a sound. Breaking a sealed cask outside m_7500_ drops
 * an item carrying the cask's data and then clears the cask. Comparators read the cask's fill
 * level.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.MachineBlock;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Spent-fuel storage cask: sneak-right-click seals a cask that holds waste; a sealed cask broken in
 *  survival drops as an item carrying its contents. */
public class DryCaskBlock extends MachineBlock<DryCaskBlockEntity> {

    /** Whether the cask has been sealed. */
    public static final BooleanProperty SEALED = BooleanProperty.m_61465_("sealed");

    public DryCaskBlock(BlockBehaviour.Properties props, Supplier<BlockEntityType<DryCaskBlockEntity>> type,
                        @Nullable BlockEntityTicker<DryCaskBlockEntity> ticker, VoxelShape shape) {
        super(props, type, ticker, shape);
        // Newly defined casks start unsealed.
        m_49959_(m_49966_().m_61124_(SEALED, false));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(SEALED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // A stack with no data places an unsealed cask. Otherwise the Sealed entry decides, which
        // is the same key the block entity writes when it saves.
        CompoundTag data = BlockItem.m_186336_(ctx.m_43722_());
        return m_49966_().m_61124_(SEALED, data != null && data.m_128471_("Sealed"));
    }

    /** Sneak-right-click seals an open cask when it holds waste. */
    @Override
    public InteractionResult m_6227_(BlockState st, Level lvl, BlockPos pos, Player plr, InteractionHand hand, BlockHitResult hit) {
        // All three conditions are needed: the player is sneaking, the cask is still open, and a
        // DryCaskBlockEntity is at pos. Any other case falls through to PASS.
        if (plr.m_6144_() && !st.m_61143_(SEALED) && lvl.m_7702_(pos) instanceof DryCaskBlockEntity cask) {
            // Messages and changes happen only on the server; the client reaches the same return
            // without changing anything.
            if (!lvl.f_46443_) {
                if (cask.isEmpty()) {
                    plr.m_5661_(Component.m_237115_("fuelcycle.goingnuclear.cask_empty")
                            .m_130940_(ChatFormatting.GRAY), true);
                } else {
                    // seal() runs before the state update, so freeSpace already reports 0 by the
                    // time the block shows SEALED.
                    cask.seal();
                    lvl.m_7731_(pos, st.m_61124_(SEALED, true), 3);
                    lvl.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.6f, 0.7f);
                    plr.m_5661_(Component.m_237115_("fuelcycle.goingnuclear.cask_sealed")
                            .m_130940_(ChatFormatting.GREEN), true);
                }
            }
            // The result is chosen by m_19078_ from the side flag.
            return InteractionResult.m_19078_(lvl.f_46443_);
        }
        return InteractionResult.PASS;
    }

    /** Breaking a sealed cask in survival drops it as an item that keeps its contents. */
    @Override
    public void m_5707_(Level lvl, BlockPos pos, BlockState st, Player plr) {
        // The drop happens only on the server, for players failing m_7500_, and only for a sealed
        // cask with its block entity present.
        if (!lvl.f_46443_ && !plr.m_7500_() && st.m_61143_(SEALED) && lvl.m_7702_(pos) instanceof DryCaskBlockEntity cask) {
            ItemStack stk = new ItemStack(this);
            // The stack takes the cask's data before clear() runs. Reversing these two steps would
            // drop an item carrying an empty store.
            BlockItem.m_186338_(stk, cask.m_58903_(), cask.m_187482_());
            lvl.m_7967_(new ItemEntity(lvl, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stk));
            cask.clear();   // the contents now travel with the dropped item
        }
        // Every case, sealed or not, still reaches the parent behaviour.
        super.m_5707_(lvl, pos, st, plr);
    }

    @Override public boolean m_7278_(BlockState st) { return true; }
    @Override public int m_6782_(BlockState st, Level lvl, BlockPos pos) {
        // A missing or foreign block entity gives 0.
        return lvl.m_7702_(pos) instanceof DryCaskBlockEntity cask ? cask.comparator() : 0;
    }
}
