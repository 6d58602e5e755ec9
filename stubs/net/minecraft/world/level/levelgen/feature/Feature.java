// Stand-in for Minecraft's Feature: a piece of world decoration placed into a level at an origin.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) { this.configuredCodec = codec; }

    public Codec<FC> configuredCodec() { return configuredCodec; }

    /** place(context): true when anything was placed */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    /** Stand-in API (what world generation does per chunk): places this feature at {@code origin}. */
    public boolean place(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return m_142674_(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
