// Stand-in for Forge's FluidUtil: moving fluid between a held container item and a block's fluid
// handler (fill the container first, else empty it), and bucket helpers.
package net.minecraftforge.fluids;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public final class FluidUtil {
    private FluidUtil() {}

    /** Fills or empties the held container against the block's handler; true when fluid moved. */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, Direction side) {
        IFluidHandler block = getFluidHandler(level, pos, side).orElse(null);
        return block != null && interactWithFluidHandler(player, hand, block);
    }

    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return false;
        // No fill or empty sound is played, and the player argument of tryFill and tryEmpty goes
        // unused; Forge plays the fluid type's bucket fill or empty sound for the player.
        Optional<ItemStack> result = tryFill(held, handler, Integer.MAX_VALUE, player);
        if (result.isEmpty()) result = tryEmpty(held, handler, Integer.MAX_VALUE, player);
        if (result.isEmpty()) return false;
        if (!player.m_150110_().f_35937_) stow(player, hand, held, result.get());
        return true;
    }

    /** The held stack loses one container; the changed container takes its place or goes to the inventory. */
    private static void stow(Player player, InteractionHand hand, ItemStack held, ItemStack changed) {
        if (held.m_41613_() == 1) {
            player.m_21008_(hand, changed);
            return;
        }
        held.m_41774_(1);
        if (!player.m_150109_().m_36054_(changed)) player.m_36176_(changed, false);
    }

    private static Optional<ItemStack> tryFill(ItemStack container, IFluidHandler source, int max, Player player) {
        ItemStack one = container.m_255036_(1);
        IFluidHandlerItem item = getFluidHandler(one).orElse(null);
        if (item == null) return Optional.empty();
        FluidStack moved = tryFluidTransfer(item, source, max, true);
        return moved.isEmpty() ? Optional.empty() : Optional.of(item.getContainer());
    }

    private static Optional<ItemStack> tryEmpty(ItemStack container, IFluidHandler dest, int max, Player player) {
        ItemStack one = container.m_255036_(1);
        IFluidHandlerItem item = getFluidHandler(one).orElse(null);
        if (item == null) return Optional.empty();
        FluidStack moved = tryFluidTransfer(dest, item, max, true);
        return moved.isEmpty() ? Optional.empty() : Optional.of(item.getContainer());
    }

    /** Moves up to max mB from source to dest (what both agree on); returns what moved (or would). */
    public static FluidStack tryFluidTransfer(IFluidHandler dest, IFluidHandler source, int max, boolean doTransfer) {
        FluidStack drainable = source.drain(max, IFluidHandler.FluidAction.SIMULATE);
        if (drainable.isEmpty()) return FluidStack.EMPTY;
        int fillable = dest.fill(drainable.copy(), IFluidHandler.FluidAction.SIMULATE);
        if (fillable <= 0) return FluidStack.EMPTY;
        FluidStack want = new FluidStack(drainable, fillable);
        FluidStack check = source.drain(want, IFluidHandler.FluidAction.SIMULATE);
        if (check.getAmount() != fillable) return FluidStack.EMPTY;
        if (!doTransfer) return check;
        FluidStack drained = source.drain(want, IFluidHandler.FluidAction.EXECUTE);
        int filled = dest.fill(drained.copy(), IFluidHandler.FluidAction.EXECUTE);
        // This stub throws when the destination accepts less than was drained; Forge instead
        // returns the drained stack with its amount set to what was filled.
        if (filled != drained.getAmount())
            throw new IllegalStateException("Fluid handler accepted " + filled + " of " + drained + " after simulating " + fillable);
        return drained;
    }

    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        return stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM, null);
    }

    public static LazyOptional<IFluidHandler> getFluidHandler(Level level, BlockPos pos, Direction side) {
        BlockEntity be = level.m_7702_(pos);
        return be == null ? LazyOptional.empty() : be.getCapability(ForgeCapabilities.FLUID_HANDLER, side);
    }

    /** The fluid in a container item (empty if none). */
    public static Optional<FluidStack> getFluidContained(ItemStack container) {
        if (container.m_41619_()) return Optional.empty();
        return getFluidHandler(container.m_255036_(1)).map(h -> h.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE)).filter(f -> !f.isEmpty());
    }

    /** A full bucket of the fluid, or empty when the fluid has no bucket. */
    public static ItemStack getFilledBucket(FluidStack stack) {
        Fluid f = stack.getFluid();
        Item bucket = f.m_6859_();
        return bucket == null || bucket == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(bucket);
    }
}
