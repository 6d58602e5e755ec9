// Stand-in for Minecraft's WeatheringCopper: copper blocks that age one stage at a time.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public interface WeatheringCopper {
    enum WeatherState { UNAFFECTED, EXPOSED, WEATHERED, OXIDIZED }

    /** Stand-in: the aging chain, filled by Blocks. */
    Map<Block, Block> NEXT = new HashMap<>();

    /** getAge */
    WeatherState m_142297_();
    /** getNext(block) */
    static Optional<Block> m_154904_(Block b) { return Optional.ofNullable(NEXT.get(b)); }
}
