// Stand-in for Minecraft's Fluid: a fluid kind with its own fluid states.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Unlike Minecraft, where these are abstract for each fluid to define, isSource, getAmount,
 * getExplosionResistance, createLegacyBlock, getBucket and getTickDelay have fixed defaults here.
 */
public abstract class Fluid {
    /** stateDefinition */
    protected final StateDefinition<Fluid, FluidState> f_76146_;
    private FluidState defaultState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> b = new StateDefinition.Builder<>(this);
        m_7180_(b);
        f_76146_ = b.m_61101_(Fluid::m_76145_, FluidState::new);
        m_76142_(f_76146_.m_61090_());
    }

    /** createFluidStateDefinition */
    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {}
    /** registerDefaultState */
    protected final void m_76142_(FluidState s) { defaultState = s; }
    /** defaultFluidState */
    public final FluidState m_76145_() { return defaultState; }
    /** getBucket */
    public Item m_6859_() { return Items.f_41852_; }
    /** isSame */
    public boolean m_6212_(Fluid other) { return other == this; }
    /** is(tag) */
    public boolean m_205067_(TagKey<Fluid> tag) { return tag.contains(this); }
    /** isSource */
    public boolean m_7444_(FluidState state) { return false; }
    /** getAmount */
    public int m_7430_(FluidState state) { return 0; }
    /** getExplosionResistance */
    protected float m_6752_() { return 100f; }
    /** isEmpty */
    protected boolean m_6759_() { return false; }
    /** createLegacyBlock */
    protected BlockState m_5804_(FluidState state) { return Blocks.f_50016_.m_49966_(); }
    /** getTickDelay */
    public int m_6718_(net.minecraft.world.level.LevelReader level) { return 5; }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257020_.idOf(this);
        return "Fluid{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
