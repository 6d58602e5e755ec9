// Stand-in for Forge's ConfigTracker: keeps every ModConfig and loads those of a type from
// <configDir>/<file> with night-config (created with defaults when absent, corrected and saved).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<ModConfig, CommentedFileConfig> open = new ConcurrentHashMap<>();

    private ConfigTracker() {}

    synchronized void trackConfig(ModConfig config) {
        for (ModConfig c : configs)
            if (c.getFileName().equals(config.getFileName()))
                throw new IllegalStateException("Config file " + config.getFileName() + " registered twice (" + c.getModId() + ", " + config.getModId() + ")");
        configs.add(config);
    }

    public synchronized List<ModConfig> configs(ModConfig.Type type) {
        return configs.stream().filter(c -> c.getType() == type).toList();
    }

    /** Loads every config of the type from configDir; returns the files read. */
    public synchronized List<Path> loadConfigs(ModConfig.Type type, Path configDir) {
        List<Path> files = new ArrayList<>();
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig c : configs(type)) {
            Path file = configDir.resolve(c.getFileName());
            CommentedFileConfig old = open.remove(c);
            if (old != null) old.close();
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder()
                    .writingMode(WritingMode.REPLACE).build();
            data.load();
            c.getSpec().acceptConfig(data);
            data.save();
            open.put(c, data);
            files.add(file);
        }
        return files;
    }

    /** Stand-in: forget every tracked config (for a fresh load in the same JVM). */
    public synchronized void reset() {
        open.values().forEach(CommentedFileConfig::close);
        open.clear();
        configs.clear();
    }
}
