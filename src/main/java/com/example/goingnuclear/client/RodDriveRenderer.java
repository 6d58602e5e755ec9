package com.example.goingnuclear.client;

import com.example.goingnuclear.reactor.ControlRodDriveBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Renderer napędu prętów kontrolnych: kaskada segmentów rury zakończona zamkniętym segmentem,
 *  pręt z głowicą przesuwany wg wsunięcia, zębniki obracające się z ruchem pręta i lampka stanu. */
public class RodDriveRenderer implements BlockEntityRenderer<ControlRodDriveBlockEntity> {

    // wysokość pierwszego segmentu rury i pozycja głowicy przy pełnym wsunięciu
    private static final float TUBE_BASE = 1.875f, TOP_IN = 1.875f;
    /** Zębniki: wysokość osi obrotu, środek w Z i odstęp każdego zębnika od środka. */
    private static final float PINION_Y = 1.453125f, PINION_Z = 0.5f, PINION_DZ = 0.296875f;
    // liczba segmentów rury, co najmniej jeden
    private static int columns(ControlRodDriveBlockEntity be) { return Math.max(1, be.depth()); }

    public RodDriveRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(ControlRodDriveBlockEntity be, float pt, PoseStack ms, MultiBufferSource buf, int light, int overlay) {
        Level level = be.m_58904_();
        if (level == null) return;
        BlockState state = be.m_58900_();
        BlockPos pos = be.m_58899_();
        VertexConsumer vc = buf.m_6299_(RenderType.m_110457_());

        // rura: n segmentów + zamknięty segment górny (tube_top)
        int n = columns(be);
        // Segments are stacked exactly one block apart, starting at TUBE_BASE; the closed top
        // segment sits right above the last one.
        for (int i = 0; i < n; i++) part(ModPartials.ROD_TUBE, state, level, pos, TUBE_BASE + i, ms, vc);
        part(ModPartials.ROD_TUBE_TOP, state, level, pos, TUBE_BASE + n, ms, vc);

        // pręt: głowica opada z pozycji wysuniętej do TOP_IN wraz z wsunięciem;
        // pod nią górny segment i segmenty pręta schowane w rurze
        float top = (n + 1.75f) - be.insertion(pt) * (n + 1.75f - TOP_IN);
        part(ModPartials.ROD_HEAD, state, level, pos, top, ms, vc);
        part(ModPartials.ROD_TOP, state, level, pos, top - 1f, ms, vc);
        // n + 1 segments hang below the head, so the rod reaches down into the tube at every
        // insertion.
        for (int k = 2; k <= n + 2; k++) part(ModPartials.ROD, state, level, pos, top - k, ms, vc);

        // zębniki po obu stronach, obracane wraz z ruchem pręta
        pinions(state, level, pos, top, ms, vc);

        // lampka stanu napędu
        lamp(be, state, level, pt, ms, vc);
    }

    // wałek Create wzdłuż osi X, rysowany razem z zębnikiem
    private static final net.minecraft.world.level.block.state.BlockState SHAFT =
            com.simibubi.create.AllBlocks.SHAFT.getDefaultState().m_61124_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61365_,
                    net.minecraft.core.Direction.Axis.X);
    /** Zbuforowany model zębnika; wałek jest rysowany tylko, gdy ten model nie jest pusty. */
    private static net.minecraft.client.resources.model.BakedModel pinionModel;
    private static boolean pinionShown = true;

    private static boolean hasPinions() {
        net.minecraft.client.resources.model.BakedModel m =
                ModPartials.ROD_PINION.get();
        // The cache compares model identity, so a new model object from a reload triggers a
        // recount.
        if (m != pinionModel) {
            pinionModel = m;
            // Only the emptiness of the model is checked, using a fixed seed of 0 and null side
            // and state.
            pinionShown = !m.m_213637_(null, null,
                    net.minecraft.util.RandomSource.m_216335_(0L)).isEmpty();
        }
        return pinionShown;
    }

    /** Dolna krawędź modelu lampki (najniższe Y wierzchołków), względem której lampka skaluje się w pionie.
     *  Liczona ponownie tylko po zmianie modelu. */
    private static net.minecraft.client.resources.model.BakedModel lampModel;
    private static float lampBottom = 1.15625f;

    private static float lampBase() {
        net.minecraft.client.resources.model.BakedModel m =
                ModPartials.ROD_LAMP.get();
        if (m != lampModel) {
            lampModel = m;
            float min = Float.MAX_VALUE;
            for (net.minecraft.client.renderer.block.model.BakedQuad q
                    : m.m_213637_(null, null, net.minecraft.util.RandomSource.m_216335_(0L))) {
                int[] v = q.m_111303_();
                // This assumes 4 vertices per quad with Y as the second int of each vertex; stride
                // is the number of ints per vertex.
                int stride = v.length / 4;
                for (int i = 0; i < 4; i++) min = Math.min(min, Float.intBitsToFloat(v[i * stride + 1]));
            }
            lampBottom = min == Float.MAX_VALUE ? 1.15625f : min;   // pusty model = wartość domyślna
        }
        return lampBottom;
    }

    private static void part(PartialModel model, BlockState state, Level level, BlockPos pos, float y, PoseStack ms, VertexConsumer vc) {
        // Light is sampled at the segment's own height, so segments above the block are lit by the
        // space they occupy.
        int light = LevelRenderer.m_109541_(level, BlockPos.m_274561_(pos.m_123341_() + 0.5, pos.m_123342_() + y + 0.5, pos.m_123343_() + 0.5));
        CachedBuffers.partial(model, state).translate(0f, y, 0f).light(light).renderInto(ms, vc);
    }

    private static void pinions(BlockState state, Level level, BlockPos pos, float rodTop, PoseStack ms, VertexConsumer vc) {
        // One full turn (2π) per block of travel. The two sides get +angle and -angle, so they
        // turn in opposite directions.
        float angle = rodTop * 6.2831855f;   // pełny obrót na każdy blok przesuwu pręta
        int light = LevelRenderer.m_109541_(level, pos.m_7494_());
        boolean pinions = hasPinions();
        for (int side = -1; side <= 1; side += 2) {
            float z = PINION_Z + side * PINION_DZ;
            // wałek (spłaszczony w X) tylko przy niepustym modelu zębnika; strony obracają się przeciwnie
            if (pinions)
            CachedBuffers.block(SHAFT).translate(0.5f, PINION_Y, z).rotateX(side * angle).scale(0.5f, 1f, 1f).translate(-0.5f, -0.5f, -0.5f)
                    .light(light).renderInto(ms, vc);
            // The pinion model is spun about its pivot at PINION_Y, PINION_Z. The net shift in Z
            // is side * PINION_DZ.
            CachedBuffers.partial(ModPartials.ROD_PINION, state).translate(0f, PINION_Y, z).rotateX(side * angle).translate(0f, -PINION_Y, -PINION_Z)
                    .light(light).renderInto(ms, vc);
        }
    }

    private static void lamp(ControlRodDriveBlockEntity be, BlockState state, Level level,
                             float pt, PoseStack ms, VertexConsumer vc) {
        // The lamp never shrinks below 12% height, so it stays visible when the rod is fully
        // withdrawn.
        float fill = Math.max(0.12f, be.insertion(pt));   // wypełnienie lampki odpowiada wsunięciu pręta
        int color;
        if (be.scrammed()) {                              // scram: lampka miga na czerwono
            // The lamp changes state every 6 units of the level's time counter.
            boolean on = (level.m_46467_() / 6L) % 2L == 0L;
            color = on ? 0xFF3A2E : 0x6A1410;
            fill = 1f;                                    // przy scramie lampka zawsze pełna
        } else if (be.moving()) color = 0xFFB238;
        else color = 0x6FD2FF;

        float y = lampBase();
        CachedBuffers.partial(ModPartials.ROD_LAMP, state)
                .translate(0f, y, 0f).scale(1f, fill, 1f).translate(0f, -y, 0f)
                .color(0xFF000000 | color).light(0xF000F0)
                .renderInto(ms, vc);
    }

    @Override
    public boolean m_5932_(ControlRodDriveBlockEntity be) { return true; }

    @Override
    public int m_142163_() { return 96; }
}
