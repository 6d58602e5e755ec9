package com.example.goingnuclear.client;

import com.example.goingnuclear.item.DosimeterItem;
import com.example.goingnuclear.item.GeigerCounterItem;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.radiation.RadiationHandler;
import com.example.goingnuclear.radiation.RadiationPhysics;
import com.example.goingnuclear.registry.ModItems;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** HUD dozymetru: ikona trefoil po lewej, moc dawki, logarytmiczny pasek dawki całkowitej z markerami,
 *  ■ stopień ochrony i dawka całkowita. Przy dużej dawce lub mocy dawki ikona miga.
 *  Osobno: klikanie licznika Geigera na ticku klienta. */
public final class RadiationHud {
    private static final ResourceLocation ICON = new ResourceLocation("goingnuclear", "textures/gui/radiation_hud.png");

    private RadiationHud() {}

    /** Logarytmiczna skala paska dawki: 0..6000 mSv → 0..1. */
    private static float gaugePos(float dose) {
        // Adding 1 keeps a dose of 0 at position 0 and avoids log10(0). Dividing by log10(6001)
        // puts 6000 mSv at exactly 1. For example, 100 mSv gives about 2.00 / 3.78 ≈ 0.53, and
        // 1000 mSv gives about 0.79.
        return Mth.m_14036_((float) (Math.log10(1.0 + dose) / Math.log10(6001.0)), 0f, 1f);
    }

    public static void render(GuiGraphics g, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91066_.f_92062_ || p.m_7500_() || p.m_5833_()) return;
        float dose = RadiationAttachments.get(p, RadiationAttachments.DOSE_MSV);
        float rate = RadiationAttachments.get(p, RadiationAttachments.EFFECTIVE_USV);
        float ambient = RadiationAttachments.get(p, RadiationAttachments.AMBIENT_USV);
        if (dose < 0.05f && ambient < 0.05f) return;  // brak dawki i promieniowania — nic do pokazania

        int sw = g.m_280182_();
        float prot = RadiationHandler.protection(p);
        // migotanie = duża dawka całkowita LUB duża moc dawki
        boolean flashing = dose >= 1000f || rate > 500f;
        // The time value is split into slots of 300; even slots are "on". The result only matters
        // together with flashing, so a low dose never blinks.
        boolean blink = (Util.m_137550_() / 300L) % 2L == 0L;

        // zielona poświata ekranu powyżej 100 mSv, rosnąca logarytmicznie z dawką
        if (dose > 100f) {
            // Alpha is 10 just above 100 mSv and 80 at 1000 mSv. It is capped at 100, which is
            // reached at about 2700 mSv. The second colour gets a third of that alpha, so the tint
            // fades along the gradient.
            int a = (int) Mth.m_14036_((float) (10 + Math.log10(dose / 100f) * 70), 0f, 100f);
            g.m_280024_(0, 0, sw, g.m_280206_(), (a << 24) | 0x2BFF55, ((a / 3) << 24) | 0x2BFF55);
        }

        int x = 8, y = 8, w = 118, h = 40;
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF3B2A18);   // obramowanie
        g.m_280509_(x, y, x + w, y + h, 0xFFD7AA5E);                    // panel (jasny)
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xEE141A16);    // ciało (ciemne)

        // ikona trefoil — przy zagrożeniu miga (druga klatka tekstury)
        g.m_280163_(ICON, x + 4, y + 8, flashing && blink ? 24.0F : 0.0F, 0.0F, 24, 24, 64, 64);

        Font font = mc.f_91062_;
        // moc dawki: etykieta po lewej, wartość wyrównana do prawej krawędzi
        String rateStr = GeigerCounterItem.format(rate);
        g.m_280614_(font, Component.m_237115_("hud.goingnuclear.dose_rate"), x + 32, y + 4, 0xFFE8D6B0, false);
        g.m_280056_(font, rateStr, x + w - 4 - font.m_92895_(rateStr), y + 4,
                rate > 100f ? 0xFFFF6B4A : rate > 5f ? 0xFFFFC74A : 0xFF6BFF8F, false);

        // pasek dawki (skala logarytmiczna z markerami) + gradient zielony→żółty→czerwony
        int bx = x + 32, by = y + 17, bw = w - 38;
        g.m_280509_(bx, by, bx + bw, by + 7, 0xFF0A0F0B);                        // track
        int inner = bw - 2;
        // inner leaves a 1 px border on each side: bw is 80, so inner is 78. A dose of 100 mSv
        // fills round(78 * 0.53) = 41 px.
        int fill = Math.round(inner * gaugePos(dose));
        for (int i = 0; i < fill; i++) {
            float t = i / (float) inner;    // do 100 mSv zielony→żółty, dalej żółty→czerwony
            // t comes from the pixel's column, not from the current fill, so each column always
            // has the same colour. The green-to-yellow part ends exactly under the 100 mSv marker.
            int c = t < gaugePos(100f) ? lerp(0xFF3FD06A, 0xFFE8D03A, t / gaugePos(100f))
                                       : lerp(0xFFE8D03A, 0xFFFF3A2A, (t - gaugePos(100f)) / (1f - gaugePos(100f)));
            g.m_280509_(bx + 1 + i, by + 1, bx + 2 + i, by + 6, c);
        }
        g.m_280509_(bx + 1, by + 1, bx + 1 + fill, by + 2, 0x44FFFFFF);           // połysk na wypełnieniu
        for (float m : new float[]{100f, 1000f, 4000f}) {                    // markery 100, 1000 i 4000 mSv
            // Markers use the same scale and inner width as the fill, so a fill that reaches a
            // marker lines up with it.
            int mx = bx + 1 + Math.round(inner * gaugePos(m));
            g.m_280509_(mx, by, mx + 1, by + 7, 0x99FFFFFF);
        }

        // stopień ochrony
        if (prot > 0f) g.m_280056_(font, "■".repeat(Math.max(1, Math.round(prot * 4))), x + 32, y + 28, 0xFFFFC74A, false);

        // dawka całkowita — z etykietą, wyrównana do prawej krawędzi panelu
        String doseStr = Component.m_237115_("hud.goingnuclear.total_dose").getString() + " " + DosimeterItem.format(dose);
        // The width is measured so the text ends 4 px inside the right edge, whatever its length
        // or language.
        g.m_280056_(font, doseStr, x + w - 4 - font.m_92895_(doseStr), y + 28,
                flashing ? 0xFFFF6B4A : 0xFFE8D6B0, false);
    }

    /**
     * Only the RGB channels are interpolated; the result is always opaque, whatever alpha the
     * inputs carry. A t outside 0..1 gives the end colours.
     */
    private static int lerp(int a, int b, float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000 | ((int) (ar + (br - ar) * t) << 16) | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    // --- klikanie licznika Geigera: tick klienta, częstość zależna od mocy dawki otoczenia ---

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent ev) {
        // Only the END phase is handled, so each tick plays clicks once, not twice.
        if (ev.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.m_91104_() || p.m_7500_() || p.m_5833_()) return;
        float rate = RadiationAttachments.get(p, RadiationAttachments.AMBIENT_USV);
        // This uses the same 0.05 ambient threshold as the HUD, so clicking and the panel appear
        // together.
        if (rate < 0.05f) return;
        boolean held = p.m_21205_().m_150930_(ModItems.GEIGER_COUNTER.get()) || p.m_21206_().m_150930_(ModItems.GEIGER_COUNTER.get());
        // liczba kliknięć na tick; ułamkowa reszta losowo dokłada jedno kliknięcie
        double cps = RadiationPhysics.geigerClicksPerSecond(rate);
        double perTick = cps / 20.0;
        // At 50 clicks per second perTick is 2.5: that gives 2 clicks plus a third half the time,
        // which averages 50 per second.
        int n = (int) perTick + (p.m_217043_().m_188500_() < perTick - Math.floor(perTick) ? 1 : 0);
        float vol = held ? 0.9f : 0.2f;  // w ręce głośno, poza ręką cicho
        // Pitch rises from 1.6 by cps/1000 and stops rising at 400 cps. Each click adds up to 0.4
        // of random spread.
        float pitch = 1.6f + Math.min(0.4f, (float) cps / 1000f);
        // At most 4 sounds play per tick. If more were due, they play at 1.2× volume instead.
        for (int i = 0; i < Math.min(n, 4); i++)
            p.m_5496_(SoundEvents.f_11762_, vol * (n > 4 ? 1.2f : 1f), pitch + p.m_217043_().m_188501_() * 0.4f);
    }

}
