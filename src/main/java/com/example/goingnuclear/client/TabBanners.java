/*
 * Overlays section banners on the main creative tab's item grid. For each section whose banner row
 * is among the five visible rows at the current scroll row, it draws a sprite and a coloured
 * label.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.TabSections;
import com.example.goingnuclear.mixin.CreativeScreenAccessor;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;

/** Banery sekcji w głównej zakładce kreatywnej: sprite banera w widocznym wierszu + etykieta sekcji. */
public final class TabBanners {
    private TabBanners() {}

    public static void onRender(ScreenEvent.Render.Post ev) {
        if (!(ev.getScreen() instanceof CreativeModeInventoryScreen sc)) return;
        // Runs only when a current row is set and the selected tab is this mod's main tab.
        if (TabSections.currentRow < 0 || CreativeScreenAccessor.goingnuclear$selectedTab() != GoingNuclear.MAIN_TAB.get()) return;
        GuiGraphics g = ev.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int ox = sc.getGuiLeft() + 8, oy = sc.getGuiTop() + 17;
        g.m_280168_().m_85836_();
        RenderSystem.enableDepthTest();
        // Origin is the item grid, lifted to z 50 with depth testing on.
        g.m_280168_().m_252880_(ox, oy, 50.0F);
        for (int i = 0; i < TabSections.SECTIONS.size(); i++) {
            // Row relative to the scrolled view: banner row 7 at current row 5 gives 2, drawn at y
            // 36.
            int r = TabSections.bannerRow(i) - TabSections.currentRow;
            if (r < 0 || r > 4) continue;
            TabSections.Section sec = TabSections.SECTIONS.get(i);
            int y = r * 18;
            g.m_280163_(new ResourceLocation(sec.banner().m_135827_(),
                    "textures/gui/sprites/" + sec.banner().m_135815_() + ".png"), 0, y, 0.0F, 0.0F, 162, 18, 162, 18);
            Component name = Component.m_237115_("itemGroup.goingnuclear.section." + sec.key());
            int tw = font.m_92852_(name);
            // A dark box fits the label width with margins, underlined with a one-pixel line in
            // the section colour.
            g.m_280509_(2, y + 3, tw + 9, y + 15, 0xB0101418);
            g.m_280509_(2, y + 14, tw + 9, y + 15, sec.color());
            g.m_280614_(font, name, 6, y + 5, sec.color(), true);
        }
        RenderSystem.disableDepthTest();
        // Restores the pose pushed before the translation.
        g.m_280168_().m_85849_();
    }
}
