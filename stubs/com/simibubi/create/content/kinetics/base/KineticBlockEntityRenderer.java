// Stand-in for Create's KineticBlockEntityRenderer: turns a kinetic block's model with its speed; the
// stand-in buffers draw nothing.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.catnip.render.SuperByteBufferCache;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
    public static final SuperByteBufferCache.Compartment<BlockState> KINETIC_BLOCK = new SuperByteBufferCache.Compartment<>("kinetic_block");

    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = getRenderedBlockState(be);
        if (!(state.m_60734_() instanceof IRotate rotate)) return;
        Direction.Axis axis = rotate.getRotationAxis(state);
        SuperByteBuffer buf = CachedBuffers.block(KINETIC_BLOCK, state);
        kineticRotationTransform(buf, be, axis, getAngleForBe(be, be.m_58899_(), axis), light);
        buf.renderInto(ms, buffer.m_6299_(RenderType.m_110451_()));
    }

    protected BlockState getRenderedBlockState(T be) { return be.m_58900_(); }

    /** The rotation angle (radians) of a block turning at the block entity's speed, from the level's time. */
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        long time = be.m_58904_() == null ? 0 : be.m_58904_().m_46467_();
        // Uses whole level ticks and ignores partialTicks, unlike Create's render time, so the
        // angle moves once per tick; with no level the time is 0.
        float degrees = (time * be.getSpeed() * 0.3f + rotationOffset(pos, axis)) % 360f;
        return (float) Math.toRadians(degrees);
    }

    /** Neighbouring cogs start half a tooth apart. */
    private static float rotationOffset(BlockPos pos, Direction.Axis axis) {
        int sum = axis == Direction.Axis.X ? pos.m_123342_() + pos.m_123343_()
                : axis == Direction.Axis.Y ? pos.m_123341_() + pos.m_123343_() : pos.m_123341_() + pos.m_123342_();
        // Even sums get 0 and odd sums 22.5 here, the reverse of Create, which also offsets large
        // cogwheels.
        return (sum & 1) == 0 ? 0 : 22.5f;
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, Direction.Axis axis, float angle, int light) {
        Direction dir = axis == Direction.Axis.X ? Direction.EAST : axis == Direction.Axis.Y ? Direction.UP : Direction.SOUTH;
        buffer.light(light);
        buffer.rotateCentered(angle, dir);
        return buffer;
    }

    /** The shaft block state along {@code axis}. */
    protected static BlockState shaft(Direction.Axis axis) {
        return AllBlocks.SHAFT.getDefaultState().m_61124_(BlockStateProperties.f_61365_, axis);
    }
}
