/*
 * Defines the waste canister block, which has one boolean state, SEALED, starting false, and a
 * fixed outline shape. The constructor sets the default state, which relies on m_7926_ registering
 * SEALED.
 */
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
     * SEALED reuses the shared property BlockStateProperties.f_61444_ rather than a new one.
     */
    public static final BooleanProperty SEALED = BlockStateProperties.f_61444_;

    /**
     * One shape from 3,0,3 to 13,15,13 is built once and reused.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 15, 13);

    public WasteCanisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is unsealed. SEALED must be registered in m_7926_,
        // or m_61124_ here fails.
        m_49959_(f_49792_.m_61090_().m_61124_(SEALED, false));
    }

    @Override public void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(SEALED);
    }

    @Override public VoxelShape m_5940_(BlockState st, BlockGetter l,
                                         BlockPos p, CollisionContext c) {
        // Every state returns this shape, sealed or not.
        return SHAPE;
    }
}
