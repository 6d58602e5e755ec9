/*
 * Groups the RBMK block types as nested classes on shared bases: Graphite is a bare reactor part,
 * Shield adds the shared structure effects of the nearest assembled reactor, Nozzle reuses the
 * port block and Console reuses the controller block, so each one gets its parent's state, block
 * entity and click handling.
 */
package com.example.goingnuclear.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** RBMK blocks: shielding, graphite, the control console and the nozzle port. */
public final class RbmkBlocks {
    /**
     * Holds only nested classes, so it is never instantiated.
     */
    private RbmkBlocks() {}

    public static class Graphite extends Block implements ReactorPart {
        public Graphite(Properties props) { super(props); }
    }

    public static class Shield extends Block implements ReactorPart {
        public Shield(Properties props) { super(props); }

        @Override
        public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
            ReactorEffects.structure(level, pos, rng);
        }
    }

    public static class Nozzle extends ReactorPortBlock {
        public Nozzle(Properties props) { super(props); }
    }

    /** The RBMK control console. */
    public static class Console extends ReactorControllerBlock {
        public Console(Properties props) { super(props); }
    }
}
