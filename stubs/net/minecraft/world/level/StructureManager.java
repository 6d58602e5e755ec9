// Stand-in for Minecraft's StructureManager: the structure view of a level handed to pieces as they build.
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;
    public StructureManager(LevelAccessor level) { this.level = level; }
    public LevelAccessor level() { return level; }
}
