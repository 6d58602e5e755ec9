// Stand-in for the host's creative inventory: the selected tab, its item list in a scrolling 9x5 picker menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    /** selectedTab */
    private static CreativeModeTab f_98507_;
    /** scrollOffs */
    private float f_98508_;

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(player), player.m_150109_(), Component.m_237115_("itemGroup.search"));
        f_97726_ = 195;
        f_97727_ = 136;
    }

    /** stand-in: the selected tab (what the accessor mixin reads) */
    public static CreativeModeTab selectedTab() { return f_98507_; }

    /** selectTab: shows the tab's display items, scrolled to the top (public in the stand-in) */
    public void m_98560_(CreativeModeTab tab) {
        // Unlike Minecraft's own selectTab, this stub never looks at the tab's type, so the
        // inventory and search tabs also just show their display items.
        f_98507_ = tab;
        f_97732_.f_98639_.clear();
        f_97732_.f_98639_.addAll(tab.m_261235_());
        f_98508_ = 0;
        f_97732_.m_98642_(0);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        if (!f_97732_.m_98654_()) return false;
        f_98508_ = f_97732_.m_257453_(f_98508_, delta);
        f_97732_.m_98642_(f_98508_);
        return true;
    }

    /**
     * This stub fills flat grey rectangles in place of the game's tab and background textures.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        for (Slot s : f_97732_.f_38839_)
            g.m_280509_(f_97735_ + s.f_40220_ - 1, f_97736_ + s.f_40221_ - 1, f_97735_ + s.f_40220_ + 17, f_97736_ + s.f_40221_ + 17, 0xFF8B8B8B);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // This stub draws every tab's name; Minecraft draws it only when the tab's showTitle
        // allows.
        if (f_98507_ != null) g.m_280614_(f_96547_, f_98507_.m_40786_(), 8, 6, 0x404040, false);
    }

    /** The picker menu: the tab's full item list and 45 visible slots. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        static final SimpleContainer CONTAINER = new SimpleContainer(45);
        /** items */
        public final NonNullList<ItemStack> f_98639_ = NonNullList.m_122779_();

        public ItemPickerMenu(Player player) {
            super(null, 0);
            // Minecraft also adds the player's nine hotbar slots below these rows; this stub has
            // only the 45 picker slots.
            for (int r = 0; r < 5; r++)
                for (int c = 0; c < 9; c++) m_38897_(new Slot(CONTAINER, r * 9 + c, 9 + c * 18, 18 + r * 18));
            m_98642_(0);
        }

        /** calculateRowCount: rows past the five visible ones */
        protected int m_259664_() { return (f_98639_.size() + 8) / 9 - 5; }
        /** getRowIndexForScroll */
        protected int m_257485_(float scroll) { return Math.max((int) (scroll * m_259664_() + 0.5), 0); }
        /** getScrollForRowIndex */
        protected float m_257757_(int row) { return Math.max(0f, Math.min(1f, (float) row / m_259664_())); }
        /** subtractInputFromScroll */
        protected float m_257453_(float scroll, double delta) { return Math.max(0f, Math.min(1f, scroll - (float) (delta / m_259664_()))); }
        /** scrollTo: fills the visible slots from the item list */
        public void m_98642_(float pos) {
            int row = m_257485_(pos);
            for (int r = 0; r < 5; r++)
                for (int c = 0; c < 9; c++) {
                    int i = c + (r + row) * 9;
                    CONTAINER.m_6836_(c + r * 9, i >= 0 && i < f_98639_.size() ? f_98639_.get(i) : ItemStack.f_41583_);
                }
        }
        /** canScroll */
        public boolean m_98654_() { return f_98639_.size() > 45; }

        @Override public boolean m_6875_(Player p) { return true; }
        @Override public ItemStack m_7648_(Player p, int index) { return ItemStack.f_41583_; }
    }
}
