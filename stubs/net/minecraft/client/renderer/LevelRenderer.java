// Stand-in for the host's world renderer: only the packed light lookup, which reads the level's light when it has one.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    /** getLightColor: packed block/sky light; the stand-in world is fully lit */
    public static int m_109541_(BlockGetter level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
