package com.example.goingnuclear.hazard;

import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Molten corium that melts downward.
 *
 * <p>On its scheduled tick it cools into {@link ModBlocks#COOLED_CORIUM} and, unless it has
 * reached {@link #MAX_AGE} or the block below is unbreakable, corium or cooled corium, turns the
 * block below into corium one age step older. It burns living entities touching it.
 */
public class CoriumBlock extends Block {
    public static final int MAX_AGE = 14;
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, MAX_AGE);

    public CoriumBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_().m_61124_(AGE, 0));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Every corium placement, including one made by melting from above, schedules its own tick
        // 12 ticks later. The melt front therefore advances one block per 12 ticks.
        level.m_186460_(pos, this, 12);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Age and the block below are read before this position is overwritten.
        int age = state.m_61143_(AGE);
        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);

        // An age-0 block can melt through at most 14 blocks, leaving a column of 15. Negative
        // destroy speed excludes unbreakable blocks, and the height check keeps the lowest
        // buildable layer intact.
        boolean canMelt = age < MAX_AGE
                && below.m_123342_() > level.m_141937_()
                && belowState.m_60800_(level, below) >= 0
                && !belowState.m_60713_(ModBlocks.CORIUM.get())
                && !belowState.m_60713_(ModBlocks.COOLED_CORIUM.get());

        // This block cools in place.
        level.m_7731_(pos, ModBlocks.COOLED_CORIUM.get().m_49966_(), 3);
        
        if (canMelt) {
            // Melt into the block below as older corium.
            level.m_7731_(below, m_49966_().m_61124_(AGE, age + 1), 3);
            // Passes the old state's id so the effect reflects the block that was melted.
            level.m_46796_(2001, below, Block.m_49956_(belowState));
        }
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity instanceof LivingEntity living) {
            // Unlike ContaminationBlock there is no tick throttle, so fire and damage are applied
            // on every call.
            living.m_20254_(8);
            living.m_6469_(level.m_269111_().m_269233_(), 4.0f);
        }
    }

}
