/*
 * Draws a centred 240 by 104 panel that shows the offered version and three buttons: download
 * opens the url and closes, later only closes, and skip stores the version in the config, saves it
 * and closes. The panel corner is worked out from the screen size in both the button setup and the
 * drawing, so the two formulas must stay the same.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.Config;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Opt-out popup shown when a newer version is available. */
public class UpdateScreen extends Screen {
    private final String version, url;

    public UpdateScreen(String version, String url) {
        super(Component.m_237115_("update.goingnuclear.title"));
        this.version = version;
        this.url = url;
    }

    @Override
    protected void m_7856_() {
        // Centres the box. For example, a 400-wide screen gives x = (400 - 240) / 2 = 80.
        int x = (f_96543_ - W) / 2, y = (f_96544_ - H) / 2;
        int b = 72;
        // Each button is b wide with 4-pixel gaps, at x+8, x+84 and x+160, so the last one ends at
        // x+232. Each is 20 tall and ends 8 pixels above the bottom edge.
        m_142416_(Button.m_253074_(Component.m_237115_("update.goingnuclear.download"),
                btn -> { Util.m_137581_().m_137646_(url); m_7379_(); })
            .m_252987_(x + 8, y + H - 28, b, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("update.goingnuclear.later"), btn -> m_7379_())
            .m_252987_(x + 12 + b, y + H - 28, b, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("update.goingnuclear.skip"), btn -> {
                // Storing the version rather than a flag means a later, different version still
                // opens the popup.
                Config.SKIPPED_UPDATE.set(version);
                Config.SKIPPED_UPDATE.save();
                m_7379_();
            })
            .m_252987_(x + 16 + b * 2, y + H - 28, b, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        super.m_88315_(g, mx, my, pt);
        int x = (f_96543_ - W) / 2, y = (f_96544_ - H) / 2;
        g.m_280509_(x - 1, y - 1, x + W + 1, y + H + 1, 0xFF3B2A18); // border
        g.m_280509_(x, y, x + W, y + H, 0xFFD7AA5E);                  // frame
        g.m_280509_(x + 2, y + 2, x + W - 2, y + H - 2, 0xF0141A16);  // dark inner
        g.m_280509_(x + 2, y + 2, x + W - 2, y + 16, 0xFF6B4A22);     // header
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 5, 0xFFFFE6A8);
        g.m_280653_(f_96547_, Component.m_237110_("update.goingnuclear.toast", version), f_96543_ / 2, y + 28, 0xFFFFFFFF);
        g.m_280653_(f_96547_, Component.m_237115_("update.goingnuclear.optional"), f_96543_ / 2, y + 44, 0xFFA9B5A6);
        // These are drawn last so the buttons sit above the panel fills.
        for (Renderable w : f_169369_) w.m_88315_(g, mx, my, pt); // buttons
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);
    }

    @Override
    public boolean m_7043_() { return false; }

    private static final int W = 240, H = 104;
}
