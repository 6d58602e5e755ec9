// Stand-in for Minecraft's LiquidBlock: the block form of a fluid; level 0 is the source.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    /** LEVEL */ public static final IntegerProperty f_54688_ = BlockStateProperties.f_61422_;
    private final Supplier<? extends FlowingFluid> fluid;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties p) { this(() -> fluid, p); }
    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties p) {
        super(p);
        this.fluid = fluid;
        m_49959_(m_49966_().m_61124_(f_54688_, 0));
    }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54688_); }
    /** getFluid */
    public FlowingFluid getFluid() { return fluid.get(); }
    /**
     * Levels 8 and up give a falling fluid of amount 1 here (8 - min(level, 7) = 1), where vanilla
     * gives a falling fluid of amount 8. Levels 1 to 7 give 8 minus the level, as in vanilla.
     */
    @Override public FluidState m_5888_(BlockState state) {
        int level = state.m_61143_(f_54688_);
        return level == 0 ? fluid.get().m_76068_(false) : fluid.get().m_75953_(Math.max(1, 8 - Math.min(level, 7)), level >= 8);
    }
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
