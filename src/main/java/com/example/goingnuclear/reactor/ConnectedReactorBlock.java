package com.example.goingnuclear.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Bulk "connected texture" blocks of the reactor hull.
 *
 * Each block tracks a connection state towards like neighbours on all six
 * sides using the {@link PipeBlock} property pattern. The glass variant also
 * hides faces between adjacent panes, has an empty visual shape, full shade
 * brightness and lets skylight through.
 *
 * All structure blocks share the ambient structure effects.
 */
public class ConnectedReactorBlock extends Block implements ReactorPart {

    private final boolean glass;

    /**
     * super() builds the state definition by calling m_7926_, so the six side properties exist
     * before the defaults are set. The glass field is still unset during that call, so m_7926_
     * must not read it.
     */
    public ConnectedReactorBlock(BlockBehaviour.Properties properties, boolean glass) {
        super(properties);
        this.glass = glass;
        BlockState defaults = this.f_49792_.m_61090_();
        for (Direction dir : Direction.values()) {
            defaults = defaults.m_61124_(PipeBlock.f_55154_.get(dir), false);
        }
        m_49959_(defaults);
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction dir : Direction.values()) {
            builder.m_61104_(PipeBlock.f_55154_.get(dir));
        }
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // A side connects only to the very same block. Glass and the plain hull variant therefore
        // never join, even when placed side by side.
        BlockState state = this.m_49966_();
        for (Direction dir : Direction.values()) {
            BlockState neighbour = ctx.m_43725_().m_8055_(ctx.m_8083_().m_121945_(dir));
            state = state.m_61124_(PipeBlock.f_55154_.get(dir), neighbour.m_60713_(this));
        }
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour,
                              LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only the side facing the changed neighbour is recomputed. The other five keep their
        // value.
        return state.m_61124_(PipeBlock.f_55154_.get(direction), neighbour.m_60713_(this));
    }

    /**
     * Glass hides the face towards an adjacent block of the same kind.
     */
    @Override
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction dir) {
        // Non-glass variants never hide faces. Glass hides a face only towards the same block.
        return glass && neighbour.m_60713_(this);
    }

    /** Glass has an empty visual shape. */
    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level,
                              BlockPos pos,
                              CollisionContext ctx) {
        return glass ? Shapes.m_83040_() : super.m_5909_(state, level, pos, ctx);
    }

    /** Glass is rendered at full shade brightness. */
    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return glass ? 1.0F : super.m_7749_(state, level, pos);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return glass || super.m_7420_(state, level, pos);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Every variant, glass included, runs the shared structure effects.
        ReactorEffects.structure(level, pos, random);
    }
}
