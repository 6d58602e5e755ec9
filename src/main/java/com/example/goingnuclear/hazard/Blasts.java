/*
 * Plays the sounds, particles and physical effects of reactor accidents on the server. Both
 * explosion methods fire a blast, spawn particle bursts and call rumble, which plays two sounds at
 * lowered pitch to each nearby player, louder the closer they are. An uncontained hydrogen blast
 * also turns up to 18 shell blocks of the given box into falling blocks thrown away from the blast
 * centre.
 */
package com.example.goingnuclear.hazard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Explosions, particles and sounds for catastrophic events: steam explosions,
 * hydrogen blasts and the heavy ground rumble.
 */
public final class Blasts {
    private Blasts() {}

    /** A heavy ground rumble for every player within range; louder the closer they are. */
    public static void rumble(ServerLevel lvl, double x, double y, double z, float power, double range) {
        for (ServerPlayer p : lvl.m_6907_()) {
            double d = Math.sqrt(p.m_20275_(x, y, z));
            // Players exactly at range still hear the rumble; only players strictly farther away
            // are skipped.
            if (d > range) continue;
            // Volume falls linearly from power × 1.5 at the centre to zero at range, with a floor
            // of 0.6. For power 2.5 and range 200, a player 100 away gets 3.75 × 0.5 = 1.875, and
            // one 190 away gets the 0.6 floor.
            float vol = (float) Math.max(0.6, (power * 1.5) * (1.0 - d / range));
            p.m_6330_(SoundEvents.f_11913_, SoundSource.AMBIENT, vol, 0.35f);
            p.m_6330_(SoundEvents.f_215771_, SoundSource.AMBIENT, vol * 0.6f, 0.55f);
        }
    }

    /** Steam explosion: a blast that breaks no blocks, steam particles, a rumble and an explosion sound. */
    public static void steamExplosion(ServerLevel level, double x, double y, double z, float power, boolean contained) {
        // A contained explosion uses a fixed strength of 1.5 instead of power. In both cases the
        // NONE interaction leaves blocks intact.
        level.m_254849_(null, x, y, z, contained ? 1.5f : power, Level.ExplosionInteraction.NONE);
        level.m_8767_(ParticleTypes.f_123812_, x, y + 1.0, z, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, x, y + 1.0, z, 140, 3.0, 2.0, 3.0, 0.25);
        level.m_8767_(ParticleTypes.f_123759_, x, y + 1.0, z, 60, 2.5, 1.5, 2.5, 0.2);
        level.m_8767_(ParticleTypes.f_123747_, x, y + 1.5, z, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123804_, x, y + 2.0, z, 60, 3.0, 1.0, 3.0, 0.10);
        rumble(level, x, y, z, 2.5f, 200.0);
        level.m_6263_(null, x, y, z, SoundEvents.f_11937_, SoundSource.BLOCKS, 6.0f, 0.4f);
    }

    /**
     * Hydrogen explosion: blast, flash, particles and a heavy rumble. Uncontained, it breaks blocks
     * and throws some of the building's shell blocks outward.
     */
    public static void hydrogenBlast(ServerLevel lvl, double x, double y, double z, float power, boolean contained, BlockPos boxMin, BlockPos boxMax) {
        // Containment caps the strength at 1.5 and turns block breaking off. Only the uncontained
        // case uses power with BLOCK interaction.
        lvl.m_254849_(null, x, y, z, contained ? 1.5f : power, contained ? Level.ExplosionInteraction.NONE : Level.ExplosionInteraction.BLOCK);
        lvl.m_8767_(ParticleTypes.f_123812_, x, y + 1.0, z, 3, 2.0, 1.0, 2.0, 0.0);
        lvl.m_8767_(ParticleTypes.f_123747_, x, y + 2.0, z, 1, 0.0, 0.0, 0.0, 0.0);
        Flash.send(lvl, x, y + 2.0, z, 250.0, 45, 0.5f);
        lvl.m_8767_(ParticleTypes.f_123744_, x, y + 2.0, z, 120, 3.5, 2.0, 3.5, 0.18);
        lvl.m_8767_(ParticleTypes.f_123755_, x, y + 3.0, z, 90, 4.0, 3.0, 4.0, 0.12);
        lvl.m_8767_(ParticleTypes.f_123756_, x, y + 2.0, z, 30, 3.0, 2.0, 3.0, 0.4);
        rumble(lvl, x, y, z, 4.0f, 300.0);
        // Every step above runs in both cases; the falling-block step below runs only for
        // uncontained blasts.
        if (contained) return;

        // Visible but capped: only a small handful of building shell blocks become falling blocks.
        List<BlockPos> shell = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(boxMin, boxMax)) {
            BlockState s = lvl.m_8055_(p);
            if (s.m_60795_() || s.m_278721_()) continue;
            // A position counts as shell when it lies in the top two layers of the box or on any
            // of its four side walls. Lower interior blocks are never thrown.
            if (p.m_123342_() >= boxMax.m_123342_() - 1 || p.m_123341_() == boxMin.m_123341_()
                    || p.m_123341_() == boxMax.m_123341_() || p.m_123343_() == boxMin.m_123343_()
                    || p.m_123343_() == boxMax.m_123343_()) {
                shell.add(p.m_7949_());
            }
        }
        // At most 18 blocks are thrown; when there are fewer shell blocks, all of them go.
        int n = Math.min(shell.size(), 18);
        for (int i = 0; i < n; i++) {
            // Removing a random index picks each block at most once, and because shell shrinks
            // each round the index stays in bounds.
            BlockPos p = shell.remove(lvl.f_46441_.m_188503_(shell.size()));
            BlockState s = lvl.m_8055_(p);
            FallingBlockEntity fb = FallingBlockEntity.m_201971_(lvl, p, s);
            Vec3 out = new Vec3(p.m_123341_() + 0.5 - x, 0.0, p.m_123343_() + 0.5 - z);
            // A block straight above or below the centre has no horizontal offset to normalise, so
            // it gets a random horizontal direction instead.
            out = out.m_82556_() < 0.01 ? new Vec3(lvl.f_46441_.m_188500_() - 0.5, 0.0, lvl.f_46441_.m_188500_() - 0.5).m_82541_() : out.m_82541_();
            // Horizontal speed ranges from 0.5 to 1.4. The vertical speed on the next line ranges
            // from 0.7 to 1.6, so every thrown block starts by rising.
            double v = 0.5 + lvl.f_46441_.m_188500_() * 0.9;
            fb.m_20334_(out.f_82479_ * v, 0.7 + lvl.f_46441_.m_188500_() * 0.9, out.f_82481_ * v);
            fb.f_31943_ = false;
            fb.f_19864_ = true;
        }
    }

}
