// Stand-in for the host's GUI screen: title, size, font, widgets (renderables and children), focus, input routing, close.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements ContainerEventHandler, Renderable {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width, height */
    public int f_96543_, f_96544_;
    /** font */
    protected Font f_96547_;
    /** renderables */
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging, focusedSelf;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** getTitle */
    public Component m_96636_() { return f_96539_; }

    /** init (minecraft, width, height): clears the widgets and builds them again */
    public final void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
    }
    /** resize */
    public void m_6574_(Minecraft mc, int width, int height) { m_6575_(mc, width, height); }
    /** init */
    protected void m_7856_() {}

    /** render: draws the renderables */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        for (Renderable r : List.copyOf(f_169369_)) r.m_88315_(g, mouseX, mouseY, pt);
    }
    /** renderBackground */
    public void m_280273_(GuiGraphics g) {
        // Without a level the stub fills a flat colour, where Minecraft draws its tiled dirt
        // background texture.
        if (f_96541_ != null && f_96541_.f_91073_ != null) g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        else g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF251C14);
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T w) {
        f_169369_.add(w);
        children.add(w);
        return w;
    }
    /** addRenderableOnly */
    protected <T extends Renderable> T m_169394_(T r) { f_169369_.add(r); return r; }
    /** addWidget */
    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T w) { children.add(w); return w; }
    /** removeWidget */
    protected void m_169411_(GuiEventListener w) {
        if (w instanceof Renderable r) f_169369_.remove(r);
        children.remove(w);
        if (focused == w) focused = null;
    }
    /** clearWidgets */
    protected void m_169413_() { f_169369_.clear(); children.clear(); }

    @Override public List<? extends GuiEventListener> m_6702_() { return children; }
    @Override public boolean m_7282_() { return dragging; }
    @Override public void m_7897_(boolean d) { dragging = d; }
    @Override public GuiEventListener m_7222_() { return focused; }
    @Override public void m_7522_(GuiEventListener child) {
        if (focused != null && focused != child) focused.m_93692_(false);
        if (child != null) child.m_93692_(true);
        focused = child;
    }
    @Override public void m_93692_(boolean f) { focusedSelf = f; }
    @Override public boolean m_93696_() { return focusedSelf; }

    /** keyPressed: Escape closes (when allowed), otherwise the focused child gets the key */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE && m_6913_()) { m_7379_(); return true; }
        // No Tab or arrow-key focus navigation follows when the focused child ignores the key,
        // unlike Minecraft's screen.
        return ContainerEventHandler.super.m_7933_(key, scan, mods);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }
    /** onClose */
    public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(null); }
    /** removed */
    public void m_7861_() {}
    /** tick */
    public void m_86600_() {}
    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** hasShiftDown / hasControlDown / hasAltDown: from the stand-in keyboard state */
    public static boolean m_96638_() { Minecraft mc = Minecraft.m_91087_(); return mc != null && (mc.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0; }
    /**
     * Checks only the Control modifier, while Minecraft checks the Command keys instead on macOS.
     */
    public static boolean m_96637_() { Minecraft mc = Minecraft.m_91087_(); return mc != null && (mc.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0; }
    public static boolean m_96639_() { Minecraft mc = Minecraft.m_91087_(); return mc != null && (mc.modifiers() & GLFW.GLFW_MOD_ALT) != 0; }

    /** getTooltipFromItem: the item's name, its hover text and what ItemTooltipEvent listeners add */
    public static List<Component> m_280152_(Minecraft mc, ItemStack stack) {
        return Minecraft.tooltipLines(stack, mc == null ? null : mc.f_91074_);
    }
}
