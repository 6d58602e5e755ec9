// Stand-in for Minecraft's BlockStateProperties: the shared vanilla block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only a few of the shared properties that Minecraft's BlockStateProperties defines.
 */
public class BlockStateProperties {
    /** WATERLOGGED */ public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** AXIS */ public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /** UP */ public static final BooleanProperty f_61366_ = BooleanProperty.m_61465_("up");
    /** DOWN */ public static final BooleanProperty f_61367_ = BooleanProperty.m_61465_("down");
    /** NORTH */ public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
    /** EAST */ public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
    /** SOUTH */ public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
    /** WEST */ public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
    /** FACING */ public static final DirectionProperty f_61372_ = DirectionProperty.m_61549_("facing", Direction.values());
    /** HORIZONTAL_FACING */ public static final DirectionProperty f_61374_ = DirectionProperty.m_61549_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** DISTANCE (leaves) */ public static final IntegerProperty f_61414_ = IntegerProperty.m_61631_("distance", 1, 7);
    /** LEVEL_FLOWING */ public static final IntegerProperty f_61420_ = IntegerProperty.m_61631_("level", 1, 8);
    /** LEVEL (liquids) */ public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    /** FALLING */ public static final BooleanProperty f_61434_ = BooleanProperty.m_61465_("falling");
    /** LOCKED */ public static final BooleanProperty f_61444_ = BooleanProperty.m_61465_("locked");
    /** PERSISTENT */ public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
}
