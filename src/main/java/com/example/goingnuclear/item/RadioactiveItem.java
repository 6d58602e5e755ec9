/*
 * Keeps radioactive data stored on an item stack and shows it. Each server inventory tick calls
 * stamp, which fills in a missing time from the level's game time. The tooltip helper is shared
 * with block items: it takes activity and form from RadioSources and enrichment from
 * RadioactiveData.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Radioactive material; its tooltip shows the activity, enrichment and form of the stack. */
public class RadioactiveItem extends Item {
    public RadioactiveItem(Properties props) {
        super(props);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_) stamp(stack, level.m_46467_());
    }

    /** Called on every server inventory tick; stamps stored radioactive data that has no time yet. */
    public static void stamp(ItemStack stack, long now) {
        RadioactiveData data = RadioactiveData.get(stack);
        // A bornTick of 0 means no time is set yet. The data is rebuilt with the current tick and
        // the same enrichment, so later ticks find a nonzero time and leave it alone.
        if (data != null && data.bornTick() == 0) RadioactiveData.set(stack, new RadioactiveData(now, data.enrichment()));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level ctx, List<Component> tooltip, TooltipFlag flag) {
        addRadiationTooltip(stack, tooltip);
    }

    public static void addRadiationTooltip(ItemStack stack, List<Component> tooltip) {
        RadioSources.Emission e = RadioSources.of(stack, 0);
        // A stack with no emission gets no lines at all, not even enrichment.
        if (e.isNone()) return;
        RadioactiveData data = RadioactiveData.get(stack);
        // Activity is converted from becquerels to megabecquerels and shown with no decimals:
        // 2.5e7 Bq shows as 25 MBq.
        double mbq = e.activityBq() / 1.0e6;
        tooltip.add(Component.m_237110_("tooltip.goingnuclear.activity", String.format("%.0f MBq", mbq))
                .m_130940_(ChatFormatting.GREEN));
        if (data != null) {
            tooltip.add(Component.m_237110_("tooltip.goingnuclear.enrichment", String.format("%.3f", data.enrichment()))
                    .m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237115_(e.dust() ? "tooltip.goingnuclear.type.dust" : "tooltip.goingnuclear.type.solid")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
