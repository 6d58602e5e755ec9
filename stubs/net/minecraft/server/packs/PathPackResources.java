// Stand-in for Minecraft's PathPackResources: a pack stored as a directory tree (possibly inside a jar).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;

/**
 * Opens the stream at once and gives null for a missing or non-regular file, where the game's
 * class returns a supplier of the stream.
 */
public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;
    private final boolean builtin;

    public PathPackResources(String name, Path root, boolean isBuiltin) {
        this.name = name;
        this.root = root;
        this.builtin = isBuiltin;
    }

    public Path root() { return root; }
    public boolean isBuiltin() { return builtin; }

    private InputStream open(Path p) throws IOException { return p != null && Files.isRegularFile(p) ? Files.newInputStream(p) : null; }

    @Override public InputStream getRootResource(String... path) throws IOException {
        if (root == null) return null;
        Path p = root;
        for (String s : path) p = p.resolve(s);
        return open(p);
    }

    @Override public InputStream getResource(PackType type, ResourceLocation id) throws IOException {
        return root == null ? null : open(root.resolve(type.m_10305_()).resolve(id.m_135827_()).resolve(id.m_135815_()));
    }

    @Override public String m_8017_() { return name; }
}
