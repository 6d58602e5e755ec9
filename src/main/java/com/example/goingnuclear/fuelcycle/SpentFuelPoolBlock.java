/*
 * Provides a pool block whose comparator signal comes from its block entity, and which tops up
 * that entity's water from a water bucket. A right-click passes the held stack to useItemOn, which
 * changes state only when the level is not client-side and returns a matching success result on
 * both sides.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.MachineBlock;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Wet spent-fuel storage. Gives a comparator signal from its block entity and takes water buckets. */
public class SpentFuelPoolBlock extends MachineBlock<SpentFuelPoolBlockEntity> {
  public SpentFuelPoolBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<SpentFuelPoolBlockEntity>> type,
                            @Nullable BlockEntityTicker<SpentFuelPoolBlockEntity> ticker, VoxelShape shape) {
    super(properties, type, ticker, shape);
  }

  @Override public boolean m_7278_(BlockState state) { return true; }

  @Override public int m_6782_(BlockState state, Level level, BlockPos pos) {
    // Falls back to 0 when the block entity at this position is missing or of another type.
    return level.m_7702_(pos) instanceof SpentFuelPoolBlockEntity p ? p.comparator() : 0;
  }

  // Right-click with a water bucket to top up the pool's water; the bucket comes back empty.
  private InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
    if (stack.m_150930_(Items.f_42447_) && level.m_7702_(pos) instanceof SpentFuelPoolBlockEntity p) {
      // Water is added only on the server; any accepted amount, even less than the 1000 mB
      // offered, triggers the bucket swap and the sound.
      if (!level.f_46443_ && p.addWater(1000) > 0) {
        if (!player.m_150110_().f_35937_) player.m_21008_(hand, new ItemStack(Items.f_42446_));
        level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1f, 1f);
      }
      // Reached on both sides even when the pool took no water, so a water-bucket click is treated
      // as handled either way.
      return InteractionResult.m_19078_(level.f_46443_);
    }
    // Any other item passes, leaving the click to other handling.
    return InteractionResult.PASS;
  }

  @Override
  public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                   BlockHitResult hit) {
    // Uses the stack in the hand that triggered this click.
    return useItemOn(player.m_21120_(hand), state, level, pos, player, hand, hit);
  }
}
