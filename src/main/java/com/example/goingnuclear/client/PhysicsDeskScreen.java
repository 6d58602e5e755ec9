/*
 * Draws a chalk-on-blackboard container screen that shows the menu's reactor snapshot in one of
 * two tabs. Each frame it checks the snapshot: a reactor that is not linked or not assembled shows
 * a notice, a snapshot without the extended data flag shows a reduced readout, and otherwise the
 * tab shows either measured columns with a history graph or what-if figures. The what-if figures
 * come from the three text boxes, passed through OperatorCalc together with config values. The
 * tabs write the shared calc flag, and box visibility follows that flag on each click and each
 * tick. Hover state is cleared on every render, filled while rows are drawn, and then used for a
 * symbol tooltip.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.desk.ControlDeskMenu;
import com.example.goingnuclear.reactor.ReactorSnapshot;
import com.example.goingnuclear.sim.engine.OperatorCalc;
import com.example.goingnuclear.sim.engine.PlantConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/** Blackboard physics desk: measured reactor values and operator calculations. */
public class PhysicsDeskScreen extends AbstractContainerScreen<ControlDeskMenu> {

    private static final ResourceLocation BG = new ResourceLocation("goingnuclear", "textures/gui/physics_desk.png");
    private static final int W = 280, H = 184;
    private static final int CHALK = 0xFFEDEBE0, YELLOW = 0xFFF2D96B, BLUE = 0xFF8FC8F0,
            PINK = 0xFFF0A8B4, DIM = 0xFFA9B5A6, RED = 0xFFFF7A6E, GREEN = 0xFF9BE3A0;
    /**
     * Standard plant constants, used here for the delayed-neutron group fractions and decay
     * constants and for the rated thermal power.
     */
    private static final PlantConfig CFG = PlantConfig.standard();

    private boolean calc;                       // false = Measure, true = Calculate
    private EditBox rodBox, hoursBox, powerBox; // calculate-tab inputs

    /**
     * Mouse position saved at the start of each render so row drawing can test for hover; hov
     * holds the label under the cursor, or null.
     */
    private int mx, my;
    private String hov;

    public PhysicsDeskScreen(ControlDeskMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_142416_(new ChalkTab(f_97735_ + W - 104, f_97736_ + 11, 44, 11,
                Component.m_237115_("gui.goingnuclear.physics.tab.measure"), false));
        m_142416_(new ChalkTab(f_97735_ + W - 56, f_97736_ + 11, 40, 11,
                Component.m_237115_("gui.goingnuclear.physics.tab.calc"), true));
        // The defaults also serve as fallbacks in drawCalc: 50 % rods, 8 h and 100 % power.
        rodBox = box(f_97735_ + 70, f_97736_ + 33, "50");
        hoursBox = box(f_97735_ + 200, f_97736_ + 33, "8");
        powerBox = box(f_97735_ + 70, f_97736_ + 113, "100");
        updateVisibility();
    }

    /**
     * Makes a 34 by 10 yellow input box. Its filter accepts digits with at most one dot or comma,
     * so "12,5" and "" pass but "1.2.3" is refused.
     */
    private EditBox box(int x, int y, String val) {
        EditBox b = new EditBox(f_96547_, x, y, 34, 10, Component.m_237119_());
        b.m_94199_(6);
        b.m_94144_(val);
        b.m_94153_(s -> s.matches("[0-9]*[.,]?[0-9]*"));
        b.m_94202_(YELLOW);
        b.m_94182_(false);
        return m_142416_(b);
    }

    private boolean full() {
        // Extended data counts only when the snapshot is assembled, ext has at least EXT entries
        // and index 17 is above 0.5, used here as a flag.
        float[] e = f_97732_.snapshot.ext();
        return f_97732_.snapshot.assembled() && e.length >= ReactorSnapshot.EXT && e[17] > 0.5f;
    }

    private void updateVisibility() {
        // Boxes appear only on the calculate tab with full data. The null checks cover any call
        // made before init has created them.
        boolean show = calc && full();
        for (EditBox b : new EditBox[]{rodBox, hoursBox, powerBox}) if (b != null) b.f_93624_ = show;
    }

    @Override
    protected void m_181908_() {
        // Re-checked on every tick because the snapshot can lose its extended data while the
        // screen is open.
        super.m_181908_();
        updateVisibility();
    }

    /**
     * A comma is turned into a dot, so "12,5" parses as 12.5. Input such as "" or "." throws and
     * returns the fallback instead.
     */
    private static double num(EditBox b, double fallback) {
        try { return Double.parseDouble(b.m_94155_().replace(',', '.')); }
        catch (NumberFormatException e) { return fallback; }
    }

    /** A focused chalk field takes every key except ESC, so typing does not close the screen. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // The first visible box that passes the focus check receives the key. Only when no box
        // qualifies, or the key is ESC, does the container handle it.
        for (EditBox b : new EditBox[]{rodBox, hoursBox, powerBox})
            if (b != null && b.m_93696_() && b.f_93624_ && key != GLFW.GLFW_KEY_ESCAPE)
                return b.m_7933_(key, scan, mods) || b.m_94204_();
        return super.m_7933_(key, scan, mods);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        // Copies the 280 by 184 panel from the top-left corner of a 512 by 256 texture sheet.
        g.m_280163_(BG, f_97735_, f_97736_, 0.0F, 0.0F, W, H, 512, 256);
        // Draws a yellow chalk underline below each box, from one pixel left of it to its right
        // edge.
        if (calc && full())
            for (EditBox b : new EditBox[]{rodBox, hoursBox, powerBox})
                chalkLine(g, b.m_252754_() - 1, b.m_252907_() + 10, b.m_252754_() + 34, YELLOW);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // drawn per tab after widgets
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Runs before anything else so the widgets sit underneath the chalk text. The hover state
        // is then reset so a tooltip belongs only to this frame.
        super.m_88315_(g, mouseX, mouseY, pt);
        mx = mouseX;
        my = mouseY;
        hov = null;
        int x = f_97735_, y = f_97736_;

        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.physics.title"), x + 14, y + 12, YELLOW, false);

        ReactorSnapshot s = f_97732_.snapshot;
        if (!s.linked() || !s.assembled()) {
            center(g, Component.m_237115_("gui.goingnuclear.physics.no_reactor").getString(), x + 140, y + 80, CHALK);
            return;
        }
        float[] e = s.ext();
        // Same test as full(), minus the assembled check, which already passed above.
        boolean full = e.length >= ReactorSnapshot.EXT && e[17] > 0.5f;

        if (!full) drawSimple(g, x, y, s);
        else if (calc) drawCalc(g, x, y, s);
        else drawMeasure(g, x, y, s);

        // The tooltip shows only when a translation exists for the hovered symbol, so plain labels
        // such as "rods" get no popup unless a key for them is defined.
        if (hov != null && I18n.m_118936_("gui.goingnuclear.physics.sym." + symKey(hov)))
            g.m_280666_(f_96547_, List.of(
                    Component.m_237113_(hov).m_130940_(ChatFormatting.YELLOW),
                    Component.m_237115_("gui.goingnuclear.physics.sym." + symKey(hov))
                            .m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
    }

    private void drawMeasure(GuiGraphics g, int x, int y, ReactorSnapshot s) {
        float[] e = s.ext();
        int cy = y + 30;
        // Percent and unit scaling is done inline. For example, e[60] = 0.0065 shows as 650 pcm
        // and e[61] = 2e-5 shows as 20.0 µs.
        column(g, x + 16, cy, "kinetics", BLUE, new String[][]{
                {"P", f1(s.flux() * 100) + " %"},
                {"T", period(e[1])},
                {"SUR", f2(sur(e[1])) + " dpm"},
                {"β", f0(e[60] * 100000) + " pcm"},
                {"Λ", f1(e[61] * 1e6f) + " µs"},
                {"rods", s.insertion() + " %"}});
        column(g, x + 106, cy, "thermal", PINK, new String[][]{
                {"P th", f0(e[68]) + " MW"},
                {"T hot", f0(e[15]) + " °C"},
                {"T cold", f0(e[16]) + " °C"},
                {"T max", f0(e[24]) + " °C"},
                {"DNBR", f2(e[5])},
                {"void", f1(e[6]) + " %"}});
        // A negative e[95] is shown as "-" rather than as a negative number of hours.
        column(g, x + 196, cy, "poison", YELLOW, new String[][]{
                {"Xe", f2(e[92])},
                {"I", f2(e[93])},
                {"Xe eq", f2(e[94])},
                {"Xe peak", e[95] < 0 ? "-" : f1(e[95]) + " h"},
                {"Q decay", f1(e[88] * 100) + " %"}});
        graph(g, x + 16, y + 118, 248, 52, s);
    }

    private void drawSimple(GuiGraphics g, int x, int y, ReactorSnapshot s) {
        float[] e = s.ext();
        int cy = y + 30;
        // This path can run with a short ext array, so each index read is guarded and falls back
        // to 0, which period() shows as "∞".
        column(g, x + 16, cy, "kinetics", BLUE, new String[][]{
                {"P", f1(s.flux() * 100) + " %"},
                {"T", period(e.length > 1 ? e[1] : 0)},
                {"SUR", f2(sur(e.length > 1 ? e[1] : 0)) + " dpm"},
                {"rods", s.insertion() + " %"}});
        column(g, x + 106, cy, "thermal", PINK, new String[][]{
                {"T max", f0(s.temperature()) + " °C"},
                {"p", f0(s.pressure()) + " bar"},
                {"Q decay", f1(s.decayHeat() * 100) + " %"}});

        int ny = y + 88;
        for (FormattedCharSequence line : f_96547_.m_92923_(
                Component.m_237115_("gui.goingnuclear.physics.simple_note"), 320)) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + 20, ny, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            g.m_280649_(f_96547_, line, 0, 0, DIM, false);
            g.m_280168_().m_85849_();
            ny += 8;
        }
        graph(g, x + 16, y + 118, 248, 52, s);
    }

    /**
     * Rescales the configured group fractions so they sum to the measured beta while keeping their
     * ratios. With groups {1, 3} and beta 0.0065 the result would be {0.001625, 0.004875}.
     */
    private static double[] scaledBeta(double beta) {
        double sum = 0;
        for (double b : CFG.beta) sum += b;
        double[] out = new double[CFG.beta.length];
        for (int i = 0; i < out.length; i++) out[i] = CFG.beta[i] * beta / sum;
        return out;
    }

    /** Calculate tab: what-if figures for rod position, shutdown time and power level. */
    private void drawCalc(GuiGraphics g, int x, int y, ReactorSnapshot s) {
        float[] e = s.ext();
        // Values of zero or below fall back to fixed defaults so the calculations always get a
        // positive beta and generation time.
        double beta = e[60] > 0f ? e[60] : 0.0065;
        double gen = e[61] > 0f ? e[61] : 2e-05;
        double[] groups = scaledBeta(beta);

        // The percent is turned into a fraction and clamped, so "150" gives 1.0 and an empty box
        // gives 0.5.
        double ins = Mth.m_14008_(num(rodBox, 50) / 100.0, 0.0, 1.0);
        double rho = OperatorCalc.reactivityAtRods(e, 133, 11, ins);
        double t = OperatorCalc.period(rho, groups, CFG.lambda, gen);

        heading(g, x + 16, y + 28, "calc.rods", BLUE);
        place(rodBox, x + 16, y + 29, "calc.rods", "%", g);
        int ry = y + 46;
        // Reactivity here is in dollars. Prompt means at least 1 $, and a short period means a
        // positive period under 10 s; both are drawn red.
        boolean prompt = rho >= 1.0;
        boolean shortT = !prompt && t > 0 && t < 10.0;
        // Dollars are turned into pcm through beta. For example, 0.5 $ with beta 0.0065 shows as
        // 325 pcm.
        row(g, x + 16, ry, "ρ", f0(rho * beta * 100000) + " pcm  (" + f2(rho) + " $)",
                prompt ? RED : CHALK);
        row(g, x + 16, ry + 9, "k", String.format(Locale.ROOT, "%.5f", OperatorCalc.kEff(rho, beta)), CHALK);
        // Period colours: red for prompt or under 10 s, yellow from 10 s up to 60 s, and green for
        // anything else, including negative or infinite periods.
        row(g, x + 16, ry + 18, "T", prompt ? tr("calc.prompt") : period((float) t),
                prompt || shortT ? RED : (t > 0 && t < 60.0) ? YELLOW : GREEN);
        // SUR = 26.06 / T, so T = 26.06 s gives 1.00 dpm. A zero or non-finite period shows 0.
        row(g, x + 16, ry + 27, "SUR", f2(Double.isFinite(t) && t != 0 ? 26.06 / t : 0) + " dpm", CHALK);
        if (shortT || prompt)
            small(g, tr("calc.trip"), x + 16, ry + 37, RED);

        // Hours are clamped at zero, and a blank box means 8 h.
        double h = Math.max(0, num(hoursBox, 8));
        // Xenon is computed at 0 h and at h hours with the same arguments. Its change, scaled
        // through beta to pcm, is the xenon row.
        double xeNow = OperatorCalc.xenonAfter(e, 101, 32, 0.0, 48.0);
        double xeThen = OperatorCalc.xenonAfter(e, 101, 32, h, 48.0);
        // A positive margin reads as yes in green, and anything else as no in red.
        double margin = OperatorCalc.restartMargin(e[133], xeNow, xeThen);
        double decay = OperatorCalc.decayHeat(h, e[91]);
        heading(g, x + 146, y + 28, "calc.after", PINK);
        place(hoursBox, x + 146, y + 29, "calc.after", "h", g);
        row(g, x + 146, ry, "Xe", f0((xeThen - xeNow) * beta * 100000) + " pcm", CHALK);
        row(g, x + 146, ry + 9, tr("calc.restart"), margin > 0 ? tr("calc.yes") : tr("calc.no"),
                margin > 0 ? GREEN : RED);
        // The decay fraction is shown both as a percent and as megawatts of the rated thermal
        // power.
        row(g, x + 146, ry + 18, "Q", f2(decay * 100) + " %  " + f0(decay * CFG.ratedThermalMW) + " MW", CHALK);

        // Power is clamped at zero only, so "150" gives 1.5.
        double p = Math.max(0, num(powerBox, 100)) / 100.0;
        // Full-power steam is the turbine count per plant times the generator output limit, both
        // read from the config.
        double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
        double steam = OperatorCalc.steamAt(p, steamAtFull, 2.0);
        heading(g, x + 16, y + 108, "calc.power", YELLOW);
        place(powerBox, x + 16, y + 109, "calc.power", "%", g);
        int py = y + 126;
        row(g, x + 16, py, tr("calc.steam"), f0(steam) + " mB/s", CHALK);
        row(g, x + 16, py + 9, tr("calc.water"), f0(steam / Config.STEAM_PER_WATER.get()) + " mB/s", CHALK);
        row(g, x + 16, py + 18, tr("calc.turbines"),
                String.valueOf(OperatorCalc.turbinesFor(steam, Config.TURBINE_MAX_STEAM.get())), CHALK);

        // Gives the largest reactivity that still keeps the period above 10 s, using the same
        // groups and generation time as the rod figures.
        double maxRho = OperatorCalc.maxReactivityForPeriod(10.0, groups, CFG.lambda, gen);
        heading(g, x + 146, y + 108, "calc.limit", GREEN);
        small(g, "T > " + f0(10) + " s  →  ρ < " + f0(maxRho * beta * 100000) + " pcm ("
                + f2(maxRho) + " $)", x + 146, py, CHALK);

        int hy = py + 10;
        // Wraps at 160 px and draws at 0.75 scale, giving about 120 px, which matches the heading
        // underline.
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(tr("calc.hint")), 160)) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + 146, hy, 0);
            g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
            g.m_280649_(f_96547_, line, 0, 0, DIM, false);
            g.m_280168_().m_85849_();
            hy += 8;
        }
    }

    private String tr(String key) {
        return Component.m_237115_("gui.goingnuclear.physics." + key).getString();
    }

    /**
     * Runs every frame, so each box sits 6 px right of its translated heading, whatever the
     * heading's length. The unit label goes just past the box's 34 px width.
     */
    private void place(EditBox b, int hx, int hy, String key, String unit, GuiGraphics g) {
        int bx = hx + f_96547_.m_92895_(tr(key)) + 6;
        b.m_252865_(bx);
        b.m_253211_(hy);
        small(g, unit, bx + 36, hy + 2, DIM);
    }

    private void heading(GuiGraphics g, int x, int y, String key, int color) {
        g.m_280056_(f_96547_, tr(key), x, y, color, false);
        chalkLine(g, x, y + 10, x + 118, color);
    }

    // --------------------------------------------------------- widgets -----

    private class ChalkTab extends AbstractWidget {
        /**
         * Selects which mode this tab switches to: true for calculate, false for measure.
         */
        private final boolean calcTab;

        ChalkTab(int x, int y, int w, int h, Component label, boolean calcTab) {
            super(x, y, w, h, label);
            this.calcTab = calcTab;
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            calc = calcTab;
            // Visibility is refreshed at once rather than waiting for the next tick.
            updateVisibility();
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
            boolean active = calc == calcTab;
            int c = active ? YELLOW : m_198029_() ? CHALK : DIM;
            // Centres the label: its left edge is at x + (width - text width) / 2.
            g.m_280614_(f_96547_, m_6035_(), m_252754_() + (f_93618_ - f_96547_.m_92852_(m_6035_())) / 2,
                    m_252907_() + 2, c, false);
            if (active) chalkLine(g, m_252754_(), m_252907_() + 11, m_252754_() + f_93618_, c);
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
            m_168802_(out);
        }
    }

    /**
     * Fakes chalk. Columns where x*13 % 11 == 0 are skipped as gaps, such as x = 0 and x = 11.
     * Columns where x*7 % 5 == 0 drop one pixel, such as x = 5. Alpha is masked from FF down to
     * CC.
     */
    private static void chalkLine(GuiGraphics g, int x0, int y, int x1, int color) {
        for (int x = x0; x < x1; x++) {
            int j = ((x * 7) % 5 == 0) ? 1 : 0;
            if ((x * 13) % 11 != 0) g.m_280509_(x, y + j, x + 1, y + j + 1, color & 0xCCFFFFFF);
        }
    }

    private void hover(String label, int x, int y) {
        // The hit area is 85 px wide and spans y-1 to y+8. Later rows overwrite hov, so the last
        // row drawn under the cursor wins.
        if (mx >= x && mx < x + 85 && my >= y - 1 && my < y + 9) hov = label;
    }

    /**
     * Turns a label into a tooltip key suffix: "T hot" becomes "t_hot", and "p" becomes "pressure"
     * while "P" stays "p".
     */
    private static String symKey(String l) {
        return switch (l) {
            case "β" -> "beta";
            case "Λ" -> "lambda";
            case "ρ" -> "rho";
            case "p" -> "pressure";
            default -> l.toLowerCase(Locale.ROOT).replace(' ', '_');
        };
    }

    private int sw(String t) {
        // Width at the 0.75 text scale, rounded, so 20 px becomes 15.
        return Math.round(f_96547_.m_92895_(t) * 0.75f);
    }

    private void row(GuiGraphics g, int x, int y, String label, String val, int color) {
        hover(label, x, y);
        small(g, label, x, y, DIM);
        // Values start at least 30 px right of the label, and a wider label pushes them to its
        // width plus 5.
        small(g, val, x + Math.max(30, sw(label) + 5), y, color);
    }

    private void column(GuiGraphics g, int x, int y, String key, int color, String[][] rows) {
        g.m_280614_(f_96547_, Component.m_237115_("gui.goingnuclear.physics." + key), x, y, color, false);
        chalkLine(g, x, y + 10, x + 70, color);
        int lw = 0;
        // The widest scaled label sets one value column for all rows, 4 px to its right. Rows
        // start 14 px below the heading and sit 10 px apart.
        for (String[] r : rows) lw = Math.max(lw, sw(r[0]));
        for (int i = 0; i < rows.length; i++) {
            int ry = y + 14 + i * 10;
            hover(rows[i][0], x, ry);
            small(g, rows[i][0], x, ry, DIM);
            small(g, "= " + rows[i][1], x + lw + 4, ry, CHALK);
        }
    }

    private void graph(GuiGraphics g, int x, int y, int w, int h, ReactorSnapshot s) {
        g.m_280509_(x, y + h, x + w, y + h + 1, DIM);
        g.m_280509_(x, y, x + 1, y + h + 1, DIM);
        small(g, Component.m_237115_("gui.goingnuclear.physics.graph").getString(), x + 4, y - 9, CHALK);
        // Power is scaled against the channel count, but never below 1; temperature is scaled
        // against 1800.
        plot(g, x + 1, y, w - 1, h, f_97732_.histPower, Math.max(1f, s.channels()), YELLOW);
        plot(g, x + 1, y, w - 1, h, f_97732_.histTemp, 1800f, PINK);
        small(g, "-60 s", x, y + h + 3, DIM);
        small(g, "0", x + w - 4, y + h + 3, DIM);
    }

    private static void plot(GuiGraphics g, int x, int y, int w, int h, float[] data, float max, int color) {
        int n = data.length;
        int prev = -1;
        for (int px = 0; px < w; px++) {
            // Each pixel column is mapped to a fractional sample index and read by linear
            // interpolation. With 61 samples and w = 247, px 123 gives t = 30.0. The data needs at
            // least one sample.
            float t = (float) px / (w - 1) * (n - 1);
            int i = (int) t;
            float f = t - i;
            float v = i + 1 < n ? data[i] * (1 - f) + data[i + 1] * f : data[i];
            // The value is clamped to 0..1 of the height less 2 and flipped, so larger values sit
            // higher.
            int py = y + h - 1 - Math.round(Mth.m_14036_(v / max, 0f, 1f) * (h - 2));
            // A vertical span from the previous y to this one keeps steep changes connected.
            // Columns where px*5 % 17 == 0 are left blank as chalk gaps.
            int from = prev < 0 ? py : prev;
            if ((px * 5) % 17 != 0)
                g.m_280509_(x + px, Math.min(from, py), x + px + 1, Math.max(from, py) + 2, color);
            prev = py;
        }
    }

    private void small(GuiGraphics g, String s, int x, int y, int color) {
        // Every push here has a matching pop, so the 0.75 scale and the offset do not leak into
        // later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, s, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void center(GuiGraphics g, String s, int cx, int y, int color) {
        // Integer halving puts an odd-width string half a pixel left of centre.
        g.m_280056_(f_96547_, s, cx - f_96547_.m_92895_(s) / 2, y, color, false);
    }

    private static float sur(float period) {
        // Periods within 0.01 s of zero give 0 instead of a huge rate.
        return Math.abs(period) > 0.01f ? 26.06f / period : 0f;
    }

    private static String period(float p) {
        // Non-finite values, magnitudes above 9999 s and magnitudes below 0.01 s show as "∞";
        // otherwise the value is rounded, so 42.4 shows "42 s".
        if (!Float.isFinite(p) || Math.abs(p) > 9999f || Math.abs(p) < 0.01f) return "∞";
        return f0(p) + " s";
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the user's locale.
     */
    private static String f0(double v) { return String.format(Locale.ROOT, "%.0f", v); }
    private static String f1(double v) { return String.format(Locale.ROOT, "%.1f", v); }
    private static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }
}
