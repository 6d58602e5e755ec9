// Stand-in for Minecraft's StructurePieceType: loads a saved structure piece of one kind.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);

    /** A piece type whose pieces load from their tag alone. */
    interface ContextlessType extends StructurePieceType {
        StructurePiece load(CompoundTag tag);
        @Override default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) { return load(tag); }
    }
}
