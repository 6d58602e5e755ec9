package com.example.goingnuclear.reactor;

/**
 * The offline baseline of ARGUS's net (11 inputs, 20 tanh hidden units, 3 sigmoid heads), the
 * weights that {@link ArgusBrain} starts from and is pulled back toward.
 *
 * <p>No trained weights exist for it, so these are set by hand: eight hidden units each watch one
 * risk and sit near -1 at {@link SafetyAgent}'s calm readings; the other twelve start silent.
 * At calm every head stays below 0.1. Heads 0 (within 10 s) and 1 (within 60 s) rise as the
 * temperature and pressure margins shrink, as temperature, pressure and power rise and as the
 * times to the limits fall, head 0 more sharply; head 2 (dry within 30 s) rises with falling
 * coolant, a stopped pump and blocked steam at power.</p>
 */
public final class SafetyNet {
    private SafetyNet() {}

    /** Input weights, index {@code i * 20 + j}. */
    public static final float[] W1 = new float[11 * 20];
    /** Hidden biases. */
    public static final float[] B1 = new float[20];
    /** Head weights, index {@code j * 3 + k}. */
    public static final float[] W2 = new float[20 * 3];
    /** Head biases: calm logits of about -3.5, -2.5 and -3.1. */
    public static final float[] B2 = {2.75f, 1.17f, 0.94f};

    /**
     * One row per watching unit: its weight on each of the 11 inputs (temp_margin,
     * pressure_margin, temp_rise, pressure_rise, temp_eta, pressure_eta, power_rise, coolant,
     * pump, steam_blocked, power), then its bias.
     */
    private static final float[][] UNITS = {
            {-3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.9f},   // temperature margin shrinking
            {0, -6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.3f},   // pressure margin shrinking
            {0, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0},       // temperature and pressure rising
            {0, 0, 0, 0, -2, 0, 0, 0, 0, 0, 0, 2},      // temperature limit coming near
            {0, 0, 0, 0, 0, -2, 0, 0, 0, 0, 0, 2},      // pressure limit coming near
            {0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0},       // power rising
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -2.4f},   // power above rated
            {0, 0, 0, 0, 0, 0, 0, -30, -2, 2, 0.3f, 6.8f}, // running dry: coolant under 15 %, no pump, no steam path
    };

    /** Weight of each watching unit on the short, long and dry heads. */
    private static final float[][] HEADS = {
            {2.0f, 1.2f, 0}, {1.5f, 1.0f, 0}, {1.5f, 1.0f, 0}, {2.0f, 1.0f, 0},
            {1.5f, 0.8f, 0}, {2.0f, 1.2f, 0}, {1.0f, 1.0f, 0}, {0, 0, 4.0f},
    };

    static {
        for (int j = 0; j < UNITS.length; j++) {
            for (int i = 0; i < 11; i++) W1[i * 20 + j] = UNITS[j][i];
            B1[j] = UNITS[j][11];
            for (int k = 0; k < 3; k++) W2[j * 3 + k] = HEADS[j][k];
        }
    }
}
