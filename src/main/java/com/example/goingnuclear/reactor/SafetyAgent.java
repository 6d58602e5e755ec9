package com.example.goingnuclear.reactor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Argus, the automatic safety operator. Each step it turns the host's
 * readings into a small feature vector, asks its brain for three risks
 * (short-term, long-term, running dry) and answers with one action: watch,
 * start the pump, open the valve, insert rods or scram.
 */
public final class SafetyAgent {

    public enum Act { NONE, WATCH, PUMP_ON, OPEN_VALVE, INSERT, SCRAM }

    /** Plain readings from the host, so the agent never imports it. */
    public record Readings(double temp, double tempLimit,
                           double pressure, double pressureLimit,
                           double period, double power, double coolant,
                           boolean pump, boolean hasValve,
                           boolean steamBlocked, int rpsMask, boolean rbmk) { }

    public record Decision(Act act, String reason, int amount) {
        static final Decision IDLE = new Decision(Act.NONE, "", 0);
    }

    /** Steps of history the rates are taken over, and the number of features. */
    private static final int SPAN = 8, COLS = 11;

    /**@formatter:off*/
    private final double[] histT = new double[SPAN+1], histP = new double[SPAN+1], histN = new double[SPAN+1];

    private int seen;
    /**Smoothed overall risk that the host watches.*/
    private double worry;
    /**Heads, in order: short, long, dry.*/
    private float[] last = new float[3];
    private int failed, alarmSteps;
    private double cooldown;
    private double thinking; private Act pending = Act.NONE;
    private double lastRisk;

    private float[] lastX = new float[COLS];
    private final ArgusBrain brain = new ArgusBrain();
    private double clock;

    /** Hand it to whatever wants to draw it. */
    public ArgusBrain brain() {return brain;}
    public double clock() {return clock;}
    /**@formatter:on*/

    /**
     * Names of the feature values. Order matches {@link #features}. */
    /**@formatter:off*/static final String[] INPUTS = {
        "temp_margin","pressure_margin",
        "temp_rise","pressure_rise",
        "temp_eta","pressure_eta",
        "power_rise","coolant","pump","steam_blocked","power"};

    /** Calm value for each feature; a feature is reset to it to find out
     *  what that feature contributed to a call. */
    private static final float[] CALM =
        {0.68f, 0.16f, 0.f, 0.f, 2f, 2f, 0f, 0.9f, 1f, 0f, 1f};
    /**@formatter:on*/

    /** Scales every risk before it is judged; clamped to [0.5, 2.0]. */
    /**@formatter:off*/public void setSensitivity(double s) {sensitivity = Math.max(0.5, Math.min(2.0, s));}
    public double sensitivity() {return sensitivity;}
    private double sensitivity = 1.0;
    /**@formatter:on*/

    /** One feature and how many points of the chosen head it accounts for. */
    public record Reason(String input, float points) { }

    /** The three features that weigh most on the current call, with the points each
     *  one is worth: the head is read again with that feature set to its calm
     *  value, and the difference is the feature's share. */
    public List<Reason> explain() {
        float[] o = brain.predict(lastX);
        // The short head is used if above 0.5; otherwise dry or long is picked with the same 0.9
        // and 0.8 weights the worry target uses.
        int k = o[0] > 0.5f ? 0 : o[2]*0.9f > o[1]*0.8f ? 2 : 1;
        var out = new ArrayList<Reason>();
        for (int i = 0; i < COLS; i++) {
            // Only a copy is changed, one feature at a time, so lastX keeps its values.
            float[] y = lastX.clone(); y[i] = CALM[i];
            out.add(new Reason(INPUTS[i], (o[k] - brain.predict(y)[k]) * 100f));
        }
        out.sort((a, b) -> Float.compare(Math.abs(b.points()), Math.abs(a.points())));
        // COLS is 11, so there are always at least three entries; the result is a view of the
        // sorted list.
        return out.subList(0, 3);
    }

    /** The head the explanation was read from. */
    public int explainedHead() {
        float[] o = brain.predict(lastX);
        return o[0] > 0.5f ? 0 : o[2]*0.9f > o[1]*0.8f ? 2 : 1;
    }

    public double worry() {return worry;}
    /** short risk, long risk, dry. */
    public float[] outlook() {return last.clone();}

    public void reset() {
        worry = 0; failed = 0; alarmSteps = 0; cooldown = 0; thinking = 0;
        seen = 0; pending = Act.NONE; last = new float[3];
    }

    /**@formatter:off*/
    /** The readings as features. Scaled by their own limits, so a
     *  1000-degree machine and a 2000-degree machine read alike.  */
    static float[] features(Readings r, double dT, double dP, double dN) {
        // Margins are the fraction of the limit left: 800 against a 1000 limit gives 0.2, and past
        // the limit they go negative.
        double mt = 1.0 - r.temp / r.tempLimit,  mp = 1.0 - r.pressure / r.pressureLimit;
        // Rates become fractions of the limit per 60 time units and are clamped to ±2 below.
        double st = dT / r.tempLimit * 60.0,       sp = dP / r.pressureLimit * 60.0;
        // Time to the limit, not the rate, capped at two minutes; beyond
        // that it is just "not rising".
        double et = st > 1e-3 ? Math.min(2.0, Math.max(0, mt) / st) : 2;
        double ep = sp > 1e-3 ? Math.min(2.0, Math.max(0, mp) / sp) : 2;
        return new float[]{(float) mt, (float) mp,
            clamp(st,2.0), clamp(sp,2.0), (float) et, (float) ep,
            clamp(dN*10.0,2), (float) r.coolant,
            r.pump ? 1 : 0, r.steamBlocked ? 1 : 0, (float) Math.min(r.power, 3.0)};
    }

    /** One perception step: update the history and the brain, then decide
     *  what to do, if anything. */
    public Decision step(Readings r, double dt, RandomSource rnd) {
        // On the first step every history slot takes the current reading, so the first rates come
        // out zero instead of jumping from zero.
        if (seen == 0) { Arrays.fill(histT, r.temp); Arrays.fill(histP, r.pressure); Arrays.fill(histN, r.power); }
        System.arraycopy(histT, 1, histT, 0, SPAN); histT[SPAN] = r.temp;
        System.arraycopy(histP, 1, histP, 0, SPAN); histP[SPAN] = r.pressure;
        System.arraycopy(histN, 1, histN, 0, SPAN); histN[SPAN] = r.power;
        seen = Math.min(SPAN, seen + 1);
        // seen climbs to SPAN, so back falls from 7 to 0; once full, rates cover SPAN steps, e.g.
        // 8 steps of 0.05 give a span of 0.4.
        int back = SPAN - seen;
        double span = Math.max(dt, seen * dt);
        double dT = seen > 0 ? (r.temp - histT[back]) / span : 0;
        double dP = seen > 0 ? (r.pressure - histP[back]) / span : 0;
        // A logarithmic power rate, floored at 1e-4 so zero power stays finite; power doubling
        // over a span of 4 gives ln 2 / 4, about 0.17.
        double dN = seen > 0
            ? Math.log(Math.max(r.power, 1e-4) / Math.max(histN[back], 1e-4)) / span : 0;

        cooldown = Math.max(0, cooldown - dt);
        clock += dt;

        lastX = features(r, dT, dP, dN);
        last = brain.predict(lastX);
        // It learns from what it saw, against whether a limit was passed
        // or the core ran dry.
        brain.observe(lastX, clock,
            r.temp > r.tempLimit || r.pressure > r.pressureLimit,
            r.coolant < 0.15 && r.power > 0.1);

        // A limit passed by more than 3% always scrams.
        if (r.temp > r.tempLimit * 1.03 || r.pressure > r.pressureLimit * 1.03)
            return new Decision(Act.SCRAM, "limit", 0);

        // A short positive period at power scrams at once.
        if (r.period > 0 && r.period < 4.0 && r.power > 0.05)
            return new Decision(Act.SCRAM, "period", 0);

        // The limit and period scrams above return before this point, so on those steps worry and
        // alarmSteps keep their old values.
        float shortRisk = last[0], longRisk = last[1], dry = last[2];
        // Two or more protection trips put a floor under the short-term risk.
        if (Integer.bitCount(r.rpsMask) >= 2) shortRisk = Math.max(shortRisk, 0.5f);

        // Worry follows the weighted risks: quick to rise, slower to fall.
        double target = Math.min(1.0, sensitivity
            * Math.max(shortRisk, Math.max(0.8 * longRisk, 0.9 * dry)));
        // Target example: short 0.3, long 0.5, dry 0.2 at sensitivity 1 gives max(0.3, 0.4, 0.18)
        // = 0.4. With dt 0.05, worry closes 10% of the gap per step when rising and 2.5% when
        // falling.
        worry += (target - worry) * Math.min(1.0, dt * (target > worry ? 2.0 : 0.5));

        // Two steps in alarm before a spike becomes a scram.
        boolean dryAlarm = dry * sensitivity > 0.85 && r.power > 0.3;
        boolean spike = shortRisk * sensitivity > 0.75 || dryAlarm;
        // Any step without a spike resets the count, so only consecutive spikes scram.
        alarmSteps = spike ? alarmSteps + 1 : 0;
        if (alarmSteps >= 2) return new Decision(Act.SCRAM,
            dryAlarm ? "dry" : dN > 0.15 ? "period" : "trend", 0);

        // Below 0.4 any pending think is dropped, so a later choice starts a fresh delay.
        if (worry < 0.4) {
            // Calm again: very low worry forgets one failure per step.
            failed = Math.max(0, failed - (worry < 0.15 ? 1 : 0));
            pending = Act.NONE; thinking = 0;
            return Decision.IDLE;
        }
        // During cooldown it only watches; cooldown is 4 after an insert and 8 after any other
        // act.
        if (cooldown > 0) return new Decision(Act.WATCH, "", 0);

        Act choice; String why;
        // Earlier branches win: a stopped pump at power comes first, then high pressure, and only
        // then escalation or rods.
        if (!r.pump && r.power > 0.03)                     { choice = Act.PUMP_ON;  why = "pump"; }
        else if (r.hasValve && r.pressure > r.pressureLimit * 0.92) { choice = Act.OPEN_VALVE; why = "pressure"; }
        else if (failed >= 3 && worry > 0.6)               { choice = Act.SCRAM;    why = "escalate"; }
        else {
            choice = Act.INSERT;
            // The reason is only a label for the player.
            why = dN > 0.05 ? "period" : r.steamBlocked ? "steam"
                : r.temp / r.tempLimit > r.pressure / r.pressureLimit ? "temp" : "trend";
        }

        // Not the same decision as the last one restarts the think.
        if (pending != choice) { pending = choice; thinking = 0.5 + rnd.m_188500_() * 1.5; }
        // Repeating the same choice on later steps keeps counting down the same think, which was
        // 0.5 plus 1.5 times a random draw.
        thinking -= dt;
        if (thinking > 0) return new Decision(Act.WATCH, "", 0);
        pending = Act.NONE;
        cooldown = choice == Act.INSERT ? 4 : 8;

        // An insert that did not bring the risk down counts as a failure;
        // the rod amount grows with worry.
        if (choice == Act.INSERT) {
            // It counts as a failure unless the target fell by more than 0.02 since the last
            // insert: 0.60 followed by 0.59 still counts.
            if (target >= lastRisk - 0.02) failed++; else failed = Math.max(0, failed - 1);
            lastRisk = target;
        }
        // Worry is at least 0.4 here, so rods move 11 to 20: 0.4 gives 11, and 1.0 gives 20.
        int amount = (choice == Act.INSERT) ? (int) Math.round(5 + 15 * worry) : 0;
        return new Decision(choice, why, amount);
    }

    private static float clamp(double v, double lim) {
        return (float) Math.max(-lim, Math.min(lim, v));
    }
}
