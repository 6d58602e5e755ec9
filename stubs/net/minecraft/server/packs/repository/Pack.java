// Stand-in for Minecraft's Pack: an entry of the pack list (id, title, type, position, source) that
// opens its resources on demand; created only when the pack's pack.mcmeta is readable.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    public enum Position { TOP, BOTTOM }

    private final String id;
    private final Component title;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.resources = resources;
        this.type = type;
        this.position = position;
        this.source = source;
    }

    /** readMetaAndCreate: null when the pack has no readable pack.mcmeta with a pack_format */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position position, PackSource source) {
        try (PackResources res = resources.open(id); InputStream in = res == null ? null : res.getRootResource("pack.mcmeta")) {
            if (in == null) return null;
            JsonObject meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
            if (meta == null || !meta.has("pack_format")) return null;
            return new Pack(id, title, resources, type, position, source);
        } catch (Exception e) {
            return null;
        }
    }

    /** getId */
    public String m_10446_() { return id; }
    /** getTitle */
    public Component m_10429_() { return title; }
    /** open */
    public PackResources m_10445_() { return resources.open(id); }

    @Override public String toString() { return "Pack[" + id + ", " + type + ", " + position + ", " + source + "]"; }
}
