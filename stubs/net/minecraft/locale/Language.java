// Stand-in for Minecraft's Language: translation table read from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> table;

    protected Language(Map<String, String> table) { this.table = table; }

    /** getInstance: built lazily from every assets/<ns>/lang/en_us.json the classpath holds. */
    public static Language m_128107_() {
        Language l = instance;
        if (l == null) synchronized (Language.class) {
            // The table is built on the first call, from en_us.json in every namespace found under
            // assets plus minecraft and goingnuclear, with later files overwriting keys. Minecraft
            // instead fills its default table when the class loads, from the minecraft namespace's
            // file only.
            if (instance == null) instance = new Language(loadAll(Thread.currentThread().getContextClassLoader()));
            l = instance;
        }
        return l;
    }

    /** inject: replaces the current language. */
    public static void m_128114_(Language language) { instance = language; }

    /** Stand-in: forget the loaded table so the next lookup reads the files again. */
    public static void reload() { instance = null; }

    /** getOrDefault */
    public String m_118919_(String key) { return table.getOrDefault(key, key); }
    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) { return table.getOrDefault(key, fallback); }
    /** has */
    public boolean m_6722_(String key) { return table.containsKey(key); }

    private static Map<String, String> loadAll(ClassLoader cl) {
        Map<String, String> out = new HashMap<>();
        if (cl == null) cl = Language.class.getClassLoader();
        Set<String> namespaces = new TreeSet<>();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) namespaces.addAll(listDir(roots.nextElement()));
        } catch (Exception ignored) { }
        namespaces.add("minecraft");
        namespaces.add("goingnuclear");
        for (String ns : namespaces) {
            try {
                Enumeration<URL> files = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Values are stored exactly as written, whereas Minecraft's loader
                        // rewrites %d and %f placeholders into %s form before storing them.
                        for (Map.Entry<String, JsonElement> e : o.entrySet())
                            if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ignored) { }
        }
        return out;
    }

    private static Set<String> listDir(URL url) {
        Set<String> names = new TreeSet<>();
        try {
            if ("file".equals(url.getProtocol())) {
                java.io.File[] fs = new java.io.File(url.toURI()).listFiles(java.io.File::isDirectory);
                if (fs != null) for (java.io.File f : fs) names.add(f.getName());
            } else if ("jar".equals(url.getProtocol())) {
                java.net.JarURLConnection c = (java.net.JarURLConnection) url.openConnection();
                c.setUseCaches(false);
                try (java.util.jar.JarFile jf = c.getJarFile()) {
                    jf.stream().map(java.util.zip.ZipEntry::getName).filter(n -> n.startsWith("assets/"))
                            .map(n -> n.substring(7)).filter(n -> n.indexOf('/') > 0)
                            .forEach(n -> names.add(n.substring(0, n.indexOf('/'))));
                }
            }
        } catch (Exception ignored) { }
        return names;
    }
}
