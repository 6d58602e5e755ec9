// Stand-in for Minecraft's Biome: a registry entry naming a kind of place; it carries no climate here.
package net.minecraft.world.level.biome;

public class Biome {
    public Biome() {}
}
