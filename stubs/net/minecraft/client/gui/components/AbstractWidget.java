// Stand-in for the host's base widget: bounds, message, active/visible flags, hover, click/drag/release handling.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    private int x, y;
    /** width, height */
    public int f_93618_, f_93619_;
    /** isHovered */
    protected boolean f_93622_;
    /** active, visible */
    public boolean f_93623_ = true, f_93624_ = true;
    /** alpha */
    protected float f_93625_ = 1.0F;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.f_93618_ = width; this.f_93619_ = height; this.message = message;
    }

    /** getX */
    public int m_252754_() { return x; }
    /** getY */
    public int m_252907_() { return y; }
    /** setX */
    public void m_252865_(int x) { this.x = x; }
    /** setY */
    public void m_253211_(int y) { this.y = y; }
    /** setPosition */
    public void m_264152_(int x, int y) { this.x = x; this.y = y; }
    /** getWidth */
    public int m_5711_() { return f_93618_; }
    /** getHeight */
    public int m_93694_() { return f_93619_; }
    /** setWidth */
    public void m_93674_(int w) { f_93618_ = w; }
    /** getMessage */
    public Component m_6035_() { return message; }
    /** setMessage */
    public void m_93666_(Component m) { message = m; }

    /** render: updates hover, then draws the widget when visible */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        // No tooltip is drawn here, unlike Minecraft, whose widget render also shows the widget's
        // tooltip.
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** isHovered */
    public boolean m_274382_() { return f_93622_; }
    /** isHoveredOrFocused */
    public boolean m_198029_() { return f_93622_ || focused; }
    /** isActive */
    public boolean m_142518_() { return f_93623_ && f_93624_; }

    /** onClick */
    public void m_5716_(double mx, double my) {}
    /** onRelease */
    public void m_7691_(double mx, double my) {}
    /** onDrag */
    protected void m_7212_(double mx, double my, double dx, double dy) {}

    /** isValidClickButton */
    protected boolean m_7972_(int button) { return button == 0; }
    /** clicked */
    protected boolean m_93680_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mx, my)) {
            Minecraft mc = Minecraft.m_91087_();
            // With no client instance the stub skips the click sound; in Minecraft the instance is
            // always present, so the sound always plays.
            if (mc != null) m_7435_(mc.m_91106_());
            m_5716_(mx, my);
            return true;
        }
        return false;
    }
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (m_7972_(button)) { m_7691_(mx, my); return true; }
        return false;
    }
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (m_7972_(button)) { m_7212_(mx, my, dx, dy); return true; }
        return false;
    }
    @Override
    public boolean m_5953_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /** playDownSound: the UI click */
    public void m_7435_(SoundManager handler) {
        handler.m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0F));
    }

    @Override public void m_93692_(boolean f) { focused = f; }
    @Override public boolean m_93696_() { return focused; }

    /** updateNarration */
    @Override
    public final void m_142291_(NarrationElementOutput out) { m_168797_(out); }
    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput out);
    /** defaultButtonNarrationText */
    protected void m_168802_(NarrationElementOutput out) { out.m_169146_(NarratedElementType.TITLE, m_6035_()); }
}
