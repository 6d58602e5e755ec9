// Stand-in for Forge's ForgeFlowingFluid: a flowing fluid built from Properties (its FluidType, its
// source and flowing forms, optional bucket and block), with Source and Flowing variants.
package net.minecraftforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing;
    private final Supplier<? extends Fluid> still;
    private final Supplier<? extends Item> bucket;
    private final Supplier<? extends LiquidBlock> block;

    protected ForgeFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
    }

    public FluidType getFluidType() { return fluidType.get(); }

    /** getFlowing */
    @Override public Fluid m_5615_() { return flowing.get(); }
    /** getSource */
    @Override public Fluid m_5613_() { return still.get(); }
    /** getBucket (air when the properties name none) */
    @Override public Item m_6859_() { return bucket != null ? bucket.get() : Items.f_41852_; }
    /** Stand-in: the liquid block, or null. */
    public LiquidBlock block() { return block != null ? block.get() : null; }

    /** The flowing form: its states carry a level (1..8). */
    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) { super(properties); }

        @Override protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.m_7180_(builder);
            builder.m_61104_(f_75948_);
        }

        @Override public boolean m_7444_(FluidState state) { return false; }
        @Override public int m_7430_(FluidState state) { return state.m_61143_(f_75948_); }
    }

    /** The source form: always a full block of fluid. */
    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) { super(properties); }

        @Override public boolean m_7444_(FluidState state) { return true; }
        @Override public int m_7430_(FluidState state) { return 8; }
    }

    /**
     * Only the bucket and block can be set here; Forge's Properties also set tick rate, slope find
     * distance, level decrease per block and explosion resistance, which this stub has no way to
     * store.
     */
    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }
        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }
    }
}
