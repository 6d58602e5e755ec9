package com.example.goingnuclear.client;

import com.example.goingnuclear.net.FalloutMapPayload;
import com.example.goingnuclear.net.FalloutRequestPayload;
import com.example.goingnuclear.net.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The Radiation Scanner's picture. A coloured map of the ground around the
 * player and the fallout on it, with the wind as an arrow.
 */
public class FalloutMapScreen extends Screen {

    /**
     * Pixels per map cell. Each cell spans 20 blocks, which is why block coordinates are divided
     * by 20.
     */
    private static final int CELL = 4;
    private FalloutMapPayload data;
    private int refresh;

    public FalloutMapScreen(FalloutMapPayload data) {
        super(Component.m_237115_("item.goingnuclear.radiation_scanner"));
        this.data = data;
    }

    /**
     * An open map is updated in place, so periodic replies replace the data without reopening the
     * screen or resetting the refresh counter.
     */
    public static void show(FalloutMapPayload data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof FalloutMapScreen s) {
            s.data = data;
        } else {
            mc.m_91152_(new FalloutMapScreen(data));
        }
    }

    @Override
    public boolean m_7043_() {
        // Not a pause screen, so the game keeps ticking and refresh requests keep going out while
        // the map is open.
        return false;
    }

    @Override
    public void m_86600_() {
        // Ask the server for a fresh map every two seconds while open.
        if (++refresh % 40 == 0) {
            ModNetwork.toServer(new FalloutRequestPayload());
        }
    }

    /** uSv/s to colour: green -> yellow -> red -> pale pink, dark below 0.4. */
    private static int color(float usv) {
        if (usv < 0.4F) {
            return 0xFF1B2A1B;
        }
        // Anything at or above 3000 uSv/s is one colour.
        float t = (float) (Math.log10(usv + 1) / Math.log10(3000.0));
        t = Mth.m_14036_(t, 0, 1);
        int r, g, b;
        // Three bands over t: below 0.4, from 0.4 to 0.75, and from 0.75 up. For example, 30 uSv/s
        // gives t of about 0.43, just inside the middle band.
        if (t < 0.4F) {
            float k = t / 0.4F;
            r = (int) (60 + 180 * k);
            g = (int) (180 + 40 * k);
            b = 40;
        } else if (t < 0.75F) {
            float k = (t - 0.4F) / 0.35F;
            r = 240;
            g = (int) (220 - 160 * k);
            b = 30;
        } else {
            float k = (t - 0.75F) / 0.25F;
            r = 240;
            g = (int) (60 + 190 * k);
            b = (int) (30 + 200 * k);
        }
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.m_88315_(g, mouseX, mouseY, partial);
        // values is size * size long, row-major, with row j along z.
        int size = data.size();
        int mapW = size * CELL;
        // Shifted 30 px left to leave room for the wind arrow on the right.
        int left = (f_96543_ - mapW) / 2 - 30;
        int top = (f_96544_ - mapW) / 2;

        // Frame first, so the panel is visible where the map is empty too.
        g.m_280509_(left - 4, top - 4, left + mapW + 4, top + mapW + 4, 0xFF3A3A30);
        g.m_280509_(left - 2, top - 2, left + mapW + 2, top + mapW + 2, 0xFF0D130D);

        // Starting at 0 means an all-zero map reports a maximum of 0.
        float max = 0;
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < size; i++) {
                float v = data.values()[j * size + i];
                max = Math.max(max, v);
                g.m_280509_(left + i * CELL, top + j * CELL,
                        left + (i + 1) * CELL, top + (j + 1) * CELL, color(v));
            }
        }

        // Grid lines every ten cells.
        for (int k = 0; k <= size; k += 10) {
            g.m_280509_(left + k * CELL, top, left + k * CELL + 1, top + mapW, 0x30FFFFFF);
            g.m_280509_(left, top + k * CELL, left + mapW, top + k * CELL + 1, 0x30FFFFFF);
        }

        // Sources are named by a marker, because colour alone does not say why.
        // Only sources strictly inside the map are drawn.
        for (long posLong : data.sources()) {
            BlockPos p = BlockPos.m_122022_(posLong);
            // Block coordinate over 20 gives a fractional cell index, which is then made relative
            // to the map's first cell.
            double cx = p.m_123341_() / 20.0 - data.cellX0();
            double cz = p.m_123343_() / 20.0 - data.cellZ0();
            int sx = left + (int) (cx * CELL);
            int sz = top + (int) (cz * CELL);
            if (sx > left && sx < left + mapW && sz > top && sz < top + mapW) {
                g.m_280509_(sx - 3, sz - 1, sx + 4, sz + 2, 0xFFFFFFFF);
                g.m_280509_(sx - 1, sz - 3, sx + 2, sz + 4, 0xFFFFFFFF);
                g.m_280509_(sx - 2, sz - 2, sx + 3, sz + 3, 0xFFD02020);
            }
        }

        // Player: a blue dot on a black square.
        int px = left + (int) ((data.playerX() / 20.0 - data.cellX0()) * CELL);
        int pz = top + (int) ((data.playerZ() / 20.0 - data.cellZ0()) * CELL);
        // The player dot uses half-open bounds, unlike the strict test used for sources.
        if (px >= left && px < left + mapW && pz >= top && pz < top + mapW) {
            g.m_280509_(px - 2, pz - 2, px + 3, pz + 3, 0xFF000000);
            g.m_280509_(px - 1, pz - 1, px + 2, pz + 2, 0xFF40A0FF);
        }

        // Wind arrow: a fixed-length line through a point right of the map,
        // with its head at the downwind end and the speed below.
        int ax = left + mapW + 50;
        int ay = top + 50;
        g.m_280614_(f_96547_, Component.m_237115_("map.goingnuclear.wind"), ax - 20, ay - 30, 0xFFFFFF, false);
        float wl = Mth.m_14116_(data.windX() * data.windX() + data.windZ() * data.windZ());
        // With no wind, both components are 0, so the line and head collapse onto the centre
        // point.
        float dx = wl > 0 ? data.windX() / wl : 0;
        float dz = wl > 0 ? data.windZ() / wl : 0;
        // The line runs 20 px either side of the centre, and the head sits at +20, the downwind
        // end.
        for (int s = -20; s <= 20; s++) {
            g.m_280509_(ax + (int) (dx * s), ay + (int) (dz * s),
                    ax + (int) (dx * s) + 2, ay + (int) (dz * s) + 2, 0xFFE0E0E0);
        }
        int hx = ax + (int) (dx * 20), hz = ay + (int) (dz * 20);
        g.m_280509_(hx - 3, hz - 3, hx + 5, hz + 5, 0xFF40A0FF);
        g.m_280614_(f_96547_, Component.m_237113_(String.format("%.1f m/s", wl * 20)),
                ax - 20, ay + 34, 0xA0A0A0, false);

        // Legend under the map.
        int ly = top + mapW + 8;
        g.m_280653_(f_96547_, Component.m_237115_("item.goingnuclear.radiation_scanner"),
                left + mapW / 2, top - 16, 0xFFFFFF);
        g.m_280614_(f_96547_, Component.m_237115_("map.goingnuclear.scale"), left, ly, 0xB0B0B0, false);
        for (int i = 0; i < 40; i++) {
            // 40 swatches of 3 px. Since the value is 3000^(i/39) - 1, t steps evenly from 0 to 1;
            // the first swatch is 0 and so draws dark.
            g.m_280509_(left + i * 3, ly + 12, left + i * 3 + 3, ly + 20, color((float) Math.pow(3000.0, i / 39.0) - 1));
        }
        g.m_280056_(f_96547_, "0.4", left, ly + 22, 0xB0B0B0, false);
        g.m_280056_(f_96547_, "3000 uSv/s", left + 80, ly + 22, 0xB0B0B0, false);
        // floor handles negative coordinates, and the clamp keeps the lookup inside the array when
        // the player stands outside the map.
        int ci = Mth.m_14045_((int) Math.floor(data.playerX() / 20.0) - data.cellX0(), 0, size - 1);
        int cj = Mth.m_14045_((int) Math.floor(data.playerZ() / 20.0) - data.cellZ0(), 0, size - 1);
        float here = data.values()[cj * size + ci];
        g.m_280614_(f_96547_, Component.m_237110_("map.goingnuclear.here", String.format("%.1f", here)),
                left + 170, ly, here > 1 ? 0xFF8060 : 0x80FF80, false);
        g.m_280614_(f_96547_, Component.m_237110_("map.goingnuclear.max", String.format("%.1f", max)),
                left + 170, ly + 12, 0xB0B0B0, false);
    }
}
