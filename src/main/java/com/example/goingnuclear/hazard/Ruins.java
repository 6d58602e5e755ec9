package com.example.goingnuclear.hazard;

import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.Tags;

/**
 * How a reactor's ruins look. The shape of the wreck is derived from a seed and the block
 * coordinates, so the same site always comes apart the same way.
 */
public final class Ruins {
    private Ruins() {}

    /** Deterministic hash in [0,1) of a block coordinate and a seed. */
    public static double hash(long seed, int x, int y, int z) {
        // Each coordinate is multiplied by its own odd constant so that swapping x, y and z gives
        // a different hash.
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (y * 0xC2B2AE3D27D4EB4FL)
                ^ (z * 0x165667B19E3779F9L);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= (h >>> 31);
        // The shift keeps the top 53 bits, and 9007199254740992 is 2^53, so the largest result is
        // (2^53 - 1) / 2^53, always below 1.
        return (h >>> 11) * (1.0 / 9007199254740992.0); // [0,1)
    }

    /** Smooth value noise in [0,1) at horizontal scale {@code cell}: the ruins' topography. */
    public static double noise(long seed, int x, int z, int cell) {
        // floorDiv keeps negative coordinates on the right lattice cell: x = -1 with cell = 3
        // gives gx = -1 and fx = 2/3, not gx = 0. cell must be positive, or floorDiv throws.
        int gx = Math.floorDiv(x, cell), gz = Math.floorDiv(z, cell);
        double fx = (x - gx * cell) / (double) cell;
        double fz = (z - gz * cell) / (double) cell;
        // This curve still maps 0 to 0 and 1 to 1, but its slope is zero at both ends, so there
        // are no creases at cell edges.
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        // Lattice values are hashed at the fixed y = 7, so they differ from the per-block hashes
        // at other heights.
        double a = hash(seed, gx, 7, gz), b = hash(seed, gx + 1, 7, gz);
        double c = hash(seed, gx, 7, gz + 1), d = hash(seed, gx + 1, 7, gz + 1);
        return Mth.m_14139_(fz, Mth.m_14139_(fx, a, b), Mth.m_14139_(fx, c, d));
    }

    /**
     * A block of the old complex weathered by age: some blocks crack or wear down, glass breaks
     * and copper oxidises. {@code roll} decides whether a block is affected.
     */
    public static BlockState weather(BlockState s, double roll, boolean overgrown) {
        Block b = s.m_60734_();
        if (b == Blocks.f_50222_) {
            // The roll is checked against 0.35 first, so the overgrown result only covers rolls
            // from 0.35 to 0.65.
            if (roll < 0.35) return Blocks.f_50224_.m_49966_();
            if (overgrown && roll < 0.65) return Blocks.f_50223_.m_49966_();
            return s;
        }
        if (b == Blocks.f_50652_) {
            return overgrown && roll < 0.45 ? Blocks.f_50079_.m_49966_() : s;
        }
        if (b == Blocks.f_152589_) {
            return roll < 0.4 ? Blocks.f_152594_.m_49966_() : s;
        }
        if (b == Blocks.f_152559_) {
            return roll < 0.4 ? Blocks.f_152595_.m_49966_() : s;
        }
        if (b == Blocks.f_50735_) {
            return roll < 0.4 ? Blocks.f_50736_.m_49966_() : s;
        }
        if (b == Blocks.f_50197_) {
            return roll < 0.4 ? Blocks.f_50713_.m_49966_() : s;
        }
        if (s.m_204336_(BlockTags.f_13049_) || b == Blocks.f_50185_ || s.m_204336_(Tags.Blocks.GLASS_PANES)) {
            return roll < 0.8 ? Blocks.f_50016_.m_49966_() : s;
        }
        if (b instanceof WeatheringCopper) {
            var out = s;
            // When overgrown, three stages are always attempted. Otherwise half the rolls give one
            // stage.
            int steps = overgrown ? 3 : (roll < 0.5 ? 1 : 0); // age one copper stage per pass
            for (int i = 0; i < steps; i++) {
                var before = out.m_60734_();
                // Each pass starts from the block the previous pass produced. When there is no
                // next stage, out is kept, so extra passes change nothing.
                out = WeatheringCopper.m_154904_(before)
                        .map(n -> n.m_152465_(s))
                        .orElse(out);
            }
            return out;
        }
        return s;
    }

    /** True for blocks the wreck must never disturb: air, fluids, unbreakable blocks and corium. */
    static boolean untouchable(ServerLevel level, BlockPos p, BlockState s) {
        return s.m_60795_() || !s.m_60819_().m_76178_() || s.m_60800_(level, p) < 0
                || s.m_60713_(ModBlocks.CORIUM.get()) || s.m_60713_(ModBlocks.COOLED_CORIUM.get());
    }

    /** The reactor's own machinery, as opposed to the surrounding building. */
    static boolean reactorPart(BlockState s) {
        return s.m_60713_(ModBlocks.REACTOR_CASING.get()) || s.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())
                || s.m_60713_(ModBlocks.FUEL_CHANNEL.get()) || s.m_60713_(ModBlocks.CONTROL_ROD.get())
                || s.m_60713_(ModBlocks.REACTOR_GLASS.get()) || s.m_60713_(ModBlocks.REACTOR_NOZZLE.get())
                || s.m_60713_(ModBlocks.RBMK_FUEL_CHANNEL.get()) || s.m_60713_(ModBlocks.RBMK_ROD_CHANNEL.get())
                || s.m_60713_(ModBlocks.RBMK_CAP.get()) || s.m_60713_(ModBlocks.RBMK_GRAPHITE.get())
                || s.m_60713_(ModBlocks.RBMK_NOZZLE.get());
    }

    /** Wooden blocks and leaves, which leave charred remains behind. */
    static boolean burnable(BlockState s) {
        return s.m_204336_(BlockTags.f_13090_) || s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13089_)
                || s.m_204336_(BlockTags.f_13096_) || s.m_204336_(BlockTags.f_13097_);
    }

    /**
     * The devastation of a reactor site, done incrementally: columns are cut down to different
     * depths, the remaining structure is weathered, rubble and charred timber are left on the
     * ground, a corium pit is made under the core and debris is scattered around.
     */
    public static final class Devastation {

        private static final int MARGIN = 10; // blocks devastated beyond the reactor box
        private static final int ABOVE = 24;

        private final int margin;

        private final ServerLevel level;
        private final BlockPos core, boxMin, boxMax;
        private final long seed;
        private final int x0, z0, x1, z1, floor, top;
        private final double reach;
        private BlockPos land;

        public Devastation(ServerLevel lvl, BlockPos core, BlockPos boxMin, BlockPos boxMax) {
            this(lvl, core, boxMin, boxMax, MARGIN, ABOVE);
        }

        public Devastation(ServerLevel lvl, BlockPos core, BlockPos boxMin, BlockPos boxMax,
                           int margin, int above) {
            this.margin = margin;
            this.level = lvl; this.core = core;
            this.boxMin = boxMin; this.boxMax = boxMax;
            // The wreck pattern depends only on this seed and block coordinates, so it is fixed
            // per level and core position. The exception is scatter, which uses the level's random
            // source.
            this.seed = lvl.m_7328_() ^ core.m_121878_();
            this.x0 = boxMin.m_123341_() - margin;
            this.z0 = boxMin.m_123343_() - margin;
            this.x1 = boxMax.m_123341_() + margin;
            this.z1 = boxMax.m_123343_() + margin;
            this.floor = boxMin.m_123342_();
            this.top = boxMax.m_123342_() + above;
            // Half the larger horizontal box extent plus the margin. A box spanning 20 in x and 14
            // in z with margin 10 gives reach 20.
            this.reach = (Math.max(boxMax.m_123341_() - boxMin.m_123341_(), boxMax.m_123343_() - boxMin.m_123343_()) / 2.0)
                    + margin;
            // landAt may never be called, so scatter falls back to the core.
            this.land = core;
        }

        /** Where the melted mass came to rest; debris is scattered around here. */
        public void landAt(BlockPos global) {
            this.land = global;
        }

        /** Devastates one slab of the footprint; the caller spreads slabs across ticks. */
        public void step(int part, int parts) {
            int w = x1 - x0 + 1;
            // Integer division splits the width into slabs that cover every column exactly once
            // when part runs from 0 to parts - 1. For w = 30 and parts = 4, the slabs are 7, 8, 7
            // and 8 wide. parts must be positive.
            int from = x0 + (w * part) / parts;
            int to = x0 + (w * (part + 1)) / parts;
            for (int x = from; x < to; x++) {
                for (int z = z0; z <= z1; z++) column(x, z);
            }
        }

        private boolean inReactor(int x, int z) {
            return x >= boxMin.m_123341_() && x <= boxMax.m_123341_()
                    && z >= boxMin.m_123343_() && z <= boxMax.m_123343_();
        }

        private void column(int x, int z) {
            if (!level.m_46805_(new BlockPos(x, floor, z))) return; // skip unloaded chunks
            double d = Math.sqrt((double) (x - core.m_123341_()) * (x - core.m_123341_())
                    + (double) (z - core.m_123343_()) * (z - core.m_123343_()));
            // With reach 20, strength is 1 within 3 blocks of the core, 0.5 at 13 blocks and 0
            // from 23 blocks.
            double strength = Mth.m_14008_(1.15 - d / reach, 0, 1); // 1 over the core, 0 at the rim
            double n = noise(seed, x, z, 3);

            // How far down the structure survives here: inside the reactor box almost nothing is
            // left; beyond it the cut rises with distance and varies with the noise.
            int keep;
            if (inReactor(x, z)) {
                // Since n < 1, at most two blocks above the floor survive here.
                keep = floor + (int) (n * 3);
            } else {
                // With top - floor = 40, strength 0.5 and n = 0.5, this gives 40 * 0.5 * 0.65 =
                // 13, so keep = floor + 13.
                keep = floor + (int) ((top - floor) * (1 - strength) * (0.3 + 0.7 * n));
            }

            int rubble = 0; // removed blocks that turn into rubble

            boolean reactorRubble = false, wood = false;
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            // Above the cut, everything comes apart.
            for (int y = top; y > keep; y--) {
                p.m_122178_(x, y, z);
                BlockState s = level.m_8055_(p);
                // This check comes before the flags, so corium and fluids never count as reactor
                // rubble or wood.
                if (untouchable(level, p, s)) continue;
                if (reactorPart(s)) reactorRubble = true;
                if (burnable(s)) wood = true;
                // About 40% of the removed blocks count toward the heap.
                if (hash(seed, x, y, z) < 0.4) rubble++;
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
            }
            // The structure that survived stays but is worn.
            for (int y = keep; y >= floor; y--) {
                p.m_122178_(x, y, z);
                BlockState s = level.m_8055_(p);
                if (untouchable(level, p, s)) continue;
                // The roll is scaled by 0.5 over the core and by 1.1 at the rim. Rolls near the
                // core therefore fall under the weather thresholds more often, while rim rolls can
                // exceed 1 and change nothing.
                var w = weather(s, hash(seed, x, y, z) * (1.1 - strength * 0.6), false);
                if (w != s) level.m_7731_(p, w, 2);
            }
            // A rubble heap on the first solid ground below the cut.
            int ground = keep;
            while (ground > floor - 4 && level.m_8055_(p.m_122178_(x, ground, z)).m_60795_()) ground--;
            // Two removed blocks make one heap block, up to three. For example, 0 gives 0, 1 or 2
            // give 1, and 5 or more give 3.
            int pile = Math.min(3, (rubble + 1) / 2);
            for (int i = 1; i <= pile; i++) {
                p.m_122178_(x, ground + i, z);
                // The heap stops at the first occupied block, so it never overwrites anything.
                if (!level.m_8055_(p).m_60795_()) break;
                // The z + 31 offset keeps this roll independent of the removal roll for the same
                // block.
                double r = hash(seed, x, ground + i, z + 31);
                BlockState b;
                if (reactorRubble && r < 0.45) {
                    // Reactor machinery was torn down here: part of the heap is reactor debris.
                    b = r < 0.25 ? ModBlocks.REACTOR_DEBRIS.get().m_49966_()
                            : ModBlocks.GRAPHITE_MODERATOR.get().m_49966_();
                } else {
                    // When reactorRubble is set, r is already at least 0.45, so this first choice
                    // only covers 0.45 to 0.55.
                    b = r < 0.55 ? Blocks.f_50652_.m_49966_()
                            : (r < 0.8 ? Blocks.f_49994_.m_49966_()
                            : Blocks.f_50334_.m_49966_());
                }
                level.m_7731_(p, b, 2);
            }
            // Where wood was destroyed, some columns get charred timber on top of the heap.
            if (wood && hash(seed, x, 3, z) < 0.25) {
                p.m_122178_(x, ground + pile + 1, z);
                if (level.m_8055_(p).m_60795_()) {
                    level.m_7731_(p, Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }

        /**
         * Makes the corium pit on the floor under the core: corium at the centre, cooled corium
         * around it with a ragged rim.
         */
        public void pit() {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > 3.2) continue;
                // The threshold is 1.05 at the centre, so the centre is always placed. At d = 1
                // about 80% are placed, at d = 3 about 30%. The hash uses offsets, not world
                // coordinates, so the rim shape depends only on the seed.
                if (hash(seed, dx, 1, dz) > 1.05 - d * 0.25) continue; // the rim is melted ragged
                p.m_122178_(core.m_123341_() + dx, floor, core.m_123343_() + dz);
                // Blocks with negative hardness are left alone, as in untouchable.
                if (level.m_8055_(p).m_60800_(level, p) < 0) continue;
                level.m_7731_(p,
                        (dx == 0 && dz == 0 ? ModBlocks.CORIUM.get() : ModBlocks.COOLED_CORIUM.get())
                                .m_49966_(), 3);
            }
        }

        /** Scatters reactor debris on the surface in a ring around the landing point. */
        public void scatter(int pieces) {
            for (int i = 0; i < pieces; i++) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2;
                // Pieces land between 0.6 reach and 0.6 reach + 28 from the landing point.
                double r = reach * 0.6 + level.f_46441_.m_188500_() * 28;
                int x = land.m_123341_() + (int) Math.round(Math.cos(a) * r);
                int z = land.m_123343_() + (int) Math.round(Math.sin(a) * r);
                if (!level.m_46805_(new BlockPos(x, land.m_123342_(), z))) continue;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos p = new BlockPos(x, y, z);
                if (!level.m_8055_(p).m_60795_()) continue;
                // A piece is only placed on an upward face that passes m_60783_. Otherwise the
                // spot is skipped, so fewer than pieces may be placed.
                if (!level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) continue;
                boolean graphite = level.f_46441_.m_188503_(3) == 0;
                level.m_7731_(p, (graphite ? ModBlocks.GRAPHITE_MODERATOR.get()
                        : ModBlocks.REACTOR_DEBRIS.get()).m_49966_(), 3);
                if (graphite && level.m_8055_(p.m_7494_()).m_60795_()) {
                    // This is the same block left as charred timber on the rubble heaps.
                    level.m_7731_(p.m_7494_(), Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }

}
