/*
 * A thin floor layer that records, in four boolean state properties, whether each horizontal
 * neighbour is also a ContaminationBlock, and affects living entities standing in it. connected
 * recomputes all four flags at once in m_6807_, while m_7417_ updates one flag as a single
 * neighbour changes and drops the block when m_7898_ says the block beneath no longer supports it.
 * The selection shape is a one-unit slab but collision is empty, so entities pass into the block
 * and reach m_7892_, which applies two effects on the server when m_46467_() is a multiple of 20.
 * Using an item matching Items.f_42447_ on it removes the block on the server and plays a sound.
 */
package com.example.goingnuclear.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ContaminationBlock extends Block {
    /**
     * Covers the full 16 by 16 footprint but is only 1 unit tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);

    public static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final BooleanProperty EAST  = BlockStateProperties.f_61369_;
    public static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final BooleanProperty WEST  = BlockStateProperties.f_61371_;

    public ContaminationBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state has all four flags false, so a new state claims no neighbours until
        // connected or m_7417_ sets them.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(NORTH, false).m_61124_(EAST, false)
                .m_61124_(SOUTH, false).m_61124_(WEST, false));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(NORTH, EAST, SOUTH, WEST);
    }

    /**
     * Any direction other than NORTH, EAST or SOUTH falls through to WEST, so callers must pass
     * horizontal directions only, as both callers here do.
     */
    private static BooleanProperty prop(Direction dir) {
        return switch (dir) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            default -> WEST;
        };
    }

    /**
     * Each flag is set true exactly when the adjacent block is a ContaminationBlock; with
     * contamination only to the north and east, the result has NORTH and EAST true and SOUTH and
     * WEST false.
     */
    private BlockState connected(BlockState state, LevelAccessor level, BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            state = state.m_61124_(prop(dir),
                    level.m_8055_(pos.m_121945_(dir)).m_60734_() instanceof ContaminationBlock);
        }
        return state;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        BlockState updated = connected(state, level, pos);
        // The reference comparison skips the write when connected returned the same state object.
        if (updated != state) level.m_7731_(pos, updated, 2);
        super.m_6807_(state, level, pos, oldState, moved);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // No collision: entities pass through the layer and are affected in m_7892_.
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The tile stays only while the block below reports its upward face through m_60783_ at
        // that position.
        return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Support is checked before anything else, so an unsupported tile becomes
        // Blocks.f_50016_'s default state whichever neighbour changed.
        if (!m_7898_(state, level, pos)) return Blocks.f_50016_.m_49966_();
        // A horizontal change updates only that side's flag; vertical changes go to the
        // superclass.
        if (dir.m_122434_().m_122479_()) {
            return state.m_61124_(prop(dir), neighbor.m_60734_() instanceof ContaminationBlock);
        }
        return super.m_7417_(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // A tile has no volume; when someone steps in it, irradiate them.
        if (!level.f_46443_ && entity instanceof LivingEntity living && level.m_46467_() % 20 == 0) {
            // Both effects last 80 ticks at amplifier 0 and are reapplied every 20 ticks, so an
            // entity that stays in the tile keeps them.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
        }
    }

    private InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                        Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server removes the block and plays the sound, at volume 0.8 and pitch 1.2; both
        // sides return m_19078_ of the client flag.
        if (stack.m_150930_(Items.f_42447_) ) {
            if (!level.f_46443_) {
                level.m_7471_(pos, false);
                level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.8F, 1.2F);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                       Player player, InteractionHand hand, BlockHitResult hit) {
        // Any held item not matching Items.f_42447_ yields PASS.
        return useItemOn(player.m_21120_(hand), state, level, pos, player, hand, hit);
    }
}
