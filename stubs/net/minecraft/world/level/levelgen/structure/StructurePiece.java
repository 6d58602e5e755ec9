// Stand-in for Minecraft's StructurePiece: one part of a structure with a bounding box and an
// orientation; maps local coordinates to world ones and places blocks clipped to the chunk being built.
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected int genDepth;
    /** boundingBox */
    protected BoundingBox f_73383_;
    @Nullable private Direction orientation;
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type;
        this.genDepth = genDepth;
        this.f_73383_ = box;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), BoundingBox.fromArray(tag.m_128465_("BB")));
        int o = tag.m_128451_("O");
        m_73519_(o < 0 ? null : Direction.values()[o]);
    }

    /** makeBoundingBox: w along the facing's sides, d along the facing, h up */
    public static BoundingBox m_163541_(int x, int y, int z, Direction direction, int width, int height, int depth) {
        return direction.m_122434_() == Direction.Axis.Z
                ? new BoundingBox(x, y, z, x + width - 1, y + height - 1, z + depth - 1)
                : new BoundingBox(x, y, z, x + depth - 1, y + height - 1, z + width - 1);
    }

    /** setOrientation: also sets the mirror and rotation that turn local directions into world ones */
    public void m_73519_(@Nullable Direction orientation) {
        this.orientation = orientation;
        if (orientation == null) { rotation = Rotation.NONE; mirror = Mirror.NONE; return; }
        switch (orientation) {
            case SOUTH -> { mirror = Mirror.NONE; rotation = Rotation.NONE; }
            case WEST -> { mirror = Mirror.NONE; rotation = Rotation.CLOCKWISE_90; }
            case EAST -> { mirror = Mirror.LEFT_RIGHT; rotation = Rotation.CLOCKWISE_90; }
            default -> { mirror = Mirror.LEFT_RIGHT; rotation = Rotation.NONE; }
        }
    }

    /** getOrientation */ @Nullable public Direction m_73549_() { return orientation; }
    /** getRotation */ public Rotation m_6830_() { return rotation; }
    /** getMirror */ public Mirror m_163587_() { return mirror; }
    /** getBoundingBox */ public BoundingBox m_73547_() { return f_73383_; }
    public StructurePieceType getType() { return type; }

    /** getWorldX */
    protected int m_73392_(int x, int z) {
        if (orientation == null) return x;
        return switch (orientation) {
            case NORTH, SOUTH -> f_73383_.m_162395_() + x;
            case WEST -> f_73383_.m_162399_() - z;
            default -> f_73383_.m_162395_() + z;
        };
    }

    /** getWorldY */
    protected int m_73544_(int y) { return orientation == null ? y : y + f_73383_.m_162396_(); }

    /** getWorldZ */
    protected int m_73525_(int x, int z) {
        if (orientation == null) return z;
        return switch (orientation) {
            case NORTH -> f_73383_.m_162401_() - z;
            case SOUTH -> f_73383_.m_162398_() + z;
            default -> f_73383_.m_162398_() + x;
        };
    }

    /** getWorldPos */
    protected BlockPos.MutableBlockPos m_163582_(int x, int y, int z) {
        return new BlockPos.MutableBlockPos(m_73392_(x, z), m_73544_(y), m_73525_(x, z));
    }

    /** placeBlock: at local x y z, turned with the piece, only inside {@code box} */
    protected void m_73434_(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos pos = m_163582_(x, y, z);
        if (!box.m_71051_(pos)) return;
        if (mirror != Mirror.NONE) state = state.m_60715_(mirror);
        if (rotation != Rotation.NONE) state = state.m_60717_(rotation);
        level.m_7731_(pos, state, 2);
    }

    /** createChest: a chest at local x y z holding the loot table, when inside {@code box} and not there yet */
    protected boolean m_213787_(WorldGenLevel level, BoundingBox box, RandomSource random, int x, int y, int z, ResourceLocation lootTable) {
        BlockPos pos = m_163582_(x, y, z);
        if (!box.m_71051_(pos)) return false;
        Block chest = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", "chest"));
        if (chest == null || chest == Blocks.f_50016_ || level.m_8055_(pos).m_60713_(chest)) return false;
        level.m_7731_(pos, chest.m_49966_(), 2);
        BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("LootTable", lootTable.toString());
            tag.m_128356_("LootTableSeed", random.m_188505_());
            be.m_142466_(tag);
        }
        return true;
    }

    /** addAdditionalSaveData */
    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    /** postProcess: builds the part of this piece inside {@code chunkBox} */
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    /** createTag: the piece's type id, box, orientation, depth and its own data */
    public final CompoundTag m_192646_(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.STRUCTURE_PIECE.idOf(type);
        tag.m_128359_("id", id == null ? "" : id.toString());
        tag.m_128385_("BB", f_73383_.toArray());
        tag.m_128405_("O", orientation == null ? -1 : orientation.ordinal());
        tag.m_128405_("GD", genDepth);
        m_183620_(context, tag);
        return tag;
    }
}
