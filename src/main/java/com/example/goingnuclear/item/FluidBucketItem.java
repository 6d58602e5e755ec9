package com.example.goingnuclear.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.fluids.capability.wrappers.FluidBucketWrapper;

/**
 * A bucket for a specific reactor fluid, exposed to other containers through
 * the Forge fluid bucket capability.
 */
public class FluidBucketItem extends BucketItem {
    public FluidBucketItem(Fluid fluid, Item.Properties props) {
        super(fluid, props);
    }

    @Nullable
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // Other containers fill and empty this bucket only through this wrapper, one per stack.
        return new FluidBucketWrapper(stack);
    }

    /**
     * Replaces BucketItem's use entirely, so the vanilla placement and pickup logic never runs.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Never places or picks up fluid in the world; the fluid only moves through the capability.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
}
