// Stand-in for Create's creative motor block entity: generates the speed set on its value box
// (-256..256 RPM, 16 at first) with a very large capacity.
package com.simibubi.create.content.kinetics.motor;

import java.util.List;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CreativeMotorBlockEntity extends GeneratingKineticBlockEntity {
    /**
     * The limit is fixed here, whereas Create reads the motor speed limit from its server config.
     */
    public static final int DEFAULT_SPEED = 16, MAX_SPEED = 256;
    protected ScrollValueBehaviour generatedSpeed;

    public CreativeMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        generatedSpeed = new ScrollValueBehaviour(Component.m_237113_("Rotation speed"), this, new ValueBoxTransform.Sided() {
            @Override protected Vec3 getSouthLocation() { return new Vec3(0.5, 0.5, 1.0); }
        }).between(-MAX_SPEED, MAX_SPEED).withFormatter(v -> v + " RPM");
        generatedSpeed.setValue(DEFAULT_SPEED);
        generatedSpeed.withCallback(v -> updateGeneratedRotation());
        behaviours.add(generatedSpeed);
    }

    /**
     * Returns the raw box value, whereas Create also flips its sign according to the motor's
     * facing.
     */
    @Override public float getGeneratedSpeed() { return generatedSpeed == null ? 0 : generatedSpeed.getValue(); }
}
