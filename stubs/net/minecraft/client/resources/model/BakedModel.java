// Stand-in for the host's baked block model: a list of quads per side (the stand-in's models are empty unless built otherwise).
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BakedModel {
    /** a model with no quads */
    BakedModel EMPTY = (state, side, rand) -> List.of();

    /** getQuads */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand);
}
