/*
 * Draws the nozzle link menu's screen from coloured rectangles and text, sized by the menu's W and
 * H constants. The background pass draws a bordered frame, a dark link plate, a box for each slot
 * with a tinted ring around the first two, the "+" and one line of hint. The label pass then adds
 * the title, a frequency label and a third label.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.desk.NozzleLinkMenu;

import java.util.Iterator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The nozzle link screen: two frequency slots with a {@code +} between them,
 * drawn with plain fills instead of a texture.
 */
public class NozzleLinkScreen extends AbstractContainerScreen<NozzleLinkMenu> {

    /**
     * Every frame rectangle and the hint's wrap width derive from f_97726_ and f_97727_, and
     * m_280003_ uses f_97731_ as the y of its third label.
     */
    public NozzleLinkScreen(NozzleLinkMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = NozzleLinkMenu.W;
        this.f_97727_ = NozzleLinkMenu.H;
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mx, int my) {
        int x = f_97735_;
        int y = f_97736_;

        // Frame
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFF3B2A18);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, 0xFFC6C6C6);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + 2, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + 2, y + f_97727_ - 1, 0xFFFFFFFF);

        // Title strip
        g.m_280509_(x + 1, y + 13, x + f_97726_ - 1, y + 14, 0xFF8B8B8B);

        // Link plate
        g.m_280509_(x + 6, y + 17, x + f_97726_ - 6, y + 68, 0xFF2A3540);
        g.m_280509_(x + 7, y + 18, x + f_97726_ - 7, y + 67, 0xFF101820);

        // Slots; the first two are the frequency slots
        for (Slot s : f_97732_.f_38839_) {
            boolean freq = s.f_40219_ < 2;
            boolean hot = m_6774_(s.f_40220_, s.f_40221_, 16, 16, mx, my);
            // The box starts one pixel above and left of the slot's stored position, so its
            // 18-pixel square surrounds the 16x16 hover area, and only frequency slots can report
            // full.
            slot(g, x + s.f_40220_ - 1, y + s.f_40221_ - 1, freq, hot, freq && s.m_6657_());
        }

        // The link symbol, sitting between the two frequency slots.
        int cx = x + f_97726_ / 2;
        g.m_280137_(f_96547_, "+", cx, y + NozzleLinkMenu.FREQ_Y + 4, 0xFFFFC870);

        // How-to: only the first wrapped line of the hint is drawn.
        Iterator<FormattedCharSequence> lines = f_96547_.m_92923_(
                Component.m_237115_("gui.goingnuclear.nozzle_link.hint"), f_97726_ - 24).iterator();
        // If wrapping yields no lines, no hint is drawn.
        if (lines.hasNext()) {
            FormattedCharSequence line = lines.next();
            g.m_280364_(f_96547_, line, cx, y + 56, 0xFF9CC8A8);
        }
    }

    private static void slot(GuiGraphics g, int x, int y, boolean freq, boolean hot, boolean full) {
        // A hovered, full frequency slot gets alpha 0xCC with green 0x6BFF8F, giving 0xCC6BFF8F.
        // Unhovered it gets 0x776BFF8F, and an empty slot uses amber 0xFFC870. Other slots get 0
        // and no ring.
        int ring = freq ? (full ? 0xFF6BFF8F : 0xFFFFC870) : 0;
        if (freq) {
            g.m_280509_(x - 2, y - 2, x + 20, y + 20, (hot ? 0xCC : 0x77) << 24 | ring & 0xFFFFFF);
        }
        g.m_280509_(x, y, x + 18, y + 18, 0xFF373737);
        g.m_280509_(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, hot ? 0xFFA8A8A8 : 0xFF8B8B8B);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(f_96547_, f_96539_, 8, 4, 0xFF404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.nozzle_link.freq"),
                8, 22, 0xFFFFC870, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFF404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        super.m_88315_(g, mx, my, partialTick);
        // This runs after the super call, so its drawing comes after the rest of the screen.
        m_280072_(g, mx, my);
    }
}
