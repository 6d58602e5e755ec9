/*
 * Decides whether an abandoned plant fits a chunk and where it goes. Surface heights are sampled
 * at the footprint's four corners and its centre, and uneven, wet or low sites are rejected.
 * Facing, seed, variant and cascade are then drawn from the context random. The result is a stub
 * that adds one piece at the chunk's minimum corner, at the centre's height.
 */
package com.example.goingnuclear.world.plant;

import com.example.goingnuclear.registry.ModStructures;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class AbandonedPlantStructure extends Structure {
    public static final Codec<AbandonedPlantStructure> CODEC = m_226607_(AbandonedPlantStructure::new);
    public AbandonedPlantStructure(StructureSettings settings) { super(settings); }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        int x = context.f_226628_().m_45604_(), z = context.f_226628_().m_45605_(), size = AbandonedPlantPiece.SIZE;
        // The order matters: the four corners come first and the centre is at index 4, which is
        // read below.
        int[] y = {height(context, x, z), height(context, x + size - 1, z), height(context, x, z + size - 1), height(context, x + size - 1, z + size - 1), height(context, x + size / 2, z + size / 2)};
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int value : y) { min = Math.min(min, value); max = Math.max(max, value); }
        // Reject sites whose corners and centre differ too much in height
        if (max - min > 7) return Optional.empty();
        int terrainY = y[4];
        NoiseColumn column = context.f_226622_().m_214184_(x + size / 2, z + size / 2, context.f_226629_(), context.f_226624_());
        // The site is rejected when the block below the centre surface fails the fluid check, or
        // when the centre height does not exceed the level the generator reports.
        if (!column.m_183556_(terrainY - 1).m_60819_().m_76178_() || terrainY <= context.f_226622_().m_6337_()) return Optional.empty();
        Direction facing = Direction.Plane.HORIZONTAL.m_235690_(context.f_226626_());
        // The draws happen in a fixed order, so the same seed reproduces the same plant. Variant 4
        // never gets a cascade and skips that draw, and every other variant has a 1 in 7 chance.
        var seed = context.f_226626_().m_188505_(); int variant = context.f_226626_().m_188503_(AbandonedPlantPiece.VARIANTS); boolean cascade = variant != 4 && context.f_226626_().m_188503_(7) == 0;
        // The piece is anchored at the chunk corner, not at the centre, while its height comes
        // from the centre sample.
        return Optional.of(new GenerationStub(new BlockPos(x, terrainY, z), builder -> builder.m_142679_(new AbandonedPlantPiece(x, terrainY, z, facing, seed, cascade, variant))));
    }
    /**
     * Heights come from the generator's world-surface heightmap, so the site can be judged before
     * any blocks exist.
     */
    private static int height(GenerationContext context, int x, int z) { return context.f_226622_().m_223221_(x, z, Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_()); }
    @Override public StructureType<?> m_213658_() { return ModStructures.ABANDONED_PLANT.get(); }
}
