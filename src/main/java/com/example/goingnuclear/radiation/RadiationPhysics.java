/*
 * Models how radiation weakens through decay, distance and blocks. Activity decays by half-life,
 * gamma dose falls with the inverse square of distance, and transmission samples the line between
 * two points to sum the half-value layers of the blocks it crosses. halfValueLayerCm supplies each
 * block's layer, which is then scaled per RadiationType.
 */
package com.example.goingnuclear.radiation;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class RadiationPhysics {
    private RadiationPhysics() {}

    public static final double GAMMA_CONSTANT = 5.5e-8;

    public static final double MIN_DISTANCE = 0.3;

    /**
     * A non-positive half-life means no decay; an age of one full half-life returns half the
     * activity.
     */
    public static double decayedActivity(double activityBq, long ageTicks, long halfLifeTicks) {
        if (halfLifeTicks <= 0) return activityBq;
        return activityBq * Math.pow(0.5, (double) ageTicks / halfLifeTicks);
    }

    /**
     * For example, 1e6 Bq at distance 2 gives 5.5e-8 / 4 = 1.375e-8, and distances below 0.3 count
     * as 0.3.
     */
    public static double gammaDoseRate(double activityBq, double distanceMetres) {
        double r = Math.max(MIN_DISTANCE, distanceMetres);
        return GAMMA_CONSTANT * (activityBq / 1e6) / (r * r);
    }

    public enum RadiationType {
        ALPHA(0.02), BETA(0.12), GAMMA(1.0);

        /**
         * Multiplies each block's half-value layer, so a lower factor weakens radiation faster:
         * lead's 1.2 cm becomes 0.024 cm for ALPHA.
         */
        public final double hvlFactor;

        RadiationType(double hvlFactor) {
            this.hvlFactor = hvlFactor;
        }
    }

    /**
     * The first matching rule wins, and infinity means the block adds no shielding. The concrete
     * and glass checks match a substring of m_7705_().
     */
    public static double halfValueLayerCm(BlockState state) {
        if (state.m_60795_()) return Double.POSITIVE_INFINITY;
        if (state.m_60713_(ModBlocks.LEAD_BLOCK.get())) return 1.2;
        if (state.m_60713_(Blocks.f_50075_) || state.m_60713_(ModBlocks.REACTOR_CASING.get())
                || state.m_60713_(ModBlocks.REACTOR_CONTROLLER.get())
                || state.m_204336_(BlockTags.f_13033_) || state.m_60713_(Blocks.f_50721_)) {
            return 2.5;
        }
        if (state.m_60713_(ModBlocks.GRAPHITE_MODERATOR.get())) return 8.0;
        if (state.m_204336_(BlockTags.create(
                new ResourceLocation("forge", "concrete")))
                || state.m_60734_().m_7705_().contains("concrete") || state.m_60713_(Blocks.f_50080_)) return 6.0;
        if (state.m_60819_().m_205070_(FluidTags.f_13131_)) return 17.0;
        if (state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_13029_) || state.m_60713_(Blocks.f_49994_)
                || state.m_204336_(BlockTags.f_144267_)) return 12.0;
        if (state.m_60734_().m_7705_().contains("glass")) return 14.0;
        if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_)
                || state.m_204336_(BlockTags.f_13089_)) return 25.0;
        return state.m_60815_() ? 12.0 : Double.POSITIVE_INFINITY;
    }

    public static double transmission(Level level, Vec3 from, Vec3 to, RadiationType type) {
        Vec3 delta = to.m_82546_(from);
        double len = delta.m_82553_();
        if (len < 0.5) return 1.0;

        // Paths shorter than 0.5 are unshielded. Samples fall about every 0.25, at most 80 of
        // them, so spacing widens past a length of 20. The endpoints are skipped, and a block is
        // counted again only if a different block was sampled in between.
        int steps = (int) Math.min(80.0, Math.ceil(len / 0.25));
        double stepLen = len / steps;
        double blockCm = Config.BLOCK_THICKNESS_CM.get();

        double exponent = 0;
        BlockPos last = null;

        // Each distinct block crossed adds its thickness in half-value layers.
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos bp = BlockPos.m_274446_(p);
            if (bp.equals(last)) continue;
            last = bp;
            double hvl = halfValueLayerCm(level.m_8055_(bp)) * type.hvlFactor;
            // For example, BLOCK_THICKNESS_CM 50 through one block with a 17 cm layer for gamma
            // adds 50/17 ≈ 2.94 layers, giving a transmission of about 0.13.
            if (!Double.isInfinite(hvl)) exponent += blockCm / hvl;
        }
        return Math.pow(0.5, exponent);
    }

    /**
     * Zero or negative counts give 0, one gives 1, and larger stacks grow as the square root of
     * the count.
     */
    public static double stackSelfShield(int cnt) {
        return cnt <= 1 ? Math.max(0, cnt) : Math.sqrt(cnt);
    }

    /**
     * Below 0.05 there are no clicks; otherwise the rate is 0.3 plus the input, capped at 400.
     */
    public static double geigerClicksPerSecond(double usvPerSecond) {
        if (usvPerSecond < 0.05) return 0;
        return Math.min(400.0, 0.3 + usvPerSecond);
    }
}
