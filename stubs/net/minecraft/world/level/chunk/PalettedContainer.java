// Stand-in for Minecraft's PalettedContainer: a cube of values (4x4x4 biomes, 16x16x16 states).
package net.minecraft.world.level.chunk;

/**
 * Stores every cell in a plain array with no palette, and a cell never set reads as the empty
 * value given to the constructor.
 */
public class PalettedContainer<T> implements PalettedContainerRO<T> {
    private final int size;
    private final Object[] values;
    private final T empty;

    public PalettedContainer(int size, T empty) { this.size = size; this.values = new Object[size * size * size]; this.empty = empty; }

    private int index(int x, int y, int z) { return (y * size + z) * size + x; }
    /** get */
    @SuppressWarnings("unchecked")
    @Override public T m_63087_(int x, int y, int z) { Object v = values[index(x, y, z)]; return v == null ? empty : (T) v; }
    /** set */
    public void m_63127_(int x, int y, int z, T value) { values[index(x, y, z)] = value; }
}
