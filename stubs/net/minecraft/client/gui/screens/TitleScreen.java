// Stand-in for the host's title screen: the screen the game starts at, with a title and the console hint.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Title screen")); }
    public TitleScreen(boolean fading) { this(); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 4, 0xFFFFFFFF);
        g.m_280653_(f_96547_, Component.m_237113_("play [name] loads or makes a world"), f_96543_ / 2, f_96544_ / 4 + 20, 0xFFA0A0A0);
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }
}
