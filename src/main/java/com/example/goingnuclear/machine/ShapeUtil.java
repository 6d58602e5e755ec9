package com.example.goingnuclear.machine;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * VoxelShape helpers: box unions and quarter-turn rotations for orienting a shape authored for one
 * direction to the others.
 */
public final class ShapeUtil {
    private ShapeUtil() {}

    /** Union of axis-aligned boxes (pixel coordinates, Block.m_49796_ order). */
    public static VoxelShape union(double[]... boxes) {
        // No boxes gives an empty shape.
        VoxelShape s = Shapes.m_83040_();
        for (double[] b : boxes) s = Shapes.m_83148_(s,
            Block.m_49796_(b[0], b[1], b[2], b[3], b[4], b[5]), BooleanOp.f_82695_);
        return s.m_83296_();
    }

    /** Rotate {@code shape} {@code n} quarter-turns clockwise around +Y (north -> east -> south ...). */
    public static VoxelShape rotateY(VoxelShape shape, int n) {
        // The array lets the lambda reassign the shape; slot 1 gathers the boxes of the turn in
        // progress.
        VoxelShape[] buffer = { shape, Shapes.m_83040_() };
        // Normalises any n into 0..3: -1 gives 3 turns and 5 gives 1.
        for (int i = 0; i < ((n % 4) + 4) % 4; i++) {
            buffer[1] = Shapes.m_83040_();
            buffer[0].m_83286_((x1, y1, z1, x2, y2, z2) -> buffer[1] = Shapes.m_83110_(buffer[1],
                Shapes.m_83048_(1 - z2, y1, x1, 1 - z1, y2, x2)));
            buffer[0] = buffer[1];
        }
        return buffer[0];
    }

    /** Rotate {@code shape} {@code n} quarter-turns around X (up -> north -> down -> south). */
    public static VoxelShape rotateX(VoxelShape shape, int n) {
        VoxelShape[] buffer = { shape, Shapes.m_83040_() };
        for (int i = 0; i < ((n % 4) + 4) % 4; i++) {
            buffer[1] = Shapes.m_83040_();
            buffer[0].m_83286_((x1, y1, z1, x2, y2, z2) -> buffer[1] = Shapes.m_83110_(buffer[1],
                Shapes.m_83048_(x1, z1, 1 - y2, x2, z2, 1 - y1)));
            buffer[0] = buffer[1];
        }
        return buffer[0];
    }

    /** Orient a north-facing horizontal shape to any of the four horizontal directions. */
    public static VoxelShape facing(VoxelShape north, net.minecraft.core.Direction f) {
        return switch (f) {
            case EAST -> rotateY(north, 1);
            case SOUTH -> rotateY(north, 2);
            case WEST -> rotateY(north, 3);
            // NORTH and the vertical directions return the shape unchanged.
            default -> north;
        };
    }

    /** Orient an up-facing shape to any of the six directions. */
    public static VoxelShape directional(VoxelShape up, net.minecraft.core.Direction dir) {
        return switch (dir) {
            case UP -> up;
            case DOWN -> rotateX(up, 2);
            case NORTH -> rotateX(up, 1);
            case SOUTH -> rotateY(rotateX(up, 1), 2);
            case WEST -> rotateY(rotateX(up, 1), 3);
            case EAST -> rotateY(rotateX(up, 1), 1);
        };
    }
}
