/*
 * Runs a timed anomaly that opens rifts around a center and alters creatures and blocks near them.
 * start builds an instance, adds it to the shared ACTIVE list, flashes and plays sounds to nearby
 * players, and calls Radiation.awardNear. onServerTick calls tick once per server tick on each
 * cascade whose level belongs to that server. Each tick advances age, opens rifts on a schedule,
 * animates live rifts or closes expired ones, and returns lifted blocks to gravity. Rift and
 * Floater hold the per-rift and per-block state that tick walks each time.
 */
package com.example.goingnuclear.hazard;

import com.example.goingnuclear.reactor.Radiation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;

import org.joml.Vector3f;

/**
 * A residual anomaly after total containment failure. For up to 4 minutes rifts open at random
 * points around the center, lift blocks off the ground, levitate and teleport creatures near them,
 * and occasionally let a creature through.
 */
public final class ResonanceCascade {

    /**
     * Holds every running cascade; onServerTick is the only place entries are removed.
     */
    private static final List<ResonanceCascade> ACTIVE = new ArrayList<>();
    /**
     * Hard cap on age. When age reaches 4800, every rift closes and every floater is released in
     * that same tick.
     */
    private static final int DURATION = 4800;
    /**
     * Rifts may only open while age is below this. Past it, the cascade can also end early.
     */
    private static final int OPENING = 1800;
    /**
     * Caps the total number of rifts ever opened, not how many are live at once.
     */
    private static final int MAX_RIFTS = 7;
    /**
     * Caps successful spawns summed over all rifts of this cascade.
     */
    private static final int MAX_VISITORS = 12;
    /**
     * Rifts are placed between 8 and 56 blocks out from the center.
     */
    private static final int RADIUS = 56;
    private static final DustParticleOptions GLOW =
            new DustParticleOptions(new Vector3f(0.55F, 1.0F, 0.7F), 1.6F);
    private static final DustParticleOptions VIOLET =
            new DustParticleOptions(new Vector3f(0.7F, 0.35F, 1.0F), 2.0F);

    private final ServerLevel level;
    private final BlockPos center;
    private final List<Rift> rifts = new ArrayList<>();
    private final List<Floater> floaters = new ArrayList<>();
    /**
     * age counts tick calls. opened counts rifts actually placed. visitors counts spawns that
     * returned non-null.
     */
    private int age;
    private int opened;
    private int visitors;

    private ResonanceCascade(ServerLevel level, BlockPos center) {
        this.level = level;
        this.center = center;
    }

    /**
     * Nothing stops a second cascade at the same center; each call adds an independent instance.
     */
    public static void start(ServerLevel level, BlockPos center) {
        ResonanceCascade cascade = new ResonanceCascade(level, center);
        ACTIVE.add(cascade);
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 0.5;
        double cz = center.m_123343_() + 0.5;
        Flash.send(level, cx, cy + 8.0, cz, 800.0D, 100, 1.0F);
        for (ServerPlayer player : level.m_6907_()) {
            // The limit is written as 600 squared, which matches a squared-distance comparison.
            if (player.m_20275_(cx, cy, cz) <= 600.0D * 600.0D) {
                player.m_6330_(SoundEvents.f_11860_, SoundSource.AMBIENT, 1.0F, 0.5F);
                player.m_6330_(SoundEvents.f_12563_, SoundSource.AMBIENT, 0.6F, 0.4F);
            }
        }
        Radiation.awardNear(level, center, 160.0D, "resonance_cascade");
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each cascade advances once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Iterator<ResonanceCascade> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ResonanceCascade cascade = it.next();
            // cascades belonging to another server are dropped
            if (cascade.level.m_7654_() == event.getServer() && !cascade.tick()) {
                continue;
            }
            it.remove();
        }
    }

    /** @return true when the cascade is over */
    private boolean tick() {
        // Incremented first, so the first tick sees age 1. The age == 10 opening check therefore
        // fires on the tenth call.
        age++;
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 0.5;
        double cz = center.m_123343_() + 0.5;

        // During the first 300 ticks, every other tick, h runs 0 to 136 in steps of 4. That draws
        // 35 particles in a column, each jittered up to 0.75 sideways.
        if (age < 300 && age % 2 == 0) {
            for (int h = 0; h < 140; h += 4) {
                level.m_8767_(level.f_46441_.m_188499_() ? ParticleTypes.f_123810_ : GLOW,
                        cx + (level.f_46441_.m_188500_() - 0.5D) * 1.5D, cy + h,
                        cz + (level.f_46441_.m_188500_() - 0.5D) * 1.5D, 1, 0.1D, 0.6D, 0.1D, 0.01D);
            }
        }
        // A flash every 200 ticks, stopping before age 4400, so the last one is at 4200.
        if (age % 200 == 0 && age < DURATION - 400) {
            Flash.send(level, cx, cy + 20.0D, cz, 300.0D, 30, 0.25F);
        }

        // Chances fall at age 10, then at 160, 320, and so on up to 1760. If every attempt
        // succeeds, the seventh rift opens at 960 and the cap blocks the rest. A failed open does
        // not count, so later slots retry.
        if (age < OPENING && opened < MAX_RIFTS && (age == 10 || age % 160 == 0)) {
            open();
        }

        Iterator<Rift> rit = rifts.iterator();
        while (rit.hasNext()) {
            Rift rift = rit.next();
            // close runs before removal so the scar is placed even when the cascade hits DURATION.
            if (age - rift.born >= rift.life || age >= DURATION) {
                close(rift);
                rit.remove();
            } else {
                rift(rift);
            }
        }

        // dead floaters are forgotten; floaters whose time is up get their gravity back
        Iterator<Floater> fit = floaters.iterator();
        while (fit.hasNext()) {
            Floater floater = fit.next();
            // Entries failing this check are dropped without their gravity being touched. The
            // others are released once age reaches their release tick.
            if (!floater.block().m_6084_()) {
                fit.remove();
            } else if (age >= floater.release()) {
                floater.block().m_20242_(false);
                fit.remove();
            }
        }

        if (age >= DURATION) {
            // Floaters still listed here have a release tick later than DURATION, so they get
            // gravity back now.
            for (Floater floater : floaters) {
                if (floater.block().m_6084_()) {
                    floater.block().m_20242_(false);
                }
            }
            return true;
        }
        // The cascade can end before DURATION once the opening window has passed, every rift has
        // closed and every floater has its gravity back.
        return age > OPENING && rifts.isEmpty() && floaters.isEmpty();
    }

    /**
     * Makes up to 12 attempts. If all fail, no rift is added and opened stays the same. Example: a
     * distance roll of 0.5 gives 8 + 0.5 * 48 = 32 blocks from the center.
     */
    private void open() {
        for (int tries = 0; tries < 12; tries++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dist = 8.0 + level.f_46441_.m_188500_() * (RADIUS - 8.0);
            int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * dist);
            if (!level.m_46805_(new BlockPos(x, center.m_123342_(), z))) {
                continue;
            }
            // The rift sits two blocks above the surface column at its point.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 2;
            BlockPos pos = new BlockPos(x, y, z);
            // Lifetime is 1200 plus 0 to 1399, so 1200 to 2599 ticks.
            rifts.add(new Rift(pos, age, 1200 + level.f_46441_.m_188503_(1400)));
            opened++;
            strike(pos);
            level.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.AMBIENT, 4.0F, 0.5F);
            level.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.AMBIENT, 2.0F, 0.6F);
            return;
        }
    }

    private void rift(Rift rift) {
        double rx = rift.pos.m_123341_() + 0.5;
        double ry = rift.pos.m_123342_() + 0.5;
        double rz = rift.pos.m_123343_() + 0.5;
        // Ticks since this rift opened; they drive the ring's spin and wobble.
        int local = age - rift.born;

        if (age % 2 == 0) {
            // a slowly spinning, wobbling ring of particles
            for (int i = 0; i < 10; i++) {
                // Ten points spaced 36 degrees apart, rotating 0.12 radians per tick. The radius
                // swings between 0.9 and 1.5, and the heights step from -1.0 to 1.0.
                double a = i * Math.PI / 5.0 + local * 0.12;
                double r = 1.2 + Math.sin(local * 0.07 + i) * 0.3;
                level.m_8767_(ParticleTypes.f_123789_, rx + Math.cos(a) * r,
                        ry + (i % 5) * 0.5 - 1.0, rz + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.02);
            }
            level.m_8767_(ParticleTypes.f_123810_, rx, ry, rz, 2, 0.15, 0.6, 0.15, 0.02);
            level.m_8767_(VIOLET, rx, ry, rz, 3, 0.5, 1.0, 0.5, 0.0);
            level.m_8767_(GLOW, rx, ry - 1.5, rz, 2, 1.5, 0.2, 1.5, 0.0);
        }
        if (age % 40 == 0) {
            level.m_5594_(null, rift.pos, SoundEvents.f_12286_, SoundSource.AMBIENT,
                    2.5F, 0.6F + level.f_46441_.m_188501_() * 0.3F);
        }
        // A 1 in 110 chance each tick, so about one bolt per 110 ticks per rift.
        if (level.f_46441_.m_188503_(110) == 0) {
            strike(rift.pos);
        }
        if (age % 60 == 0) {
            anomalies(rift);
        }
        if (age % 80 == 0) {
            lift(rift);
        }
        // Fires at ages 150, 450, 750, and so on. All live rifts share the same age, so each one
        // gets its own coin flip on those ticks.
        if (age % 300 == 150 && visitors < MAX_VISITORS && level.f_46441_.m_188499_()) {
            visitor(rift);
        }
    }

    /** Visual-only bolt into a rift. */
    private void strike(BlockPos pos) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // If the factory returns null, no bolt is placed.
        if (bolt == null) {
            return;
        }
        bolt.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_() - 2, pos.m_123343_() + 0.5);
        bolt.m_20874_(true);
        level.m_7967_(bolt);
    }

    /** Levitates creatures near the rift and now and then teleports non-player ones. */
    private void anomalies(Rift rift) {
        // A box around the rift block, grown by 8 in every direction.
        AABB box = new AABB(rift.pos).m_82400_(8.0);
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, box)) {
            // Players passing either check are skipped entirely and get no effect.
            if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
                continue;
            }
            // Lasts 30 to 59 ticks but is reapplied only every 60 ticks, so it always lapses
            // briefly between pulses.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19620_,
                    30 + level.f_46441_.m_188503_(30), 0));
            if (entity instanceof Player) {
                continue;
            }
            // Only non-players get here. One in four is moved up to 10 blocks away on each
            // horizontal axis, landing at the surface height of the target column.
            if (level.f_46441_.m_188503_(4) == 0) {
                // teleport to a random spot on the surface nearby
                double tx = entity.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 20.0;
                double tz = entity.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 20.0;
                double ty = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        (int) Math.floor(tx), (int) Math.floor(tz));
                if (entity.m_20984_(tx, ty, tz, true)) {
                    // Particles appear only when the move succeeds. They use the entity's position
                    // read after the move.
                    level.m_8767_(ParticleTypes.f_123760_, entity.m_20185_(),
                            entity.m_20186_() + 1.0, entity.m_20189_(), 30, 0.4, 0.8, 0.4, 0.2);
                }
            }
        }
    }

    /** Pull a block off the ground near the rift and let it float upward. */
    private void lift(Rift rift) {
        // Up to four tries within the 9 by 9 square around the rift. y is one below the heightmap,
        // so it picks the top block.
        for (int tries = 0; tries < 4; tries++) {
            int x = rift.pos.m_123341_() + level.f_46441_.m_188503_(9) - 4;
            int z = rift.pos.m_123343_() + level.f_46441_.m_188503_(9) - 4;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(pos);
            // Rejects states failing any of these checks, including a per-position value below 0
            // or above 20.
            if (state.m_60795_() || !state.m_60819_().m_76178_()
                    || state.m_155947_() || state.m_60800_(level, pos) < 0.0F
                    || state.m_60800_(level, pos) > 20.0F) {
                continue;
            }
            FallingBlockEntity floater = FallingBlockEntity.m_201971_(level, pos, state);
            floater.m_20242_(true);
            floater.f_31943_ = false;
            // Gives a slow upward drift of 0.04 to 0.1 with horizontal jitter of at most 0.015.
            // Gravity was turned off on the line above.
            floater.m_20334_((level.f_46441_.m_188500_() - 0.5) * 0.03,
                    0.04 + level.f_46441_.m_188500_() * 0.06,
                    (level.f_46441_.m_188500_() - 0.5) * 0.03);
            floater.f_19864_ = true;
            // The block is released 80 to 199 ticks after it is lifted.
            floaters.add(new Floater(floater, age + 80 + level.f_46441_.m_188503_(120)));
            return;
        }
    }

    /** One thing stepping out of the rift onto the ground below it. */
    private void visitor(Rift rift) {
        int roll = level.f_46441_.m_188503_(10);
        // A roll of 0 to 5 gives the first type (60%), 6 to 8 the second (30%), and 9 the third
        // (10%).
        EntityType<?> type = roll < 6 ? EntityType.f_20567_
                : roll < 9 ? EntityType.f_20566_ : EntityType.f_20491_;
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rift.pos.m_123341_(), rift.pos.m_123343_());
        BlockPos spawn = new BlockPos(rift.pos.m_123341_(), y, rift.pos.m_123343_());
        var spawned = type.m_262496_(level, spawn, MobSpawnType.EVENT);
        // A failed spawn does not use up the MAX_VISITORS allowance.
        if (spawned != null) {
            visitors++;
            level.m_8767_(ParticleTypes.f_123760_, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1,
                    spawn.m_123343_() + 0.5, 60, 0.5, 1.0, 0.5, 0.4);
            level.m_5594_(null, spawn, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.6F);
        }
    }

    /** The rift closes, leaving a ragged scar of altered blocks and crystal clusters. */
    private void close(Rift rift) {
        double rx = rift.pos.m_123341_() + 0.5;
        double ry = rift.pos.m_123342_() + 0.5;
        double rz = rift.pos.m_123343_() + 0.5;
        level.m_8767_(ParticleTypes.f_123789_, rx, ry, rz, 120, 1.0, 1.5, 1.0, 0.3);
        level.m_8767_(ParticleTypes.f_123747_, rx, ry, rz, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_5594_(null, rift.pos, SoundEvents.f_12377_.m_203334_(), SoundSource.AMBIENT, 3.0F, 0.5F);

        // The level value is XORed with a long derived from the rift position. The same rift spot
        // always gives the same scar pattern.
        long seed = level.m_7328_() ^ rift.pos.m_121878_();
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                double roll = Ruins.hash(seed, dx, 0, dz);
                // Keeps a rough disk of cells. Cells at distance 0, 1, 2 and 3 survive only when
                // their roll is at most 1.1, 0.82, 0.54 and 0.26. Example: cell (3,2) is at
                // distance 3.6 and is always skipped.
                if (d > 3.3 || roll > 1.1 - d * 0.28) {
                    continue;
                }
                int x = rift.pos.m_123341_() + dx;
                int z = rift.pos.m_123343_() + dz;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || !state.m_60819_().m_76178_()
                        || state.m_155947_() || state.m_60800_(level, pos) < 0.0F) {
                    continue;
                }
                // Hash channel 1 gives each cell a choice independent of the channel-0 roll. Below
                // 0.2 gives the first block, 0.2 to 0.27 the second, and anything else the third.
                double kind = Ruins.hash(seed, dx, 1, dz);
                level.m_7731_(pos, kind < 0.2 ? Blocks.f_50723_.m_49966_()
                        : kind < 0.27 ? Blocks.f_50080_.m_49966_() : Blocks.f_50259_.m_49966_(), 3);
                // the occasional crystal cluster pushes up through the scar
                BlockPos up = pos.m_7494_();
                // A third channel decides the cluster, at below 0.14. It is placed facing up, and
                // only where the block above passes the check.
                if (Ruins.hash(seed, dx, 2, dz) < 0.14 && level.m_8055_(up).m_60795_()) {
                    level.m_7731_(up, Blocks.f_152492_.m_49966_()
                            .m_61124_(AmethystClusterBlock.f_152006_, Direction.UP), 3);
                }
            }
        }
    }

    /**
     * release is the age at which the block's gravity is restored.
     */
    private record Floater(FallingBlockEntity block, int release) {
    }

    /**
     * born is the cascade age when the rift opened. life is how many ticks it stays before close.
     */
    private static final class Rift {
        final BlockPos pos;
        final int born;
        final int life;

        Rift(BlockPos pos, int born, int life) {
            this.pos = pos;
            this.born = born;
            this.life = life;
        }
    }
}
