/*
 * Draws the Control Panel and turns left clicks on its SCRAM and rod buttons into action packets
 * for the block at the menu's position. The menu supplies the readings (rods, power, temperature,
 * scram, alarm, link) and the two slots per channel; the screen only draws them. The constant
 * geometry is shared by drawing, hover tests and click tests so that they line up. A click sets
 * pressed and pressTicks, which m_181908_ counts down to drop the sunken or lit look after four
 * calls.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.desk.ControlPanelMenu;
import com.example.goingnuclear.net.DeskActionPayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.reactor.ControlPanelBlockEntity;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/**
 * The Control Panel. A SCRAM button, three rod buttons and read-out bars at
 * the top; below them, five channel rows, each with two slots.
 */
public class ControlPanelScreen extends AbstractContainerScreen<ControlPanelMenu> {

    /**
     * One 256-pixel sheet holds the panel background at (0,0), the two SCRAM images at u 180 and
     * the three button images at u 216.
     */
    private static final ResourceLocation TEX =
            new ResourceLocation("goingnuclear", "textures/gui/control_panel.png");

    /** The panel geometry. Rendering and click handling read the same numbers. */
    private static final int SCRAM_X = 9;
    private static final int SCRAM_Y = 28;
    private static final int BTN_X = 50;
    /**
     * BTN_Y, BTN_ACTION, BTN_LABEL and the arrow glyphs are parallel arrays: index 0 is rods in
     * (action 11), 1 is rods out (12) and 2 is reset (13).
     */
    private static final int[] BTN_Y = {22, 38, 54};
    private static final int[] BTN_ACTION = {11, 12, 13};
    private static final String[] BTN_LABEL = {"rods_in", "rods_out", "reset"};
    /**
     * One label key per channel, indexed by channel number; the first three draw green and the
     * last two amber.
     */
    private static final String[] CHANNEL = {"scram", "rods_in", "rods_out", "alarm", "power"};

    /** Which button is depressed, for a few ticks; 99 is the SCRAM button. */
    private int pressed = -1;
    /**
     * Remaining m_181908_ calls before pressed reverts to -1; 0 means nothing is pending.
     */
    private int pressTicks;

    public ControlPanelScreen(ControlPanelMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size comes from the menu, so the background drawn here matches the menu's layout.
        // 8 and 5 place the title, and 161 is the y used for the second label in m_280003_.
        f_97726_ = ControlPanelMenu.W;
        f_97727_ = ControlPanelMenu.H;
        f_97728_ = 8;
        f_97729_ = 5;
        f_97731_ = 161;
    }

    private static Component tr(String key) {
        return Component.m_237115_("gui.goingnuclear.panel." + key);
    }

    @Override
    protected void m_181908_() {
        // Decrements only while positive, so pressed clears exactly once, four calls after press.
        if (pressTicks > 0 && --pressTicks == 0) {
            pressed = -1;
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        g.m_280163_(TEX, x, y, 0, 0, f_97726_, f_97727_, 256, 256);

        // SCRAM — lit while the button is pressed or the reactor is scrammed
        boolean lit = f_97732_.scrammed() || pressed == 99;
        // The lit image sits 36 pixels below the dark one. The scrammed reading keeps the button
        // lit after the short press feedback ends.
        g.m_280163_(TEX, x + SCRAM_X, y + SCRAM_Y, 180, lit ? 36 : 0, 34, 34, 256, 256);

        // Rod bank — three raised buttons, sunken while held
        for (int i = 0; i < 3; i++) {
            boolean hover = in(mouseX, mouseY, x + BTN_X, y + BTN_Y[i], 22, 14);
            // Pressed outranks hover. The state picks a 16-pixel strip: 0 raised, 1 hovered, 2
            // sunken.
            int st = pressed == i ? 2 : hover ? 1 : 0;
            g.m_280163_(TEX, x + BTN_X, y + BTN_Y[i], 216, st * 16, 22, 14, 256, 256);
        }

        // Channels — one row per channel, two slots each
        for (int c = 0; c < ControlPanelBlockEntity.CHANNELS; c++) {
            int ry = y + ControlPanelMenu.CHANNEL_Y + c * ControlPanelMenu.CHANNEL_DY;
            boolean rowHot = in(mouseX, mouseY, x + 6, ry - 1, f_97726_ - 12, 18);
            int col = c < 3 ? 0x8FE08F : 0xFFC870;
            if (rowHot) {
                // The 0x22 alpha is ORed onto the RGB-only channel colour, giving a faint row
                // highlight.
                g.m_280509_(x + 6, ry - 2, x + f_97726_ - 6, ry + 18, 0x22000000 | col);
            }
            for (int k = 0; k < 2; k++) {
                int sx = x + (k == 0 ? ControlPanelMenu.FREQ_X1 : ControlPanelMenu.FREQ_X2) - 1;
                int sy = ry - 1;
                // Channel c reads menu slots c*2 and c*2+1, so channel 3 uses slots 6 and 7.
                boolean full = !f_97732_.f_38839_.get(c * 2 + k).m_7993_().m_41619_();
                boolean hot = in(mouseX, mouseY, sx, sy, 18, 18);
                // Outline strength shows state: 0xDD when hovered, 0xAA when the slot holds
                // something, 0x55 when empty, always in the channel colour.
                g.m_280509_(sx - 1, sy - 1, sx + 19, sy + 19,
                        (hot ? 0xDD000000 : (full ? 0xAA000000 : 0x55000000)) | col);
                g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF373737);
                g.m_280509_(sx + 1, sy + 1, sx + 18, sy + 18, 0xFFFFFFFF);
                g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, hot ? 0xFFA8A8A8 : 0xFF8B8B8B);
            }
        }

        // Rods are a 0–100 percentage, power is a fraction where 1 is full scale, and temperature
        // is scaled against 1800. The bars turn red above 1.05 power or 680 degrees.
        bar(g, x + 77, y + 24, f_97732_.rods() / 100f, 0xFF6FD2FF);
        bar(g, x + 77, y + 39, Math.min(1f, f_97732_.power()), f_97732_.power() > 1.05F ? 0xFFD9392B : 0xFF6BFF8F);
        bar(g, x + 77, y + 54, Math.min(1f, f_97732_.temperature() / 1800f),
                f_97732_.temperature() > 680 ? 0xFFD9392B : 0xFFFFB238);
    }

    private static void bar(GuiGraphics g, int x, int y, float f, int color) {
        int w = 88;
        // f is clamped to [0,1] before scaling to the 88-pixel width, so 0.5 draws 44 pixels and
        // 1.3 draws 88.
        g.m_280509_(x, y + 6, x + Math.round(w * Math.max(0f, Math.min(1f, f))), y + 9, color);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Text here uses panel-relative coordinates, unlike the background pass, which adds
        // f_97735_ and f_97736_.
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFF3A2C18, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFF404040, false);

        if (!f_97732_.linked()) {
            g.m_280614_(f_96547_, tr("no_reactor"), 78, 26, 0xFFD9392B, false);
        } else {
            g.m_280614_(f_96547_, tr("rods").m_6881_().m_130946_(" " + f_97732_.rods() + " %"), 78, 24, 0xFFB8E8FF, false);
            // Locale.ROOT fixes the number format, and %% prints a literal percent, so power 0.873
            // reads " 87 %".
            g.m_280614_(f_96547_, tr("power").m_6881_().m_130946_(String.format(Locale.ROOT, " %.0f %%", f_97732_.power() * 100.0F)),
                    78, 39, 0xFFB8FFC8, false);
            // The temperature text turns red-orange while the alarm flag is set, separately from
            // the bar's 680 threshold.
            g.m_280614_(f_96547_, tr("temperature").m_6881_().m_130946_(" " + f_97732_.temperature() + " °C"),
                    78, 54, f_97732_.alarm() ? 0xFFFF7A5C : 0xFFFFE0A0, false);
        }

        String[] arrows = {"▼", "▲", "R"};
        for (int i = 0; i < 3; i++) {
            // The x offset of 11 is half the 22-pixel button width, so each glyph is centred on
            // its button.
            g.m_280137_(f_96547_, arrows[i], BTN_X + 11, BTN_Y[i] + 3, 0xFF3A2C18);
        }

        for (int c = 0; c < ControlPanelBlockEntity.CHANNELS; c++) {
            g.m_280614_(f_96547_, tr("channel." + CHANNEL[c]), 9, ControlPanelMenu.CHANNEL_Y + c * ControlPanelMenu.CHANNEL_DY + 4, c < 3 ? 0xFF8FE08F : 0xFFFFC870, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Tooltips come after super and m_280072_ so they appear above everything else.
        super.m_88315_(g, mouseX, mouseY, pt);
        m_280072_(g, mouseX, mouseY);

        if (in(mouseX, mouseY, f_97735_ + SCRAM_X, f_97736_ + SCRAM_Y, 34, 34)) {
            g.m_280557_(f_96547_, tr("scram_tip"), mouseX, mouseY);
        }
        for (int i = 0; i < 3; i++) {
            if (in(mouseX, mouseY, f_97735_ + BTN_X, f_97736_ + BTN_Y[i], 22, 14)) {
                g.m_280557_(f_96547_, tr(BTN_LABEL[i]), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button counts. SCRAM is tested first and sends action 10; returning true
        // keeps super from also handling the click.
        if (button == 0 && in(mx, my, f_97735_ + SCRAM_X, f_97736_ + SCRAM_Y, 34, 34)) {
            send(10);
            press(99);
            return true;
        }
        for (int i = 0; i < 3; i++) {
            if (button == 0 && in(mx, my, f_97735_ + BTN_X, f_97736_ + BTN_Y[i], 22, 14)) {
                send(BTN_ACTION[i]);
                press(i);
                return true;
            }
        }
        // Clicks outside the buttons fall through, which keeps the channel slots usable.
        return super.m_6375_(mx, my, button);
    }

    private void press(int which) {
        pressed = which;
        pressTicks = 4;
        // SCRAM gets its own sound and passes 0.6 instead of 1.0 as the second argument.
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                which == 99 ? SoundEvents.f_12444_ : SoundEvents.f_12490_.m_203334_(),
                which == 99 ? 0.6F : 1.0F));
    }

    private void send(int action) {
        // Every button here sends 0 as the payload's third value.
        ModNetwork.toServer(new DeskActionPayload(f_97732_.pos, action, 0));
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: x=50 with w=22 covers 50 through 71, so areas that touch never both
        // match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
