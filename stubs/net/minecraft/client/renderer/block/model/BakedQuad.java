// Stand-in for the host's baked model face: packed vertex data.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final Direction direction;

    public BakedQuad(int[] vertices, Direction direction) { this.vertices = vertices; this.direction = direction; }

    /** getVertices */
    public int[] m_111303_() { return vertices; }
    /** getDirection */
    public Direction m_111306_() { return direction; }
}
