package com.example.goingnuclear.reactor;

/** Marks the blocks that make up a reactor: the controller's scan joins only these. */
public interface ReactorPart {
}
