// Stand-in for Minecraft's AmethystClusterBlock: a crystal cluster growing out of one face.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AmethystClusterBlock extends Block {
    /** WATERLOGGED */ public static final BooleanProperty f_152005_ = BlockStateProperties.f_61362_;
    /** FACING */ public static final DirectionProperty f_152006_ = BlockStateProperties.f_61372_;

    /**
     * The height and aabbOffset arguments are ignored here, while Minecraft's cluster builds one
     * hitbox for each facing from them.
     */
    public AmethystClusterBlock(int height, int aabbOffset, BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_152006_, Direction.UP).m_61124_(f_152005_, false));
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_152005_, f_152006_); }
}
