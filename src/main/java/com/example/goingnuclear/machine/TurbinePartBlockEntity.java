package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no data: it exists so that a turbine part carries the fluid and energy capabilities
 * registered on the part block, which forward to the master turbine.
 */
public class TurbinePartBlockEntity extends BlockEntity {
    public TurbinePartBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TURBINE_PART.get(), pos, state);
    }
}
