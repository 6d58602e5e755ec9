// Stand-in for Minecraft's IronBarsBlock (bars and panes): joins to its horizontal neighbours.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronBarsBlock extends Block {
    public IronBarsBlock(BlockBehaviour.Properties p) {
        super(p);
        BlockState s = m_49966_();
        for (Direction d : Direction.Plane.HORIZONTAL) s = s.m_61124_(PipeBlock.f_55154_.get(d), false);
        m_49959_(s.m_61124_(BlockStateProperties.f_61362_, false));
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(PipeBlock.f_55148_, PipeBlock.f_55149_, PipeBlock.f_55150_, PipeBlock.f_55151_, BlockStateProperties.f_61362_);
    }
    /** attachsTo */
    public final boolean m_54217_(BlockState n, boolean sturdy) { return n.m_60734_() instanceof IronBarsBlock || sturdy; }
    /**
     * Joins to any bars or pane and to any sturdy facing side, while vanilla also joins to walls
     * and refuses sturdy blocks it lists as exceptions, such as leaves.
     */
    private BlockState connect(BlockState s, BlockGetter level, BlockPos pos) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos np = pos.m_121945_(d);
            BlockState n = level.m_8055_(np);
            s = s.m_61124_(PipeBlock.f_55154_.get(d), m_54217_(n, n.m_60783_(level, np, d.m_122424_())));
        }
        return s;
    }
    /**
     * Placement always leaves waterlogged false, whereas vanilla sets it when placed in water.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) { return connect(m_49966_(), ctx.m_43725_(), ctx.m_8083_()); }
    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        return dir.m_122434_().m_122479_() ? s.m_61124_(PipeBlock.f_55154_.get(dir), m_54217_(n, n.m_60783_(level, np, dir.m_122424_()))) : s;
    }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        VoxelShape v = m_49796_(7, 0, 7, 9, 16, 9);
        if (s.m_61143_(PipeBlock.f_55148_)) v = Shapes.m_83110_(v, m_49796_(7, 0, 0, 9, 16, 7));
        if (s.m_61143_(PipeBlock.f_55150_)) v = Shapes.m_83110_(v, m_49796_(7, 0, 9, 9, 16, 16));
        if (s.m_61143_(PipeBlock.f_55151_)) v = Shapes.m_83110_(v, m_49796_(0, 0, 7, 7, 16, 9));
        if (s.m_61143_(PipeBlock.f_55149_)) v = Shapes.m_83110_(v, m_49796_(9, 0, 7, 16, 16, 9));
        return v;
    }
}
