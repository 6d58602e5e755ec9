// Stand-in for Minecraft's Direction: the six block faces with their axes and unit steps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, data2d;
    Direction(int dx, int dy, int dz, int data2d) { this.dx = dx; this.dy = dy; this.dz = dz; this.data2d = data2d; }

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    /** getStepX */
    public int m_122429_() { return dx; }
    /** getStepY */
    public int m_122430_() { return dy; }
    /** getStepZ */
    public int m_122431_() { return dz; }
    /** from2DDataValue */
    public static Direction m_122407_(int i) { return BY_2D[Math.abs(i % 4)]; }
    @Override public String m_7912_() { return name().toLowerCase(Locale.ROOT); }
    /** getAxis */
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    /** getAxisDirection */
    public AxisDirection m_122421_() { return dx + dy + dz > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    /** getCounterClockWise */
    public Direction m_122428_() {
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this); };
    }
    /** toYRot: south 0, west 90, north 180, east 270 */
    public float m_122435_() { return (data2d & 3) * 90f; }
    /** fromYRot */
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    /** getNearest */
    public static Direction m_122372_(double x, double y, double z) {
        // Starting from negative infinity makes a zero vector give DOWN, the first face, in this
        // stub; Minecraft starts from Float.MIN_VALUE, so a zero vector gives NORTH there.
        Direction best = NORTH; double bd = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) { double v = x * d.dx + y * d.dy + z * d.dz; if (v > bd) { bd = v; best = d; } }
        return best;
    }
    /** getRandom */
    public static Direction m_235672_(RandomSource r) { return values()[r.m_188503_(6)]; }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        /**
         * The step is stored but never exposed in this stub; Minecraft's AxisDirection offers it
         * through getStep.
         */
        private final int step;
        AxisDirection(int s) { step = s; }
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;
        @Override public String m_7912_() { return name().toLowerCase(Locale.ROOT); }
        /** isVertical */
        public boolean m_122478_() { return this == Y; }
        /** isHorizontal */
        public boolean m_122479_() { return this != Y; }
        /** choose(double) */
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... f) { faces = List.of(f); }
        /** getRandomDirection */
        public Direction m_235690_(RandomSource r) { return faces.get(r.m_188503_(faces.size())); }
        @Override public boolean test(Direction d) { return d != null && faces.contains(d); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
