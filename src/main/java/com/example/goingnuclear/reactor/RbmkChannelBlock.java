package com.example.goingnuclear.reactor;

import net.minecraft.world.level.block.Block;

/** A channel of the graphite design: it carries either fuel or a control rod. */
public class RbmkChannelBlock extends Block implements ReactorPart {

    public enum Kind { FUEL, ROD }

    private final Kind kind;

    public RbmkChannelBlock(Properties props, Kind kind) {
        super(props);
        this.kind = kind;
    }

    public Kind kind() { return kind; }
}
