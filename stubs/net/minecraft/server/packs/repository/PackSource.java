// Stand-in for Minecraft's PackSource: where a pack comes from (decorates its name in lists).
package net.minecraft.server.packs.repository;

public class PackSource {
    public static final PackSource DEFAULT = new PackSource("default");
    /** BUILT_IN */
    public static final PackSource f_10528_ = new PackSource("builtin");
    public static final PackSource WORLD = new PackSource("world");
    public static final PackSource SERVER = new PackSource("server");

    private final String name;

    private PackSource(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
