// Stand-in for Forge's ModContainer: a loaded mod's id and metadata (its version).
package net.minecraftforge.fml;

public class ModContainer {
    private final String modId;
    private final ModInfo info;

    public ModContainer(String modId, String version) {
        this.modId = modId;
        this.info = new ModInfo(modId, version);
    }

    public String getModId() { return modId; }
    public ModInfo getModInfo() { return info; }

    public static class ModInfo {
        private final String modId;
        private final Version version;

        ModInfo(String modId, String version) {
            this.modId = modId;
            this.version = new Version(version);
        }

        public String getModId() { return modId; }
        public Version getVersion() { return version; }
    }

    /** The mod's version as written in its metadata. */
    public record Version(String text) {
        @Override public String toString() { return text; }
    }
}
