// Stand-in for Minecraft's TagKey: names a tag of a registry. contains(value) answers membership from
// the code-listed vanilla members plus data/<ns>/tags/<kind>/<path>.json files on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's TagKey, which only names a tag and gets its members through registries after
 * data packs load, this one resolves members itself from code-listed entries plus every matching
 * JSON file on the classpath.
 */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<String>> BUILTIN = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create(registry, location) */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) INTERNED.computeIfAbsent(registry.m_135782_() + "#" + location, k -> new TagKey<>(registry, location));
    }

    /** registry */
    public ResourceKey<? extends Registry<T>> f_203867_() { return registry; }
    /** location */
    public ResourceLocation f_203868_() { return location; }

    /** Stand-in: a vanilla tag whose members the stand-in lists in code (ids, or "#ns:tag"). */
    public static <T> TagKey<T> builtin(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        TagKey<T> key = m_203882_(registry, new ResourceLocation(name));
        BUILTIN.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).addAll(List.of(members));
        RESOLVED.clear();
        return key;
    }

    /** Stand-in: whether the value (registered in this tag's registry) is a member of the tag. */
    public boolean contains(T value) {
        if (value == null) return false;
        Registry<?> reg = BuiltInRegistries.registry(registry.m_135782_());
        ResourceLocation id = reg == null ? null : reg.idOf(value);
        return id != null && members().contains(id);
    }

    /** Stand-in: the ids of every member (tags resolved). */
    public Set<ResourceLocation> members() {
        Set<ResourceLocation> m = RESOLVED.get(this);
        if (m == null) {
            m = Collections.unmodifiableSet(resolve(this, new HashSet<>()));
            RESOLVED.put(this, m);
        }
        return m;
    }

    /** Stand-in: forget resolved tags (after data on the classpath changed). */
    public static void invalidateAll() { RESOLVED.clear(); }

    private static Set<ResourceLocation> resolve(TagKey<?> key, Set<TagKey<?>> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        // A tag already on the current resolution path yields no ids, so a cyclic reference adds
        // nothing instead of recursing forever.
        if (!visiting.add(key)) return out;
        List<String> entries = new ArrayList<>();
        boolean replaced = false;
        String file = "data/" + key.location.m_135827_() + "/tags/" + folder(key.registry.m_135782_()) + "/" + key.location.m_135815_() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagKey.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources(file))) {
                try (InputStream in = url.openStream()) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (o.has("replace") && o.get("replace").getAsBoolean()) { entries.clear(); replaced = true; }
                    JsonArray values = o.has("values") ? o.getAsJsonArray("values") : new JsonArray();
                    for (JsonElement e : values)
                        entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                }
            }
        } catch (Exception e) {
            // Any unreadable or malformed file throws here and stops resolution of the whole tag.
            throw new IllegalStateException("Cannot read tag file " + file + ": " + e, e);
        }
        // Code-listed members go first and are dropped when any file sets replace to true; object
        // entries are read only for their "id", with any "required" flag ignored.
        if (!replaced && BUILTIN.containsKey(key)) entries.addAll(0, BUILTIN.get(key));
        for (String s : entries) {
            if (s.startsWith("#")) out.addAll(resolve(m_203882_(key.registry, new ResourceLocation(s.substring(1))), visiting));
            else out.add(new ResourceLocation(s));
        }
        // Removing the key again lets two sibling references to the same tag both resolve, so only
        // a true cycle comes back empty.
        visiting.remove(key);
        return out;
    }

    private static String folder(ResourceLocation registry) {
        return switch (registry.m_135815_()) {
            case "block" -> "blocks";
            case "item" -> "items";
            case "fluid" -> "fluids";
            case "entity_type" -> "entity_types";
            case "game_event" -> "game_events";
            default -> registry.m_135815_();
        };
    }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
