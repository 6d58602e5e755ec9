package com.example.goingnuclear.machine;

/** A block entity whose radioactive contents spill when its block is removed. */
public interface Spillable {
    /** Millibuckets of radioactive fluid held. */
    int radioactiveVolume();
}
