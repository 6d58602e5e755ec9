// Stand-in for Create's encased fan block entity: an air current along the facing (reversed when
// turning backwards) reaching further the faster it turns.
package com.simibubi.create.content.kinetics.fan;

import javax.annotation.Nullable;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class EncasedFanBlockEntity extends KineticBlockEntity implements IAirCurrentSource {
    public static final float MAX_DISTANCE = 20f;

    public EncasedFanBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override @Nullable public Direction getAirFlowDirection() {
        float speed = getSpeed();
        if (speed == 0 || !m_58900_().m_61138_(DirectionalKineticBlock.FACING)) return null;
        Direction facing = m_58900_().m_61143_(DirectionalKineticBlock.FACING);
        return speed > 0 ? facing : facing.m_122424_();
    }

    /** Reach grows with speed: the full distance at 256 RPM, at least one block while turning. */
    @Override public float getMaxDistance() {
        float speed = Math.abs(getSpeed());
        return speed == 0 ? 0 : Math.max(1f, Math.min(MAX_DISTANCE, MAX_DISTANCE * speed / 256f));
    }
}
