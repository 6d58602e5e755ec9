package com.example.goingnuclear.machine;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The low-pressure turbine: a steam turbine that runs on exhaust steam (see SteamTurbineBlockEntity). */
public class LowPressureTurbineBlock extends SteamTurbineBlock {
    public LowPressureTurbineBlock(BlockBehaviour.Properties props) { super(props); }
}
