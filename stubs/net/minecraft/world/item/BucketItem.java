// Stand-in for Minecraft's BucketItem: holds one fluid (or none); using it in the air picks up a water source
// or pours its fluid at the first block along the player's look.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluid;

    public BucketItem(Fluid fluid, Item.Properties props) { super(props); this.fluid = () -> fluid; }
    /** Forge: a bucket for a fluid that is registered later */
    public BucketItem(Supplier<? extends Fluid> fluid, Item.Properties props) { super(props); this.fluid = fluid; }

    /** Forge: getFluid */
    public Fluid getFluid() { return fluid.get(); }

    /** Forge: a plain bucket stack is a fluid container (FluidBucketWrapper); subclasses bring their own */
    @Override
    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, net.minecraft.nbt.CompoundTag nbt) {
        return getClass() == BucketItem.class ? new net.minecraftforge.fluids.capability.wrappers.FluidBucketWrapper(stack) : super.initCapabilities(stack, nbt);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        boolean empty = getFluid() == Fluids.f_76191_;
        BlockHitResult hit = player.pickBlock(5.0, empty);
        if (hit == null) return InteractionResultHolder.m_19098_(held);
        BlockPos pos = hit.m_82425_();
        BlockState st = level.m_8055_(pos);
        if (empty) {
            // Only this one fluid source is picked up, into one fixed filled bucket; Minecraft
            // takes any bucket-pickup block and returns the matching bucket.
            if (!st.m_60819_().m_76170_() || st.m_60819_().m_76152_() != Fluids.f_76193_) return InteractionResultHolder.m_19100_(held);
            if (!level.f_46443_) level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 11);
            return InteractionResultHolder.m_19092_(fill(held, player, new ItemStack(Items.f_42447_)), level.f_46443_);
        }
        BlockPos target = st.m_60795_() ? pos : pos.m_121945_(hit.m_82434_());
        if (!level.m_8055_(target).m_60795_() && level.m_8055_(target).m_60819_().m_76178_()) return InteractionResultHolder.m_19100_(held);
        // Sets the fluid block directly, without Minecraft's waterlogging, evaporation, sound or
        // game event.
        if (!level.f_46443_) level.m_7731_(target, getFluid().m_76145_().m_76188_(), 11);
        ItemStack back = player.m_150110_().f_35937_ ? held : new ItemStack(Items.f_42446_);
        return InteractionResultHolder.m_19092_(back, level.f_46443_);
    }

    private static ItemStack fill(ItemStack empty, Player player, ItemStack full) {
        if (player.m_150110_().f_35937_) { if (!player.m_150109_().m_36063_(full)) player.m_150109_().m_36054_(full); return empty; }
        empty.m_41774_(1);
        if (empty.m_41619_()) return full;
        if (!player.m_150109_().m_36054_(full)) player.m_36176_(full, false);
        return empty;
    }
}
