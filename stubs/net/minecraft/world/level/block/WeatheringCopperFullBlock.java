// Stand-in for Minecraft's WeatheringCopperFullBlock: a full copper block at one weathering stage.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class WeatheringCopperFullBlock extends Block implements WeatheringCopper {
    private final WeatherState age;
    public WeatheringCopperFullBlock(WeatherState age, BlockBehaviour.Properties p) { super(p); this.age = age; }
    @Override public WeatherState m_142297_() { return age; }
}
