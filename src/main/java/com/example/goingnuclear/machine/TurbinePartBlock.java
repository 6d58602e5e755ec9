package com.example.goingnuclear.machine;

import com.simibubi.create.api.equipment.goggles.IProxyHoveringInformation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.fluids.capability.IFluidHandler;

/** Shell block of the turbine. State dx/dy/dz (0..2) encodes the offset to the master, which is
 *  recoverable as pos + (dx−1, dy−1, dz−1). Interaction, breaking, picking, HUD info and fluid
 *  access are forwarded to the master turbine. */
public class TurbinePartBlock extends Block implements IProxyHoveringInformation, EntityBlock {
    /**
     * Each offset is stored as 0..2, so the master must lie within one block on every axis; 1
     * means the same coordinate.
     */
    public static final IntegerProperty DX = IntegerProperty.m_61631_("dx", 0, 2);
    public static final IntegerProperty DY = IntegerProperty.m_61631_("dy", 0, 2);
    public static final IntegerProperty DZ = IntegerProperty.m_61631_("dz", 0, 2);

    public TurbinePartBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default 1,1,1 points at the part itself, which is never a turbine, so an unlinked
        // part counts as orphaned.
        m_49959_(this.f_49792_.m_61090_().m_61124_(DX, 1).m_61124_(DY, 1).m_61124_(DZ, 1));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(DX, DY, DZ);
    }

    public static BlockPos master(BlockState state, BlockPos pos) {
        return pos.m_7918_(state.m_61143_(DX) - 1, state.m_61143_(DY) - 1, state.m_61143_(DZ) - 1);
    }

    /** The part state pointing from {@code pos} to {@code master}. */
    public static BlockState pointingTo(BlockState partState, BlockPos pos, BlockPos master) {
        // The master must be within one block on each axis. Any other offset gives a value outside
        // the 0..2 range the property allows.
        return partState.m_61124_(DX, master.m_123341_() - pos.m_123341_() + 1)
                .m_61124_(DY, master.m_123342_() - pos.m_123342_() + 1)
                .m_61124_(DZ, master.m_123343_() - pos.m_123343_() + 1);
    }

    private static boolean hasMaster(BlockGetter lvl, BlockState state, BlockPos pos) {
        return lvl.m_8055_(master(state, pos)).m_60734_() instanceof SteamTurbineBlock;
    }

    /** Fluid access forwarded to the master turbine, only for a part directly adjacent to the master
     *  and only on the side pointing away from it. */
    @Nullable
    public static IFluidHandler fluidHandler(Level lvl, BlockPos pos, BlockState state, @Nullable Direction side) {
        if (side == null) return null;
        BlockPos m = master(state, pos);
        BlockPos rel = pos.m_121996_(m); // offset from master to this part
        // Only a part exactly one step from the master along side matches, e.g. the east neighbour
        // queried on its EAST face. Edge and corner parts never expose fluid.
        if (!rel.equals(BlockPos.f_121853_.m_121945_(side))) return null;
        return lvl.m_7702_(m) instanceof SteamTurbineBlockEntity be ? be.getHandler(side) : null;
    }

    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new TurbinePartBlockEntity(pos, state); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; } // master renders the turbine

    @Override public float m_7749_(BlockState s, BlockGetter l, BlockPos p) { return 1.0f; }
    @Override public boolean m_7420_(BlockState s, BlockGetter l, BlockPos p) { return true; }

    @Override
    public InteractionResult m_6227_(BlockState state, Level lvl, BlockPos pos, Player plr, InteractionHand hand, BlockHitResult hit) {
        BlockPos m = master(state, pos);
        BlockState ms = lvl.m_8055_(m);
        if (!(ms.m_60734_() instanceof SteamTurbineBlock)) return InteractionResult.PASS;
        // The hit is rebuilt at the master's position, keeping location and face, so the master
        // handles it as a click on itself.
        return ms.m_60664_(lvl, plr, hand, new BlockHitResult(hit.m_82450_(), hit.m_82434_(), m, hit.m_82436_()));
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos m = master(state, pos);
        // Runs only on the server and only while the master is still a turbine.
        if (!level.f_46443_ && level.m_8055_(m).m_60734_() instanceof SteamTurbineBlock)
            level.m_46953_(m, !player.m_7500_(), player); // destroying any part destroys the master too
        super.m_5707_(level, pos, state, player);
    }

    /** Mining progress follows the master block. */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockPos m = master(state, pos);
        BlockState ms = level.m_8055_(m);
        // When no master is found, progress is 1f.
        return ms.m_60734_() instanceof SteamTurbineBlock ? ms.m_60625_(player, level, m) : 1f;
    }

    // A part whose master is gone turns into air.
    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor lvl, BlockPos pos, BlockPos n) {
        // Every neighbour change rechecks the master, so a part left without one turns to air.
        return hasMaster(lvl, state, pos) ? state : Blocks.f_50016_.m_49966_();
    }

    /** Pick-block yields the master's item. */
    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        BlockPos m = master(state, pos);
        BlockState ms = level.m_8055_(m);
        // An orphaned part picks an empty stack.
        return ms.m_60734_() instanceof SteamTurbineBlock ? ms.getCloneItemStack(target, level, m, player) : ItemStack.f_41583_;
    }

    // Every part reports the master's info.
    @Override public BlockPos getInformationSource(Level lvl, BlockPos pos, BlockState s) { return master(s, pos); }
}
