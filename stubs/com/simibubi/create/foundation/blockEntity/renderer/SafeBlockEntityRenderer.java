// Stand-in for Create's SafeBlockEntityRenderer: a block entity renderer that skips invalid block entities
// and hands the rest to renderSafe.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class SafeBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    /** render */
    @Override public final void m_6922_(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        if (isInvalid(be)) return;
        renderSafe(be, partialTicks, ms, buffer, light, overlay);
    }

    protected abstract void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay);

    public boolean isInvalid(T be) { return !be.m_58898_() || be.m_58900_().m_60795_(); }
}
