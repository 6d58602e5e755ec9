/*
 * Generic reactor part whose only added behaviour is the shared ReactorEffects structure effects,
 * which show heat particles and reactor sounds while an assembled reactor is within 10 blocks.
 */
package com.example.goingnuclear.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Plain reactor part with the shared structure effects. */
public class ReactorPartBlock extends Block implements ReactorPart {

    public ReactorPartBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        ReactorEffects.structure(level, pos, random);
    }
}
