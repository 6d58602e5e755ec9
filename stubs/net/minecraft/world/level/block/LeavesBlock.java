// Stand-in for Minecraft's LeavesBlock: leaves with a distance to a log and a persistent flag (no decay here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Has no placement override, so placed leaves are not marked persistent, unlike vanilla.
 */
public class LeavesBlock extends Block {
    /** DISTANCE */ public static final IntegerProperty f_54418_ = BlockStateProperties.f_61414_;
    /** PERSISTENT */ public static final BooleanProperty f_54419_ = BlockStateProperties.f_61447_;
    /** WATERLOGGED */ public static final BooleanProperty f_221367_ = BlockStateProperties.f_61362_;

    public LeavesBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_54418_, 7).m_61124_(f_54419_, false).m_61124_(f_221367_, false));
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54418_, f_54419_, f_221367_); }
}
