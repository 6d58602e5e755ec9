// Stand-in for Create's small cogwheel: a shaft that also meshes with small cogs beside it.
package com.simibubi.create.content.kinetics.simpleRelays;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CogWheelBlock extends ShaftBlock {
    public CogWheelBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public boolean isSmallCog() { return true; }
}
