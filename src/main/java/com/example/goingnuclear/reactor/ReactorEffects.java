/*
 * Keeps the last reported state of each reactor controller in a map keyed by the controller's
 * packed position, and turns it into particles and sounds for nearby blocks. update replaces an
 * entry and remove drops it. The effect helpers look up the closest assembled entry within a
 * radius and scale chance and strength by its heat and flux. The map is concurrent, so updates and
 * lookups from different threads can overlap without a lock.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModSounds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * Cosmetic reactor effects. Reactor states are stored by controller position in a concurrent map;
 * nearby blocks look up the nearest assembled reactor for their particles and sounds.
 */
public final class ReactorEffects {
    private ReactorEffects() {}

    /**
     * heat is linear in temperature between the clamps: for example 470 gives (470 - 120) / 700 =
     * 0.5.
     */
    public record State(float temperature, float flux, boolean scram, boolean assembled, boolean rbmk) {
        /** 0 at 120 degrees or below, 1 at 820 and above. */
        public float heat() { return Math.max(0.0f, Math.min(1.0f, (temperature - 120.0f) / 700.0f)); }
    }

    private static final Map<Long, State> STATES = new ConcurrentHashMap<>();

    public static void update(BlockPos controller, boolean assembled, float temp, float flux, boolean scram, boolean rbmk) {
        // A later call for the same position replaces the earlier state, so each controller has at
        // most one entry.
        STATES.put(controller.m_121878_(), new State(temp, flux, scram, assembled, rbmk));
    }

    public static void remove(BlockPos controller) {
        STATES.remove(controller.m_121878_());
    }

    /** Nearest assembled reactor within {@code radius} blocks, or null. */
    public static State nearest(BlockPos pos, int radius) {
        State best = null;
        // Squared distances are compared against radius squared, so no square root is taken.
        // Entries that are not assembled are skipped even when closer, and on a tie the entry met
        // later in iteration wins.
        double bestD = (double) radius * radius;
        for (Map.Entry<Long, State> e : STATES.entrySet()) {
            double d = BlockPos.m_122022_(e.getKey()).m_123331_(pos);
            if (d <= bestD && e.getValue().assembled()) { bestD = d; best = e.getValue(); }
        }
        return best;
    }

    /** Heat particles and ambient sounds for a block near an assembled reactor. */
    public static void structure(Level level, BlockPos pos, RandomSource r) {
        // Blocks more than 10 away from every assembled reactor get no effects.
        State s = nearest(pos, 10);
        if (s == null) return;
        float heat = s.heat();

        // At heat 1 the steam chance is 3.5% per pass; below heat 0.05 there is none.
        if (heat > 0.05f && r.m_188501_() < 0.035f * heat) {
            level.m_7106_(ParticleTypes.f_123796_,
                    pos.m_123341_() + r.m_188500_(), pos.m_123342_() + 1.02, pos.m_123343_() + r.m_188500_(),
                    0.0, 0.02 + 0.03 * heat, 0.0);
        }
        if (heat > 0.45f && r.m_188503_(60) == 0) {
            level.m_7106_(ParticleTypes.f_175830_,
                    pos.m_123341_() + r.m_188500_(), pos.m_123342_() + r.m_188500_(), pos.m_123343_() + r.m_188500_(),
                    0.0, 0.01, 0.0);
        }
        // No sound below heat 0.1; volume rises from 0.12 toward 0.42 at full heat.
        if (heat > 0.1f && r.m_188503_(450) == 0) {
            level.m_245747_(pos, SoundEvents.f_11745_, SoundSource.BLOCKS,
                    0.12f + 0.3f * heat, 0.55f + r.m_188501_() * 0.35f, false);
        }
        if (s.flux() > 0.1f && r.m_188503_(180) == 0) {
            // RBMK reactors use their own hum. Flux above 1 is capped for volume and pitch.
            var hum = s.rbmk() ? ModSounds.RBMK_HUM : ModSounds.REACTOR_HUM;
            level.m_245747_(pos, hum.get(), SoundSource.BLOCKS,
                    0.08f + 0.12f * Math.min(1.0f, s.flux()), 0.45f + 0.2f * Math.min(1.0f, s.flux()), false);
        }
        if (s.rbmk() && s.flux() > 0.3f && r.m_188503_(40) == 0) {
            level.m_7106_(ParticleTypes.f_123783_,
                    pos.m_123341_() + r.m_188500_(), pos.m_123342_() + 1.05, pos.m_123343_() + r.m_188500_(),
                    0.0, 0.02, 0.0);
        }
    }

    /** Steam and hiss scaled by intensity. */
    public static void steam(Level lvl, BlockPos pos, RandomSource r, float intensity) {
        // Intensity of 0.02 or less gives nothing; at intensity 1 steam shows with a 0.75 chance
        // per pass.
        if (intensity <= 0.02f) return;
        if (r.m_188501_() < 0.25f + 0.5f * intensity) {
            lvl.m_7106_(ParticleTypes.f_123796_,
                    pos.m_123341_() + 0.2 + r.m_188500_() * 0.6, pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.2 + r.m_188500_() * 0.6, 0.0, 0.04 + 0.06 * intensity, 0.0);
        }
        if (r.m_188503_(70) == 0) {
            lvl.m_245747_(pos, ModSounds.STEAM_HISS.get(), SoundSource.BLOCKS,
                    0.12f + 0.25f * intensity, 1.4f + r.m_188501_() * 0.4f, false);
        }
    }

    /** Control desk sounds within 40 blocks: an alarm pulse on scram or high heat, otherwise an occasional click while flux is up. */
    public static void desk(Level level, BlockPos pos, RandomSource r) {
        State s = nearest(pos, 40);
        if (s == null) return;
        // Heat above 0.8 means a temperature above 680. The alarm pulses only on every 20th value
        // of the time counter. When the pulse does not fire, the click branch is tried, including
        // between pulses while the alarm condition holds.
        if ((s.scram() || s.heat() > 0.8f) && level.m_46467_() % 20 == 0) {
            level.m_245747_(pos, (s.rbmk() ? ModSounds.SKALA_ALARM : ModSounds.ALARM).get(),
                    SoundSource.BLOCKS, 0.55f, 1.0f, false);
        } else if (s.flux() > 0.02f && r.m_188503_(90) == 0) {
            level.m_245747_(pos, SoundEvents.f_11762_, SoundSource.BLOCKS, 0.25f, 1.2f + r.m_188501_() * 0.4f, false);
        }
    }
}
