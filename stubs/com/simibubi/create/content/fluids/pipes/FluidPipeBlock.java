// Stand-in for Create's FluidPipeBlock: a pipe whose six side properties follow what it can connect to
// (other pipes, pumps along their axis, blocks with a fluid handler). It carries no fluid itself.
package com.simibubi.create.content.fluids.pipes;

import javax.annotation.Nullable;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pump.PumpBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class FluidPipeBlock extends PipeBlock implements IWrenchable {
    public FluidPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState st = m_49966_();
        for (Direction d : Direction.values()) st = st.m_61124_(f_55154_.get(d), false);
        m_49959_(st);
    }

    /** createBlockStateDefinition */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction d : Direction.values()) builder.m_61104_(f_55154_.get(d));
    }

    /** getStateForPlacement */
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        return updateBlockState(m_49966_(), context.m_43719_(), null, context.m_43725_(), context.m_8083_());
    }

    /** updateShape: re-check the side facing the changed neighbour */
    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level,
                                        BlockPos pos, BlockPos neighbourPos) {
        BlockState updated = state.m_61124_(f_55154_.get(direction), canConnectTo(level, neighbourPos, neighbourState, direction));
        return isOpenEverywhere(updated) ? state : updated;
    }

    /** Connections towards every side except {@code ignore}; a pipe with none runs along {@code preferredDirection}. */
    public BlockState updateBlockState(BlockState state, Direction preferredDirection, @Nullable Direction ignore,
                                       BlockGetter world, BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (d == ignore) continue;
            BlockPos n = pos.m_121945_(d);
            state = state.m_61124_(f_55154_.get(d), canConnectTo(world, n, world.m_8055_(n), d));
        }
        boolean any = false;
        for (Direction d : Direction.values()) any |= state.m_61143_(f_55154_.get(d));
        if (!any && preferredDirection != null)
            state = state.m_61124_(f_55154_.get(preferredDirection), true).m_61124_(f_55154_.get(preferredDirection.m_122424_()), true);
        return state;
    }

    private static boolean isOpenEverywhere(BlockState state) {
        for (Direction d : Direction.values()) if (state.m_61143_(f_55154_.get(d))) return false;
        return true;
    }

    /** Whether a pipe connects towards {@code direction} to the neighbour at {@code neighbourPos}. */
    public static boolean canConnectTo(BlockGetter world, BlockPos neighbourPos, BlockState neighbour, Direction direction) {
        if (neighbour.m_60734_() instanceof FluidPipeBlock) return true;
        if (neighbour.m_60734_() instanceof PumpBlock)
            return neighbour.m_61143_(PumpBlock.FACING).m_122434_() == direction.m_122434_();
        return FluidPropagator.hasFluidCapability(world, neighbourPos, direction.m_122424_());
    }
}
