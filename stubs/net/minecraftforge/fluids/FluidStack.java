// Stand-in for Forge's FluidStack: an amount (mB) of a fluid with optional NBT; empty when the
// fluid is the empty fluid or the amount is not positive.
package net.minecraftforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);

    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        // A null fluid gives a NullPointerException in this stub, and an unregistered fluid is
        // accepted; Forge throws IllegalArgumentException for both.
        if (fluid == null) throw new NullPointerException("Fluid must not be null");
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag nbt) {
        this(fluid, amount);
        if (nbt != null) tag = nbt.m_6426_();
    }

    public FluidStack(FluidStack stack, int amount) { this(stack.getFluid(), amount, stack.tag); }

    /** The fluid, or the empty fluid when this stack is empty. */
    public final Fluid getFluid() { return isEmpty() ? Fluids.f_76191_ : fluid; }
    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.f_76191_; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        this.amount = amount;
    }
    public void grow(int n) { setAmount(amount + n); }
    public void shrink(int n) { setAmount(amount - n); }

    public boolean hasTag() { return tag != null; }
    public CompoundTag getTag() { return tag; }
    public void setTag(CompoundTag tag) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        this.tag = tag;
    }
    public CompoundTag getOrCreateTag() { if (tag == null) setTag(new CompoundTag()); return tag; }

    public FluidStack copy() { return new FluidStack(getFluid(), amount, tag); }

    /** Same fluid and same NBT (amount ignored). */
    public boolean isFluidEqual(FluidStack other) {
        return other != null && getFluid() == other.getFluid() && java.util.Objects.equals(tag, other.tag);
    }

    public String getTranslationKey() { return FluidType.of(getFluid()).getDescriptionId(); }
    public Component getDisplayName() { return FluidType.of(getFluid()).getDescription(this); }

    private static ResourceLocation idOf(Fluid f) { return BuiltInRegistries.f_257020_.m_7981_(f); }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.m_128359_("FluidName", String.valueOf(idOf(getFluid())));
        nbt.m_128405_("Amount", getAmount());
        if (tag != null) nbt.m_128365_("Tag", tag.m_6426_());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128425_("FluidName", 8)) return EMPTY;
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("FluidName"));
        Fluid f = id == null ? null : BuiltInRegistries.f_257020_.m_6612_(id).orElse(null);
        if (f == null || f == Fluids.f_76191_) return EMPTY;
        FluidStack s = new FluidStack(f, nbt.m_128451_("Amount"));
        if (nbt.m_128425_("Tag", 10)) s.tag = nbt.m_128469_("Tag");
        return s;
    }

    @Override public boolean equals(Object o) { return o instanceof FluidStack s && isFluidEqual(s); }
    @Override public int hashCode() { return System.identityHashCode(getFluid()) * 31 + (tag == null ? 0 : tag.hashCode()); }
    @Override public String toString() { return getAmount() + " mB " + idOf(getFluid()); }
}
