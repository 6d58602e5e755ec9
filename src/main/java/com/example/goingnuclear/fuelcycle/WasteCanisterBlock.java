package com.example.goingnuclear.fuelcycle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Waste canister block with a sealed flag. */
public class WasteCanisterBlock extends Block {
    /**
     * This reuses the vanilla "locked" property, so the saved state name is "locked", not
     * "sealed".
     */
    public static final BooleanProperty SEALED = BlockStateProperties.LOCKED;

    /**
     * In 1/16 block units this is a centred 10 × 10 footprint that stops one pixel short of full
     * height.
     */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 15, 13);

    public WasteCanisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is unsealed. SEALED must be registered in createBlockStateDefinition,
        // or setValue here fails.
        registerDefaultState(stateDefinition.any().setValue(SEALED, false));
    }

    @Override public void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(SEALED);
    }

    @Override public VoxelShape getShape(BlockState st, BlockGetter l,
                                         BlockPos p, CollisionContext c) {
        return SHAPE;
    }
}
