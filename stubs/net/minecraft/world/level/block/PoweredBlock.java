// Stand-in for Minecraft's PoweredBlock (the redstone block): sends full power to every side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PoweredBlock extends Block {
    public PoweredBlock(BlockBehaviour.Properties p) { super(p); }
    @Override public boolean m_7899_(BlockState state) { return true; }
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 15; }
}
