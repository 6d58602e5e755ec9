package com.example.goingnuclear.radiation;

/** A block entity that emits radiation by itself, counted by the player's dose scan. */
public interface RadioactiveSource {
    RadioSources.Emission emission();
}
