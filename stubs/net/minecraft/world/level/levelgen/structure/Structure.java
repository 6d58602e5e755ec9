// Stand-in for Minecraft's Structure: chooses a site for itself in a chunk (findGenerationPoint) and
// lists its pieces; the stand-in generate() then builds those pieces chunk by chunk into a level.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    /** The settings a structure is made with (biomes, step, terrain adaptation: not modelled). */
    public static class StructureSettings {
        public StructureSettings() {}
    }

    /** What site choice may consult: the generator, noise state, random, chunk and height range. */
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, WorldgenRandom f_226626_,
                                    ChunkPos f_226628_, LevelReader f_226629_, long seed) {}

    /** A chosen site and how to fill the piece list there. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {}

    /** A codec for a structure type, remembering how to make the structure from its settings. */
    public static final class StructureCodec<S extends Structure> implements Codec<S> {
        private final Function<StructureSettings, S> factory;
        StructureCodec(Function<StructureSettings, S> factory) { this.factory = factory; }
        @Override public String describe() { return "structure"; }
        public S create(StructureSettings settings) { return factory.apply(settings); }
    }

    /** simpleCodec */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) { return new StructureCodec<>(factory); }

    /** findGenerationPoint: the site in the context's chunk, or empty when the chunk does not suit */
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** type */
    public abstract StructureType<?> m_213658_();

    /** Stand-in API: a structure of a registered type, made with default settings. */
    public static Structure fromType(StructureType<?> type) {
        if (type.codec() instanceof StructureCodec<?> c) return c.create(new StructureSettings());
        throw new IllegalArgumentException("structure type has no factory: " + type);
    }

    /** Stand-in API (what world generation does): chooses the site in {@code chunk} and, when accepted,
     *  builds every piece into {@code level} over all the chunks its box covers. Returns the pieces built
     *  (empty when the site was rejected). */
    public List<StructurePiece> generate(WorldGenLevel level, ChunkGenerator generator, long seed, ChunkPos chunk) {
        LevelReader heights = generator.level();
        WorldgenRandom random = WorldgenRandom.forChunk(seed, chunk.f_45578_, chunk.f_45579_);
        GenerationContext context = new GenerationContext(generator, new RandomState(seed), random, chunk, heights, seed);
        Optional<GenerationStub> stub = m_214086_(context);
        if (stub.isEmpty()) return List.of();
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        List<StructurePiece> pieces = new ArrayList<>(builder.pieces());
        if (pieces.isEmpty()) return pieces;
        BoundingBox all = pieces.get(0).m_73547_();
        for (StructurePiece p : pieces) {
            BoundingBox b = p.m_73547_();
            all = new BoundingBox(Math.min(all.m_162395_(), b.m_162395_()), Math.min(all.m_162396_(), b.m_162396_()),
                    Math.min(all.m_162398_(), b.m_162398_()), Math.max(all.m_162399_(), b.m_162399_()),
                    Math.max(all.m_162400_(), b.m_162400_()), Math.max(all.m_162401_(), b.m_162401_()));
        }
        StructureManager manager = new StructureManager(level);
        BlockPos pivot = stub.get().position();
        int minY = heights.m_141937_(), maxY = heights.m_151558_() - 1;
        for (int cx = all.m_162395_() >> 4; cx <= all.m_162399_() >> 4; cx++) {
            for (int cz = all.m_162398_() >> 4; cz <= all.m_162401_() >> 4; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                BoundingBox chunkBox = new BoundingBox(cx << 4, minY, cz << 4, (cx << 4) + 15, maxY, (cz << 4) + 15);
                RandomSource chunkRandom = WorldgenRandom.forChunk(seed + 1, cx, cz);
                for (StructurePiece p : pieces)
                    if (p.m_73547_().intersects(chunkBox))
                        p.m_213694_(level, manager, generator, chunkRandom, chunkBox, cp, pivot);
            }
        }
        return pieces;
    }
}
