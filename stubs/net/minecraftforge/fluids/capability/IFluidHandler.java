// Stand-in for Forge's IFluidHandler: tanks that can be filled and drained, simulated or executed.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() { return this == EXECUTE; }
        public boolean simulate() { return this == SIMULATE; }
    }

    int getTanks();
    FluidStack getFluidInTank(int tank);
    int getTankCapacity(int tank);
    boolean isFluidValid(int tank, FluidStack stack);
    /** @return the amount accepted */
    int fill(FluidStack resource, FluidAction action);
    /** Drains up to resource's amount of that fluid. */
    FluidStack drain(FluidStack resource, FluidAction action);
    /** Drains up to maxDrain of whatever fluid is there. */
    FluidStack drain(int maxDrain, FluidAction action);
}
