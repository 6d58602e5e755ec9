// Stand-in for Minecraft's Mth: small math helpers.
package net.minecraft.util;

/**
 * sin and cos call Math directly, unlike Minecraft's Mth, which reads a lookup table, so results
 * can differ slightly.
 */
public final class Mth {
    private Mth() {}
    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    /** floor(double) */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** clamp(int) */
    public static int m_14045_(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    /** clamp(float) */
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    /** clamp(double) */
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    /** lerp(double) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    /** wrapDegrees(double) */
    public static double m_14175_(double d) { double r = d % 360.0; if (r >= 180.0) r -= 360.0; if (r < -180.0) r += 360.0; return r; }
}
