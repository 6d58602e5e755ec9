package com.example.goingnuclear.client;

import com.example.goingnuclear.machine.LowPressureTurbineBlock;
import com.example.goingnuclear.machine.SteamTurbineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renderer turbiny parowej oparty na KineticBlockEntityRenderer z Create:
 * osłona i wirnik obrócone do osi bloku, wirnik i wałek obracają się z prędkością kinetyczną.
 * */
public class SteamTurbineRenderer extends KineticBlockEntityRenderer<SteamTurbineBlockEntity> {

    public SteamTurbineRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    protected void renderSafe(SteamTurbineBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.m_58900_();
        // The block must implement IRotate; any other block throws ClassCastException here.
        Direction.Axis axis = ((IRotate)state.m_60734_()).getRotationAxis(state);
        // One angle is shared by the fan and the shaft, so they stay in phase.
        float angle = getAngleForBe(be, be.m_58899_(), axis);

        // 1) osłona: model leży wzdłuż Z, dla osi X i Y obracana o 90°
        SuperByteBuffer shroudBuf = CachedBuffers.partial(ModPartials.TURBINE_SHROUD, state);
        // The model lies along Z. Turning 90° about UP aligns it with X; turning -90° about EAST
        // aligns it with Y.
        if (axis == Direction.Axis.X) shroudBuf.rotateCentered(1.5707964f, Direction.UP);
        else if (axis == Direction.Axis.Y) shroudBuf.rotateCentered(-1.5707964f, Direction.EAST);
        shroudBuf.light(light).renderInto(ms, buffer.m_6299_(RenderType.m_110457_()));

        // 2) wirnik (niskoprężny lub zwykły): najpierw obrót do osi bloku jak osłona,
        //    potem obrót kinetyczny wokół lokalnej osi Z modelu
        SuperByteBuffer fanBuf = CachedBuffers.partial(
                state.m_60734_() instanceof LowPressureTurbineBlock
                        ? ModPartials.LP_TURBINE_FAN : ModPartials.TURBINE_FAN, state);
        // This must be the same rotation as the shroud, so the fan stays inside it. The spin is
        // then applied about the model's Z axis, not about the block axis.
        if (axis == Direction.Axis.X) fanBuf.rotateCentered(1.5707964f, Direction.UP);
        else if (axis == Direction.Axis.Y) fanBuf.rotateCentered(-1.5707964f, Direction.EAST);
        kineticRotationTransform(fanBuf, be, Direction.Axis.Z, angle, light);
        fanBuf.renderInto(ms, buffer.m_6299_(RenderType.m_110457_()));

        // 3) wałek wzdłuż osi bloku, obracany kinetycznie
        SuperByteBuffer shaftBuf = CachedBuffers.block(KINETIC_BLOCK, shaft(axis));
        kineticRotationTransform(shaftBuf, be, axis, angle, light);
        shaftBuf.renderInto(ms, buffer.m_6299_(RenderType.m_110451_()));
    }

    @Override
    public boolean m_5932_(SteamTurbineBlockEntity be) {
        return true;
    }


}
