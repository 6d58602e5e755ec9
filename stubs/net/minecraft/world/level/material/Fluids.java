// Stand-in for Minecraft's Fluids: the vanilla fluids (empty, water, lava), registered with minecraft: ids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Fluids {
    /** EMPTY */ public static final Fluid f_76191_ = reg("empty", new Fluid() {
        @Override protected boolean m_6759_() { return true; }
        @Override protected float m_6752_() { return 0f; }
    });
    /** FLOWING_WATER */ public static final FlowingFluid f_76192_ = reg("flowing_water", new Flowing(() -> Fluids.f_76193_, () -> Fluids.f_76192_, "water"));
    /** WATER */ public static final FlowingFluid f_76193_ = reg("water", new Source(() -> Fluids.f_76193_, () -> Fluids.f_76192_, "water"));
    /** FLOWING_LAVA */ public static final FlowingFluid f_76194_ = reg("flowing_lava", new Flowing(() -> Fluids.f_76195_, () -> Fluids.f_76194_, "lava"));
    /** LAVA */ public static final FlowingFluid f_76195_ = reg("lava", new Source(() -> Fluids.f_76195_, () -> Fluids.f_76194_, "lava"));

    private static <T extends Fluid> T reg(String name, T f) { return BuiltInRegistries.f_257020_.add(new ResourceLocation("minecraft", name), f); }

    /** Water or lava, source form. */
    static class Source extends FlowingFluid {
        /**
         * Source sets no tick delay of its own, so lava here takes Fluid's 5 like water, where
         * Minecraft's lava waits longer between flow ticks.
         */
        private final Supplier<FlowingFluid> source, flowing;
        private final String kind;
        Source(Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, String kind) { this.source = source; this.flowing = flowing; this.kind = kind; }
        @Override public Fluid m_5615_() { return flowing.get(); }
        @Override public Fluid m_5613_() { return source.get(); }
        /**
         * Lava gets Fluid's default bucket item here, not the lava bucket Minecraft gives it.
         */
        @Override public Item m_6859_() { return kind.equals("water") ? Items.f_42447_ : super.m_6859_(); }
        @Override protected BlockState m_5804_(FluidState s) {
            int level = m_7444_(s) ? 0 : 8 - Math.min(m_7430_(s), 8) + (s.m_61143_(f_75947_) ? 8 : 0);
            return (kind.equals("water") ? Blocks.f_49990_ : Blocks.f_49991_).m_49966_().m_61124_(LiquidBlock.f_54688_, Math.min(15, level));
        }
    }
    /** Water or lava, flowing form (has a level). */
    static class Flowing extends Source {
        Flowing(Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, String kind) { super(source, flowing, kind); }
        @Override protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> b) { super.m_7180_(b); b.m_61104_(f_75948_); }
    }
}
