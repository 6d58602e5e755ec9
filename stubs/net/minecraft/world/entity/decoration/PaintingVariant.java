// Stand-in for Minecraft's PaintingVariant: a painting's size in pixels.
package net.minecraft.world.entity.decoration;

public class PaintingVariant {
    private final int width, height;

    public PaintingVariant(int width, int height) { this.width = width; this.height = height; }
    /** getWidth */
    public int m_218908_() { return width; }
    /** getHeight */
    public int m_218909_() { return height; }
    @Override public String toString() { return "PaintingVariant[" + width + "x" + height + "]"; }
}
