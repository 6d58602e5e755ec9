/*
 * Gives a placeable block item the same radiation handling as loose radioactive items by calling
 * the static helpers in RadioactiveItem. On the server the stack's radioactive data gets a time
 * stamp while it sits in an inventory, and the tooltip shows activity, enrichment and form.
 */
package com.example.goingnuclear.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class RadioactiveBlockItem extends BlockItem {
    public RadioactiveBlockItem(Block block, Item.Properties props) { super(block, props); }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, so the stamp comes from the server's game clock.
        if (!level.f_46443_) RadioactiveItem.stamp(stack, level.m_46467_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level context, List<Component> tooltip, TooltipFlag flag) {
        RadioactiveItem.addRadiationTooltip(stack, tooltip);
    }
}
