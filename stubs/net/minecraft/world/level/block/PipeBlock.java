// Stand-in for Minecraft's PipeBlock: a block connecting on its six sides (one boolean per side).
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PipeBlock extends Block {
    /** NORTH, EAST, SOUTH, WEST, UP, DOWN */
    public static final BooleanProperty f_55148_ = BlockStateProperties.f_61368_, f_55149_ = BlockStateProperties.f_61369_,
            f_55150_ = BlockStateProperties.f_61370_, f_55151_ = BlockStateProperties.f_61371_,
            f_55152_ = BlockStateProperties.f_61366_, f_55153_ = BlockStateProperties.f_61367_;
    /** PROPERTY_BY_DIRECTION */
    public static final Map<Direction, BooleanProperty> f_55154_;
    static {
        Map<Direction, BooleanProperty> m = new EnumMap<>(Direction.class);
        m.put(Direction.NORTH, f_55148_); m.put(Direction.EAST, f_55149_); m.put(Direction.SOUTH, f_55150_);
        m.put(Direction.WEST, f_55151_); m.put(Direction.UP, f_55152_); m.put(Direction.DOWN, f_55153_);
        f_55154_ = Collections.unmodifiableMap(m);
    }
    /**
     * Takes only properties, whereas vanilla's constructor also takes the arm size and builds a
     * shape for each combination of sides, which this stub does not.
     */
    public PipeBlock(BlockBehaviour.Properties properties) { super(properties); }
}
