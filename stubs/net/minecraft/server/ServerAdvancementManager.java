// Stand-in for Minecraft's ServerAdvancementManager: loads advancements from data/<ns>/advancements/<path>.json
// on the classpath when first asked for them.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> cache = new ConcurrentHashMap<>();

    public ServerAdvancementManager() {}

    /** getAdvancement: null when no data file defines it */
    public Advancement m_136041_(ResourceLocation id) { return cache.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null); }

    /**
     * Reads an id's file from the classpath on first lookup and caches the outcome, misses
     * included; Minecraft loads all advancement files at once on data reload.
     */
    private static Optional<Advancement> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ServerAdvancementManager.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Set<String> criteria = new LinkedHashSet<>(o.has("criteria") ? o.getAsJsonObject("criteria").keySet() : Set.of());
            List<List<String>> req = new ArrayList<>();
            if (o.has("requirements")) {
                for (JsonElement group : o.getAsJsonArray("requirements")) {
                    List<String> g = new ArrayList<>();
                    for (JsonElement c : group.getAsJsonArray()) g.add(c.getAsString());
                    req.add(g);
                }
            } else for (String c : criteria) req.add(List.of(c));
            String title = null;
            if (o.has("display") && o.getAsJsonObject("display").has("title")) {
                JsonElement t = o.getAsJsonObject("display").get("title");
                title = t.isJsonObject() ? (t.getAsJsonObject().has("translate") ? t.getAsJsonObject().get("translate").getAsString()
                        : t.getAsJsonObject().has("text") ? t.getAsJsonObject().get("text").getAsString() : null) : t.getAsString();
            }
            return Optional.of(new Advancement(id, criteria, req, title));
        } catch (Exception e) {
            // A malformed file makes the lookup throw; Minecraft logs such parse errors and leaves
            // that advancement out.
            throw new IllegalStateException("Bad advancement file " + path + ": " + e.getMessage(), e);
        }
    }
}
