// Stand-in for Minecraft's Heightmap: the kinds of "highest block" a column can be asked for.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Stand-in: which block states count as the top of the column for this kind. */
        public Predicate<BlockState> isOpaque() {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> s -> !s.m_60795_();
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> BlockState::m_280555_;
                case MOTION_BLOCKING -> s -> s.m_280555_() || !s.m_60819_().m_76178_();
                case MOTION_BLOCKING_NO_LEAVES -> s -> (s.m_280555_() || !s.m_60819_().m_76178_()) && !(s.m_60734_() instanceof LeavesBlock);
            };
        }
    }
}
