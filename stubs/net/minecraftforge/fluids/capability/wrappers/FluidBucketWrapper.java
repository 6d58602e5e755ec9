// Stand-in for Forge's FluidBucketWrapper: a bucket stack seen as a 1000 mB fluid container; filling
// swaps in the fluid's bucket item, draining swaps in the empty bucket.
package net.minecraftforge.fluids.capability.wrappers;

import net.minecraft.core.Direction;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public class FluidBucketWrapper implements IFluidHandlerItem, ICapabilityProvider {
    private final LazyOptional<IFluidHandlerItem> holder = LazyOptional.of(() -> this);
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) { this.container = container; }

    @Override public ItemStack getContainer() { return container; }

    public boolean canFillFluidType(FluidStack fluid) {
        return !FluidUtil.getFilledBucket(fluid).m_41619_();
    }

    public FluidStack getFluid() {
        Item item = container.m_41720_();
        // Only BucketItem stacks report a fluid here; Forge also reports milk for the milk bucket
        // when its milk fluid is enabled.
        if (item instanceof BucketItem b && b.getFluid() != Fluids.f_76191_) return new FluidStack(b.getFluid(), FluidType.BUCKET_VOLUME);
        return FluidStack.EMPTY;
    }

    protected void setFluid(FluidStack fluid) {
        container = fluid.isEmpty() ? new ItemStack(Items.f_42446_) : FluidUtil.getFilledBucket(fluid);
    }

    @Override public int getTanks() { return 1; }
    @Override public FluidStack getFluidInTank(int tank) { return getFluid(); }
    @Override public int getTankCapacity(int tank) { return FluidType.BUCKET_VOLUME; }
    @Override public boolean isFluidValid(int tank, FluidStack stack) { return true; }

    @Override public int fill(FluidStack resource, FluidAction action) {
        if (container.m_41613_() != 1 || resource.getAmount() < FluidType.BUCKET_VOLUME || !getFluid().isEmpty()
                || !canFillFluidType(resource)) return 0;
        if (action.execute()) setFluid(resource);
        return FluidType.BUCKET_VOLUME;
    }

    @Override public FluidStack drain(FluidStack resource, FluidAction action) {
        if (container.m_41613_() != 1 || resource.getAmount() < FluidType.BUCKET_VOLUME) return FluidStack.EMPTY;
        FluidStack here = getFluid();
        if (!here.isEmpty() && here.isFluidEqual(resource)) {
            if (action.execute()) setFluid(FluidStack.EMPTY);
            return here;
        }
        return FluidStack.EMPTY;
    }

    @Override public FluidStack drain(int maxDrain, FluidAction action) {
        if (container.m_41613_() != 1 || maxDrain < FluidType.BUCKET_VOLUME) return FluidStack.EMPTY;
        FluidStack here = getFluid();
        if (!here.isEmpty()) {
            if (action.execute()) setFluid(FluidStack.EMPTY);
            return here;
        }
        return FluidStack.EMPTY;
    }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return ForgeCapabilities.FLUID_HANDLER_ITEM.orEmpty(cap, holder);
    }
}
