// Stand-in for Minecraft's PackResources: read access to one pack's files.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

public interface PackResources extends AutoCloseable {
    /** Stand-in: a file at the pack root (e.g. pack.mcmeta), or null. */
    InputStream getRootResource(String... path) throws IOException;

    /** Stand-in: <type dir>/<namespace>/<path> inside the pack, or null. */
    InputStream getResource(PackType type, ResourceLocation id) throws IOException;

    /** packId */
    String m_8017_();

    @Override default void close() {}
}
