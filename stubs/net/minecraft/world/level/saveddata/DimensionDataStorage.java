// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, kept in memory and
// written to <world>/<dimension>/data/<name>.dat when the level saves.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    /** computeIfAbsent(load, create, name) */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T t = m_164858_(load, name);
        if (t == null) { t = create.get(); m_164855_(name, t); }
        return t;
    }
    /** get(load, name): cached, else read from disk, else null */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && !cache.containsKey(name)) {
            CompoundTag tag = readTag(name);
            // Only a file that was found is cached; Minecraft also caches a missing name as null
            // and skips the disk after that, while this checks the file again on every call.
            if (tag != null) { d = load.apply(tag.m_128469_("data")); cache.put(name, d); }
        }
        return (T) d;
    }
    /** set */
    public void m_164855_(String name, SavedData data) { cache.put(name, data); }
    /** save: writes every dirty entry */
    public void m_78151_() {
        cache.forEach((name, d) -> {
            if (d == null || !d.m_77764_() || dataFolder == null) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", d.m_7176_(new CompoundTag()));
            try {
                dataFolder.mkdirs();
                NbtIo.m_128944_(root, new File(dataFolder, name + ".dat"));
                d.m_77760_(false);
            } catch (java.io.IOException e) {
                // A write error throws here and stops the save; Minecraft logs it and goes on.
                throw new java.io.UncheckedIOException("Could not save data " + name, e);
            }
        });
    }
    private CompoundTag readTag(String name) {
        if (dataFolder == null) return null;
        File f = new File(dataFolder, name + ".dat");
        if (!f.isFile()) return null;
        // A read error throws here; Minecraft logs it and treats the data as absent.
        try { return NbtIo.m_128937_(f); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException("Could not read data " + name, e); }
    }
}
