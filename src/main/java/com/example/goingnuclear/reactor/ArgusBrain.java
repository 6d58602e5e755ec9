package com.example.goingnuclear.reactor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;

/**
 * ARGUS's online net. Same shape as {@link SafetyNet} (11→20→3), starts from
 * the offline weights, then grades its own predictions against what actually
 * happened and does one SGD step (plus replay) for each matured sample. An
 * elastic pull toward the offline weights keeps it close to the baseline.
 *
 * Labels for a sample at t0, from events in (t0, ...]: head 0 = over-limit or
 * scram within 10 s, head 1 = over-limit or scram within 60 s, head 2 = dry
 * within 30 s. Samples mature after 60 s; events are kept for 180 s. A sample
 * with an operator intervention within 60 s and no positive label is skipped.
 *
 * stats() exposes the learning state and save/load persist the net.
 */
public final class ArgusBrain {

    /**
     * Weight lengths follow from these: w1 = IN*HID = 220, w2 = HID*OUT = 60. Saved lists of any
     * other length make load fall back to the baseline.
     */
    private static final int IN = 11, HID = 20, OUT = 3;
    private static final double SHORT_S = 10.0, LONG_S = 60.0, DRY_S = 30.0;
    /**
     * The elastic pull per step is LR*PULL = 0.00004 times the distance from the baseline.
     */
    private static final float LR = 0.02f, PULL = 0.002f;

    /** Output heads: 0 danger within 10 s, 1 danger within 60 s, 2 dry within 30 s. */
    final float[] w1, b1, w2, b2;
    /**
     * custom becomes true after the first SGD step; save writes nothing while both flags are
     * false.
     */
    private boolean custom, learning;
    private final ArrayDeque<Sample> pending = new ArrayDeque<>();
    private final ArrayDeque<double[]> events = new ArrayDeque<>(); // {t, kind: 0 over, 1 dry, 2 scram, 3 intervention}
    private final ArrayList<float[][]> replay = new ArrayList<>(); // bounded {in,label}
    private int seen, learned, overs, drys, scrams, skipped;
    /**
     * Exponential moving average with factor 0.02, updated on fresh and replayed samples alike.
     */
    private final float[] err = new float[OUT]; // running mean |prediction - label|

    private record Sample(float[] x, double t) {}

    public ArgusBrain() {
        // Cloned so that learning never alters the source arrays that the pull, reset and drift
        // compare against.
        w1 = SafetyNet.W1.clone(); b1 = SafetyNet.B1.clone();
        w2 = SafetyNet.W2.clone(); b2 = SafetyNet.B2.clone();
    }

    public float[] predict(float[] x) {
        float[] h = hidden(x);
        float[] o = new float[OUT];
        for (int k = 0; k < OUT; k++) {
            float s = b2[k];
            // w2 is indexed j*OUT+k and w1 is indexed i*HID+j; sgd and the saved lists use the
            // same layout.
            for (int j = 0; j < HID; j++) s += h[j] * w2[j * OUT + k];
            o[k] = 1f / (1f + (float) Math.exp(-s));
        }
        return o;
    }

    private float[] hidden(float[] x) {
        float[] h = new float[HID];
        for (int j = 0; j < HID; j++) {
            float s = b1[j];
            for (int i = 0; i < IN; i++) s += x[i] * w1[i * HID + j];
            h[j] = (float) Math.tanh(s);
        }
        return h;
    }

    public boolean learning() { return learning; }
    public void setLearning(boolean on) {
        learning = on;
        // Unlabelled samples are dropped because no events are recorded while learning is off;
        // events and replay are kept.
        if (!on) pending.clear();
    }
    public boolean custom() { return custom; }

    public void reset() {
        System.arraycopy(SafetyNet.W1, 0, w1, 0, w1.length);
        System.arraycopy(SafetyNet.B1, 0, b1, 0, b1.length);
        System.arraycopy(SafetyNet.W2, 0, w2, 0, w2.length);
        System.arraycopy(SafetyNet.B2, 0, b2, 0, b2.length);
        custom = false;
        pending.clear(); events.clear(); replay.clear();
        seen = learned = overs = drys = scrams = skipped = 0;
    }

    /** Called from the safety tick. over/dry are the instantaneous states. */
    public void observe(float[] x, double t, boolean over, boolean dry) {
        if (!learning) return;
        // x is cloned because the sample must keep its values until it matures 60 s later.
        pending.add(new Sample(x.clone(), t));
        seen++;
        // Debounce: an over is recorded only if the last over is more than 1 s old, and a dry
        // likewise. An over seen every 0.5 s from t=10 records events at 10.0 and 11.5.
        if (over && t - last(0) > 1) {
            events.add(new double[]{t, 0}); overs++;
        }
        if (dry && t - last(1) > 1) {
            events.add(new double[]{t, 1}); drys++;
        }
        while (!events.isEmpty() && events.peekFirst()[0] < t - 180.0) events.pollFirst();
        // A sample at t0 is labelled only once t ≥ t0+60, so every event in its longest window has
        // already been recorded.
        while (!pending.isEmpty() && pending.peekFirst().t() <= t - LONG_S) {
            Sample s = pending.pollFirst();
            float[] y = label(s.t());
            if (y == null) { skipped++; continue; }
            remember(s.x(), y);
            sgd(s.x(), y);
            // After the fresh step, up to two random replay samples are trained on.
            for (int r = 0; r < 2 && !replay.isEmpty(); r++) {
                float[][] old = replay.get((int) (Math.random() * replay.size()));
                sgd(old[0], old[1]);
            }
            learned++;
        }
    }

    /** Time of the newest event of this kind, or -infinity when none is kept. */
    private double last(int kind) {
        for (var it = events.descendingIterator(); it.hasNext(); ) {
            double[] e = it.next();
            if (e[1] == kind) return e[0];
        }
        return Double.NEGATIVE_INFINITY;
    }

    /** An operator intervention happened; quiet samples shortly before it are skipped. */
    public void intervened(double t) {
        // Interventions only suppress labels; they are not counted in stats.
        if (learning) events.add(new double[]{t, 3});
    }

    /** A player scram counts as a danger event. */
    public void playerScram(double t) {
        if (!learning) return;
        events.add(new double[]{t, 2});
        scrams++;
    }

    private float[] label(double t0) {
        float give = 0, act = 0, fix = 0;
        boolean intervened = false;
        for (double[] e : events) {
            double dt = e[0] - t0;
            if (dt <= 0) continue;
            if (e[1] == 3 && dt <= LONG_S) intervened = true;
            if (e[1] == 1 && dt <= DRY_S) fix = 1;
            boolean bad = e[1] == 0 || e[1] == 2;
            if (bad && dt <= SHORT_S) give = 1;
            if (bad && dt <= LONG_S) act = 1;
        }
        // null makes observe count the sample as skipped and train nothing on it.
        if (intervened && give + act + fix == 0) return null; // containable-but-intervened
        return new float[]{give, act, fix};
    }

    private void remember(float[] x, float[] y) {
        boolean rare = y[0] + y[1] + y[2] > 0; // danger samples always enter the full buffer
        // Capacity is 400; until it is full, every sample is added.
        if (replay.size() < 400) replay.add(new float[][]{x, y});
        else if (rare || Math.random() < 0.1) replay.set((int) (Math.random() * replay.size()), new float[][]{x, y});
    }

    private void sgd(float[] x, float[] y) {
        float[] h = hidden(x);
        // Outputs come from the weights before this step.
        float[] o = predict(x);
        float[] g2 = new float[OUT];
        for (int k = 0; k < OUT; k++) {
            // o - y is the cross-entropy gradient through the sigmoid.
            g2[k] = (o[k] - y[k]) * (y[k] > 0.5f ? 4f : 1f); // cost-sensitive: positives weigh 4x
            err[k] += 0.02f * (Math.abs(o[k] - y[k]) - err[k]);
        }
        float[] gh = new float[HID];
        for (int j = 0; j < HID; j++) {
            float s = 0;
            for (int k = 0; k < OUT; k++) s += g2[k] * w2[j * OUT + k];
            // 1 - h² is the tanh derivative. gh is computed before w2 is updated, so
            // backpropagation uses the pre-step weights.
            gh[j] = s * (1 - h[j] * h[j]);
        }
        for (int j = 0; j < HID; j++) for (int k = 0; k < OUT; k++) {
            int i = j * OUT + k;
            // The PULL term is the gradient of the elastic penalty toward the baseline weight.
            w2[i] -= LR * (h[j] * g2[k] + PULL * (w2[i] - SafetyNet.W2[i]));
        }
        for (int k = 0; k < OUT; k++) b2[k] -= LR * (g2[k] + PULL * (b2[k] - SafetyNet.B2[k]));
        for (int i = 0; i < IN; i++) for (int j = 0; j < HID; j++) {
            int n = i * HID + j;
            w1[n] -= LR * (x[i] * gh[j] + PULL * (w1[n] - SafetyNet.W1[n]));
        }
        for (int j = 0; j < HID; j++) b1[j] -= LR * (gh[j] + PULL * (b1[j] - SafetyNet.B1[j]));
        custom = true;
    }

    /** Learning-state readout as display strings. */
    public List<String> stats() {
        List<String> out = new ArrayList<>();
        out.add(String.valueOf(seen));
        out.add(String.valueOf(learned));
        out.add(String.valueOf(overs));
        out.add(String.valueOf(drys));
        out.add(String.valueOf(scrams));
        out.add(String.valueOf(skipped));
        out.add(String.format(Locale.ROOT, "%.0f / %.0f / %.0f",
                err[0] * 100, err[1] * 100, err[2] * 100));
        float drift = 0;
        for (int i = 0; i < w1.length; i++) drift += Math.abs(w1[i] - SafetyNet.W1[i]);
        for (int i = 0; i < w2.length; i++) drift += Math.abs(w2[i] - SafetyNet.W2[i]);
        // Mean absolute weight change times 100 over 280 weights; biases are excluded.
        out.add(String.format(Locale.ROOT, "%.2f", drift / (w1.length + w2.length) * 100));
        return out;
    }

    public void save(CompoundTag tag) {
        if (!custom && !learning) return;
        CompoundTag b = new CompoundTag();
        b.m_128365_("W1", floats(w1));
        b.m_128365_("B1", floats(b1));
        b.m_128365_("W2", floats(w2));
        b.m_128365_("B2", floats(b2));
        b.m_128379_("Learning", learning);
        b.m_128379_("Custom", custom);
        b.m_128385_("Stats", new int[]{seen, learned, overs, drys, scrams});
        tag.m_128365_("ArgusBrain", b);
    }

    public void load(CompoundTag tag) {
        // Reset first, so missing or bad data leaves the baseline and the pending, events and
        // replay queues are always empty after load.
        reset();
        if (!tag.m_128441_("ArgusBrain")) return;
        CompoundTag b = tag.m_128469_("ArgusBrain");
        boolean ok = read(b, "W1", w1) && read(b, "B1", b1)
                && read(b, "W2", w2) && read(b, "B2", b2);
        // Any wrong-length list restores the whole baseline rather than a partial mix of saved and
        // default weights.
        if (!ok) { reset(); return; }
        learning = b.m_128471_("Learning");
        custom = b.m_128471_("Custom");
        int[] s = b.m_128465_("Stats");
        // Stats must hold exactly the five counters written by save; any other length leaves them
        // at 0.
        if (s.length == 5) { seen = s[0]; learned = s[1]; overs = s[2]; drys = s[3]; scrams = s[4]; }
    }

    private static ListTag floats(float[] a) {
        ListTag l = new ListTag();
        for (float v : a) l.add(FloatTag.m_128566_(v));
        return l;
    }

    private static boolean read(CompoundTag b, String key, float[] into) {
        ListTag l = b.m_128437_(key, 5); // TAG_FLOAT
        // A list whose length differs from the target array is rejected.
        if (l.size() != into.length) return false;
        for (int i = 0; i < into.length; i++) into[i] = l.m_128775_(i);
        return true;
    }
}
