// Stand-in for the host's pressable widget: a click or Enter/Space press calls onPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mx, double my) { m_5691_(); }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (!f_93623_ || !f_93624_) return false;
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_KP_ENTER) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null) m_7435_(mc.m_91106_());
            m_5691_();
            return true;
        }
        return false;
    }

    /** renderWidget: a bevelled plate with the centred label */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Flat fills and no alpha here; Minecraft draws a textured sprite using the widget's
        // alpha.
        int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
        g.m_280509_(x, y, x + w, y + h, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, !f_93623_ ? 0xFF2C2C2C : m_198029_() ? 0xFF7D8CB8 : 0xFF6F6F6F);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0x40FFFFFF);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null)
            g.m_280653_(mc.f_91062_, m_6035_(), x + w / 2, y + (h - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /**
     * Narrates only the title; Minecraft also adds a usage hint for an active button.
     */
    @Override
    protected void m_168797_(NarrationElementOutput out) { m_168802_(out); }
}
