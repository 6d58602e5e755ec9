// Stand-in for Forge's ModList: which mods are loaded and the file (classpath root) each came from.
// get() is null until the stand-in ModLoader has run.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModList {
    private static volatile ModList instance;

    private final Set<String> mods;
    private final Map<String, ModFileInfo> files = new LinkedHashMap<>();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    /**
     * Stand-in: the loaded mod ids, for some the classpath root (directory or jar) holding them, and
     * their versions ("0.0NONE" when unknown).
     */
    public ModList(Collection<String> modIds, Map<String, Path> roots, Map<String, String> versions) {
        this.mods = new LinkedHashSet<>(modIds);
        roots.forEach((id, root) -> files.put(id, new ModFileInfo(new ModFile(root))));
        for (String id : mods) containers.put(id, new ModContainer(id, versions.getOrDefault(id, "0.0NONE")));
    }

    public static ModList get() { return instance; }

    /** Stand-in: installs the list (the loader calls this; null clears it). */
    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return mods.contains(modId); }

    public ModFileInfo getModFileById(String modId) { return files.get(modId); }

    public java.util.Optional<? extends ModContainer> getModContainerById(String modId) {
        return java.util.Optional.ofNullable(containers.get(modId));
    }

    public List<String> getModIds() { return new ArrayList<>(mods); }

    public static class ModFileInfo {
        private final ModFile file;

        ModFileInfo(ModFile file) { this.file = file; }

        public ModFile getFile() { return file; }
    }

    public static class ModFile {
        private final Path root;
        private FileSystem jar;

        ModFile(Path root) { this.root = root; }

        public Path getFilePath() { return root; }

        /** A path inside the mod file (it may not exist). */
        public synchronized Path findResource(String... path) {
            Path base = root;
            if (Files.isRegularFile(root)) {
                try {
                    if (jar == null) jar = FileSystems.newFileSystem(root, (ClassLoader) null);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                base = jar.getPath("/");
            }
            Path p = base;
            for (String s : path) for (String part : s.split("/")) if (!part.isEmpty()) p = p.resolve(part);
            return p;
        }
    }
}
