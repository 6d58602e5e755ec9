package com.example.goingnuclear.fuelcycle;

/** Takes cooled spent fuel handed over by a spent fuel pool next to it. */
public interface CooledWasteSink {
    /** Millibuckets it can still take; 0 or less takes nothing. */
    int freeSpace();

    void receive(SpentFuelStore.Transfer transfer);
}
