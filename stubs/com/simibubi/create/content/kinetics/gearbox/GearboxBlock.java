// Stand-in for Create's gearbox: passes rotation between its four faces around its axis.
package com.simibubi.create.content.kinetics.gearbox;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class GearboxBlock extends RotatedPillarKineticBlock implements IBE<KineticBlockEntity> {
    public GearboxBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.m_122434_() != state.m_61143_(AXIS);
    }
    /**
     * Plain KineticBlockEntity here, whereas Create gives the gearbox its own block entity class.
     */
    @Override public Class<KineticBlockEntity> getBlockEntityClass() { return KineticBlockEntity.class; }
    @Override public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() { return AllBlocks.GEARBOX_TYPE; }
}
