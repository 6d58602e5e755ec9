/*
 * Carves a wobbly ellipsoid cavern at a random depth around the centre of the origin's chunk,
 * lines its exposed stone walls with uranium ore, scatters contamination on its floor, and then
 * rewrites the biome cells around it to the cavern biome. The placement entry point checks config
 * and a per-chunk chance, then hands off to the static generate. The passes run in a fixed order:
 * carving comes first because the ore and floor passes look for the open space it leaves. The
 * biome pass reads the shared BIOME key and is skipped when that key is not registered.
 */
package com.example.goingnuclear.world;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class RadioactiveCavernFeature extends Feature<NoneFeatureConfiguration> {
    public static final ResourceKey<Biome> BIOME = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("goingnuclear", "radioactive_caverns"));

    public RadioactiveCavernFeature() { super(NoneFeatureConfiguration.f_67815_); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        // Nothing in the world changes when ore is disabled or the random draw reaches the
        // configured chance; a chance of 0.1 lets about one chunk in ten through.
        if (!Config.ORE_ENABLED.get() || context.m_225041_().m_188500_() >= Config.CAVERN_CHANCE_PER_CHUNK.get()) return false;
        return generate(context.m_159774_(), context.m_159777_(), context.m_225041_());
    }

    public static boolean generate(WorldGenLevel level, BlockPos origin, RandomSource random) {
        // The floor sits 8 above the level bottom but never below -52, and the ceiling is fixed at
        // -8; with a bottom of -64, y is drawn from -52 to -8, which is 45 values.
        int minY = Math.max(level.m_141937_() + 8, -52), maxY = -8;
        int y = minY + random.m_188503_(maxY - minY + 1);
        // Shifting right and then left by 4 rounds down to the chunk's first block, and adding 8
        // centres it; x = -5 gives -16 + 8 = -8.
        int centerX = (origin.m_123341_() >> 4 << 4) + 8, centerZ = (origin.m_123343_() >> 4 << 4) + 8;
        // Horizontal radii fall between 9 and 14 and the vertical radius between 5 and 8.
        double rx = 9 + random.m_188503_(6), ry = 5 + random.m_188503_(4), rz = 9 + random.m_188503_(6);
        double phase = random.m_188500_() * 6.28;
        // Carve a wobbly ellipsoid out of natural ground blocks
        for (int dx = (int)-rx - 2; dx <= rx + 2; dx++) for (int dy = (int)-ry - 2; dy <= ry + 2; dy++) for (int dz = (int)-rz - 2; dz <= rz + 2; dz++) {
            // n ranges from 0.72 to 1.28, so where it is below 1 the wall bulges outward and where
            // it is above 1 the wall pulls inward.
            double n = 1 + 0.18 * Math.sin(dx * 0.7 + phase) * Math.cos(dz * 0.6 - phase) + 0.1 * Math.sin(dy * 1.3 + dx * 0.4);
            // d is 1 exactly on the plain ellipsoid surface; for example dx = rx with dy = dz = 0
            // gives 1.
            double d = (dx * dx) / (rx * rx) + (dy * dy) / (ry * ry) + (dz * dz) / (rz * rz);
            if (d * n <= 1) {
                BlockPos p = new BlockPos(centerX + dx, y + dy, centerZ + dz);
                BlockState state = level.m_8055_(p);
                // Blocks that fail either of the first two checks, or match none of the listed
                // tags or blocks, stay where they are inside the ellipsoid.
                if (!state.m_60713_(Blocks.f_50752_) && state.m_60819_().m_76178_() && (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_152496_) || state.m_204336_(BlockTags.f_144267_) || state.m_204336_(BlockTags.f_144266_))) {
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        // The return value depends only on this count, so a cavern that was carved but got no ore
        // still reports false.
        int placed = 0;
        // Turn some exposed stone on the cavern walls into ore
        for (int dx = (int)-rx - 3; dx <= rx + 3; dx++) for (int dy = (int)-ry - 3; dy <= ry + 3; dy++) for (int dz = (int)-rz - 3; dz <= rz + 3; dz++) {
            BlockPos p = new BlockPos(centerX + dx, y + dy, centerZ + dz);
            BlockState state = level.m_8055_(p);
            // Deep stone also counts as stone, and because it is tested first it gets the
            // deepslate ore variant.
            boolean isDeep = state.m_204336_(BlockTags.f_144267_), isStone = isDeep || state.m_204336_(BlockTags.f_144266_);
            if (isStone) {
                boolean open = false;
                for (BlockPos n : new BlockPos[]{p.m_7494_(), p.m_7495_(), p.m_122012_(), p.m_122019_(), p.m_122029_(), p.m_122024_()}) open |= level.m_8055_(n).m_60795_();
                // Because of the short-circuit, a random draw is consumed only for stone with an
                // open face neighbour; each such block has a 20% chance of becoming ore.
                if (open && random.m_188501_() < 0.2f) { level.m_7731_(p, (isDeep ? ModBlocks.DEEPSLATE_URANIUM_ORE : ModBlocks.URANIUM_ORE).get().m_49966_(), 2); placed++; }
            }
        }
        // Scatter contamination on the cavern floor
        for (int i = 0; i < 40; i++) {
            // With rx = 11 the bound is 23, and subtracting 11 gives offsets from -11 to 11.
            int dx = random.m_188503_((int)rx * 2 + 1) - (int)rx, dz = random.m_188503_((int)rz * 2 + 1) - (int)rz;
            // Scanning from the top down, the first spot whose own block and whose block below
            // both pass the checks gets contamination, and the break limits each column to one
            // placement; a column with no match gets nothing.
            for (int dy = (int)ry; dy >= -ry; dy--) {
                BlockPos p = new BlockPos(centerX + dx, y + dy, centerZ + dz);
                if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7495_()).m_280296_()) { level.m_7731_(p, ModBlocks.CONTAMINATION.get().m_49966_(), 2); break; }
            }
        }
        // The biome step runs whether or not any ore was placed.
        setBiome(level, centerX, y, centerZ, rx, ry, rz);
        return placed > 0;
    }

    private static void setBiome(WorldGenLevel level, int centerX, int centerY, int centerZ, double rx, double ry, double rz) {
        Holder<Biome> biome = level.m_9598_().m_175515_(Registries.f_256952_).m_203636_(BIOME).orElse(null);
        // If the cavern biome is missing from the registry, the blocks stay changed and only the
        // biome rewrite is skipped.
        if (biome == null) return;
        // Biomes are stored per 4x4x4 cell, so step in quarters
        for (int dx = (int)-rx - 4; dx <= rx + 4; dx += 4)
            for (int dy = (int)-ry - 4; dy <= ry + 4; dy += 4)
                for (int dz = (int)-rz - 4; dz <= rz + 4; dz += 4) {
                    // The ellipsoid is padded by 4 on each axis so that biome cells touching the
                    // cavern edge are included.
                    double d = (dx * dx) / ((rx + 4.0) * (rx + 4.0)) + (dy * dy) / ((ry + 4.0) * (ry + 4.0)) + (dz * dz) / ((rz + 4.0) * (rz + 4.0));
                    if (d <= 1) {
                        BlockPos p = new BlockPos(centerX + dx, centerY + dy, centerZ + dz);
                        ChunkAccess chunk = level.m_46865_(p);
                        // Masking with 15 and shifting right by 2 gives a cell index from 0 to 3
                        // within the section; x = -8 gives 8 and then 2.
                        LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(p.m_123342_()));
                        var container = section.m_187996_();
                        if (container instanceof PalettedContainer<?> pc) {
                            ((PalettedContainer<Holder<Biome>>)pc).m_63127_((p.m_123341_() & 15) >> 2, (p.m_123342_() & 15) >> 2, (p.m_123343_() & 15) >> 2, biome);
                        }
                        chunk.m_8092_(true);
                    }
                }
    }
}
