// Stand-in for Catnip's CachedBuffers: hands out fresh (empty) buffers for block states and partial models.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    private CachedBuffers() {}

    public static SuperByteBuffer block(BlockState state) { return new SuperByteBuffer(); }
    public static SuperByteBuffer block(SuperByteBufferCache.Compartment<BlockState> compartment, BlockState state) { return new SuperByteBuffer(); }
    public static SuperByteBuffer partial(PartialModel partial, BlockState state) { return new SuperByteBuffer(); }
}
