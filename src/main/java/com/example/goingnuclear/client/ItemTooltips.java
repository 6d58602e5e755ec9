package com.example.goingnuclear.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * The little line of prose under an item's name.
 *
 * <p>Every item of this mod gets {@code tooltip.goingnuclear.<path>}, keyed by
 * its registry path, shown only when the language has that key.
 */
public final class ItemTooltips {

    private ItemTooltips() {
    }

    public static void onTooltip(ItemTooltipEvent ev) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(ev.getItemStack().m_41720_());
        // Items from other namespaces are left untouched.
        if (!"goingnuclear".equals(id.m_135827_())) {
            return;
        }
        String key = "tooltip.goingnuclear." + id.m_135815_();
        // Without a translation, no line is added, so the raw key is never shown.
        if (!I18n.m_118936_(key)) {
            return;
        }
        // Just under the name, which is index 0.
        ev.getToolTip().add(1, Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
    }
}
