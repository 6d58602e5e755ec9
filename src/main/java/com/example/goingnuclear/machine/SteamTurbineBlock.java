package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Steam Turbine — a kinetic master block along {@code AXIS}, surrounded by eight
 * {@link TurbinePartBlock}s in the plane perpendicular to that axis. It takes steam on its side
 * faces and carries a shaft only along its axis. Wrenching toggles between rotation (SU) and
 * electric (FE) output.
 */
public class SteamTurbineBlock extends RotatedPillarKineticBlock implements IBE<SteamTurbineBlockEntity> {

    /**
     * A 12 x 12 cross-section that spans the full block along the axis.
     */
    private static final VoxelShape SHAPE_Z = Block.m_49796_(2, 2, 0, 14, 14, 16); // axis Z: long Z
    private static final VoxelShape SHAPE_X = Block.m_49796_(0, 2, 2, 16, 14, 14);  // axis X: long X
    private static final VoxelShape SHAPE_Y = Block.m_49796_(2, 0, 2, 14, 16, 14);  // axis Y: long Y

    public SteamTurbineBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(AXIS)) {
            case X -> SHAPE_X;
            case Y -> SHAPE_Y;
            case Z -> SHAPE_Z;
        };
    }

    /** Axis = that of a horizontal neighbour with a shaft facing this block; else the clicked face's
     *  axis if horizontal; else the player's horizontal facing. Crouch = swap X/Z. */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction.Axis axis = null;
        // The first match in horizontal iteration order wins; vertical neighbours are never
        // checked.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos np = ctx.m_8083_().m_121945_(d);
            BlockState ns = ctx.m_43725_().m_8055_(np);
            if (ns.m_60734_() instanceof IRotate r && r.hasShaftTowards(ctx.m_43725_(), np, ns, d.m_122424_())) {
                axis = d.m_122434_(); break;
            }
        }
        if (axis == null && ctx.m_43719_().m_122434_().m_122479_()) axis = ctx.m_43719_().m_122434_();
        if (axis == null) axis = ctx.m_8125_().m_122434_();
        // Crouching turns X into Z and anything else, including Y, into X.
        if (ctx.m_43723_() != null && ctx.m_43723_().m_6144_()) axis = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        // every part position must be replaceable and inside the build height.
        for (BlockPos p : partPositions(ctx.m_8083_(), axis)) {
            // A null state cancels placement if any of the eight cells is not replaceable or is
            // outside the build height.
            if (!(ctx.m_43725_().m_8055_(p).m_247087_() && !ctx.m_43725_().m_151570_(p))) return null;
        }
        return m_49966_().m_61124_(AXIS, axis);
    }

    /** The eight cells around {@code pos} in the plane perpendicular to {@code axis}. */
    public static java.util.List<BlockPos> partPositions(BlockPos pos, Direction.Axis axis) {
        java.util.List<BlockPos> out = new java.util.ArrayList<>(8);
        // Eight cells with the centre skipped. For axis X, a runs along Z and b along Y; for Z, a
        // along X and b along Y; for Y, a along X and b along Z.
        for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++) {
            if (a == 0 && b == 0) continue;
            BlockPos p;
            if (axis == Direction.Axis.X) p = pos.m_7918_(0, b, a);
            else if (axis == Direction.Axis.Z) p = pos.m_7918_(a, b, 0);
            else p = pos.m_7918_(a, 0, b);
            out.add(p);
        }
        return out;
    }

    /** Place turbine parts in the replaceable cells around the master. */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // Skipped on the client and when the old state was already this block, so parts are not
        // placed again.
        if (level.f_46443_ || oldState.m_60713_(this)) return;
        BlockState partState = ModBlocks.TURBINE_PART.get().m_49966_();
        for (BlockPos p : partPositions(pos, state.m_61143_(AXIS))) {
            // A cell that stopped being replaceable after the placement check is skipped and left
            // as it is.
            if (!level.m_8055_(p).m_247087_()) continue;
            level.m_7731_(p, TurbinePartBlock.pointingTo(partState, p, pos), 3);
        }
    }

    /** Wrench: toggle rotation ↔ electric mode. */
    public InteractionResult onWrenched(BlockState state, UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.m_7702_(ctx.m_8083_()) instanceof SteamTurbineBlockEntity be) {
            // The toggle happens only on the server; the client still answers SUCCESS so the use
            // is consumed.
            if (!level.f_46443_) {
                be.toggleElectric();
                if (ctx.m_43723_() != null) ctx.m_43723_().m_5661_(Component.m_237110_("turbine.goingnuclear.mode.switched", Component.m_237115_(be.electric() ? "turbine.goingnuclear.mode.fe" : "turbine.goingnuclear.mode.su")), true);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            for (BlockPos p : partPositions(pos, state.m_61143_(AXIS))) {
                BlockState prev = level.m_8055_(p);
                // Only parts that point back to this master are cleared, so parts of a
                // neighbouring turbine survive.
                if (prev.m_60734_() instanceof TurbinePartBlock && TurbinePartBlock.master(prev, p).equals(pos))
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    /** Steam enters only a face perpendicular to the rotation axis, and never the top. */
    public static boolean takesSteamFrom(BlockState state, Direction f) {
        // For axis Z this accepts east, west and down; north and south are shaft ends and up is
        // never accepted.
        return f != Direction.UP && f.m_122434_() != state.m_61143_(AXIS);
    }

    /** The kinetic axis. */
    @Override public Direction.Axis getRotationAxis(BlockState state) { return state.m_61143_(AXIS); }

    /** Only the block's axis carries the shaft. */
    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Both ends along the axis carry the shaft; every other face does not.
        return face.m_122434_() == state.m_61143_(AXIS);
    }

    @Override public Class<SteamTurbineBlockEntity> getBlockEntityClass() { return SteamTurbineBlockEntity.class; }
    @Override public BlockEntityType<? extends SteamTurbineBlockEntity> getBlockEntityType() { return ModBlockEntities.STEAM_TURBINE.get(); }
}
