/*
 * Draws the reactor controller's alarm body and lens as cached partial models, turned about the
 * block centre to match the horizontal facing. The lens colour and light come from the block
 * entity's assembled and alarm flags, with the blink phase taken from level game time.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Renderer kontrolera reaktora: korpus alarmu i soczewka, obrócone zgodnie z facingiem bloku. */
public class ReactorControllerRenderer implements BlockEntityRenderer<ReactorControllerBlockEntity> {

    public ReactorControllerRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(ReactorControllerBlockEntity be, float partialTick, PoseStack ms, MultiBufferSource buf, int light, int overlay) {
        // The level is needed later for game time, so an unattached block entity draws nothing.
        if (be.m_58904_() == null) return;
        BlockState state = be.m_58900_();
        // States without a horizontal facing are skipped rather than rendered unrotated.
        if (!state.m_61138_(HorizontalDirectionalBlock.f_54117_)) return;
        Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);

        VertexConsumer vc = buf.m_6299_(RenderType.m_110457_());
        ms.m_85836_();
        ms.m_85837_(0.5, 0.5, 0.5);
        // The rotation pivots on the block centre; for example south (angle 0) turns 180°, north
        // (180) turns 0.
        ms.m_252781_(Axis.f_252436_.m_252977_(180 - facing.m_122435_()));
        ms.m_85837_(-0.5, -0.5, -0.5);

        // korpus alarmu
        CachedBuffers.partial(ModPartials.ALARM_BODY, state).light(light).renderInto(ms, vc);
        boolean alarm = be.alarm();
        // Lit for 5 ticks, dark for 5: game time 12 gives 12/5 = 2, even, so lit.
        boolean on = alarm && (be.m_58904_().m_46467_() / 5L) % 2L == 0L;
        // soczewka: ciemna bez złożonej struktury, przy alarmie miga (zapalona świeci pełnym światłem)
        int lens = !be.isAssembled() ? 0x3A2422 : on ? 0xFF3B24 : alarm ? 0x7A1A12 : 0x5A1E18;
        CachedBuffers.partial(ModPartials.ALARM_LENS, state)
                .color(lens | 0xFF000000)
                .light(on ? 0xF000F0 : light)
                .renderInto(ms, vc);

        // Pops the pose pushed before the rotation.
        ms.m_85849_();
    }
}
