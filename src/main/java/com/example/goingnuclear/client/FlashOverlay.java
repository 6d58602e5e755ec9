package com.example.goingnuclear.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * A white full-screen flash.<p>
 *
 * The shape is a fast rise and a slower fall — a camera flash, not a sunset.
 */
public final class FlashOverlay {

    /**
     * -1 means no flash is running. Otherwise this holds the level's game time when the flash
     * began.
     */
    private static long start = -1;
    private static int duration;
    private static float strength;

    private FlashOverlay() {
    }

    public static void trigger(int ticks, float power) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level there is no clock to time against, so the trigger is ignored.
        if (mc.f_91073_ == null) {
            return;
        }
        start = mc.f_91073_.m_46467_();
        duration = ticks;
        strength = power;
    }

    public static void render(GuiGraphics g, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || start < 0) {
            return;
        }
        // Math.max avoids dividing by zero when the duration is 0. The partial tick keeps the fade
        // smooth between ticks.
        float age = (mc.f_91073_.m_46467_() - start + partial) / Math.max(1, duration);
        if (age >= 1) {
            // Reset so that a finished flash stops drawing until the next trigger.
            start = -1;
            return;
        }
        // Rise over the first 6 %, hold until 30 %, then fade out linearly.
        float a = age < 0.06F ? age / 0.06F : (age < 0.3F ? 1.0F : 1.0F - (age - 0.3F) / 0.7F);
        // Strength scales alpha before clamping, so a strength above 1 stays at full white for
        // longer.
        int alpha = (int) (Mth.m_14036_(a * strength, 0, 1) * 255);
        g.m_280509_(0, 0, g.m_280182_(), g.m_280206_(), (alpha << 24) | 0xFFFFFF);
    }
}
