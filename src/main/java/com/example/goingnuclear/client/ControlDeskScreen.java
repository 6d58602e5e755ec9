/*
 * Draws the control desk screen for one reactor and sends the player's commands to the server.
 * Each call of m_88315_ reads the menu's snapshot, enables the controls only when the reactor is
 * both linked and assembled, and eases the smoothed gauge fields toward the snapshot values. It
 * then hands off to the background pass, which draws every element. The middle column shows one
 * page, chosen by the page field, which the tab widgets set. The right column holds status,
 * buttons and the rod slider. Button presses and slider releases go out through send as an action
 * code and a value, tagged with the menu's position. The diagnostic pages read numbered slots of
 * the snapshot's ext array, and the chart and log read the menu's history arrays and event list.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.desk.ControlDeskMenu;
import com.example.goingnuclear.desk.DeskEvent;
import com.example.goingnuclear.net.DeskActionPayload;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.reactor.ReactorSnapshot;
import com.example.goingnuclear.reactor.ReactorState;
import com.example.goingnuclear.sim.engine.PlantConfig;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * The control desk screen. The middle column pages through the reactor
 * data:
 *
 * <ul>
 *   <li>Overview: temperature and pressure dials with LCD readouts, capsule
 *       gauges, a rolling three-trace chart (temperature / power / pressure)
 *       and the ARGUS event log;</li>
 *   <li>Plant, core, chain, kinetics, thermodynamics, trend and link
 *       pages.</li>
 * </ul>
 * The right column holds the status banner with its three lamps, the
 * control buttons with their PUMP/VALVE dots and the rod slider.
 */
public class ControlDeskScreen extends AbstractContainerScreen<ControlDeskMenu> {
    /**
     * Every blit from this sheet passes SHEET as both texture dimensions. The panel sits at 0,0
     * and is 352×246. Dial faces start at u 360, lamps are on row 130, button plates are on rows
     * 250 to 292, and the slider parts are on row 310.
     */
    private static final ResourceLocation TEX =
            new ResourceLocation("goingnuclear", "textures/gui/control_desk.png");
    /**
     * Because this is both texture dimensions, every u/v offset in this class is a pixel position
     * in a 512×512 sheet.
     */
    private static final int SHEET = 512; // texture sheet size

    /**
     * Blitted whole as a 20×20 texture, beside the frequency label.
     */
    private static final ResourceLocation EMBLEM =
            new ResourceLocation("goingnuclear", "textures/gui/emblem.png");
    /**
     * Colours are full-alpha ARGB ints. LCD_GREEN, LCD_AMBER and LCD_RED form the normal / warning
     * / alarm scale that almost every readout and row picks from.
     */
    private static final int INK = 0xFF3B2A18;
    private static final int INK_SOFT = 0xFFB8B8B8;
    private static final int LIGHT = 0xFFE8E8E8;
    private static final int LCD_BG = 0xFF14201A;
    private static final int LCD_GREEN = 0xFF6BFF8F;
    private static final int LCD_AMBER = 0xFFFFC74A;
    private static final int LCD_RED = 0xFFFF5A4A;
    private static final int GRID = 0xFF22382B;
    /**
     * Trace colours for the chart and its legend. C_PRESSURE and C_POWER are also reused as
     * gradient ends for the bars, rods and slider.
     */
    private static final int C_TEMP = 0xFFFF6B4A;
    private static final int C_POWER = 0xFFFFD34A;
    private static final int C_PRESSURE = 0xFF58D7FF;
    /**
     * Text colours for the diagnostic pages: headings, formula text and dimmed labels.
     */
    private static final int PHYS_HEAD = 0xFF9CC8A8;
    private static final int PHYS_FORMULA = 0xFFE8D6B0;
    private static final int PHYS_DIM = 0xFF5A7A64;

    /**
     * These widgets are kept in fields so the render method can update their active flag and lit
     * telltale on every call.
     */
    private DeskButton startButton, stopButton, scramButton, pumpButton, valveButton;
    private RodSlider slider;

    /** Data pages of the middle column. */
    private static final String[] TAB_KEYS = {
            "overview", "plant", "core", "chain", "kinetics", "thermo", "trend", "link",
    };

    /** Indices in {@link #TAB_KEYS} that get a tab button. */
    private static final int[] CONTROL_TABS = {0, 1, 2, 3, 6, 7};

    /**
     * Sized to TAB_KEYS, but only the CONTROL_TABS slots are filled. The kinetics (4) and thermo
     * (5) slots stay null, which is why the render loop checks for null. Those two pages can be
     * reached only through debugPage.
     */
    private final TabButton[] tabButtons = new TabButton[TAB_KEYS.length];

    /** Current data page, an index into {@link #TAB_KEYS}. */
    private int page = 0;

    /** Debug/preview: jump to a page without pressing the button. */
    public void debugPage(int p) {
        // Clamps to a valid index, so debugPage(9) opens page 7 and debugPage(-1) opens page 0.
        page = Math.max(0, Math.min(TAB_KEYS.length - 1, p));
    }

    // Smoothed gauge values — easing toward the snapshot each frame.
    private float dTemp = 20f, dPressure, dK, dFlux, dXenon, dFuel, dCoolant, dWaste, dContainment;

    /**
     * Sets the inherited fields f_97726_ and f_97727_ to 352 and 246, the same size the background
     * blits from the sheet. Every hard-coded offset in this class assumes that panel size.
     */
    public ControlDeskScreen(ControlDeskMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        f_97726_ = 352;
        f_97727_ = 246;
    }

    /**
     * Calls super first, then registers each widget through m_142416_ and keeps the returned
     * reference. Positions are offsets from f_97735_ and f_97736_. The action codes are start 0,
     * stop 1, scram 2, pump 4 and valve 5; the slider sends 3 with its value. The trailing ints of
     * each DeskButton are its sheet u, v and state stride.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A stride of 42 places the normal, hovered and pressed plates at u 0, 42 and 84 for
        // start. Stop starts at u 132, so its plates run from 132 to 257 on the same row.
        startButton = m_142416_(new DeskButton(
                f_97735_ + 253, f_97736_ + 66, 40, 16, 0, 250, 42,
                Component.m_237115_("gui.goingnuclear.desk.start"), () -> send(0, 0)));
        stopButton = m_142416_(new DeskButton(
                f_97735_ + 300, f_97736_ + 66, 40, 16, 132, 250, 42,
                Component.m_237115_("gui.goingnuclear.desk.stop"), () -> send(1, 0)));
        scramButton = m_142416_(new DeskButton(
                f_97735_ + 253, f_97736_ + 86, 94, 18, 0, 270, 96,
                Component.m_237115_("gui.goingnuclear.desk.scram"), () -> send(2, 0)));
        pumpButton = m_142416_(new DeskButton(
                f_97735_ + 253, f_97736_ + 108, 45, 14, 0, 292, 47,
                Component.m_237115_("gui.goingnuclear.desk.pump"), () -> send(4, 0)));
        valveButton = m_142416_(new DeskButton(
                f_97735_ + 302, f_97736_ + 108, 45, 14, 150, 292, 47,
                Component.m_237115_("gui.goingnuclear.desk.valve"), () -> send(5, 0)));
        // Page tabs across the top strip, labels at 75 % so they fit.
        int tx = f_97735_ + 8;
        // Each tab is its label's width at 75 % plus 8 px of padding, and tabs sit 2 px apart. For
        // example, a 40 px label gives round(30) + 8 = 38, and the next tab starts 40 px further
        // right.
        for (int i : CONTROL_TABS) {
            Component label = Component.m_237115_("gui.goingnuclear.desk.tab." + TAB_KEYS[i]);
            int w = Math.round(f_96547_.m_92852_(label) * 0.75f) + 8;
            tabButtons[i] = m_142416_(new TabButton(tx, f_97736_ + 13, w, 11, label, i));
            tx += w + 2;
        }
        // The slider's value runs from 0 to 100. Rendering reads rod insertion into it, and
        // releasing the slider sends it as action 3.
        slider = m_142416_(new RodSlider(f_97735_ + 253, f_97736_ + 138, 94, 10));
    }

    /**
     * Every command carries the menu's block position, so the server can find the desk. Buttons
     * always pass value 0.
     */
    private void send(int action, int value) {
        ModNetwork.toServer(new DeskActionPayload(f_97732_.pos, action, value));
    }

    /**
     * Control state is set before super draws the widgets, so the enabled, lit and slider states
     * shown always match this call's snapshot.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        ReactorSnapshot s = f_97732_.snapshot;
        boolean on = s.linked() && s.assembled();
        startButton.f_93623_ = on;
        stopButton.f_93623_ = on;
        scramButton.f_93623_ = on;
        pumpButton.f_93623_ = on;
        pumpButton.lit = s.pump();
        // Tell the menu whether the link page is open.
        f_97732_.linkPage = page == 7;
        valveButton.lit = s.manualValve();
        // Tabs stay active even while the reactor is offline or unassembled, so pages can still be
        // switched behind the offline overlay.
        for (TabButton b : tabButtons) if (b != null) b.f_93623_ = true;
        valveButton.f_93623_ = on;
        slider.f_93623_ = on;
        // The snapshot value is skipped while dragging. Otherwise the server's last set point
        // would pull the knob back under the mouse on every call.
        if (!slider.dragging) slider.value = s.insertion();

        // The gauges ease toward the snapshot by a fixed fraction per frame.
        float k = 0.22f;
        dTemp += (s.temperature() - dTemp) * k;
        dPressure += (s.pressure() - dPressure) * k;
        // The target depends on the readout config, which is read on every call, so switching
        // between k-eff and startup rate takes effect at once. In startup-rate mode, ext[1] is
        // treated as the reactor period.
        dK += ((keff() ? kFrac(s.kEff()) : surFrac(s.ext()[1])) - dK) * k;
        dFlux += (fluxFrac(s.flux()) - dFlux) * k;
        // Xenon is divided by 3 and containment by 6 before being eased. For example, xenon 1.5
        // drives the bar to 0.5, and 3 bar of containment also gives 0.5.
        dXenon += (Mth.m_14036_(s.xenon() / 3f, 0f, 1f) - dXenon) * k;
        dFuel += (frac(s.fuel(), s.fuelMax()) - dFuel) * k;
        dCoolant += (frac(s.coolant(), s.coolantMax()) - dCoolant) * k;
        dWaste += (frac(s.waste(), s.wasteMax()) - dWaste) * k;
        dContainment += (Mth.m_14036_(s.containment() / 6f, 0f, 1f) - dContainment) * k;

        // Easing runs before super, so the background pass draws this call's eased values.
        // Tooltips are drawn afterwards so they appear on top of the panel.
        super.m_88315_(g, mouseX, mouseY, pt);
        renderTooltips(g, mouseX, mouseY, s);
        m_280072_(g, mouseX, mouseY);
    }

    /**
     * Returns 0 when the maximum is zero or negative, so an empty tank definition never divides by
     * zero. For example, 500 of 1000 mB gives 0.5.
     */
    private static float frac(int a, int b) {
        return b <= 0 ? 0f : Mth.m_14036_((float) a / b, 0f, 1f);
    }

    /**
     * Startup rate in decades per minute from the reactor period
     * (26.06 / T); zero when the period is too close to zero.
     */
    private static float sur(float period) {
        // Both outer branches use the same formula; only the band |T| ≤ 0.01 s returns 0. For
        // example, T = 13.03 s gives 2.0 dpm, T = −26.06 s gives −1.0 dpm, and T = 0 gives 0.
        return period > 0.01f ? 26.06f / period : period < -0.01f ? 26.06f / period : 0f;
    }

    /**
     * Rod insertion the plant reports when it has an actuator, otherwise
     * the desk's set point.
     */
    private static int rodNow(ReactorSnapshot s) {
        // A positive ext[17] means the plant has an actuator. Its position in ext[18] is a 0..1
        // fraction, shown as a percentage: 0.456 becomes 46. The slider label compares this with
        // the set point to show "actual → target".
        return s.ext()[17] > 0f ? Math.round(s.ext()[18] * 100f) : s.insertion();
    }

    /** Whether the reactivity gauge reads k-eff (otherwise startup rate). */
    private static boolean keff() {
        // The config is read on every call, so the readout can change while the screen is open.
        return Config.REACTIVITY_READOUT.get() == Config.ReactivityReadout.K_EFF;
    }

    /** k-eff fraction: 0.95..1.05 maps to 0..1. */
    private static float kFrac(float k) {
        // k 1.00 gives (1.00 − 0.95) / 0.10 = 0.5, and k 1.02 gives 0.7. The dial is centred on
        // criticality.
        return Mth.m_14036_((k - 0.95f) / 0.10f, 0f, 1f);
    }

    private static float surFrac(float period) {
        // A rate of 2 dpm fills the gauge. For example, a period of 26.06 s gives 1 dpm, which
        // fills half the gauge.
        return Mth.m_14036_(sur(period) / 2f, 0f, 1f);
    }

    /** Flux on a log scale: 1e-10 up to about 8 maps to 0..1. */
    private static float fluxFrac(float flux) {
        // Flux is floored at 1e-10 before the logarithm, so zero or negative flux cannot reach
        // log10 of a non-positive number. Flux 1 gives (0 + 10) / 10.9 ≈ 0.917, and flux 8 gives
        // (0.903 + 10) / 10.9 ≈ 1.0.
        return Mth.m_14036_((float) (Math.log10(Math.max(1e-10f, flux)) + 10.0) / 10.9f, 0f, 1f);
    }

    /**
     * Draws the whole screen in a fixed order: panel and emblem, title, the middle page chosen by
     * page, the right column, the slider label, the status dots, the inventory label, and finally
     * the offline overlay. Drawing the overlay last lets it cover both columns.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        ReactorSnapshot s = f_97732_.snapshot;
        int x = f_97735_, y = f_97736_;

        g.m_280163_(TEX, x, y, 0, 0, 352, 246, SHEET, SHEET);
        g.m_280163_(EMBLEM, x + 222, y + 3, 0, 0, 20, 20, 20, 20);
        // Title at 75 %.
        small(g, f_96539_, x + 9, y + 4, INK);
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.frequency"),
                x + 252, y + 8, 0xFF5A4326, false);

        // Frames for the two frequency slots.
        for (int fx : new int[]{300, 322}) slotFrame(g, x + fx, y + 3);

        // ---- Middle column: the current data page. -------------------
        if (page == 7) {
            // The link page replaces the whole middle column, and m_88315_ has already told the
            // menu it is open.
            drawLinkPage(g, x + 6, y + 28, 238, 135);
        } else if (page == 0) {
            // Dial inputs are the eased values scaled to full range: 1800 °C and 200 bar. For
            // example, dTemp 900 gives 0.5 and the needle points straight up. The alarm flag,
            // which makes the needle shake, uses the raw snapshot with limits of 1000 °C and 180
            // bar.
            drawDial(g, x + 6, y + 37, 360, 0, dTemp / 1800f, s.temperature() > 1000);
            drawDial(g, x + 64, y + 37, 360, 60, dPressure / 200f, s.pressure() > 180);
            // The LCDs print the raw snapshot while the needle lags behind on eased values.
            // Temperature turns amber above 800 and red above 1000. Pressure turns amber above 165
            // and red above 180.
            drawLcd(g, x + 6, y + 95, 56, 11, String.format("%.0f °C", s.temperature()),
                    s.temperature() > 1000 ? LCD_RED : s.temperature() > 800 ? LCD_AMBER : LCD_GREEN);
            drawLcd(g, x + 64, y + 95, 56, 11, String.format("%.0f bar", s.pressure()),
                    s.pressure() > 180 ? LCD_RED : s.pressure() > 165 ? LCD_AMBER : LCD_GREEN);
            smallFit(g, Component.m_237115_("reactor.goingnuclear.temperature").getString(),
                    x + 7, y + 30, 54, LIGHT);
            smallFit(g, Component.m_237115_("reactor.goingnuclear.pressure").getString(),
                    x + 65, y + 30, 54, LIGHT);

            // The label, text and highlight all follow the same readout switch as the eased dK.
            // The final flag draws the white midline on the bar when k exceeds 1.002 or the rate
            // exceeds 1 dpm.
            float sur = sur(s.ext()[1]);
            drawBar(g, x + 6, y + 108, 114, 9, dK, C_PRESSURE, 0xFFFF4A2A,
                    Component.m_237115_(keff() ? "gui.goingnuclear.desk.keff" : "gui.goingnuclear.desk.sur"),
                    keff() ? String.format("k %.4f", s.kEff())
                            : String.format("%+.2f dpm", sur), keff() ? s.kEff() > 1.002f : sur > 1f);
            // The bar position is log-scaled through dFlux. The text multiplies the raw flux by
            // 2.9e13 and prints it in exponent form.
            drawBar(g, x + 6, y + 119, 114, 9, dFlux, 0xFFE8B83A, 0xFFFF7A2E,
                    Component.m_237115_("reactor.goingnuclear.flux"),
                    String.format("%.1e", s.flux() * 2.9e13), false);
            drawBar(g, x + 6, y + 130, 114, 9, dXenon, 0xFF7FB08F, 0xFFFF6B4A,
                    Component.m_237115_("reactor.goingnuclear.xenon"),
                    String.format("%.0f%%", s.xenon() * 100f), false);
            drawBar(g, x + 6, y + 141, 114, 9, dFuel, 0xFF3FD06A, 0xFFB8FF6A,
                    Component.m_237115_("reactor.goingnuclear.fuel"), s.fuel() + " mB", false);
            drawBar(g, x + 6, y + 152, 114, 9, dCoolant, 0xFF2F6FE0, 0xFF6FC4FF,
                    Component.m_237115_("reactor.goingnuclear.coolant"), s.coolant() + " mB", false);

            drawChart(g, x + 126, y + 28, 118, 64, s);
            drawBar(g, x + 126, y + 100, 118, 9, dWaste, 0xFFE0A030, LCD_RED,
                    Component.m_237115_("reactor.goingnuclear.waste"), s.waste() + " mB", false);
            // A negative containment reading is shown as the translated "no containment" text
            // instead of a pressure.
            String cont = s.containment() >= 0f
                    ? String.format("%.1f bar", s.containment())
                    : Component.m_237115_("reactor.goingnuclear.no_containment").getString();
            drawBar(g, x + 126, y + 111, 118, 9, dContainment, LCD_GREEN, 0xFFFF3A2A,
                    Component.m_237115_("reactor.goingnuclear.containment"), cont, false);
            drawLog(g, x + 126, y + 123, 118, 40);
        } else {
            drawPage(g, x + 6, y + 28, 238, 135, s);
        }

        // ---- Right column: reactor & controls. ------------------------
        drawStatus(g, x + 253, y + 28, 94, s);

        // Slider label: the dragged value, or actual → target while the
        // rods are still moving.
        g.m_280056_(f_96547_, slider.dragging ? slider.value + " %"
                        : rodNow(s) == s.insertion() ? s.insertion() + " %"
                        : rodNow(s) + " % → " + s.insertion() + " %",
                x + 253, y + 151, LIGHT, false);
        // Labels the slider row. The numeric label for the slider is drawn just above.
        small(g, Component.m_237115_("gui.goingnuclear.desk.rods"), x + 253, y + 126, LIGHT);

        // PUMP / VALVE status dots next to their buttons.
        dot(g, x + 291, y + 111, s.pump());
        // The dots repeat the lit state of the pump and valve buttons as separate green telltales.
        dot(g, x + 340, y + 111, s.manualValve());

        // Bottom strip: player inventory label.
        small(g, f_169604_, x + 10, y + 170 + 2, 0xFF404040);

        // The overlay covers x+6 to x+346, over both the middle and right columns. It is drawn
        // after them so the disabled controls appear dimmed underneath.
        if (!s.linked() || !s.assembled()) {
            drawNoReactor(g, x + 6, y + 28, 340, 135, s);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Everything is drawn in the background pass.
    }

    /** Hard-clamp drawn text: ellipsize to a pixel width. */
    private String fit(String t, int maxW) {
        // Returns t unchanged if it fits, an empty string if even the ellipsis alone does not fit,
        // and otherwise the prefix m_92834_ gives for the width left after the ellipsis, with "…"
        // appended.
        if (f_96547_.m_92895_(t) <= maxW) return t;
        if (maxW <= f_96547_.m_92895_("…")) return "";
        return f_96547_.m_92834_(t, maxW - f_96547_.m_92895_("…")) + "…";
    }

    /** 75%-scale text, ellipsized to a pixel width. */
    private void smallFit(GuiGraphics g, String t, int x, int y, int w, int color) {
        // The 0.75 scale is bracketed by the matrix calls, so it stays local to this text.
        // Coordinates and width are divided by 0.75 to stay on the panel grid. For example, x 9
        // becomes 12 and a width of 54 becomes 72 font pixels.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, fit(t, (int) (w / 0.75f)),
                (int) (x / 0.75f), (int) (y / 0.75f), color, false);
        g.m_280168_().m_85849_();
    }

    /** 75%-scale desk text. Position is on the panel grid. */
    private void small(GuiGraphics g, Component text, int x, int y, int color) {
        // Same scaling as smallFit, but with no width limit, for text known to be short.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280614_(f_96547_, text, (int) (x / 0.75f), (int) (y / 0.75f), color, false);
        g.m_280168_().m_85849_();
    }

    /** Channel keys for the link page rows. */
    private static final String[] LINK_ROWS = {"scram", "rods_in", "rods_out", "alarm", "power"};

    /**
     * The link page: a recessed frame with a title and one row per control
     * channel, each with a pair of slot frames.
     */
    private void drawLinkPage(GuiGraphics g, int x, int y, int w, int h) {
        // The rows are positioned from the panel origin rather than the page origin: row r sits at
        // oy + 44 + 22·r, and its slot frames sit at fixed x 170 and 192. The first three channels
        // are labelled amber, the last two blue.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF2A1D10);
        g.m_280509_(x, y, x + w, y + h, 0xFF0B140F);
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.link.title"),
                x + 6, y + 4, LCD_GREEN, false);
        int ox = f_97735_, oy = f_97736_;
        for (int r = 0; r < LINK_ROWS.length; r++) {
            int ry = oy + 44 + r * 22;
            g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.panel.channel." + LINK_ROWS[r]),
                    x + 8, ry + 5, r < 3 ? LCD_AMBER : 0xFF6FC4FF, false);
            slotFrame(g, ox + 170, ry);
            slotFrame(g, ox + 192, ry);
        }
    }

    /** 18×18 inventory slot frame. */
    private void slotFrame(GuiGraphics g, int x, int y) {
        // Each rectangle paints over the previous ones. The dark square shows only on its top and
        // left edges, the light square shows only on its bottom and right, and the shadows
        // re-darken the inner top and left edges.
        g.m_280509_(x, y, x + 18, y + 18, 0xFF7A5A2E); // top-left frame
        g.m_280509_(x + 1, y + 1, x + 18, y + 18, 0xFFF3E2B8); // right/bottom light
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B); // inner fill
        g.m_280509_(x + 1, y + 1, x + 17, y + 2, 0xFF373737); // top shadow
        g.m_280509_(x + 1, y + 1, x + 2, y + 17, 0xFF373737); // left shadow
    }

    /** Little 5×5 status dot (black outline, lit or dark face). */
    private void dot(GuiGraphics g, int x, int y, boolean on) {
        // A 1 px black ring around a 3×3 face that is green when on and dark grey when off.
        g.m_280509_(x, y, x + 5, y + 5, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + 4, y + 4, on ? LCD_GREEN : 0xFF40483F);
    }

    // ---- Drawing helpers -------------------------------------------------

    private static int lerpColor(int a, int b, float t) {
        // Blends each RGB channel linearly and forces alpha to opaque, discarding the input alpha.
        // For example, black to white at t 0.5 gives 0xFF7F7F7F, since (int)(255·0.5) = 127.
        t = Mth.m_14036_(t, 0f, 1f);
        int ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255;
        int br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255;
        return 0xFF000000 | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    /** Bezelled LCD readout, right-aligned text. */
    private void drawLcd(GuiGraphics g, int x, int y, int w, int h, String text, int color) {
        // Text ends 4 px from the right bezel. Longer strings grow to the left and are not
        // clipped.
        g.m_280509_(x, y, x + w, y + h, 0xFF0B0F0C); // bezel
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, LCD_BG); // glass
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0x33FFFFFF); // glare stripe
        g.m_280056_(f_96547_, text, x + w - f_96547_.m_92895_(text) - 4, y + 2, color, false);
    }

    /** Blit a dial face from the sheet and rotate a needle over it; the
     *  needle shakes while the alarm is on. */
    private void drawDial(GuiGraphics g, int x, int y, int u, int v, float val, boolean alarm) {
        // Dial faces are 56×56 blits. Callers pick a face by its sheet u/v.
        g.m_280163_(TEX, x, y, u, v, 56, 56, SHEET, SHEET);

        // Needle sweeps 270° from -135° to +135°.
        val = Mth.m_14036_(val, 0f, 1f);
        // The shake is a sine of the Util.m_137550_ value divided by 40, with an amplitude of
        // 1.2°. It is zero when the alarm is off.
        float shake = alarm ? (float) Math.sin(Util.m_137550_() / 40.0) * 1.2f : 0f;
        // val 0 gives −135°, 0.5 gives 0° (straight up), and 1 gives +135°.
        float angle = -135f + val * 270f + shake;
        g.m_280168_().m_85836_();
        // Moves the origin to the face centre (28, 28), so the rotation pivots there. The needle
        // rectangles are then given in local coordinates, running from 22 px above to 5 px below
        // the pivot.
        g.m_280168_().m_252880_(x + 28, y + 28, 0f);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(angle));
        // Dark shadow strip, then the lit half of the needle.
        g.m_280509_(-1, -22, 1, 5, 0xFF1D140C);
        g.m_280509_(0, -22, 1, 5, alarm ? 0xFFFF4A3A : PHYS_FORMULA);
        g.m_280168_().m_85849_();
        // Hub.
        int cx = x + 25, cy = y + 25;
        // The hub is drawn after the pose is restored, so it stays upright and covers the needle
        // root.
        g.m_280509_(cx, cy, cx + 6, cy + 6, INK);
        g.m_280509_(cx + 1, cy + 1, cx + 5, cy + 5, 0xFFD7AA5E);
        g.m_280509_(cx + 2, cy + 2, cx + 4, cy + 4, 0xFFFFF0B0);
    }

    /** Capsule gauge: inner bevel, gradient fill, sweep, ticks, label. */
    private void drawBar(GuiGraphics g, int x, int y, int w, int h, float frac, int lo, int hi,
                         Component label, String val, boolean centre) {
        // Draws a bezel and trough, a per-column gradient fill, a moving glare sweep, 10 % ticks,
        // an optional white midline, and labels at 75 %. The label is shortened to leave room for
        // the value.
        g.m_280509_(x, y, x + w, y + h, 0xFF2A1D10); // bezel
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF0F1712); // trough
        int inner = w - 4;
        // With w 114, inner is 110, so frac 0.5 fills 55 one-pixel columns.
        int fill = Math.round(inner * Mth.m_14036_(frac, 0f, 1f));
        for (int i = 0; i < fill; i++) {
            // The gradient spans the full inner width rather than the filled length. A half-full
            // bar therefore ends at the midpoint colour, not at hi.
            int c = lerpColor(lo, hi, i / (float) Math.max(1, inner - 1));
            g.m_280509_(x + 2 + i, y + 2, x + 3 + i, y + h - 2, c);
        }
        if (fill > 0) {
            g.m_280509_(x + 2, y + 2, x + 2 + fill, y + 3, 0x55FFFFFF); // top glare
            // Travelling sweep across the filled part.
            int sweep = (int) ((Util.m_137550_() / 25) % (inner + 20)) - 10;
            // The sweep position cycles over inner + 20 starting at −10, so it enters and leaves
            // beyond both ends. Its six columns fade in alpha from 48 to 23 and are drawn only
            // over the filled part.
            for (int i = 0; i < 6; i++) {
                int px = sweep + i;
                if (px >= 0 && px < fill)
                    g.m_280509_(x + 2 + px, y + 2, x + 3 + px, y + h - 2, (48 - i * 5) << 24 | 0xFFFFFF);
            }
        }
        // Nine dark ticks at inner·i/10 are drawn after the fill, so they show over it.
        for (int i = 1; i < 10; i++) // ticks at 10% increments
            g.m_280509_(x + 2 + inner * i / 10, y + 2, x + 3 + inner * i / 10, y + h - 2, 0x66000000);
        // Runs the full bar height, over the bezel as well, so it stands out from the ticks.
        if (centre) g.m_280509_(x + 2 + inner / 2, y, x + 3 + inner / 2, y + h, 0xFFFFFFFF);
        // Labels at 75 %: left label and right value, with shadows; the
        // label is ellipsized to the room left by the value.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        // room is the scaled width minus the value text and a 4 px gap. For w 114 this gives 142
        // font pixels minus the value width.
        int ty = (int) ((y + 2) / 0.75f) + 1;
        int room = (int) ((w - 7) / 0.75f) - f_96547_.m_92895_(val) - 4;
        g.m_280056_(f_96547_, fit(label.getString(), room), (int) ((x + 4) / 0.75f), ty, 0xFFFFFFFF, true);
        g.m_280056_(f_96547_, val, (int) ((x + w - 3) / 0.75f) - f_96547_.m_92895_(val), ty, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
    }

    /** Rolling trends: temperature / power / pressure with scan sweep. */
    private void drawChart(GuiGraphics g, int x, int y, int w, int h, ReactorSnapshot s) {
        // The grid splits the chart into 4 rows and 6 columns. The time labels read −60 s at the
        // left and now at the right.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF2A1D10);
        g.m_280509_(x, y, x + w, y + h, 0xFF0B140F);
        for (int i = 1; i < 4; i++) g.m_280509_(x, y + h * i / 4, x + w, y + h * i / 4 + 1, GRID);
        for (int i = 1; i < 6; i++) g.m_280509_(x + w * i / 6, y, x + w * i / 6 + 1, y + h, GRID);

        // Each trace is scaled to its own full range: 1800 for temperature, 200 for pressure, and
        // the snapshot's channel count, at least 1, for power.
        plot(g, x, y, w, h, f_97732_.histTemp, 1800f, C_TEMP);
        plot(g, x, y, w, h, f_97732_.histPressure, 200f, C_PRESSURE);
        plot(g, x, y, w, h, f_97732_.histPower, Math.max(1f, s.channels()), C_POWER);

        // A faint vertical line walks across the chart and wraps after w positions.
        int scan = (int) ((Util.m_137550_() / 40) % w);
        g.m_280509_(x + scan, y, x + scan + 1, y + h, 0x2268FF90); // CRT scan line

        // Time axis: -60 s on the left, now on the right; legend names the
        // traces in colour.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
        // At half scale, coordinates are doubled rather than divided.
        g.m_280056_(f_96547_, "-60s", (x + 2) * 2, (y + h - 7) * 2, 0xFF7FB08F, false);
        g.m_280056_(f_96547_, "0", (x + w - 5) * 2, (y + h - 7) * 2, 0xFF7FB08F, false);
        g.m_280168_().m_85849_();
        legend(g, x + 3, y + 3, C_TEMP, Component.m_237115_("reactor.goingnuclear.temperature"));
        legend(g, x + 3, y + 10, C_POWER, Component.m_237115_("reactor.goingnuclear.power"));
        legend(g, x + 3, y + 17, C_PRESSURE, Component.m_237115_("reactor.goingnuclear.pressure"));
    }

    /** A square trace swatch with a black ring, plus its name. */
    private void legend(GuiGraphics g, int x, int y, int color, Component text) {
        // A 4×4 black square with a 2×2 colour centre, followed by the name at half scale.
        g.m_280509_(x, y, x + 4, y + 4, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + 3, y + 3, color);
        // Half-scale name beside the swatch.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
        g.m_280614_(f_96547_, text, (x + 6) * 2, y * 2, 0xFFB8D8C0, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Stretches n samples across w columns by linear interpolation. With 60 samples over 118 px,
     * column 59 maps to t ≈ 29.75, which blends data[29] and data[30] at about 0.25 and 0.75. A
     * value of max maps to y+1 and zero maps to y+h−1. Each column draws a vertical run from the
     * previous y, so steep changes stay connected. w must be at least 2.
     */
    private void plot(GuiGraphics g, int x, int y, int w, int h, float[] data, float max, int color) {
        int n = data.length;
        int prev = -1;
        for (int px = 0; px < w; px++) {
            // Resample the history points across the pixel width (no gaps).
            float t = (float) px / (w - 1) * (n - 1);
            int i = (int) t;
            float f = t - i;
            float v = i + 1 < n ? data[i] * (1 - f) + data[i + 1] * f : data[i];
            int py = y + h - 1 - Math.round(Mth.m_14036_(v / max, 0f, 1f) * (h - 2));
            int from = prev < 0 ? py : prev;
            g.m_280509_(x + px, Math.min(from, py), x + px + 1, Math.max(from, py) + 1, color);
            prev = py;
        }
    }

    /** ARGUS console: the last few lines, newest at the bottom, coloured
     *  by message kind. */
    private void drawLog(GuiGraphics g, int x, int y, int w, int h) {
        // Shows as many of the newest events as fit at 6 px per line. With h 40 that is 6 lines,
        // so from skips all but the last 6 entries, and the newest is at the bottom.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF2A1D10);
        g.m_280509_(x, y, x + w, y + h, 0xFF0B140F);
        List<DeskEvent> ev = f_97732_.events;
        int lines = (h - 2) / 6;
        int from = Math.max(0, ev.size() - lines);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        int row = 0;
        for (int i = from; i < ev.size(); i++) {
            DeskEvent e = ev.get(i);
            // When the event has an argument, that argument is itself a translation key, inserted
            // into the message.
            Component msg = e.arg().isEmpty() ? Component.m_237115_(e.key())
                    : Component.m_237110_(e.key(), Component.m_237115_(e.arg()));
            // Minutes wrap at 100 so the stamp stays five characters. For example, 3725 s reads
            // "62:05".
            String time = String.format("%02d:%02d", (e.seconds() / 60) % 100, e.seconds() % 60);
            // The first matching test decides the colour. A key ending in argus.calm is green even
            // though it also contains "argus", and any key containing "scram" is red before the
            // generic argus check turns it amber.
            int color = e.key().endsWith("argus.calm") ? LCD_GREEN
                    : e.key().contains("scram") || e.key().endsWith("argus.worried") ? LCD_RED
                    : e.key().contains("argus") ? LCD_AMBER
                    : e.key().contains("scram") || e.key().contains("lost") || e.key().contains("hydrogen") ? LCD_RED
                    : e.key().contains("valve") || e.key().contains("fuel_low") || e.key().contains("super") ? LCD_AMBER
                    : LCD_GREEN;
            // The time is drawn in dim green at a fixed column. The message starts 20 px to its
            // right in the kind colour.
            g.m_280056_(f_96547_, time, (int) ((x + 2) / 0.75f), (int) ((y + 2 + row * 6) / 0.75f), 0xFF7FB08F, false);
            g.m_280614_(f_96547_, msg, (int) ((x + 22) / 0.75f), (int) ((y + 2 + row * 6) / 0.75f), color, false);
            row++;
        }
        g.m_280168_().m_85849_();
    }

    /** Status banner (blinking on alarm) with three lamps and the SCRAM
     *  marker. */
    private void drawStatus(GuiGraphics g, int x, int y, int w, ReactorSnapshot s) {
        // Severity 2 is an alarm. A warning is severity 1, an active scram, temperature above 600
        // or pressure above 165, but never while an alarm is on. "Fine" needs a linked, assembled
        // reactor with neither.
        ReactorState st = s.state();
        // Switches every 350 units of Util.m_137550_, so each lit and dark phase lasts 350 of
        // those units.
        boolean blink = (Util.m_137550_() / 350) % 2 == 0;
        boolean alarm = st.severity() == 2;
        boolean warn = !alarm && (st.severity() == 1 || s.scram()
                || s.temperature() > 600 || s.pressure() > 165);
        boolean fine = s.linked() && s.assembled() && !alarm && !warn;
        int color = alarm ? LCD_RED : warn ? LCD_AMBER : LCD_GREEN;

        g.m_280509_(x, y, x + w, y + 14, 0xFF0B0F0C);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 13, LCD_BG);
        Component name = s.linked() && s.assembled()
                ? Component.m_237115_(st.langKey())
                : Component.m_237115_("gui.goingnuclear.desk.offline");
        // During an alarm the name is skipped on dark phases, which makes it blink. Otherwise it
        // shows steadily in the state colour.
        if (!alarm || blink) g.m_280056_(f_96547_, fit(name.getString(), w - 8), x + 5, y + 3, color, false);

        // Three lamps: normal / warning / alarm.
        lamp(g, x + 4, y + 20, 0, fine);
        // The warning lamp is steady unless a scram is active, in which case it blinks with the
        // phase.
        lamp(g, x + 20, y + 20, 1, warn && (blink || !s.scram()));
        lamp(g, x + 36, y + 20, 2, alarm && blink);
        // The SCRAM marker alternates between bright and dark red on the blink phase rather than
        // disappearing.
        if (s.scram()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            g.m_280056_(f_96547_, "SCRAM", (int) ((x + 52) / 0.75f), (int) ((y + 21) / 0.75f),
                    blink ? 0xFFB42A1E : 0xFF6B1E16, false);
            g.m_280168_().m_85849_();
        }
    }

    /** 10×10 status lamp from the sheet, unlit or lit with a faint glow. */
    private void lamp(GuiGraphics g, int x, int y, int colorIndex, boolean on) {
        // Lamp i is blitted from u 360 + 24·i, and the lit version is 12 px further right. For
        // example, a lit warning lamp uses u 396. When lit, a translucent halo 1 px wider on each
        // side is added.
        g.m_280163_(TEX, x, y, 360 + colorIndex * 24 + (on ? 12 : 0), 130, 10, 10, SHEET, SHEET);
        if (on) {
            g.m_280509_(x - 1, y - 1, x + 11, y + 11,
                    colorIndex == 0 ? 0x1A6BFF8F : colorIndex == 1 ? 0x1AFFC74A : 0x26FF5A4A);
        }
    }

    /** A label/value line at 75 %, value right-aligned. */
    private void row(GuiGraphics g, int x, int y, int w, String label, String val, int color) {
        // The label is shortened to the width left after the value and a 4 px gap. The value is
        // right-aligned to x + w.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, fit(label, (int) (w / 0.75f) - f_96547_.m_92895_(val) - 4),
                (int) (x / 0.75f), (int) (y / 0.75f), PHYS_HEAD, false);
        g.m_280056_(f_96547_, val, (int) ((x + w) / 0.75f) - f_96547_.m_92895_(val), (int) (y / 0.75f), color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * The order matches the bit order of the trip mask ext[12] and the alarm mask ext[13]. Entry i
     * is bit i, so only bits 0 to 10 are shown.
     */
    private static final String[] TRIPS = {
            "flux_high", "pressure_high", "pressure_low", "flow_low", "sg_level_low",
            "over_temperature", "flux_rate_high", "containment_high", "turbine_trip",
            "manual", "no_dc",
    };

    /** Superscript digits for exponents. */
    private static final String SUPER = "⁰¹²³⁴⁵⁶⁷⁸⁹";

    /**
     * The diagnostic pages render from the snapshot's extension channels.
     * Without a full channel set the page shows a notice instead; plants
     * flagged as simplified still get the core map.
     */
    private void drawPage(GuiGraphics g, int x, int y, int w, int h, ReactorSnapshot s) {
        // The full page is drawn when ext has at least EXT entries and e[17] is not below 0.5. If
        // e[17] is below −0.5, the plant counts as simplified, and only the core page still shows
        // its map. Any other case, such as e[17] = 0 or a short ext, shows a centred notice.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF2A1D10);
        g.m_280509_(x, y, x + w, y + h, 0xFF0B140F);
        float[] e = s.ext();
        if (e.length >= ReactorSnapshot.EXT && !(e[17] < 0.5f)) {
            // A faint horizontal scan line walks down the page and wraps at h.
            int scan = (int) ((Util.m_137550_() / 30) % h);
            switch (page) {
                case 1 -> drawPlantPage(g, x, y, w, h, s, e);
                case 2 -> drawCorePage(g, x, y, w, h, e);
                case 3 -> drawChainPage(g, x, y, w, h, e);
                case 6 -> drawChart(g, x + 1, y + 1, w - 2, h - 2, s);
                case 4 -> drawKineticsPage(g, x, y, w, h, s, e);
                case 5 -> drawThermoPage(g, x, y, w, h, e);
                default -> drawChainPage(g, x, y, w, h, e);
            }
            g.m_280509_(x, y + scan, x + w, y + scan + 1, 0x1A68FF90);
            return;
        }
        boolean simple = e.length >= ReactorSnapshot.EXT && e[17] < -0.5f;
        // Simplified plants still feed the core page its mesh.
        if (simple && page == 2) {
            g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.core.map"),
                    x + 6, y + 1, PHYS_HEAD, false);
            drawCoreMap(g, x + 6, y + 12, 120, 120, e);
            int rx = x + 134, ry = y + 14;
            // These are the same four summary rows as the full core page. Only coverage changes
            // colour here, turning red below 99.9 %.
            row(g, rx, ry, 98, tr("core.moderation"), String.format("%.0f %%", e[146] * 100f), LCD_GREEN);
            row(g, rx, ry + 11, 98, tr("core.leakage"), String.format("%.0f %%", e[147] * 100f), LCD_GREEN);
            row(g, rx, ry + 22, 98, tr("core.peaking"), String.format("%.2f", e[148]), LCD_GREEN);
            row(g, rx, ry + 33, 98, tr("core.coverage"), String.format("%.0f %%", e[149] * 100f),
                    e[149] < 0.999f ? LCD_RED : LCD_GREEN);
            return;
        }
        Component m = Component.m_237115_(simple
                ? "gui.goingnuclear.desk.plant.simple" : "gui.goingnuclear.desk.plant.offline");
        // Centred horizontally, and placed about a line above the vertical centre.
        g.m_280614_(f_96547_, m, x + (w - f_96547_.m_92852_(m)) / 2, y + h / 2 - 4, LCD_AMBER, false);
    }

    /**
     * All page labels share the gui.goingnuclear.desk. prefix, so callers pass only the tail, such
     * as "plant.sur".
     */
    private String tr(String key) {
        return Component.m_237115_("gui.goingnuclear.desk." + key).getString();
    }

    /**
     * These are parallel arrays: values and colors need at least keys.length entries. Rows are
     * spaced 9 px apart.
     */
    private void plantPageRows(GuiGraphics g, int x, int y, int w,
                               String[] keys, String[] values, int[] colors) {
        for (int i = 0; i < keys.length; i++)
            row(g, x, y + i * 9, w, tr(keys[i]), values[i], colors[i]);
    }

    /**
     * Two 9 px row columns of neutronics and of thermal and safety readings sit above the
     * protection board of trip cells. All values come from ext, except rods and xenon, which come
     * from the snapshot.
     */
    private void drawPlantPage(GuiGraphics g, int x, int y, int w, int h, ReactorSnapshot s, float[] e) {
        int colW = w / 2 - 6;
        // Uses the same ±0.01 s band as sur, where the startup rate reads 0. In that band the
        // period prints as "inf".
        String period = Math.abs(e[1]) < 0.01f ? "inf" : String.format("%.0f s", e[1]);
        // DNBR is red below 1.3, amber below 2.0 and green otherwise.
        int dnbrColor = e[5] < 1.3f ? LCD_RED : e[5] < 2.0f ? LCD_AMBER : LCD_GREEN;

        // The rate is red above 1 dpm and amber above 0.5 dpm. The period is red only when it is
        // positive and under 20 s. Axial offset turns amber beyond ±40 %.
        plantPageRows(g, x + 5, y + 4, colW, // left column: neutronics
                new String[]{"plant.sur", "plant.period", "plant.rods", "plant.xenon", "plant.boron", "plant.axial", "plant.thermal"},
                new String[]{String.format("%+.2f dpm", sur(e[1])), period,
                        String.format("%.0f %%", (float) s.insertion()),
                        String.format("%.0f %%", s.xenon() * 100f),
                        String.format("%.0f ppm", e[4]),
                        String.format("%+.1f %%", e[7] * 100f),
                        String.format("%.0f %%", e[8] * 100f)},
                new int[]{sur(e[1]) > 1f ? LCD_RED : sur(e[1]) > 0.5f ? LCD_AMBER : LCD_GREEN,
                        e[1] > 0 && e[1] < 20 ? LCD_RED : LCD_GREEN, LCD_GREEN, LCD_GREEN, LCD_GREEN,
                        Math.abs(e[7]) > 0.4f ? LCD_AMBER : LCD_GREEN, LCD_GREEN});

        // Void turns amber above 30 %, and steam generator level turns red below 30 %. The INES
        // figure is truncated to an integer, shown amber from 1 and red from 4.
        plantPageRows(g, x + w / 2 + 3, y + 4, colW, // right column: thermal & safety
                new String[]{"plant.dnbr", "plant.void", "plant.hot_leg", "plant.cold_leg", "plant.sg_level", "plant.steam", "plant.electric", "plant.ines"},
                new String[]{String.format("%.2f", e[5]), String.format("%.1f %%", e[6]),
                        String.format("%.0f C", e[15]), String.format("%.0f C", e[16]),
                        String.format("%.0f %%", e[9] * 100f),
                        String.format("%.1f kg/s", e[10]),
                        String.format("%.0f %%", e[11] * 100f),
                        String.valueOf((int) e[14])},
                new int[]{dnbrColor, e[6] > 30 ? LCD_AMBER : LCD_GREEN, LCD_GREEN, LCD_GREEN,
                        e[9] < 0.3f ? LCD_RED : LCD_GREEN, LCD_GREEN, LCD_GREEN,
                        e[14] >= 4 ? LCD_RED : e[14] >= 1 ? LCD_AMBER : LCD_GREEN});

        // Protection board: one cell per trip, four columns.
        int trips = (int) e[12];
        // Both masks are floats cast to int, so each bit set by the plant must survive the float
        // round trip.
        int alarms = (int) e[13];
        boolean blink = Util.m_137550_() / 350 % 2 == 0;
        int ty = y + h - 33;
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.plant.trips"), x + 5, ty - 10, PHYS_HEAD, false);
        for (int i = 0; i < TRIPS.length; i++) {
            // The trip bit drives a blinking red cell. The alarm bit alone gives a steady brown
            // cell, and neither bit leaves a dark cell with dim text.
            boolean on = (trips >> i & 1) != 0;
            boolean al = (alarms >> i & 1) != 0;
            // Laid out as 4 cells per row, 58 px apart, with rows 10 px apart. For example, i = 5
            // lands at column 1, row 1, at x+63 and ty+10. The 11 trips fill three rows, the last
            // with three cells.
            int tx = x + 5 + (i % 4) * 58, tyy = ty + (i / 4) * 10;
            int bg = on ? (blink ? 0xFFB42A1E : 0xFF5C1812) : al ? 0xFF8A6A12 : LCD_BG;
            g.m_280509_(tx, tyy, tx + 56, tyy + 9, 0xFF000000);
            g.m_280509_(tx + 1, tyy + 1, tx + 55, tyy + 8, bg);
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
            g.m_280056_(f_96547_, tr("trip." + TRIPS[i]), (tx + 3) * 2, (tyy + 2) * 2 + 1, on || al ? 0xFFFFFFFF : PHYS_DIM, false);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * The core page: axial power shape coloured by node temperature, the
     * two rod banks, and the core map with its summary rows.
     */
    private void drawCorePage(GuiGraphics g, int x, int y, int w, int h, float[] e) {
        // The axial bars come from e[28..35] and their temperatures from e[36..43]. The two rod
        // banks come from e[18] and e[19], and the core map and summary from e[144] onward.
        int bx = x + 6, by = y + 8, sw = 92, sh = 12; // bar geometry
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.core.axial"), bx, y + 1, PHYS_HEAD, false);
        // Starting at 0.01 keeps the division away from zero when all nodes read 0. Otherwise the
        // largest node spans the full bar width.
        float maxShape = 0.01f;
        for (int i = 0; i < 8; i++) maxShape = Math.max(maxShape, e[28 + i]);

        for (int i = 0; i < 8; i++) {
            // Node 7 is drawn in the first row, so the bars read top of core downwards.
            int node = 7 - i; // top of the core first
            int yy = by + 5 + i * (sh + 1);
            g.m_280509_(bx, yy, bx + sw + 2, yy + sh, 0xFF1A2A20);
            int len = Math.round(sw * Mth.m_14036_(e[28 + node] / maxShape, 0f, 1f));
            // The colour moves from green at 300 C to red at 1500 C. For example, 900 C sits at
            // the midpoint.
            int col = lerpColor(0xFF3FD06A, 0xFFFF4A2A, Mth.m_14036_((e[36 + node] - 300f) / 1200f, 0f, 1f));
            g.m_280509_(bx + 1, yy + 1, bx + 1 + len, yy + sh - 1, col);
            g.m_280509_(bx + 1, yy + 1, bx + 1 + len, yy + 2, 0x55FFFFFF);
            // The value is empty, so row prints only the node temperature as its label, inside the
            // bar.
            row(g, bx + 2, yy + 2, sw - 4, String.format("%.0f C", e[36 + node]), "", 0xFFFFFFFF);
        }

        // Control banks: two insertion columns filling from the top.
        int rx = x + 112;
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.core.rods"), rx, y + 1, PHYS_HEAD, false);
        for (int k = 0; k < 2; k++) {
            // Each column is 8·13 − 2 = 102 px tall. The insertion fraction fills it from the top,
            // and a 2 px white line marks the rod tip.
            int tx = rx + k * 22, ty = by + 6, th = 8 * (sh + 1) - 2;
            g.m_280509_(tx, ty, tx + 14, ty + th, 0xFF1A2A20);
            int ins = Math.round(th * Mth.m_14036_(e[18 + k], 0f, 1f));
            g.m_280509_(tx + 2, ty + 1, tx + 12, ty + 1 + ins, k == 0 ? C_PRESSURE : 0xFF9A8CFF);
            g.m_280509_(tx + 2, ty + 1 + ins, tx + 12, ty + 3 + ins, 0xFFFFFFFF);
        }

        // Core map and its summary rows.
        int cx = x + 168;
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.core.map"), cx, y + 1, PHYS_HEAD, false);
        // On the full core page the map is squeezed to 66×64. The simplified view gives it
        // 120×120.
        drawCoreMap(g, cx, y + 12, 66, 64, e);
        int ry = y + 80;
        row(g, cx, ry, 66, tr("core.moderation"), String.format("%.0f %%", e[146] * 100f),
                e[146] < 0.3f ? LCD_AMBER : LCD_GREEN);
        row(g, cx, ry + 9, 66, tr("core.leakage"), String.format("%.0f %%", e[147] * 100f),
                e[147] > 0.35f ? LCD_AMBER : LCD_GREEN);
        row(g, cx, ry + 18, 66, tr("core.peaking"), String.format("%.2f", e[148]),
                e[148] > 1.8f ? LCD_AMBER : LCD_GREEN);
        row(g, cx, ry + 27, 66, tr("core.coverage"), String.format("%.0f %%", e[149] * 100f),
                e[149] < 0.999f ? LCD_RED : LCD_GREEN);
        row(g, cx, ry + 36, 66, tr("core.clad"), String.format("%.0f C", e[25]), e[25] > 1000 ? LCD_RED : LCD_GREEN);
        row(g, cx, ry + 45, 66, tr("core.melt"), String.format("%.0f %%", e[45] * 100f), e[45] > 0.01f ? LCD_RED : LCD_GREEN);
    }

    /**
     * The core map as a cell grid. Each value encodes the cell kind
     * (value / 16) and, for fuel, its power (the remainder); fuel goes
     * green → amber → red with power. Negative values mark uncovered
     * cells, drawn with a blinking amber border.
     */
    private void drawCoreMap(GuiGraphics g, int x, int y, int w, int h, float[] e) {
        // The mesh is e[144] cells wide and e[145] deep. Cell values start at e[150] in row-major
        // order (index i + z·cw). The 169-cell cap limits reads to e[318] at most, and any mesh
        // with a zero or larger size draws only the background.
        int cw = Math.round(e[144]), cd = Math.round(e[145]);
        g.m_280509_(x, y, x + w, y + h, 0xFF1A2A20);
        if (cw <= 0 || cd <= 0 || cw * cd > 169) return; // no usable mesh
        // Cell size is the largest that fits, kept between 2 and 16, and the grid is centred. For
        // example, a 13×13 mesh in 66×64 gives min(64/13, 62/13) = 4, so ox = x + 7.
        int cell = Mth.m_14045_(Math.min((w - 2) / cw, (h - 2) / cd), 2, 16);
        int ox = x + (w - cell * cw) / 2, oy = y + (h - cell * cd) / 2;
        boolean blink = Util.m_137550_() / 400 % 2 == 0;
        for (int z = 0; z < cd; z++) for (int i = 0; i < cw; i++) {
            float v = e[150 + i + z * cw];
            boolean uncovered = v < 0;
            v = Math.abs(v);
            // The kind is the whole multiple of 16 and the remainder is the power. For example,
            // 32.6 decodes to kind 2 (fuel) with power 0.6. The sign is stripped first, so −32.6
            // is the same fuel cell marked as uncovered.
            int kind = (int) (v / 16f);
            float power = v - kind * 16f;
            int kindColor;
            switch (kind) {
                case 1 -> {
                    kindColor = 0xFF3C3C40;
                }
                case 2 -> { // fuel: green → amber → red by power
                    // Power 0 is green, 1 is amber and 1.8 is red. Below 1 the colour blends green
                    // to amber; above 1 it blends amber to red over the next 0.8.
                    kindColor = power < 1 ? lerpColor(0xFF2F9E55, 0xFFE8D34A, Mth.m_14036_(power, 0f, 1f))
                            : lerpColor(0xFFE8D34A, 0xFFFF3A2A, Mth.m_14036_((power - 1f) / 0.8f, 0f, 1f));
                }
                case 3 -> {
                    kindColor = 0xFF6A8CA8;
                }
                default -> {
                    kindColor = 0xFF173A5C;
                }
            }
            int px = ox + i * cell, py = oy + z * cell;
            g.m_280509_(px, py, px + cell, py + cell, 0xFF0B140F); // cell gap
            // The 1 px gap inset is used only when cells are larger than 3 px, so tiny cells are
            // not mostly gap.
            g.m_280509_(px + (cell > 3 ? 1 : 0), py + (cell > 3 ? 1 : 0), px + cell, py + cell, kindColor);
            if (kind == 2 && cell >= 6) g.m_280509_(px + 1, py + 1, px + cell, py + 2, 0x55FFFFFF); // glare
            // All four edges are drawn amber on the blink phase, over whatever kind colour the
            // cell has.
            if (uncovered && blink) {
                g.m_280509_(px, py, px + cell, py + 1, LCD_AMBER);
                g.m_280509_(px, py + cell - 1, px + cell, py + cell, LCD_AMBER);
                g.m_280509_(px, py, px + 1, py + cell, LCD_AMBER);
                g.m_280509_(px + cell - 1, py, px + cell, py + cell, LCD_AMBER);
            }
        }
    }

    private void drawChainPage(GuiGraphics g, int x, int y, int w, int h, float[] e) {
        // Steam flow e[26] is scaled against 14400 mB/s. The percentage may reach 120 %: 7200
        // gives 50 %, and 18000 gives 1.25, held to 1.2. The bar stops at full width, and its
        // colour shifts toward white as the fill grows.
        double atFull = 14400.0; // steam flow shown as 100 %
        float fill = Mth.m_14036_((float) (e[26] / atFull), 0f, 1.2f);
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.chain.steam"),
                x + 6, y + 3, PHYS_HEAD, false);
        // Steam outlet capsule; the percentage may run past 100 %.
        g.m_280509_(x + 6, y + 14, x + w - 6, y + 28, 0xFF1A2A20);
        g.m_280509_(x + 7, y + 15, x + 7 + Math.round((w - 14) * Math.min(1f, fill)), y + 27,
                lerpColor(C_PRESSURE, 0xFFFFFFFF, fill));
        row(g, x + 10, y + 18, w - 20, String.format("%.0f mB/s", e[26]),
                String.format("%.0f %%", fill * 100f), 0xFF0B140F);

        // e[27] picks the mode label. Above 0.5 it shows the physical steam chain in green,
        // otherwise the legacy label in amber.
        boolean linked = e[27] > 0.5f;
        row(g, x + 6, y + 36, w / 2 - 10, tr("chain.mode"),
                tr(linked ? "chain.physical" : "chain.legacy"), linked ? LCD_GREEN : LCD_AMBER);
        row(g, x + 6, y + 46, w / 2 - 10, tr("plant.hot_leg"), String.format("%.0f C", e[15]), LCD_GREEN);
        row(g, x + 6, y + 56, w / 2 - 10, tr("plant.cold_leg"), String.format("%.0f C", e[16]), LCD_GREEN);
        row(g, x + 6, y + 66, w / 2 - 10, tr("plant.thermal"),
                String.format("%.0f %%", e[8] * 100f), LCD_GREEN);

        row(g, x + w / 2 + 4, y + 36, w / 2 - 10, tr("plant.electric"),
                String.format("%.0f %%", e[11] * 100f), LCD_GREEN);
        // Thermal fraction times 2.2e6, reduced when steam lags behind thermal output. For
        // example, e[8] 0.5 with fill 0.25 gives 0.5·2.2e6·0.5 = 550,000, printed with grouping
        // separators.
        row(g, x + w / 2 + 4, y + 46, w / 2 - 10, tr("chain.su"),
                String.format("%,.0f",
                        e[8] * 2.2e6f * Math.min(1f, fill / Math.max(0.01f, e[8]))), LCD_AMBER);
        row(g, x + w / 2 + 4, y + 56, w / 2 - 10, tr("plant.sg_level"),
                String.format("%.0f %%", e[9] * 100f), LCD_GREEN);

        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.desk.chain.hint"),
                (int) ((x + 6) / 0.75f), (int) ((y + h - 14) / 0.75f), 0xFF7FB08F, false);
        g.m_280168_().m_85849_();
    }

    /** Text at an arbitrary scale, positioned in unscaled coordinates. */
    private void text(GuiGraphics g, String s, float x, float y, int color, float scale) {
        // Positions are given in unscaled panel pixels and divided by the scale. For example, x 20
        // at scale 0.5 draws at 40.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(f_96547_, s, Math.round(x / scale), Math.round(y / scale), color, false);
        g.m_280168_().m_85849_();
    }

    /** One equation line: formula at x, live result right-aligned. */
    private void eq(GuiGraphics g, float x, float y, int w, String formula, String val, int color) {
        // The formula is drawn in the formula colour, and the value is right-aligned to x + w in
        // the status colour.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, formula, Math.round(x / 0.75f), Math.round(y / 0.75f), PHYS_FORMULA, false);
        g.m_280056_(f_96547_, val, Math.round((x + w) / 0.75f) - f_96547_.m_92895_(val), Math.round(y / 0.75f), color, false);
        g.m_280168_().m_85849_();
    }

    /** Delayed-neutron group constants for the group table. */
    private static final PlantConfig KINETICS = PlantConfig.standard();

    /**
     * Formats v as mantissa·10 with a superscript exponent. 3.2e12 becomes "3.2·10¹²" and 0.00045
     * becomes "4.5·10⁻⁴". Zero, NaN and infinities print "0". SUPER is indexed by digit, so only
     * decimal digits reach charAt.
     */
    private static String sci(double v) {
        if (v == 0 || !Double.isFinite(v)) return "0";
        int exp = (int) Math.floor(Math.log10(Math.abs(v)));
        double m = v / Math.pow(10, exp);
        StringBuilder sb = new StringBuilder(String.format("%.1f·10", m));
        if (exp < 0) sb.append('⁻');
        for (char ch : String.valueOf(Math.abs(exp)).toCharArray())
            sb.append(SUPER.charAt(ch - '0'));
        return sb.toString();
    }

    /** Durations in s, min, hours or days, by magnitude. */
    private String duration(double seconds) {
        // 90 s prints "90 s", 3600 s prints "60 min", 10800 s prints 3.0 followed by the
        // translated hours word, and 259200 s prints "3.0 d".
        if (seconds < 120) return String.format("%.0f s", seconds);
        if (seconds < 7200) return String.format("%.0f min", seconds / 60);
        if (seconds < 172800) return String.format("%.1f %s", seconds / 3600, tr("phys.hours"));
        return String.format("%.1f d", seconds / 86400);
    }

    /**
     * Drops the sign of negative zero readouts ("-0", "-0.00") and renders
     * the remaining minus signs as true minus (U+2212).
     */
    private static String minus(String s) {
        // Zero means a 0 with an optional decimal run of zeros that no other digit, point or comma
        // follows. For example, "-0.00 $" becomes "0.00 $", and "(-0 pcm" becomes "(0 pcm". "-0.5"
        // is not zero, so it becomes "−0.5". Every hyphen left in the string is then replaced.
        String t = s.replaceAll("^-(0(?:[.,]0+)?)(?![0-9.,])", "$1")
                    .replaceAll("([ (·])-(0(?:[.,]0+)?)(?![0-9.,])", "$1$2");
        return t.replace('-', '−');
    }

    private void drawKineticsPage(GuiGraphics g, int x, int y, int w, int h, ReactorSnapshot s, float[] e) {
        // Each line advances r by 8.6 px inside the call argument, so the increment happens before
        // the draw and each equation lands one line lower.
        int lx = x + 5, cw = 142;
        float r = y + 3, p = 8.6f;
        text(g, tr("phys.kinetics"), lx, r, PHYS_HEAD, 0.75f);
        text(g, "dn/dt = (ρ−β)/Λ·n + Σ λᵢcᵢ", lx, r += p, LCD_AMBER, 0.75f);
        // ρ is shown in dollars (e[0]) and pcm (e[48]). Its colour is amber beyond ±0.3 $ and red
        // beyond ±0.8 $, and the k line reuses that colour.
        float rho = e[0];
        int rhoColor = Math.abs(rho) > 0.8f ? LCD_RED : Math.abs(rho) > 0.3f ? LCD_AMBER : LCD_GREEN;
        eq(g, lx, r += p, cw, "ρ", minus(String.format("%+.3f $ = %+.0f pcm", rho, e[48])), rhoColor);
        eq(g, lx, r += p, cw, "k = 1/(1−ρ)", String.format("%.5f", e[51]), rhoColor);
        float period = e[49];
        boolean prompt = e[53] > 0.5f;
        // The prompt flag e[53] overrides the period text. A period beyond 1e6 s prints "∞". The
        // colour is red when prompt or when the period is under 20 s, and amber when it is under
        // 60 s.
        String ps = prompt ? tr("phys.prompt")
                : Math.abs(period) > 1e6f ? "∞" : minus(String.format("%.1f s", period));
        eq(g, lx, r += p, cw, "T = n/(dn/dt)", ps,
                prompt || (period > 0 && period < 20) ? LCD_RED : period > 0 && period < 60 ? LCD_AMBER : LCD_GREEN);
        eq(g, lx, r += p, cw, "SUR = 26.06/T", minus(String.format("%.3f dpm", e[50])), LCD_GREEN);
        float mult = e[52];
        eq(g, lx, r += p, cw, "M = 1/(1−k)", mult > 1e6f ? "∞" : String.format("%.1f", mult), LCD_GREEN);

        // Safety readouts: shutdown margin and estimated critical position.
        float sdm = e[54];
        // The margin is red when shallower than −1 $, amber down to −3 $, and green when deeper.
        eq(g, lx, r += p, cw, tr("phys.sdm"),
                minus(String.format("%+.1f $", sdm)),
                sdm > -1f ? LCD_RED : sdm > -3f ? LCD_AMBER : LCD_GREEN);
        // A negative value reads as unreachable and a value above 1.5 as always critical. Both are
        // amber; otherwise it prints as a rod percentage.
        float ecp = e[55];
        String es = ecp < 0 ? tr("phys.unreachable")
                : ecp > 1.5f ? tr("phys.always")
                : String.format("%.0f %%", ecp * 100f);
        eq(g, lx, r += p, cw, tr("phys.ecp"), es,
                ecp < 0 || ecp > 1.5f ? LCD_AMBER : LCD_GREEN);

        // Feedback coefficients.
        eq(g, lx, r += p, cw, "αD · αM",
                minus(String.format("%.1f · %.0f pcm/K", e[56], e[57])),
                e[57] > 0 ? LCD_RED : LCD_GREEN);
        eq(g, lx, r += p, cw, "αV · αB",
                minus(String.format("%.0f pcm/%% · %.0f pcm/ppm", e[58], e[59])),
                e[58] > 0 ? LCD_RED : LCD_GREEN);

        // Fission rate, cross-section, flux and neutron density.
        eq(g, lx, r += p, cw, "Rf = P/Ef", sci(e[69]) + " /s", LCD_GREEN);
        // From here on the values are drawn directly from ext, with no colour thresholds.
        eq(g, lx, r += p, cw, "Σf = N₂₃₅·σf", String.format("%.3f /cm", e[73]), LCD_GREEN);
        eq(g, lx, r += p, cw, "φ = Rf/(Σf·V)", sci(e[74]) + " n/cm²s", LCD_GREEN);
        eq(g, lx, r += p, cw, "n = φ/v", sci(e[75]) + " /cm³", LCD_GREEN);

        // Right column: the delayed-group table — beta and lambda from the
        // standard plant config, shares from the snapshot.
        int rx = x + 152, rw = 81;
        // A one-pixel seam splits the page. The right column is 81 px wide, starting 152 px in.
        g.m_280509_(rx - 4, y + 3, rx - 3, y + h - 3, GRID); // panel seam
        text(g, tr("phys.groups"), rx, y + 3, PHYS_HEAD, 0.75f);
        text(g, String.format("β = %.0f pcm   Λ = %.0f µs", e[60] * 1e5f, e[61] * 1e6f),
                rx, y + 12, PHYS_FORMULA, 0.5f);
        // Half-life and beta come from the standard plant constants, while each group's share
        // comes from e[62..67]. The half-life is ln 2 / λ, and beta is printed in pcm.
        double[] beta = KINETICS.beta, lambda = KINETICS.lambda;
        for (int i = 0; i < 6; i++) {
            int ry = y + 19 + i * 7;
            float share = e[62 + i];
            text(g, String.valueOf(i + 1), rx, ry, PHYS_HEAD, 0.5f);
            text(g, String.format("%.1f s", Math.log(2) / lambda[i]), rx + 5, ry, PHYS_FORMULA, 0.5f);
            text(g, String.format("%.0f", beta[i] * 1e5), rx + 22, ry, PHYS_DIM, 0.5f);
            int bx = rx + 32, bw = 34;
            g.m_280509_(bx, ry, bx + bw, ry + 4, 0xFF1A2A20);
            // A share of 0.45 fills the 34 px bar. For example, 0.225 fills 17 px. The bar colour
            // steps from blue to yellow across the six groups.
            g.m_280509_(bx, ry, bx + Math.round(bw * Mth.m_14036_(share / 0.45f, 0f, 1f)), ry + 4,
                    lerpColor(C_PRESSURE, C_POWER, i / 5f));
            String pct = String.format("%.0f%%", share * 100f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(0.5f, 0.5f, 1f);
            g.m_280056_(f_96547_, pct, (rx + rw) * 2 - f_96547_.m_92895_(pct), ry * 2, LCD_GREEN, false);
            g.m_280168_().m_85849_();
        }

        // Lower right: power history on a log axis, newest right.
        text(g, tr("phys.power_log"), rx, y + 63, PHYS_HEAD, 0.75f);
        int gx = rx, gy = y + 72, gw = rw, gh = h - 75;
        g.m_280509_(gx - 1, gy - 1, gx + gw + 1, gy + gh + 1, 0xFF2A1D10);
        g.m_280509_(gx, gy, gx + gw, gy + gh, 0xFF0B140F);
        // The axis spans 8 decades, from 1e-7 at the bottom to 10 at the top. Gridlines are drawn
        // at 10⁻⁶ to 10⁰, labels on even decades only, and 10⁰ is highlighted.
        float lo = -7f, hi = 1f; // 1e-7..10, with the 10⁰ rule highlighted
        for (int d = -6; d <= 0; d++) {
            // Decade d sits (d + 7)/8 of the way up. For example, d = 0 lands at 7/8·(gh − 2)
            // above the bottom row.
            int ly = gy + gh - 1 - Math.round((d - lo) / (hi - lo) * (gh - 2));
            g.m_280509_(gx, ly, gx + gw, ly + 1, d == 0 ? 0xFF35553F : GRID);
            if (d % 2 == 0)
                text(g, d == 0 ? "10⁰" : "10⁻" + SUPER.charAt(-d), gx + 1, ly - 4, PHYS_DIM, 0.5f);
        }
        float[] hist = f_97732_.histPower;
        float[] logs = new float[hist.length];
        float ch = Math.max(1f, s.channels());
        // Power is divided by the channel count, floored at 1e-7 and shifted by +7, so plot's 0..8
        // range maps to 1e-7..10. A sample of 0.1 lands at 6 of 8.
        for (int i = 0; i < hist.length; i++)
            logs[i] = (float) Math.log10(Math.max(1e-7f, hist[i] / ch)) - lo;
        plot(g, gx, gy, gw, gh, logs, hi - lo, C_POWER);
    }

    private void drawThermoPage(GuiGraphics g, int x, int y, int w, int h, float[] e) {
        int lx = x + 5, cw = 142;
        float r = y + 3, p = 8.6f;
        text(g, tr("phys.thermo"), lx, r, PHYS_HEAD, 0.75f);
        text(g, "Q = ṁ · cₚ · ΔT", lx, r += p, LCD_AMBER, 0.75f);
        eq(g, lx, r += p, cw, "ṁ", String.format("%,.0f kg/s", e[76]), LCD_GREEN);
        eq(g, lx, r += p, cw, "cₚ", String.format("%.2f kJ/kg·K", e[77]), LCD_GREEN);
        eq(g, lx, r += p, cw, "ΔT = Th − Tc", minus(String.format("%.1f K", e[15] - e[16])), LCD_GREEN);
        float q = e[78];
        float nuc = e[68];
        // The colour is amber when the heat balance Q differs from nuclear power by more than 25 %
        // of that power, counting that power as at least 1. For example, nuclear 3000 MW with Q
        // 3600 is a difference of 600, under 750, so it stays green.
        eq(g, lx, r += p, cw, "Q · P(" + tr("phys.nuclear") + ")",
                minus(String.format("%,.0f · %,.0f MW", q, nuc)),
                Math.abs(q - nuc) > 0.25f * Math.max(1f, nuc) ? LCD_AMBER : LCD_GREEN);
        float sub = e[80];
        // Subcooling is red below 5 K and amber below 15 K.
        eq(g, lx, r += p, cw, tr("phys.subcool"),
                minus(String.format("%.1f K", sub)),
                sub < 5f ? LCD_RED : sub < 15f ? LCD_AMBER : LCD_GREEN);

        eq(g, lx, r += p, cw, "q' = P/(N·L)", String.format("%.1f kW/m", e[81]), LCD_GREEN);
        float qmax = e[82];
        // Prints the peaking factor e[83] and the resulting peak linear heat. The peak is amber
        // above 40 kW/m and red above 45 kW/m.
        eq(g, lx, r += p, cw, "q'max = Fq·q'", String.format("%.2f → %.1f kW/m", e[83], qmax),
                qmax > 45f ? LCD_RED : qmax > 40f ? LCD_AMBER : LCD_GREEN);
        eq(g, lx, r += p, cw, "ΔTpelet = q'/(4πk)", String.format("%.0f K", e[84]), LCD_GREEN);

        eq(g, lx, r += p, cw, "ηC = 1 − Tc/Th", String.format("%.1f %%", e[85] * 100f), LCD_GREEN);
        eq(g, lx, r += p, cw, "η → Pe",
                String.format("%.0f %% → %,.0f MWe", e[86] * 100f, e[87]), LCD_AMBER);

        // A negative e[89] means the reactor is still running. The time since shutdown and the
        // second decay-heat figure are then replaced by the running text and a dash.
        float ww = e[89];
        text(g, tr("phys.decay"), lx, r += p, PHYS_HEAD, 0.75f);
        String since = ww < 0 ? tr("phys.running") : "t = " + duration(e[90]);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, since, Math.round((lx + cw) / 0.75f) - f_96547_.m_92895_(since), Math.round(r / 0.75f), PHYS_DIM, false);
        g.m_280168_().m_85849_();
        text(g, "P/P₀ = 0.0622·[t^−0.2 − (t+T)^−0.2]", lx, r += p, LCD_AMBER, 0.75f);
        eq(g, lx, r += p, cw, tr("phys.model") + " · W-W",
                String.format("%.2f %% · %s", e[88] * 100f,
                        ww < 0 ? "—" : String.format("%.2f %%", ww * 100f)), LCD_GREEN);

        // Right column: xenon reactivity over the 48 h after shutdown.
        int rx = x + 152, rw = 81;
        g.m_280509_(rx - 4, y + 3, rx - 3, y + h - 3, GRID);
        text(g, tr("phys.xenon"), rx, y + 3, PHYS_HEAD, 0.75f);
        text(g, "dX/dt = λI·I − λX·X − σφX", rx, y + 12, PHYS_FORMULA, 0.5f);
        text(g, String.format("Xe %.2f   I %.2f   Xe∞ %.2f", e[92], e[93], e[94]),
                rx, y + 18, LCD_GREEN, 0.5f);

        int gx = rx, gy = y + 25, gw = rw, gh = 58;
        g.m_280509_(gx - 1, gy - 1, gx + gw + 1, gy + gh + 1, 0xFF2A1D10);
        g.m_280509_(gx, gy, gx + gw, gy + gh, 0xFF0B140F);
        // The xenon worth curve is 32 samples from e[101] to e[132]. The floor starts at −0.5 $
        // and drops to the lowest sample. The limit, the first sample minus the restart margin
        // e[99], is pulled in when above 1.6× the floor, and 10 % of headroom is added. For
        // example, a low of −2 with limit −2.5 gives −2.75.
        int n = 32;
        float restart = e[99];
        float limit = e[101] - restart;
        float min = -0.5f;
        for (int i = 0; i < n; i++) min = Math.min(min, e[101 + i]);
        if (limit > min * 1.6f) min = Math.min(min, limit); // keep the limit line on the panel
        min *= 1.1f;
        // Quartered time axis.
        for (int i = 1; i < 4; i++)
            g.m_280509_(gx + gw * i / 4, gy, gx + gw * i / 4 + 1, gy + gh, GRID);
        float[] vals = new float[n];
        // Values are shifted by −min, and plot is given −min as its full scale, so 0 $ lands at
        // the top edge and min at the bottom.
        for (int i = 0; i < n; i++) vals[i] = e[101 + i] - min; // $0 at the top edge
        // The limit as a dashed line when it sits on the panel.
        if (limit > min && limit < 0) {
            int ly = gy + gh - 1 - Math.round((limit - min) / (0 - min) * (gh - 2));
            for (int px = 0; px < gw; px += 4) g.m_280509_(gx + px, ly, gx + px + 2, ly + 1, LCD_RED);
            text(g, tr("phys.limit"), gx + gw - 14, ly - 5, LCD_RED, 0.5f);
        }
        plot(g, gx, gy, gw, gh, vals, -min, LCD_AMBER);
        float peakH = e[95];
        // The peak marker is drawn only when the peak hour lies strictly inside the 0 to 48 h
        // window. It is placed at that hour along the axis and at its worth e[96] up the axis.
        if (peakH > 0 && peakH < 48) {
            int px = gx + Math.round(peakH / 48f * (gw - 1));
            int py = gy + gh - 1 - Math.round((e[96] - min) / (0 - min) * (gh - 2));
            g.m_280509_(px - 1, py - 1, px + 2, py + 2, 0xFFFFFFFF);
        }
        // Axis labels: hours along the bottom, dollars on the left.
        String hrs = tr("phys.hours");
        text(g, "0", gx + 1, gy + gh - 5, PHYS_DIM, 0.5f);
        text(g, "24 " + hrs, gx + gw / 2 - 5, gy + gh - 5, PHYS_DIM, 0.5f);
        text(g, "48", gx + gw - 7, gy + gh - 5, PHYS_DIM, 0.5f);
        text(g, "0 $", gx + 1, gy + 1, PHYS_DIM, 0.5f);
        text(g, minus(String.format("%.1f $", min)), gx + 1, gy + gh - 11, PHYS_DIM, 0.5f);
        // The compression factor is at least 1. Game minutes are hours·60/comp, so an 8 h peak at
        // factor 24 reads 20 game minutes.
        float comp = Math.max(1f, e[100]);
        float ry = gy + gh + 4;
        String peak = peakH > 0
                ? String.format("%.1f %s (%.1f %s)", peakH, hrs, peakH * 60 / comp, tr("phys.game_min"))
                : "—";
        text(g, tr("phys.peak") + ": " + peak, rx, ry, PHYS_FORMULA, 0.5f);
        text(g, minus(String.format("%s: %.2f $", tr("phys.peak_worth"), e[96])), rx, ry += 6, LCD_AMBER, 0.5f);
        // Dead time window; an end at or past 71.9 h reads as "72+".
        float from = e[97], to = e[98];
        // A negative start means there is no dead time. An end at or past 71.9 h prints "72+", and
        // any dead window turns the line red.
        String dead = from < 0 ? tr("phys.none")
                : String.format("%.1f–%s %s", from, to >= 71.9f ? "72+" : String.format("%.1f", to), hrs);
        text(g, tr("phys.dead") + ": " + dead, rx, ry += 6, from < 0 ? LCD_GREEN : LCD_RED, 0.5f);
        text(g, minus(String.format("%s: %+.2f $", tr("phys.restart"), restart)), rx, ry += 6,
                restart < 0 ? LCD_RED : LCD_GREEN, 0.5f);
        text(g, "Xe∞ = (1+R)·P/(1+R·P)", rx, ry += 6, PHYS_DIM, 0.5f);
        text(g, "X(t) = A·e^−λIt + B·e^−λXt", rx, ry += 6, PHYS_DIM, 0.5f);
    }

    /**
     * A translucent veil with two centred lines. The first line tells an unlinked desk apart from
     * a linked but unassembled reactor.
     */
    private void drawNoReactor(GuiGraphics g, int x, int y, int w, int h, ReactorSnapshot s) {
        g.m_280509_(x, y, x + w, y + h, 0xAA14100A);
        Component msg = s.linked() ? Component.m_237115_("reactor.goingnuclear.not_assembled")
                : Component.m_237115_("gui.goingnuclear.desk.no_reactor");
        g.m_280614_(f_96547_, msg, x + (w - f_96547_.m_92852_(msg)) / 2, y + h / 2 - 8, LCD_AMBER, false);
        Component hint = Component.m_237115_("gui.goingnuclear.desk.no_reactor.hint");
        g.m_280614_(f_96547_, hint, x + (w - f_96547_.m_92852_(hint)) / 2, y + h / 2 + 4, 0xFFB09A74, false);
    }

    /**
     * The first matching hotspot wins. On pages other than the overview, the whole middle area
     * matches an empty branch, which suppresses the overview's gauge tips. The frequency slot and
     * right-column control tips work on every page.
     */
    private void renderTooltips(GuiGraphics g, int mx, int my, ReactorSnapshot s) {
        int x = f_97735_, y = f_97736_;
        List<Component> tip = new ArrayList<>();
        if (inside(mx, my, x + 298, y + 2, 44, 20)) {
            tip.add(Component.m_237115_("gui.goingnuclear.desk.frequency").m_130940_(ChatFormatting.GOLD));
            tip.add(Component.m_237115_("gui.goingnuclear.desk.frequency.tooltip").m_130940_(ChatFormatting.GRAY));
        } else if (page != 0 && inside(mx, my, x + 6, y + 28, 238, 135)) {
            // Data pages other than the overview carry no tooltips.
        } else if (inside(mx, my, x + 6, y + 34, 56, 56)) {
            tip.add(Component.m_237115_("reactor.goingnuclear.temperature"));
            tip.add(Component.m_237115_("gui.goingnuclear.desk.tip.meltdown").m_130940_(ChatFormatting.DARK_RED));
        } else if (inside(mx, my, x + 64, y + 34, 56, 56)) {
            tip.add(Component.m_237115_("reactor.goingnuclear.pressure"));
            tip.add(Component.m_237115_("gui.goingnuclear.desk.tip.pressure").m_130940_(ChatFormatting.DARK_RED));
        } else if (inside(mx, my, x + 6, y + 108, 114, 9)) {
            tip.add(Component.m_237115_(keff() ? "gui.goingnuclear.desk.keff" : "gui.goingnuclear.desk.sur"));
            tip.add(Component.m_237115_(
                    keff() ? "gui.goingnuclear.desk.tip.keff" : "gui.goingnuclear.desk.tip.sur")
                    .m_130940_(ChatFormatting.GRAY));
        } else if (inside(mx, my, x + 6, y + 119, 114, 9)) {
            tip.add(Component.m_237115_("reactor.goingnuclear.flux"));
            // The flux tip shows decay heat from the snapshot, to one decimal.
            tip.add(Component.m_237115_("reactor.goingnuclear.decay")
                    .m_7220_(Component.m_237113_(String.format(": %.1f", s.decayHeat())))
                    .m_130940_(ChatFormatting.GRAY));
        } else if (inside(mx, my, x + 6, y + 130, 114, 9)) {
            tip.add(Component.m_237115_("reactor.goingnuclear.xenon"));
            tip.add(Component.m_237115_("gui.goingnuclear.desk.tip.xenon")
                    .m_130940_(ChatFormatting.GRAY));
        } else if (inside(mx, my, x + 6, y + 141, 114, 9)) {
            tip.add(Component.m_237115_("reactor.goingnuclear.fuel"));
            // Enrichment is printed as given, followed by the poison fraction as a percentage.
            tip.add(Component.m_237113_(String.format("U-235: %.2f %%   (%s %.1f %%)",
                    s.enrichment(), Component.m_237115_("reactor.goingnuclear.poison").getString(),
                    s.poison() * 100f)).m_130940_(ChatFormatting.GRAY));
        } else if (inside(mx, my, x + 253, y + 86, 94, 18)) {
            tip.add(Component.m_237115_("gui.goingnuclear.desk.scram.tooltip").m_130940_(ChatFormatting.RED));
        } else if (inside(mx, my, x + 253, y + 108, 45, 14)) {
            tip.add(Component.m_237115_("gui.goingnuclear.desk.pump.tooltip")
                    .m_130940_(ChatFormatting.GRAY));
        } else if (inside(mx, my, x + 302, y + 108, 45, 14)) {
            tip.add(Component.m_237115_("gui.goingnuclear.desk.valve.tooltip")
                    .m_130940_(ChatFormatting.GRAY));
        } else if (inside(mx, my, x + 253, y + 138, 94, 10)) {
            tip.add(Component.m_237115_("gui.goingnuclear.desk.rods.tooltip").m_130940_(ChatFormatting.GRAY));
        }
        // The tooltip is drawn only when a hotspot matched, at the mouse position.
        if (!tip.isEmpty()) g.m_280666_(f_96547_, tip, mx, my);
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The box is half-open: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---- Inner widgets ---------------------------------------------------

    /**
     * Header tab: a plate with a bezel; the open tab is lighter and runs
     * into the page below it.
     */
    private class TabButton extends AbstractWidget {
        /**
         * The TAB_KEYS index this tab opens, compared with page when drawing.
         */
        private final int index;

        TabButton(int x, int y, int w, int h, Component label, int index) {
            super(x, y, w, h, label);
            this.index = index;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
            // The open tab's face runs to the bottom edge with no shadow row, so it joins the page
            // below.
            boolean open = page == index;
            boolean hover = m_198029_();
            int x0 = m_252754_(), y0 = m_252907_(), x1 = x0 + f_93618_, y1 = y0 + f_93619_;
            g.m_280509_(x0, y0, x1, y1, 0xFF5A3D1C); // bezel
            g.m_280509_(x0 + 1, y0 + 1, x1 - 1, open ? y1 : y1 - 1, open ? 0xFFF3E6C4 : hover ? 0xFFE3BC66 : 0xFFC99A45);
            g.m_280509_(x0 + 1, y0 + 1, x1 - 1, y0 + 2, open ? 0xFFFFFFFF : 0xFFF0D088); // top highlight
            if (!open) g.m_280509_(x0 + 1, y1 - 2, x1 - 1, y1 - 1, 0xFF9C7230); // bottom shadow
            // Label at 75 %, centred.
            Component m = m_6035_();
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            // The centre is converted to scaled units before half the label width is subtracted,
            // so the label stays centred at 75 %.
            int tx = Math.round((x0 + f_93618_ / 2f) / 0.75f) - f_96547_.m_92852_(m) / 2;
            g.m_280614_(f_96547_, m, tx, Math.round((y0 + 3) / 0.75f), open ? INK : 0xFF4A3216, false);
            g.m_280168_().m_85849_();
        }

        @Override
        public void m_5716_(double mx, double my) {
            // Switching pages is client-only and sends nothing. The next render updates the menu's
            // linkPage flag.
            page = index;
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
            m_168802_(out);
        }
    }

    /**
     * Desk button drawn from the sheet: normal, hovered and pressed states
     * side by side; the label sinks one pixel while pressed. Disabled
     * buttons get a dark veil, lit ones a tinted overlay.
     */
    private class DeskButton extends AbstractWidget {
        /**
         * u and v are the sheet position of the normal plate. stride is the horizontal step to the
         * hovered and pressed plates.
         */
        private final int u, v, stride;
        private final Runnable onPress;
        /**
         * Written by m_88315_ on each call from the snapshot: pump state for the pump button and
         * manual valve for the valve button.
         */
        boolean lit; // telltale: this mode is currently on

        DeskButton(int x, int y, int w, int h, int u, int v, int stride,
                   Component label, Runnable onPress) {
            super(x, y, w, h, label);
            this.u = u;
            this.v = v;
            this.stride = stride;
            this.onPress = onPress;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
            // The state index is 0 for inactive or idle, 1 when m_198029_ is true, and 2 when
            // active, m_274382_ holds and the mouse button reports down. For example, a hovered
            // scram plate blits from u 96.
            int st = !f_93623_ ? 0 : m_198029_() ? 1 : 0;
            boolean pressed = f_93623_ && m_274382_()
                    && Minecraft.m_91087_().f_91067_.m_91560_();
            // The label drops 1 px only in the pressed state.
            if (pressed) st = 2;
            g.m_280163_(TEX, m_252754_(), m_252907_(), u + st * stride, v, f_93618_, f_93619_, SHEET, SHEET);
            if (!f_93623_) {
                // Dark translucent veil over the whole plate.
                g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0x88301F10);
            } else if (lit) {
                // Tinted overlay inset by one pixel.
                g.m_280509_(m_252754_() + 1, m_252907_() + 1,
                        m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, 0x6630D050);
            }
            Component m = m_6035_();
            g.m_280614_(f_96547_, m,
                    m_252754_() + (f_93618_ - f_96547_.m_92852_(m)) / 2,
                    m_252907_() + (f_93619_ - 8) / 2 + (pressed ? 1 : 0),
                    !f_93623_ ? 0xFF8A7A5A : lit ? 0xFF9CFFA8 : 0xFFFFFFFF, true);
        }

        @Override
        public void m_5716_(double mx, double my) {
            // Clicks on an inactive button do nothing, so an offline desk sends no commands.
            if (f_93623_) onPress.run();
        }

        @Override
        public void m_7435_(SoundManager handler) {
            // The click sound plays only when active, matching the ignored press.
            if (f_93623_) super.m_7435_(handler);
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
            m_168802_(out);
        }
    }

    /** Rod slider: trough from the sheet, progress line and knob; the
     *  value is sent on release. */
    private class RodSlider extends AbstractWidget {
        /**
         * value is the rod set point, 0 to 100. dragging blocks m_88315_ from overwriting value
         * until release.
         */
        int value;
        boolean dragging;

        RodSlider(int x, int y, int w, int h) {
            super(x, y, w, h, Component.m_237115_("gui.goingnuclear.desk.rods"));
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
            // The knob travels w − 8 px. The progress colour runs from amber at 0 % to blue at 100
            // %, and when inactive a veil covers the trough and the knob overhang.
            g.m_280163_(TEX, m_252754_(), m_252907_(), 0, 310, f_93618_, f_93619_, SHEET, SHEET);
            // Progress line in the trough up to the knob.
            int knobX = m_252754_() + Math.round((f_93618_ - 8) * value / 100f);
            g.m_280509_(m_252754_() + 2, m_252907_() + 3, knobX + 4, m_252907_() + 7,
                    lerpColor(C_PRESSURE, 0xFFE8B83A, 1f - value / 100f));
            // Knob, highlighted while hovered or dragged.
            boolean knobHot = m_198029_() || dragging;
            // The knob is 8×14 and 2 px taller than the trough on each side. The hot state uses
            // the plate 10 px to the right.
            g.m_280163_(TEX, knobX, m_252907_() - 2,
                    knobHot ? 110 : 100, 310, 8, 14, SHEET, SHEET);
            if (!f_93623_)
                g.m_280509_(m_252754_(), m_252907_() - 2, m_252754_() + f_93618_, m_252907_() + f_93619_ + 2, 0x88301F10); // locked trough
        }

        private void setFromMouse(double mx) {
            // Maps the mouse over the 8 px-inset travel and clamps to 0..100. With w 94, the
            // travel is 86, so a mouse 47 px in gives (47 − 4)/86 = 0.5, which is 50.
            value = Mth.m_14045_(Math.round((float) ((mx - m_252754_() - 4.0) / (f_93618_ - 8)) * 100), 0, 100);
        }

        @Override
        public void m_5716_(double mx, double my) {
            if (!f_93623_) return;
            // The value is taken from the click position at once, so a plain click without
            // dragging still sets and sends a value.
            dragging = true;
            setFromMouse(mx);
        }

        @Override
        protected void m_7212_(double mx, double my, double dx, double dy) {
            if (dragging) setFromMouse(mx);
        }

        @Override
        public void m_7691_(double mx, double my) {
            if (dragging) {
                dragging = false;
                // The value is sent only on release, so one drag produces one action 3 message,
                // whatever the number of moves.
                send(3, value);
            }
        }

        /**
         * No click sound, unlike the desk buttons.
         */
        @Override
        public void m_7435_(SoundManager handler) {
            // Silent.
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
            m_168802_(out);
        }
    }
}
