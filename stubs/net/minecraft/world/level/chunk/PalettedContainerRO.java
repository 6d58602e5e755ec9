// Stand-in for Minecraft's PalettedContainerRO: read access to a paletted container.
package net.minecraft.world.level.chunk;

public interface PalettedContainerRO<T> {
    /** get */
    T m_63087_(int x, int y, int z);
}
