// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * Offers only six draws; Minecraft's RandomSource also has setSeed, fork and a ranged nextInt.
 */
public interface RandomSource {
    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public long m_188505_() { return r.nextLong(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** create() */
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    /** nextDouble */
    double m_188500_();
    /** nextFloat */
    float m_188501_();
    /** nextInt(bound) */
    int m_188503_(int bound);
    /** nextLong */
    long m_188505_();
    /** nextBoolean */
    boolean m_188499_();
    /** nextGaussian */
    double m_188583_();
}
