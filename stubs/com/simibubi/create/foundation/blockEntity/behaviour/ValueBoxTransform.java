// Stand-in for Create's ValueBoxTransform: where a value box sits on a block and on which sides.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    /** The box's position inside the block (block units) for the given state, or null if not shown. */
    public abstract Vec3 getLocalOffset(BlockState state);

    public boolean shouldRender(BlockState state) { return true; }

    /** A box shown on one face at a time; the location is given for the south face and turned. */
    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        public Sided fromSide(Direction direction) { this.direction = direction; return this; }
        public Direction getSide() { return direction; }

        protected abstract Vec3 getSouthLocation();
        protected boolean isSideActive(BlockState state, Direction direction) { return true; }

        @Override public boolean shouldRender(BlockState state) { return isSideActive(state, direction); }

        @Override public Vec3 getLocalOffset(BlockState state) {
            Vec3 s = getSouthLocation();
            double x = s.f_82479_ - 0.5, y = s.f_82480_ - 0.5, z = s.f_82481_ - 0.5;
            // Turn the south-face point onto the current face about the block centre.
            double rx, ry, rz;
            switch (direction) {
                case NORTH -> { rx = -x; ry = y; rz = -z; }
                case EAST -> { rx = z; ry = y; rz = -x; }
                case WEST -> { rx = -z; ry = y; rz = x; }
                case UP -> { rx = x; ry = z; rz = -y; }
                case DOWN -> { rx = x; ry = -z; rz = y; }
                default -> { rx = x; ry = y; rz = z; }
            }
            return new Vec3(rx + 0.5, ry + 0.5, rz + 0.5);
        }

        /** Whether the box is shown on {@code side} for this state. */
        public boolean testSide(BlockState state, Direction side) { return isSideActive(state, side); }
    }
}
