// Stand-in for Forge's ForgeCapabilities: the built-in handler capabilities.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    private ForgeCapabilities() {}

    public static final Capability<IEnergyStorage> ENERGY = CapabilityManager.get(IEnergyStorage.class);
    public static final Capability<IFluidHandler> FLUID_HANDLER = CapabilityManager.get(IFluidHandler.class);
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = CapabilityManager.get(IFluidHandlerItem.class);
    public static final Capability<IItemHandler> ITEM_HANDLER = CapabilityManager.get(IItemHandler.class);

    static {
        CapabilityManager.register(IEnergyStorage.class);
        CapabilityManager.register(IFluidHandler.class);
        CapabilityManager.register(IFluidHandlerItem.class);
        CapabilityManager.register(IItemHandler.class);
    }
}
