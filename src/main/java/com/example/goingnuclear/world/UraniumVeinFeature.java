/*
 * Grows one random-walk uranium vein per chunk when config allows and the per-chunk chance passes.
 * The depth and vein size are drawn from config ranges. The walk starts at the origin column,
 * replaces stone-tagged blocks with the matching ore, stops after size placements or size*4 steps,
 * and stays within the 3x3 chunks around the origin. It returns true when at least one ore block
 * was placed.
 */
package com.example.goingnuclear.world;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class UraniumVeinFeature extends Feature<NoneFeatureConfiguration> {
    public UraniumVeinFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (!Config.ORE_ENABLED.get()) return false;
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        if (random.m_188500_() >= Config.ORE_CHANCE_PER_CHUNK.get()) return false;
        // Taking the minimum of both values tolerates swapped config; with min 20 and max -10, the
        // range becomes -10 to 20, clamped at the level bottom.
        int minY = Math.max(level.m_141937_(), Math.min(Config.ORE_MIN_Y.get(), Config.ORE_MAX_Y.get()));
        int maxY = Math.max(minY, Config.ORE_MAX_Y.get());
        int y = minY + random.m_188503_(maxY - minY + 1);
        int minSize = Math.min(Config.ORE_MIN_VEIN_SIZE.get(), Config.ORE_MAX_VEIN_SIZE.get());
        int maxSize = Math.max(minSize, Config.ORE_MAX_VEIN_SIZE.get());
        int size = minSize + random.m_188503_(maxSize - minSize + 1);
        BlockPos pos = new BlockPos(context.m_159777_().m_123341_(), y, context.m_159777_().m_123343_());
        int placed = 0;
        for (int i = 0; i < size * 4 && placed < size; i++) {
            BlockState state = level.m_8055_(pos);
            if (state.m_204336_(BlockTags.f_144267_)) {
                level.m_7731_(pos, ModBlocks.DEEPSLATE_URANIUM_ORE.get().m_49966_(), 2); placed++;
            } else if (state.m_204336_(BlockTags.f_144266_)) {
                level.m_7731_(pos, ModBlocks.URANIUM_ORE.get().m_49966_(), 2); placed++;
            }
            // A direction is drawn on every step, and a move that would leave the area is dropped,
            // so that step is used up in place.
            BlockPos next = pos.m_121945_(Direction.m_235672_(random));
            // Only walk within the 3x3 chunks around the origin
            if (Math.abs((next.m_123341_() >> 4) - (context.m_159777_().m_123341_() >> 4)) <= 1 && Math.abs((next.m_123343_() >> 4) - (context.m_159777_().m_123343_() >> 4)) <= 1) pos = next;
        }
        return placed > 0;
    }
}
