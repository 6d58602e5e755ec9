package com.example.goingnuclear.hazard;

import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.world.Fallout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import org.joml.Vector3f;

/**
 * Scripted, staged reactor explosion. It is a server-tick state machine (like
 * {@link Contamination}): a first blast with an expanding shockwave ring, a
 * dust column and a lingering Cherenkov glow, followed at {@code FINAL_BLAST}
 * by a much larger blast that launches the structure above the site, leaves a
 * ruin and sends a second, stronger ring outward. The event ends at {@code END}.
 */
public final class ReactorExplosion {
    /** Radius of the danger zone marked with green dust. */
    private static final int ZONE_RADIUS = 100;

    // All running explosions; several may run at once.
    private static final List<ReactorExplosion> ACTIVE = new ArrayList<>();

    private final ServerLevel level;
    private final BlockPos site;     // original world position
    private BlockPos center;          // CURRENT position — re-derived each tick for sub-levels
    private final BlockPos boxMin, boxMax; // structure bounds

    private int age;
    private Ruins.Devastation ruin;
    private static final int RUIN_SLICES = 10; // ticks the ruin is dissolved over
    private final boolean cascade;
    private boolean cascadeStarted;

    // Strength multiplier for ringBlast; set around each call.
    private double blastMult = 1.0;

    private static final int FINAL_BLAST = 1300;
    private static final int END = 2400;

    /**
     * With skipSmall, age starts at FINAL_BLAST − 170 = 1130. The first tick makes it 1131, 29
     * ticks before the lead-up at 1160. The age-1 and age-20 stages then never run, so any cascade
     * starts at the final blast.
     */
    private ReactorExplosion(ServerLevel level, BlockPos center, BlockPos boxMin, BlockPos boxMax,
                             boolean skipSmall, boolean cascade) {
        this.level = level; this.site = center; this.center = center;
        this.boxMin = boxMin; this.boxMax = boxMax; this.cascade = cascade;
        // Skipping the small stage starts the event shortly before the final blast's lead-up.
        if (skipSmall) this.age = FINAL_BLAST - 170;
    }

    /** Begin an explosion at {@code center}; {@code boxMin/boxMax} are the
     *  structure's bounds. */
    public static void start(ServerLevel level, BlockPos center, BlockPos boxMin, BlockPos boxMax,
                             boolean skipSmall, boolean cascade) {
        // ACTIVE is a plain ArrayList that onServerTick walks with an iterator, so adding to it
        // from inside that loop would make the iterator throw ConcurrentModificationException.
        ACTIVE.add(new ReactorExplosion(level, center, boxMin, boxMax, skipSmall, cascade));
    }

    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        // Only the END phase is handled, so every explosion advances exactly one age step per
        // server tick rather than two.
        if (ev.phase != TickEvent.Phase.END) return;
        Iterator<ReactorExplosion> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ReactorExplosion e = it.next();
            // An explosion is removed when tick() reports the end, or at once when m_7654_() of
            // its level is not the server that fired this event. tick() runs only for a matching
            // server, so an explosion never advances on another server's ticks.
            if (e.level.m_7654_() == ev.getServer() && !e.tick()) continue;
            it.remove();
        }
    }

    /** @return true once the event has finished. */
    private boolean tick() {
        // age is incremented first so the opening stage sees age 1 on the first tick.
        age++;
        // Every ground effect is anchored to the vessel's CURRENT world position
        // so the event rides with the reactor when a (Sable) sub-level carries
        // it. On dry land this is just `site` + 0.
        Vec3 gp = SableCompat.global(level, Vec3.m_82512_(site));
        // site never changes. center and cx/cy/cz are recomputed from it every tick, while
        // boxMin/boxMax stay in the same frame as site.
        center = BlockPos.m_274446_(gp);
        double cx = gp.f_82479_, cy = gp.f_82480_, cz = gp.f_82481_;

        // Opening: flash at the core plus two loud sounds.
        if (age == 1) {
            Flash.send(level, cx, cy + 3, cz, 400, 60, 0.75f);
            level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.BLOCKS, 8f, 0.5f);
            level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.BLOCKS, 8f, 0.5f);
        }

        // The expanding shockwave ring of the first 40 ticks.
        if (age <= 40) shockwave(cx, cy, cz, 2.0 + age * 2.4);

        // The structure launch here is aimed from site, not from the moved position, because
        // boxMin/boxMax share site's frame.
        if (age == 20) {
            // Launch the reactor's own structure upward and outward.
            launchReactorBlocks(site.m_123341_() + 0.5, site.m_123342_() + 0.5, site.m_123343_() + 0.5);
            level.m_254849_(null, cx, cy, cz, 6.0f, Level.ExplosionInteraction.BLOCK);
            // Optional resonance cascade, started only once.
            if (cascade && !cascadeStarted) {
                // The same guard runs at the final blast. When skipSmall is set, this age-20
                // branch is never reached.
                cascadeStarted = true;
                ResonanceCascade.start(level, center);
            }
            level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.BLOCKS, 10f, 0.4f);
            Fallout.get(level).release(center, 2500.0);
            blightCrater();
        }

        // The dust column runs with t = 0..179.
        if (age >= 20 && age < 200) dustColumn(cx, cy, cz, age - 20);

        // Green danger-zone ring every 10 ticks while the event runs.
        if (age >= 30 && age < END && age % 10 == 0) markZone(cx, cz);

        extras(cx, cy, cz);
        aftershocks(cx, cy, cz);
        finale(cx, cy, cz);
        return age >= END;
    }

    private static final DustParticleOptions CHERENKOV = new DustParticleOptions(new Vector3f(0.25f, 0.8f, 1f), 2.0f);
    private static final DustParticleOptions DUST = new DustParticleOptions(new Vector3f(0.45f, 0.4f, 0.33f), 3.0f);

    private void extras(double cx, double cy, double cz) {
        // Instant flash on the opening tick(s).
        if (age <= 4) level.m_8767_(ParticleTypes.f_123747_, cx, cy + 2, cz, 1, 0, 0, 0, 0);

        // First blast: flash particles, then burn and damage living entities within ~30 blocks.
        if (age == 20) {
            level.m_8767_(ParticleTypes.f_123812_, cx, cy + 2, cz, 3, 3.0, 2.0, 3.0, 0);
            level.m_8767_(ParticleTypes.f_123747_, cx, cy + 3, cz, 1, 0, 0, 0, 0);
            AABB burnBox = new AABB(cx - 30, cy - 15, cz - 30, cx + 30, cy + 30, cz + 30);
            for (var le : level.m_45976_(LivingEntity.class, burnBox)) {
                double dist = Math.sqrt(le.m_20275_(cx, cy, cz));
                // Fire time and damage fall with distance. At the core they are 220 fire ticks and
                // 40 damage; at 16 blocks, 120 ticks and 20 damage. Damage never drops below 2.
                le.m_7311_((int) (200 * (1 - dist / 32)) + 20);
                le.m_6469_(level.m_269111_().m_269093_(null), (float) Math.max(2, 40 * (1 - dist / 32)));
            }
        }

        // Growing shell of particles around the core for the first 40 ticks.
        if (age <= 40 && age % 2 == 0) {
            // This uses the same 2.0 + 2.4 × age radius as the shockwave ring (4.4 at age 1, 98 at
            // age 40), so the shell grows with it.
            double r = 2.0 + age * 2.4;
            int n = 40;
            for (int i = 0; i < n; i++) {
                // Spherical: Fibonacci-ish vertical distribution so the ring feels 3D, not flat.
                double yFrac = 1 - 2.0 * (i + 0.5) / n;
                double rXY = Math.sqrt(1 - yFrac * yFrac);
                double phi = i * 2.399963; // golden-angle
                double px = cx + Math.cos(phi) * rXY * r;
                double pz = cz + Math.sin(phi) * rXY * r;
                double py = cy + yFrac * r * 0.7 + 2;
                level.m_8767_(ParticleTypes.f_123759_, px, py, pz, 1, 0.1, 0.1, 0.1, 0);
            }
        }

        // Expanding ring of dust along the ground, one block further every tick.
        // Purely cosmetic.
        if (age >= 20 && age < 130 && age % 2 == 0) {
            // The radius is 6 at age 20 and grows one block per tick to 115 at age 129. The age ×
            // 0.1 angle term rotates the ring.
            double dustR = (age - 20) * 1.0 + 6.0;
            for (int i = 0; i < 36; i++) {
                double a = (i * 2 * Math.PI / 36) + age * 0.1;
                double spx = cx + Math.cos(a) * dustR;
                double spz = cz + Math.sin(a) * dustR;
                if (level.m_46805_(new BlockPos((int) spx, (int) cy, (int) spz))) {
                    double spy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) spx, (int) spz) + 0.8;
                    level.m_8767_(DUST, spx, spy, spz, 2, 0.8, 0.5, 0.8, 0);
                }
            }
        }

        // Cherenkov blue column above the core until the final blast.
        if (age >= 22 && age < FINAL_BLAST && age % 2 == 0) {
            for (int h = 0; h < 70; h += 3) {
                // The chance is one in three per height step. Heights 0 to 69 in steps of 3 give
                // 24 steps, so about 8 particles each time.
                if (level.f_46441_.m_188503_(3) == 0) {
                        level.m_8767_(CHERENKOV,
                        cx + (level.f_46441_.m_188500_() - 0.5), cy + h, cz + (level.f_46441_.m_188500_() - 0.5),
                        1, 0.1, 0.5, 0.1, 0);
                }
            }
            level.m_8767_(ParticleTypes.f_123745_, cx, cy + 1, cz, 2, 0.8, 0.3, 0.8, 0.03);
        }

        // Scatter up to 60 fires on open ground within ~12 blocks of the core.
        if (age == 30) {
            for (int i = 0; i < 60; i++) {
                // Offsets are −12..12 on each axis, starting 6 blocks above center. The scan below
                // covers 6 above down to 7 below, and break keeps it to at most one fire per
                // attempt.
                BlockPos p = center.m_7918_(level.f_46441_.m_188503_(25) - 12, 6, level.f_46441_.m_188503_(25) - 12);
                for (int dy = 0; dy < 14; dy++) {
                    BlockPos q = p.m_6625_(dy);
                    if (level.m_46805_(q) && level.m_8055_(q).m_60795_() && level.m_8055_(q.m_7495_()).m_280296_()) {
                        level.m_7731_(q, net.minecraft.world.level.block.Blocks.f_50083_.m_49966_(), 3);
                        break;
                    }
                }
            }
        }
        // Haze above the core until the final blast.
        if (age >= 30 && age < FINAL_BLAST && age % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123756_, cx, cy + 3, cz, 3, 4, 2, 4, 0.2);
            level.m_8767_(ParticleTypes.f_123755_, cx, cy + 2, cz, 4, 3, 1, 3, 0.03);
        }

        // ---- Pressure wave — a ring travelling outward that strips light blocks ----
        if (age >= 20 && age <= 180) {
            // The radius is 8 at age 20 and grows 2.2 per tick to 360 at age 180. ringBlast and
            // shockSounds share it, so players hear the wave as the stripped ring passes them.
            double shockR = (age - 20) * 2.2 + 8.0;
            // The first wave hits at reduced strength.
            blastMult = 0.45;
            ringBlast(cx, cy, cz, shockR);
            // blastMult is a field that ringBlast reads. Restoring it right after the call keeps
            // 0.45 from leaking into any other ringBlast call.
            blastMult = 1.0;
            // Players the wave reaches hear it and are pushed outward.
            shockSounds(cx, cy, cz, shockR);
        }

        // Delayed follow-up sounds for each player, counted from when the wave reached them.
        for (var e : heard.entrySet()) {
            var p = level.m_7654_().m_6846_().m_11259_(e.getKey());
            if (p == null) continue;
            // Each player is recorded once and age grows by one per tick, so each exact match of
            // since plays its sound once. Players not found are skipped for that tick and stay in
            // the map.
            int since = age - e.getValue();
            if (since == 18) p.m_6330_(SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.AMBIENT, 2.5f, 0.25f);
            if (since == 45) p.m_6330_(SoundEvents.f_12090_, net.minecraft.sounds.SoundSource.AMBIENT, 1.6f, 0.30f);
            if (since == 90) p.m_6330_(SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.AMBIENT, 0.8f, 0.30f);
        }

        // The eight spills land at random offsets of −25..25 on each axis, at center's height.
        if (age == 50) {
            for (int i = 0; i < 8; i++)
                Contamination.spill(level, center.m_7918_(level.f_46441_.m_188503_(51) - 25, 0, level.f_46441_.m_188503_(51) - 25), 400);
        }
    }

    // Players the first wave has reached, with the age at which it reached them.
    private final Map<UUID, Integer> heard = new HashMap<>();
    // Same for the final blast's wave.
    private final Map<UUID, Integer> heardFinal = new HashMap<>();

    /**
     * Run the pressure wave at radius {@code r} around (cx,cy,cz): in each
     * column on the ring, light blocks are removed from the top down; the
     * first other block stops the column and may catch fire.
     */
    private void ringBlast(double cx, double cy, double cz, double r) {
        // Strength falls off with the ring's radius.
        double burnChance = blastMult / (1.0 + r * 0.02);
        // This takes one sample per about 1.3 blocks of circumference, clamped to 30..420. r = 8
        // gives 38 samples. The 420 cap is reached near r = 87, and beyond that the samples spread
        // further apart.
        int n = Math.min(420, Math.max(30, (int) (2 * Math.PI * r / 1.3)));
        int destroyedThisPass = 0;
        // Without the cap one pass could touch up to 420 columns × 8 blocks = 3360 blocks. Once
        // 900 are removed, both loops stop for this call.
        final int MAX_DESTROYED_PASS = 900; // cap on blocks removed per pass
        for (int i = 0; i < n && destroyedThisPass < MAX_DESTROYED_PASS; i++) {
            // A random shift of up to 0.05 rad moves the sampled columns between calls, so gaps
            // left on one tick can be hit on a later one.
            double a = i * 2 * Math.PI / n + level.f_46441_.m_188500_() * 0.05;
            int bx = (int) Math.floor(cx + Math.cos(a) * r);
            int bz = (int) Math.floor(cz + Math.sin(a) * r);
            if (!level.m_46805_(new BlockPos(bx, (int) cy, bz))) continue;

            // Scan down up to 8 blocks from the top of this column.
            int groundTop = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz) - 1;
            // The heightmap gives the first free y above the column, so minus one is the topmost
            // block. MOTION_BLOCKING also counts fluids, which is why fluid blocks are passed over
            // below.
            for (int dy = 0; dy < 8 && destroyedThisPass < MAX_DESTROYED_PASS; dy++) {
                BlockPos p = new BlockPos(bx, groundTop - dy, bz);
                BlockState s = level.m_8055_(p);
                if (s.m_60795_()) continue;
                // Liquids are passed over.
                if (s.m_278721_()) continue;
                if (light(s)) {
                    // Flag 2 sends the change to clients without neighbour updates. Fires
                    // elsewhere use 3.
                    level.m_7731_(p, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
                    destroyedThisPass++;
                    if (level.f_46441_.m_188503_(12) == 0) {
                        level.m_8767_(ParticleTypes.f_123759_, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5,
                            3, 0.4, 0.4, 0.4, 0.05);
                    }
                } else {
                    // Burnable blocks close enough may catch fire on top.
                    if (Ruins.burnable(s) && r < 60 * burnChance && level.f_46441_.m_188500_() < 0.06 * burnChance) {
                        // Fire needs r < 60 × burnChance, where burnChance = blastMult / (1 +
                        // 0.02r). The first wave (0.45) can therefore ignite only out to about 19
                        // blocks, and the final wave (2.4) out to about 63. At r = 8 the first
                        // wave's burnChance is 0.45 / 1.16 ≈ 0.39.
                        BlockPos up = p.m_7494_();
                        if (level.m_8055_(up).m_60795_()) {
                            level.m_7731_(up, net.minecraft.world.level.block.Blocks.f_50083_.m_49966_(), 3);
                        }
                    }
                    // The first block that is neither light nor fluid ends the column, so anything
                    // beneath it survives this pass.
                    break;
                }
            }
            // Dust puff at every other ring column
            if (i % 2 == 0) {
                level.m_8767_(DUST, bx + 0.5, groundTop + 1.5, bz + 0.5, 1, 0.8, 1.2, 0.8, 0);
            }
        }
    }

    /** Light blocks the ring blast strips away; any other block stops the column. */
    private static boolean light(BlockState s) {
        return s.m_204336_(net.minecraft.tags.BlockTags.f_13035_)
            || s.m_204336_(net.minecraft.tags.BlockTags.f_278411_)
            || s.m_204336_(net.minecraft.tags.BlockTags.f_13041_)
            || s.m_204336_(net.minecraft.tags.BlockTags.f_13073_)
            || (s.m_204336_(net.minecraft.tags.BlockTags.f_144279_) && !s.m_60713_(net.minecraft.world.level.block.Blocks.f_50127_))
            || s.m_204336_(net.minecraft.tags.BlockTags.f_13049_)
            || s.m_204336_(net.minecraftforge.common.Tags.Blocks.GLASS_PANES)
            || s.m_204336_(net.minecraft.tags.BlockTags.f_13104_)
            || s.m_60713_(net.minecraft.world.level.block.Blocks.f_50191_)
            ;
    }

    /** Every player within horizontal distance {@code r} (and at most 500 blocks)
        who has not heard the wave yet gets a burst of sounds, scaled by distance,
        and a push away from the blast. The age is recorded in {@code heard} so
        follow-up sounds can be scheduled from it. */
    private void shockSounds(double cx, double cy, double cz, double r) {
        shockSounds(cx, cy, cz, r, heard, 1f);
    }

    private void shockSounds(double cx, double cy, double cz, double r,
                             Map<UUID, Integer> heard, float loud) {
        for (var p : level.m_6907_()) {
            if (heard.containsKey(p.m_20148_())) continue; // already reached
            // dx and dz also steer the push below. For anyone 5 or more blocks out the horizontal
            // push is always 0.9, since dx/dist is a unit component. At 2 blocks it is 0.9 × 2/5 =
            // 0.36. The upward 0.35 is added at every distance.
            double dx = p.m_20185_() - cx, dz = p.m_20189_() - cz;
            // dist is the horizontal distance. Height is ignored, so a player
            // high above the site is reached at the same radius as one on the ground.
            double dist = Math.sqrt(dx * dx + dz * dz);
            // The final wave's radius passes 500 at about t = 188, after which it reaches no new
            // players.
            if (dist > r || dist > 500) continue; // not reached yet, or too far away
            heard.put(p.m_20148_(), age);
            // Volume is 10 at the core and falls 1 per 50 blocks to the 1.5 floor at 425 blocks.
            // It is then scaled by loud (1.5 for the final wave).
            float vol = (float) Math.max(1.5, 10.0 - dist / 50.0) * loud;
            p.m_6330_(SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.AMBIENT, vol, 0.3f);
            p.m_6330_(SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.AMBIENT, vol * 0.7f, 0.5f);
            p.m_6330_(SoundEvents.f_11892_, net.minecraft.sounds.SoundSource.AMBIENT, vol * 0.6f, 0.4f);
            p.m_6330_(SoundEvents.f_12059_, net.minecraft.sounds.SoundSource.AMBIENT, vol * 0.4f, 0.25f);
            // Push the player away from the blast, weaker with distance (full strength within 5 blocks).
            p.m_20256_(p.m_20184_().m_82520_((dx / Math.max(5.0, dist)) * 0.9, 0.35, (dz / Math.max(5.0, dist)) * 0.9));
            p.f_19864_ = true;
        }
    }

    // -----------------------------------------------------------------------
    // Shockwave + structure launch (the big visible debris at t=20)
    // -----------------------------------------------------------------------

    /** Hollow ring of particles that knocks back and hurts entities it passes. */
    private void shockwave(double cx, double cy, double cz, double radius) {
        // There are at least 24 points; radius 98 gives 294.
        int n = Math.max(24, (int) (radius * 3));
        for (int i = 0; i < n; i++) {
            double a = i * 2 * Math.PI / n;
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            if (!level.m_46805_(new BlockPos((int) x, (int) cy, (int) z))) continue;
            double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) x, (int) z) + 0.3;
            level.m_8767_(ParticleTypes.f_123796_, x, y, z, 1, 0.3, 0.2, 0.3, 0.02);
            if (i % 3 == 0) level.m_8767_(ParticleTypes.f_123813_, x, y + 0.5, z, 1, 0.2, 0.2, 0.2, 0);
        }
        // Push entities outward along the ring.
        AABB box = new AABB(cx - radius - 3, cy - 10, cz - radius - 3, cx + radius + 3, cy + 20, cz + radius + 3);
        for (Entity e : level.m_45976_(Entity.class, box)) {
            double dx = e.m_20185_() - cx, dz = e.m_20189_() - cz;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Only entities within 3 blocks of the ring are pushed. Those within 1 block of the
            // core are skipped because dx / dist grows without bound there.
            if (Math.abs(dist - radius) > 3 || dist < 1) continue;
            // Push strength is 2.0 at the core and reaches the 0.3 floor from 68 blocks out.
            double s = Math.max(0.3, 2.0 - dist / 40.0);
            e.m_20256_(e.m_20184_().m_82520_(dx / dist * s, 0.5, dz / dist * s));
            e.f_19864_ = true;
            if (e instanceof LivingEntity le && age % 4 == 0) {
                le.m_6469_(level.m_269111_().m_269093_(null), 6); // damage every 4th tick
            }
        }
    }

    /** Turn a random part of the structure's blocks (capped at about 300) into
     *  falling-block entities flung up and outward from (cx, cz). */
    private void launchReactorBlocks(double cx, double cy, double cz) {
        int launched = 0;
        for (BlockPos p : BlockPos.m_121940_(boxMin, boxMax)) {
            BlockState s = level.m_8055_(p);
            if (s.m_60795_() || s.m_278721_() || launched > 300 || level.f_46441_.m_188499_()) continue;
            BlockPos pos = p.m_7949_();
            FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, pos, s);
            Vec3 out = new Vec3(pos.m_123341_() + 0.5 - cx, 0, pos.m_123343_() + 0.5 - cz);
            // Blocks right at the center get a random direction.
            if (out.m_82556_() < 0.01) out = new Vec3(level.f_46441_.m_188500_() - 0.5, 0, level.f_46441_.m_188500_() - 0.5);
            // A squared length below 0.01 (within 0.1 blocks of the centre) gives no usable
            // direction, so a random one replaces it before normalising.
            out = out.m_82541_();
            // Horizontal speed is 0.4..1.5 plus up to ±0.2 of jitter per axis. Vertical speed is
            // 0.9..2.3.
            double speed = 0.4 + level.f_46441_.m_188500_() * 1.1;
            fb.m_20334_(out.f_82479_ * speed + (level.f_46441_.m_188500_() - 0.5) * 0.4,
                    0.9 + level.f_46441_.m_188500_() * 1.4,
                    out.f_82481_ * speed + (level.f_46441_.m_188500_() - 0.5) * 0.4);
            fb.f_31943_ = false; fb.f_19864_ = true;
            launched++;
        }
    }

    /** Rising dust column after the first blast, growing up to 55 blocks high. */
    private void dustColumn(double cx, double cy, double cz, int t) {
        // The column's current height in blocks. It rises 0.7 per tick and reaches the 55 cap at
        // t ≈ 79.
        double height = Math.min(55, t * 0.7);
        for (int i = 0; i < 4; i++) {
            double yOff = level.f_46441_.m_188500_() * height;
            double cr = 1.5 + yOff * 0.03;
            level.m_8767_(ParticleTypes.f_123777_, cx + (level.f_46441_.m_188500_() - 0.5) * cr, cy + yOff,
                    cz + (level.f_46441_.m_188500_() - 0.5) * cr, 1, 0.2, 0.3, 0.2, 0.01);
        }
        // Dust cloud at the base for the first 60 ticks.
        if (t < 60) {
            level.m_8767_(ParticleTypes.f_123744_, cx, cy + 0.5, cz, 6, 2.5, 1.0, 2.5, 0.05);
            level.m_8767_(ParticleTypes.f_123755_, cx, cy + 1.0, cz, 6, 3.0, 1.5, 3.0, 0.04);
        }
        // The crown appears once the column tops 20 blocks (t ≥ 29). Its radius grows to 3 + 35 ×
        // 0.35 ≈ 15 at full height.
        if (height > 20) {
            double cr = 3.0 + (height - 20) * 0.35;
            for (int i = 0; i < 6; i++) {
                double a = level.f_46441_.m_188500_() * 2 * Math.PI;
                double rr = cr * (0.6 + level.f_46441_.m_188500_() * 0.4);
                level.m_8767_(ParticleTypes.f_123755_, cx + Math.cos(a) * rr,
                        cy + height + level.f_46441_.m_188500_() * 3, cz + Math.sin(a) * rr, 1, 0.3, 0.2, 0.3, 0.01);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Crater
    // -----------------------------------------------------------------------

    /**
     * Wither the ground at the core and at 200 random surface spots within
     * 20 blocks of it.
     */
    private void blightCrater() {
        Fallout.wither(level, center, 100);
        for (int i = 0; i < 200; i++) {
            // Offsets are −20..20 on each axis, so the spots fill a 41 × 41 square, not a circle.
            int dx = level.f_46441_.m_188503_(41) - 20, dz = level.f_46441_.m_188503_(41) - 20;
            BlockPos p = center.m_7918_(dx, 0, dz);
            if (!level.m_46805_(p)) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, p.m_123341_(), p.m_123343_()) - 1;
            Fallout.wither(level, new BlockPos(p.m_123341_(), y, p.m_123343_()), 100);
        }
    }

    /**
     * Ring of green dust on the ground at {@code ZONE_RADIUS} that shows
     * players the danger zone.
     */
    private void markZone(double cx, double cz) {
        DustParticleOptions glow = new DustParticleOptions(new Vector3f(0.4f, 1.0f, 0.15f), 2.5f);
        for (int i = 0; i < 160; i++) {
            double a = i * 2 * Math.PI / 160;
            double x = cx + Math.cos(a) * ZONE_RADIUS, z = cz + Math.sin(a) * ZONE_RADIUS;
            if (!level.m_46805_(new BlockPos((int) x, 64, (int) z))) continue;
            double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) x, (int) z) + 0.5;
            level.m_8767_(glow, x, y, z, 2, 0.3, Mth.m_14008_(.3, 0, 1), 0.3, 0);
        }
    }

    // -----------------------------------------------------------------------
    // Aftershocks (t≈140..FINAL_BLAST): random surface detonations near the
    // core — clouds erupt, surface blocks are flung.
    // -----------------------------------------------------------------------

    private void aftershocks(double cx, double cy, double cz) {
        if (age < 140 || age >= FINAL_BLAST) return;
        if (level.f_46441_.m_188503_(Math.max(18, 90 - (age - 140) / 14)) != 0) return; // more frequent over time, at most 1 in 18
        // Random point within ±18 blocks of the core.
        double x = cx + (level.f_46441_.m_188500_() - 0.5) * 36;
        double z = cz + (level.f_46441_.m_188500_() - 0.5) * 36;
        double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z) + 1;
        float pow = 4 + level.f_46441_.m_188501_() * 5;
        level.m_254849_(null, x, y, z, pow, Level.ExplosionInteraction.BLOCK);
        level.m_8767_(ParticleTypes.f_123812_, x, y + 1, z, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123744_, x, y + 1, z, 40, 2, 1.5, 2, 0.12);
        level.m_8767_(ParticleTypes.f_123755_, x, y + 2, z, 40, 2.5, 2, 2.5, 0.08);
        Blasts.rumble(level, x, y, z, 2.5f, 350);
        // Fling a few blocks from around the detonation.
        for (int i = 0; i < 5; i++) {
            BlockPos p = new BlockPos((int) x + level.f_46441_.m_188503_(7) - 3, (int) y - 1,
                    (int) z + level.f_46441_.m_188503_(7) - 3);
            if (level.m_46805_(p) && !level.m_8055_(p).m_60795_() && !level.m_8055_(p).m_278721_()
                    && level.m_8055_(p).m_60800_(level, p) >= 0) {
                FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, p, level.m_8055_(p));
                fb.m_20334_((level.f_46441_.m_188500_() - 0.5) * 1.2, 0.8 + level.f_46441_.m_188500_(), (level.f_46441_.m_188500_() - 0.5) * 1.2);
                fb.f_31943_ = false; fb.m_7311_(100); fb.f_19864_ = true;
            }
        }
    }

    // -----------------------------------------------------------------------
    // Final blast (t=FINAL_BLAST): lead-up, detonation, launch of the
    // structure above the site, ruin and a second, stronger wave.
    // -----------------------------------------------------------------------

    private void finale(double cx, double cy, double cz) {
        // finale is active from age 1160 to 1560: 140 ticks of lead-up, then 261 ticks from
        // detonation on.
        if (age < FINAL_BLAST - 140 || age > FINAL_BLAST + 260) return;

        // ---- Leading up to the big blast (140 ticks) ----
        if (age < FINAL_BLAST) {
            if (age % 15 == 0) {
                level.m_5594_(null, center, SoundEvents.f_215762_, SoundSource.BLOCKS, 6f, 0.4f);
                Blasts.rumble(level, cx, cy, cz, 1.5f, 400);
            }
            level.m_8767_(ParticleTypes.f_123756_, cx, cy + 3, cz, 6, 5, 2, 5, 0.3);
            level.m_8767_(ParticleTypes.f_123745_, cx, cy + 2, cz, 6, 3, 4, 3, 0.08);
            if (age % 4 == 0) {
                for (int h = 0; h < 90; h += 2) {
                    level.m_8767_(CHERENKOV,
                            cx + (level.f_46441_.m_188500_() - 0.5) * 2, cy + h,
                            cz + (level.f_46441_.m_188500_() - 0.5) * 2, 1, 0.2, 0.5, 0.2, 0);
                }
            }
            // Returning here keeps everything below from running before the detonation tick.
            return;
        }

        int t = age - FINAL_BLAST; // 0 at detonation
        if (t == 0) {
            // 1) Flash, sound and flash particles.
            Flash.send(level, cx, cy + 6, cz, 600, 80, 0.95f);
            level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.BLOCKS, 12f, 0.3f);
            for (int i = 0; i < 6; i++) {
                level.m_8767_(ParticleTypes.f_123747_,
                        cx + (level.f_46441_.m_188500_() - 0.5) * 10, cy + 4 + i * 3,
                        cz + (level.f_46441_.m_188500_() - 0.5) * 10, 1, 0, 0, 0, 0);
            }
            level.m_8767_(ParticleTypes.f_123812_, cx, cy + 4, cz, 10, 8, 4, 8, 0);

            // 2) Launch about one in five blocks (up to 220) above the site,
            // arcing up and away from it.
            int launched = 0;
            // This box is 21 × 18 × 21 (7938 positions) starting one block above site, in the same
            // frame as boxMin/boxMax. One in five eligible blocks is launched until 220 have gone.
            // The launch reads block states before the explosion below changes them.
            for (BlockPos p : BlockPos.m_121940_(site.m_7918_(-10, 1, -10), site.m_7918_(10, 18, 10))) {
                BlockState s = level.m_8055_(p);
                if (s.m_60795_() || s.m_278721_() || launched >= 220) continue;
                if (level.f_46441_.m_188503_(5) != 0) continue;
                if (s.m_60800_(level, p) < 0) continue;
                BlockPos q = p.m_7949_();
                FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, q, s);
                Vec3 out = new Vec3(q.m_123341_() - site.m_123341_(), 0, q.m_123343_() - site.m_123343_());
                out = (out.m_82556_() < 0.01) ? new Vec3(level.f_46441_.m_188500_() - 0.5, 0, level.f_46441_.m_188500_() - 0.5).m_82541_() : out.m_82541_();
                double v = 0.6 + level.f_46441_.m_188500_() * 1.6;
                fb.m_20334_(out.f_82479_ * v, 1.0 + level.f_46441_.m_188500_() * 1.8, out.f_82481_ * v);
                fb.f_31943_ = false; fb.m_7311_(160); fb.f_19864_ = true;
                launched++;
            }

            // 3) The explosion itself.
            level.m_254849_(null, cx, cy, cz, 8.0f, Level.ExplosionInteraction.BLOCK);

            // 4) The structure on the reactor becomes a ruin, dissolved over the next ticks.
            ruin = new Ruins.Devastation(level, site, boxMin, boxMax);
            ruin.landAt(center);

            // Optional resonance cascade, started only once.
            if (cascade && !cascadeStarted) {
                cascadeStarted = true;
                ResonanceCascade.start(level, center);
            }

            // 5) Release fallout.
            Fallout.get(level).release(center, 6000.0);

            // 6) Burn and damage living entities within ~60 blocks, then dust and a rumble.
            AABB aabb = new AABB(cx - 60, cy - 20, cz - 60, cx + 60, cy + 50, cz + 60);
            for (LivingEntity le : level.m_45976_(LivingEntity.class, aabb)) {
                double dist = Math.sqrt(le.m_20275_(cx, cy, cz));
                le.m_7311_((int) (300 * (1 - dist / 64)) + 20);
                le.m_6469_(level.m_269111_().m_269093_(null), (float) Math.max(3, 60 * (1 - dist / 64)));
            }
            level.m_8767_(ParticleTypes.f_123744_, cx, cy + 4, cz, 300, 8, 5, 8, 0.35);
            level.m_8767_(ParticleTypes.f_123755_, cx, cy + 6, cz, 300, 9, 6, 9, 0.2);
            Blasts.rumble(level, cx, cy, cz, 8.0f, 600);

        }

        // t = 1..10 run step(0..9, 10), t = 11 runs pit and t = 12 runs scatter, so the ruin is
        // done 12 ticks after detonation.
        if (ruin != null && t >= 1 && t <= RUIN_SLICES) ruin.step(t - 1, RUIN_SLICES);
        if (ruin != null && t == RUIN_SLICES + 1) ruin.pit();
        if (ruin != null && t == RUIN_SLICES + 2) ruin.scatter(70);

        // ---- Final shockwave ring at 2.4x strength, for the first 200 ticks ----
        double mainR = t * 2.6 + 10;
        // blastMult is set just before ringBlast and reset to 1.0 after, as with the first wave.
        blastMult = 2.4;
        // mainR is 10 at detonation and grows 2.6 per tick to 530 at t = 200.
        if (t <= 200) { ringBlast(cx, cy, cz, mainR); shockSounds(cx, cy, cz, mainR, heardFinal, 1.5f); }
        blastMult = 1.0;

        // Delayed follow-up sounds for the final blast, per player.
        for (var e : heardFinal.entrySet()) {
            var p = level.m_7654_().m_6846_().m_11259_(e.getKey());
            if (p == null) continue;
            int since = age - e.getValue();
            if (since == 14) p.m_6330_(SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.AMBIENT, 4.0f, 0.22f);
            if (since == 40) p.m_6330_(SoundEvents.f_12090_, net.minecraft.sounds.SoundSource.AMBIENT, 2.5f, 0.25f);
            if (since == 80) p.m_6330_(SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.AMBIENT, 1.2f, 0.25f);
            if (since == 130) p.m_6330_(SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.AMBIENT, 1.5f, 0.20f);
        }
        // The column runs for t = 0..219.
        if (t < 220) bigColumn(cx, cy, cz, t);

        // Dust ring rolling outward along the ground.
        if (t < 150 && t % 2 == 0) {
            // The ring radius is 8 at detonation and grows 1.8 per tick, to about 274 at t = 148.
            double sr = t * 1.8 + 8;
            for (int i = 0; i < 48; i++) {
                double a = i * 2 * Math.PI / 48 + t * 0.07;
                double x = cx + Math.cos(a) * sr, z = cz + Math.sin(a) * sr;
                if (!level.m_46805_(new BlockPos((int) x, (int) cy, (int) z))) continue;
                double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) x, (int) z) + 1;
                level.m_8767_(DUST, x, y, z, 3, 1.2, 0.8, 1.2, 0);
            }
        }
}

    // -----------------------------------------------------------------------
    // Column after the final blast
    // -----------------------------------------------------------------------

    /** Rising column after the final blast, up to 110 blocks high, with a cloud
        at the base early on and a ring of particles at the crown. */
    private void bigColumn(double cx, double cy, double cz, int t) {
        // The height rises 1.2 per tick, capped at 110 from t ≈ 92.
        double height = Math.min(110, t * 1.2);
        for (int i = 0; i < 8; i++) {
            double yOff = level.f_46441_.m_188500_() * height;
            double cr = 3 + yOff * 0.06;
            level.m_8767_(ParticleTypes.f_123777_, cx + (level.f_46441_.m_188500_() - 0.5) * cr,
                    cy + yOff, cz + (level.f_46441_.m_188500_() - 0.5) * cr, 1, 0.3, 0.4, 0.3, 0.015);
        }
        // Cloud at the base for the first 80 ticks.
        if (t < 80) {
            level.m_8767_(ParticleTypes.f_123744_, cx, cy + 1, cz, 12, 5, 2, 5, 0.08);
            level.m_8767_(ParticleTypes.f_123755_, cx, cy + 2, cz, 12, 6, 3, 6, 0.06);
        }
        // Crown spreading wider as the column grows.
        if (height > 40) {
            // The crown appears once height tops 40 (t ≥ 34). Its radius grows to 6 + 70 × 0.5 =
            // 41 at full height.
            double cr2 = 6 + (height - 40) * 0.5;
            for (int i = 0; i < 14; i++) {
                double a = level.f_46441_.m_188500_() * 2 * Math.PI;
                double rr = cr2 * (0.55 + level.f_46441_.m_188500_() * 0.45);
                level.m_8767_(ParticleTypes.f_123755_, cx + Math.cos(a) * rr,
                        cy + height + level.f_46441_.m_188500_() * 6 - 2, cz + Math.sin(a) * rr, 1, 0.4, 0.3, 0.4, 0.01);
            }
            // Rotating ring of 10 particles just below the crown.
            for (int j = 0; j < 10; j++) {
                double a = j * 2 * Math.PI / 10 + t * 0.05;
                level.m_8767_(ParticleTypes.f_123796_,
                        cx + Math.cos(a) * cr2, cy + height - 4, cz + Math.sin(a) * cr2, 1,
                        0.6, 0.6, 0.6, 0);
            }
        }
    }
}
