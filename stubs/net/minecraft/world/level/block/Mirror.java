// Stand-in for Minecraft's Mirror: a mirroring across the x (LEFT_RIGHT) or z (FRONT_BACK) plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** mirror(direction) */
    public Direction m_54848_(Direction d) {
        if (this == FRONT_BACK && d.m_122434_() == Direction.Axis.X) return d.m_122424_();
        if (this == LEFT_RIGHT && d.m_122434_() == Direction.Axis.Z) return d.m_122424_();
        return d;
    }
    /** getRotation(direction): the rotation that takes d to its mirror image */
    public Rotation m_54846_(Direction d) { return m_54848_(d) == d ? Rotation.NONE : Rotation.CLOCKWISE_180; }
}
