// Stand-in for Minecraft's VineBlock: vines hanging on some of their faces.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Unlike Minecraft's VineBlock, this stub has no shapes, survival checks or spreading; it keeps
 * only the face properties.
 */
public class VineBlock extends Block {
    public VineBlock(BlockBehaviour.Properties p) {
        super(p);
        BlockState s = m_49966_();
        for (Direction d : Direction.values()) if (d != Direction.DOWN) s = s.m_61124_(m_57883_(d), false);
        m_49959_(s);
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(PipeBlock.f_55152_, PipeBlock.f_55148_, PipeBlock.f_55149_, PipeBlock.f_55150_, PipeBlock.f_55151_);
    }
    /** getPropertyForFace */
    public static BooleanProperty m_57883_(Direction d) { return PipeBlock.f_55154_.get(d); }
}
