// Stand-in for Forge's IEnergyStorage: a store of Forge Energy (FE) that may accept and give energy.
package net.minecraftforge.energy;

public interface IEnergyStorage {
    /** @return energy accepted */
    int receiveEnergy(int maxReceive, boolean simulate);
    /** @return energy given */
    int extractEnergy(int maxExtract, boolean simulate);
    int getEnergyStored();
    int getMaxEnergyStored();
    boolean canExtract();
    boolean canReceive();
}
