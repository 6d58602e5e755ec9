// Stand-in for Minecraft's StructurePieceSerializationContext: what saving or loading pieces may consult.
package net.minecraft.world.level.levelgen.structure.pieces;

public class StructurePieceSerializationContext {
    public StructurePieceSerializationContext() {}
}
