// Stand-in for Minecraft's RandomState: the seeded noise state of world generation (only the seed here).
package net.minecraft.world.level.levelgen;

public final class RandomState {
    private final long seed;
    public RandomState(long seed) { this.seed = seed; }
    public long seed() { return seed; }
}
