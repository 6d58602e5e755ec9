package com.example.goingnuclear.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;

import org.joml.Vector3f;

/**
 * Radioactive fallout deposition.
 *
 * <p>Events deposit into a coarse grid of cells (20×20 blocks); every
 * {@link #UPDATE_INTERVAL} ticks the field diffuses slightly, decays, and
 * drifts with a slowly wandering wind. Cells farther than
 * {@link #MAX_RADIUS_CELLS} from every release site are dropped. It's a
 * {@link SavedData} so the field persists with the world.</p>
 *
 * <p>Near players the field withers surface blocks and shows particles — see
 * {@link #blightAroundPlayers}.</p>
 */
public class Fallout extends SavedData {

    public static final int CELL = 20;          // block size of one grid cell
    /**
     * Checked per axis, so the kept area is a square: a cell 25 cells off on both axes, about 707
     * blocks away, survives.
     */
    public static final int MAX_RADIUS_CELLS = 25; // 500 blocks; everything else is trimmed
    private static final int UPDATE_INTERVAL = 100; // ticks between diffusion steps
    private static final String NAME = "goingnuclear_fallout";

    /** Cell key (cx, cz packed) → intensity. */
    private final Map<Long, Float> cells = new HashMap<>();
    /** Release sites; cells only survive within range of one of them. */
    private final List<BlockPos> sources = new ArrayList<>();
    /** Wind direction in radians and speed. */
    private float windAngle = 0.7f;
    private float windSpeed = 0.5f;

    // --- persistence --------------------------------------------------------

    public static Fallout get(ServerLevel lvl) {
        return lvl.m_8895_().m_164861_(Fallout::load, Fallout::new, NAME);
    }

    /**
     * cz is masked so a negative value cannot sign-extend over cx. cx -1 and cz 2 pack to
     * 0xFFFFFFFF00000002; the shift and cast recover both.
     */
    private static long key(int cx, int cz) { return ((long) cx << 32) | (cz & 0xffffffffL); }
    private static int keyX(long k) { return (int) (k >> 32); }
    private static int keyZ(long k) { return (int) k; }

    /** Current field value at a world position (bilinear over the grid). */
    public double at(double x, double z) {
        // No cells means no field anywhere.
        if (cells.isEmpty()) return 0;
        // The 0.5 offset places each cell's value at its centre: x 10 gives fx 0.0, x 30 gives
        // 1.0.
        double fx = x / CELL - 0.5, fz = z / CELL - 0.5;
        int x0 = Mth.m_14107_(fx), z0 = Mth.m_14107_(fz);
        double tx = fx - x0, tz = fz - z0;
        double a = cell(x0, z0), b = cell(x0 + 1, z0), c = cell(x0, z0 + 1), d = cell(x0 + 1, z0 + 1);
        return Mth.m_14139_(tz, Mth.m_14139_(tx, a, b), Mth.m_14139_(tx, c, d));
    }

    /**
     * A missing cell reads as zero.
     */
    public float cell(int cx, int cz) { return cells.getOrDefault(key(cx, cz), 0f); }

    /**
     * Remove every cell whose centre lies within {@code radius} blocks of the
     * position and return how many were removed.
     */
    public int clearAround(double x, double z, int radius) {
        int removed = 0;
        Iterator<Map.Entry<Long, Float>> it = cells.entrySet().iterator();
        while (it.hasNext()) {
            long k = it.next().getKey();
            // Centre of cell 0 is block 10.
            double cx = (keyX(k) + 0.5) * CELL, cz = (keyZ(k) + 0.5) * CELL;
            if (Math.hypot(cx - x, cz - z) <= radius) {
                it.remove();
                removed++;
            }
        }
        // Sites are forgotten only once every cell is gone.
        if (cells.isEmpty()) sources.clear();
        if (removed > 0) m_77762_();
        return removed;
    }

    /** True when no fallout is left anywhere. */
    public boolean isEmpty() { return cells.isEmpty(); }

    public float windX() { return Mth.m_14089_(windAngle) * windSpeed; }
    public float windZ() { return Mth.m_14031_(windAngle) * windSpeed; }

    public List<BlockPos> sources() { return sources; }

    // --- deposition ---------------------------------------------------------

    /** Deposit a Gaussian puff of peak intensity {@code strength} at a world position. */
    public void release(BlockPos pos, double strength) {
        // Every call appends a site, repeated positions included.
        sources.add(pos);
        // floorDiv keeps negative coordinates in the right cell: x -1 falls in cell -1, not 0.
        int ccx = Math.floorDiv(pos.m_123341_(), CELL), ccz = Math.floorDiv(pos.m_123343_(), CELL);
        double sigma = 2.2; // in cells
        for (int dx = -6; dx <= 6; dx++)
            for (int dz = -6; dz <= 6; dz++) {
                double d2 = dx * dx + dz * dz;
                // 2 * sigma² is 9.68; at six cells out on one axis the weight is about 0.024, at
                // the corner about 0.0006.
                float v = (float) (strength * Math.exp(-d2 / (2 * sigma * sigma)));
                // Strength 100 keeps about 2.4 at the axis edge and drops the corner's 0.06;
                // strengths up to 0.5 deposit nothing. Amounts add to the existing field.
                if (v > 0.5f) cells.merge(key(ccx + dx, ccz + dz), v, Float::sum);
            }
        m_77762_();
    }

    // --- update -------------------------------------------------------------

    private void update(ServerLevel lvl) {
        if (cells.isEmpty()) return;
        // wind wanders slowly and stays in a sane band
        windAngle += (lvl.f_46441_.m_188501_() - 0.5f) * 0.12f;
        windSpeed = Mth.m_14036_(windSpeed + (lvl.f_46441_.m_188501_() - 0.5f) * 0.06f, 0.15f, 0.9f);

        double ox = Math.cos(windAngle), oz = Math.sin(windAngle);
        // wind transport is split between the two downwind axis neighbours;
        // diffusion spreads a little to all four neighbours
        double sum = Math.abs(ox) + Math.abs(oz);
        double wx = Math.abs(ox) / sum, wz = Math.abs(oz) / sum;
        int sx = ox >= 0 ? 1 : -1, sz = oz >= 0 ? 1 : -1;
        // adv is at most 0.144; with 4 * 0.012 the total is at most 0.192, so stay is at least
        // 0.808 and the parts sum to 1 before decay.
        float adv = 0.16f * windSpeed;          // stable transport (adv + 4*diff < 1)
        float diff = 0.012f;

        // A separate map keeps the step reading only old values and avoids modifying cells while
        // iterating it.
        Map<Long, Float> next = new HashMap<>();
        for (var e : cells.entrySet()) {
            long k = e.getKey();
            float v = e.getValue();
            int cx = keyX(k), cz = keyZ(k);
            float stay = 1f - adv - 4 * diff;
            next.merge(k, v * stay, Float::sum);
            next.merge(key(cx + sx, cz), (float) (v * adv * wx), Float::sum);
            next.merge(key(cx, cz + sz), (float) (v * adv * wz), Float::sum);
            next.merge(key(cx + 1, cz), v * diff, Float::sum);
            next.merge(key(cx - 1, cz), v * diff, Float::sum);
            next.merge(key(cx, cz + 1), v * diff, Float::sum);
            next.merge(key(cx, cz - 1), v * diff, Float::sum);
        }
        cells.clear();
        for (var e : next.entrySet()) {
            // About 277 updates, roughly 27,700 ticks, halve a cell.
            float v = e.getValue() * 0.9975f; // decay per update
            long k = e.getKey();
            // Below the 0.5 deposition threshold, so a fresh deposit is not trimmed on its first
            // update.
            if (v < 0.4f) continue;
            if (withinRange(keyX(k), keyZ(k))) cells.put(k, v);
        }
        if (cells.isEmpty()) sources.clear(); // field gone — forget its sources
        m_77762_();
    }

    private boolean withinRange(int cx, int cz) {
        for (BlockPos s : sources) {
            int sx = Math.floorDiv(s.m_123341_(), CELL), sz = Math.floorDiv(s.m_123343_(), CELL);
            if (Math.abs(cx - sx) <= MAX_RADIUS_CELLS && Math.abs(cz - sz) <= MAX_RADIUS_CELLS) return true;
        }
        return false;
    }

    /** Periodic update + surface withering + particles, in the overworld only. */
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        if (!(ev.level instanceof ServerLevel lvl) || lvl.m_46472_() != Level.f_46428_) return;
        Fallout data = get(lvl);
        // An empty field skips both the update and the surface effects.
        if (data.isEmpty()) return;
        long t = lvl.m_46467_();
        if (t % UPDATE_INTERVAL == 0) data.update(lvl);
        if (t % 4 == 0) data.blightAroundPlayers(lvl, t);
    }

    // --- the wither effect --------------------------------------------------

    /** Chance-based surface changes near each player, plus fallout particles. */
    private void blightAroundPlayers(ServerLevel level, long time) {
        for (ServerPlayer plr : level.m_6907_()) {
            for (int i = 0; i < 10; i++) {
                int x = plr.m_146903_() + level.f_46441_.m_188503_(97) - 48;
                int z = plr.m_146907_() + level.f_46441_.m_188503_(97) - 48;
                double c = at(x + 0.5, z + 0.5);
                // A field below 4 never withers.
                if (c < 4) continue;
                if (!level.m_46805_(new BlockPos(x, 64, z))) continue;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // the stronger the field, the likelier a withering step
                double p = Math.min(0.8, c / 300.0);
                if (level.f_46441_.m_188500_() > p) continue;
                wither(level, new BlockPos(x, y, z), c);
            }
            if (time % 8 == 0) {
                // green dust and occasional extra particles above the surface
                for (int i = 0; i < 18; i++) {
                    double x = plr.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 40;
                    double z = plr.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 40;
                    double c = at(x, z);
                    if (c < 2) continue;
                    // The chance is min(1, c / 80 + 0.15): c 2 gives 0.175, and c 68 or more
                    // always shows.
                    if (level.f_46441_.m_188500_() > Math.min(1.0, c / 80.0 + 0.15)) continue;
                    double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z))
                            + 0.4 + level.f_46441_.m_188500_() * 2.5;
                    level.m_8624_(plr, new DustParticleOptions(
                            new Vector3f(0.45f, 1.0f, 0.2f), 1.3f),
                            false, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
                    if (level.f_46441_.m_188503_(3) == 0) {
                        level.m_8624_(plr, ParticleTypes.f_123783_, false, x, y, z, 1, 0.2, 0.2, 0.2, 0.0);
                    }
                }
            }
        }
    }

    /** One withering step at the first affected block from the surface downward. */
    public static void wither(ServerLevel level, BlockPos top, double c) {
        // check up to four blocks below the surface position
        for (int dy = 0; dy < 4; dy++) {
            // The first match down the column wins, and each call changes at most one block.
            BlockPos pos = top.m_6625_(dy);
            BlockState s = level.m_8055_(pos);
            if (s.m_204336_(BlockTags.f_13035_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                return;
            }
            if (s.m_60713_(Blocks.f_50440_)) {
                level.m_7731_(pos, (c > 40 ? Blocks.f_50546_ : Blocks.f_50599_).m_49966_(), 3);
                return;
            }
            if (s.m_60713_(Blocks.f_50599_) && c > 40) {
                level.m_7731_(pos, Blocks.f_50546_.m_49966_(), 3);
                return;
            }
            if (s.m_204336_(BlockTags.f_13041_) || s.m_204336_(BlockTags.f_13104_)
                    || s.m_60713_(Blocks.f_50034_) || s.m_60713_(Blocks.f_50035_)
                    || s.m_60713_(Blocks.f_50359_) || s.m_60713_(Blocks.f_50360_) || s.m_204336_(BlockTags.f_13073_)) {
                level.m_7731_(pos, c > 20 ? Blocks.f_50016_.m_49966_()
                        : Blocks.f_50036_.m_49966_(), 3);
                return;
            }
        }
    }

    // --- NBT ----------------------------------------------------------------

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag keys = new ListTag(), values = new ListTag();
        for (var e : cells.entrySet()) {
            keys.add(LongTag.m_128882_(e.getKey()));
            values.add(FloatTag.m_128566_(e.getValue()));
        }
        tag.m_128365_("Keys", keys);
        tag.m_128365_("Values", values);
        // Sites are stored as packed longs.
        tag.m_128388_("Sources", sources.stream().mapToLong(BlockPos::m_121878_).toArray());
        tag.m_128350_("WindAngle", windAngle);
        tag.m_128350_("WindSpeed", windSpeed);
        return tag;
    }

    public static Fallout load(CompoundTag tag) {
        Fallout f = new Fallout();
        // Pairs up to the shorter list; extra entries in the longer one are dropped.
        ListTag keys = tag.m_128437_("Keys", 4), values = tag.m_128437_("Values", 5);
        for (int i = 0; i < keys.size() && i < values.size(); i++)
            f.cells.put(((LongTag) keys.get(i)).m_7046_(), values.m_128775_(i));
        for (long l : tag.m_128467_("Sources")) f.sources.add(BlockPos.m_122022_(l));
        f.windAngle = tag.m_128457_("WindAngle");
        // A missing wind speed falls back to the same 0.5 as a new instance.
        f.windSpeed = tag.m_128441_("WindSpeed") ? tag.m_128457_("WindSpeed") : 0.5f;
        return f;
    }
}
