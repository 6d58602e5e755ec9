// Stand-in for Minecraft's Rotation: a quarter-turn rotation about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** rotate(direction): vertical directions stay */
    public Direction m_55954_(Direction d) {
        if (d.m_122434_() == Direction.Axis.Y) return d;
        return switch (this) { case NONE -> d; case CLOCKWISE_90 -> d.m_122427_(); case CLOCKWISE_180 -> d.m_122424_(); case COUNTERCLOCKWISE_90 -> d.m_122428_(); };
    }
}
