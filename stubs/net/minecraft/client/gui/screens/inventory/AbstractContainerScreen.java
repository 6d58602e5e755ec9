// Stand-in for the host's container screen: image size and position, the menu with its active slots drawn and clickable, labels, item tooltips.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** imageWidth, imageHeight */
    protected int f_97726_ = 176, f_97727_ = 166;
    /** titleLabelX, titleLabelY, inventoryLabelX, inventoryLabelY */
    protected int f_97728_ = 8, f_97729_ = 6, f_97730_ = 8, f_97731_ = f_97727_ - 94;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** hoveredSlot */
    protected Slot f_97734_;
    /** leftPos, topPos */
    protected int f_97735_, f_97736_;
    /** stand-in: the player's inventory this screen was opened with */
    protected final Inventory inventory;

    public AbstractContainerScreen(T menu, Inventory inv, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.inventory = inv;
        this.f_169604_ = Component.m_264568_("container.inventory", "Inventory");
    }

    /** init: centres the image */
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** render: background, widgets, active slots with items, labels */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_7286_(g, pt, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, pt);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        f_97734_ = null;
        for (Slot s : f_97732_.f_38839_) {
            if (!s.m_6659_()) continue;
            g.m_280480_(s.m_7993_(), s.f_40220_, s.f_40221_);
            g.m_280370_(f_96547_, s.m_7993_(), s.f_40220_, s.f_40221_);
            if (m_6774_(s.f_40220_, s.f_40221_, 16, 16, mouseX, mouseY)) {
                f_97734_ = s;
                g.m_280509_(s.f_40220_, s.f_40221_, s.f_40220_ + 16, s.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(g, mouseX, mouseY);
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) {
            g.m_280480_(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
            g.m_280370_(f_96547_, carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        }
        g.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY);

    /** renderLabels */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's item */
    protected void m_280072_(GuiGraphics g, int x, int y) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_())
            g.m_280153_(f_96547_, f_97734_.m_7993_(), x, y);
    }

    /** isHovering: slot-relative rectangle test (one pixel of slack on each side) */
    protected boolean m_6774_(int x, int y, int w, int h, double mx, double my) {
        mx -= f_97735_;
        my -= f_97736_;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    private Slot slotAt(double mx, double my) {
        for (Slot s : f_97732_.f_38839_) if (s.m_6659_() && m_6774_(s.f_40220_, s.f_40221_, 16, 16, mx, my)) return s;
        return null;
    }

    /** mouseClicked: widgets first, then the slot under the mouse */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) return true;
        Slot s = slotAt(mx, my);
        if (s == null) return false;
        m_6597_(s, f_97732_.f_38839_.indexOf(s), button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /** slotClicked: applied to this menu and, through the stand-in client, to the server's menu */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (f_96541_ != null) f_96541_.slotClicked(f_97732_, slotId, button, type);
    }

    /** keyPressed: Escape or the inventory key closes */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (super.m_7933_(key, scan, mods)) return true;
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_E) { m_7379_(); return true; }
        return false;
    }

    /** tick: the container tick while the player lives */
    @Override
    public void m_86600_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null && f_96541_.f_91074_.m_6084_()) m_181908_();
        else if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
    }
    /** containerTick */
    protected void m_181908_() {}

    /** onClose: the player closes the container */
    @Override
    public void m_7379_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        else super.m_7379_();
    }
    /** removed */
    @Override
    public void m_7861_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }

    @Override public boolean m_7043_() { return false; }

    /** getMenu */
    public T m_6262_() { return f_97732_; }
    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }
    public int getXSize() { return f_97726_; }
    public int getYSize() { return f_97727_; }
    /** stand-in: slot under the mouse during the last render */
    public Slot getSlotUnderMouse() { return f_97734_; }
}
