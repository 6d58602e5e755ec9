// Stand-in for Forge's mod loader. API for the start example and tests:
//   ModLoader.load(Path gameDir, Dist dist)                 load the mods once per JVM (later calls
//   ModLoader.load(Path gameDir, Dist dist, Class<?> anchor)  reuse them; configs are re-read from gameDir)
//   ModLoader.get()                 the loaded loader (null before)
//   loader.postModBus(Event)        post to every mod bus (e.g. client registration events)
//   loader.modBus(id), modIds(), gameDir(), dist(), tabExtras(tabKey), packs(PackType)
//   ModLoader.addBootstrap(className) class initialised before loading (holders that register
//   vanilla or other stand-in objects in their static initialiser).
// It finds @Mod and @Mod.EventBusSubscriber classes by scanning the classpath root(s) holding
// META-INF/mods.toml (else the anchor class's root, else every classpath directory), constructs each
// mod with its mod bus active, registers subscribers (dist filtered), posts RegisterEvent per registry
// (blocks, fluid types, fluids, items, then the rest), loads COMMON (and on the client CLIENT) configs
// from <gameDir>/config, posts RegisterCapabilitiesEvent, FMLCommonSetupEvent, FMLClientSetupEvent or
// FMLDedicatedServerSetupEvent (enqueued work runs right after each), BuildCreativeModeTabContentsEvent per tab and AddPackFindersEvent per pack type.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUB_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<String> BOOTSTRAP = new ArrayList<>(List.of(
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.CreativeModeTabs"));
    /** Mods every run has (the host and its stand-ins). */
    private static final List<String> BUILT_IN_MODS = List.of("minecraft", "forge", "create");
    private static volatile ModLoader current;

    private Path gameDir;
    private Dist dist;
    private boolean clientDone;
    private final ClassLoader loader;
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final Map<String, Object> modInstances = new LinkedHashMap<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private final Map<Class<?>, String> subscriberMod = new LinkedHashMap<>();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabExtras = new LinkedHashMap<>();
    private final Map<PackType, List<Pack>> packs = new EnumMap<>(PackType.class);

    private ModLoader(Path gameDir, Dist dist, ClassLoader loader) {
        this.gameDir = gameDir;
        this.dist = dist;
        this.loader = loader;
    }

    public static ModLoader get() { return current; }

    public static synchronized void addBootstrap(String className) { if (!BOOTSTRAP.contains(className)) BOOTSTRAP.add(className); }

    public static ModLoader load(Path gameDir, Dist dist) { return load(gameDir, dist, null); }

    public static synchronized ModLoader load(Path gameDir, Dist dist, Class<?> anchor) {
        if (current != null) {
            current.gameDir = gameDir;
            current.loadConfigs();
            if (dist == Dist.CLIENT && !current.clientDone) {
                current.dist = Dist.CLIENT;
                FMLEnvironment.dist = Dist.CLIENT;
                current.registerSubscribers(true);
                current.clientPhase();
            }
            return current;
        }
        ClassLoader cl = anchor != null ? anchor.getClassLoader() : Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ModLoader.class.getClassLoader();
        ModLoader l = new ModLoader(gameDir, dist, cl);
        current = l;
        try {
            l.run(anchor);
        } catch (RuntimeException | Error e) {
            current = null;
            throw e;
        }
        return l;
    }

    public Path gameDir() { return gameDir; }
    public Dist dist() { return dist; }
    public List<String> modIds() { return new ArrayList<>(modBuses.keySet()); }
    public IEventBus modBus(String modId) { return modBuses.get(modId); }

    /** Items mods added to a creative tab through BuildCreativeModeTabContentsEvent. */
    public List<ItemStack> tabExtras(ResourceKey<CreativeModeTab> tab) { return tabExtras.getOrDefault(tab, List.of()); }

    /** Packs offered through AddPackFindersEvent for that type. */
    public List<Pack> packs(PackType type) { return packs.getOrDefault(type, List.of()); }

    /** Posts to every mod bus in load order; true when cancelled. */
    public boolean postModBus(Event event) {
        for (IEventBus bus : modBuses.values()) bus.post(event);
        return event.isCanceled();
    }

    /**
     * Each lifecycle event is posted to the buses one after another on the calling thread, and
     * enqueued work runs right after; Forge dispatches these events to mods in parallel.
     */
    private void post(ParallelDispatchEvent event) {
        postModBus(event);
        event.runEnqueuedWork();
    }

    private void run(Class<?> anchor) {
        FMLEnvironment.dist = dist;
        FMLEnvironment.production = false;
        for (String name : new ArrayList<>(BOOTSTRAP)) initClass(name);

        Map<String, Path> roots = new LinkedHashMap<>();
        Map<String, String> versions = new LinkedHashMap<>();
        Set<String> ids = new LinkedHashSet<>(BUILT_IN_MODS);
        List<Path> scan = scanRoots(anchor, roots, ids, versions);
        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        Map<Class<?>, Path> subRoot = new LinkedHashMap<>();
        for (Path root : scan) {
            for (String cls : annotatedClasses(root)) {
                Class<?> c = loadClass(cls);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    if (modClasses.containsKey(mod.value())) throw new IllegalStateException("Two @Mod classes for " + mod.value());
                    modClasses.put(mod.value(), c);
                    roots.putIfAbsent(mod.value(), root);
                    ids.add(mod.value());
                }
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) { subscribers.add(c); subRoot.put(c, root); }
            }
        }
        for (Class<?> c : subscribers) {
            String id = c.getAnnotation(Mod.EventBusSubscriber.class).modid();
            if (id.isEmpty())
                id = modClasses.entrySet().stream().filter(e -> subRoot.get(c).equals(roots.get(e.getKey())))
                        .map(Map.Entry::getKey).findFirst().orElse(null);
            subscriberMod.put(c, id);
        }
        ModList.set(new ModList(ids, roots, versions));

        // Create's stand-in first (others depend on it), then in id order.
        List<String> order = new ArrayList<>(modClasses.keySet());
        // Mods are ordered by id with create moved first, and the dependencies declared in
        // mods.toml are ignored; Forge orders mod loading by those declared dependencies.
        Collections.sort(order);
        if (order.remove("create")) order.add(0, "create");
        for (String id : order) {
            IEventBus bus = new EventBus("mod:" + id);
            modBuses.put(id, bus);
            ModLoadingContext.get().setActive(id, bus);
            try {
                modInstances.put(id, modClasses.get(id).getDeclaredConstructor().newInstance());
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException r) throw r;
                if (t instanceof Error er) throw er;
                throw new IllegalStateException("Constructing mod " + id + " failed", t);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + id + ": " + e, e);
            } finally {
                ModLoadingContext.get().setActive(null, null);
            }
        }
        // Subscribers are registered only after every mod has been constructed; Forge registers a
        // mod's subscribers right after that mod's own constructor.
        registerSubscribers(false);

        for (Registry<?> r : registrationOrder()) postModBus(new RegisterEvent(r.m_123023_(), r));
        loadConfigs();
        postModBus(new RegisterCapabilitiesEvent());
        post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) clientPhase();
        else post(new FMLDedicatedServerSetupEvent());
        // Each tab's contents event is posted once, here, and its entries are kept in tabExtras;
        // Forge posts it whenever a tab's contents are built.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, BuiltInRegistries.CREATIVE_MODE_TAB.m_7981_(tab));
            BuildCreativeModeTabContentsEvent ev = new BuildCreativeModeTabContentsEvent(tab, key);
            postModBus(ev);
            tabExtras.put(key, List.copyOf(ev.getEntries()));
        }
        findPacks(PackType.SERVER_DATA);
    }

    private void clientPhase() {
        clientDone = true;
        post(new FMLClientSetupEvent());
        findPacks(PackType.CLIENT_RESOURCES);
    }

    private void findPacks(PackType type) {
        List<Pack> list = new ArrayList<>();
        // Pack finders are gathered once per pack type and their packs are stored; Forge posts
        // this event when it builds a pack repository.
        postModBus(new AddPackFindersEvent(type, source -> source.m_7686_(list::add)));
        packs.put(type, list);
    }

    private void loadConfigs() {
        Path dir = gameDir.resolve("config");
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir);
        if (dist == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, dir);
    }

    /** Registers subscriber classes for this dist (onlyClientOnes: those not yet taken because of their dist). */
    private void registerSubscribers(boolean onlyClientOnes) {
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            List<Dist> dists = Arrays.asList(sub.value());
            if (!dists.contains(dist)) continue;
            if (onlyClientOnes && dists.contains(Dist.DEDICATED_SERVER)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBuses.get(subscriberMod.get(c)) : MinecraftForge.EVENT_BUS;
            if (bus == null) throw new IllegalStateException("No mod " + sub.modid() + " for subscriber " + c.getName());
            bus.register(c);
        }
    }

    private static List<Registry<?>> registrationOrder() {
        List<Registry<?>> out = new ArrayList<>();
        out.add(BuiltInRegistries.f_256975_);
        out.add(BuiltInRegistries.registry(ForgeRegistries.Keys.FLUID_TYPES));
        out.add(BuiltInRegistries.f_257020_);
        out.add(BuiltInRegistries.f_257033_);
        for (Registry<?> r : BuiltInRegistries.all()) if (!out.contains(r)) out.add(r);
        return out;
    }

    private void initClass(String name) {
        try {
            Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            // not part of this stand-in
        }
    }

    private Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Scanned class not loadable: " + name, e);
        }
    }

    private List<Path> scanRoots(Class<?> anchor, Map<String, Path> roots, Set<String> ids, Map<String, String> versions) {
        List<Path> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path root = rootOf(url, "META-INF/mods.toml");
                if (root == null || out.contains(root)) continue;
                out.add(root);
                try (InputStream in = url.openStream()) {
                    Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    List<Config> mods = toml.get("mods");
                    if (mods != null) for (Config m : mods) {
                        String id = m.get("modId");
                        if (id != null) {
                            ids.add(id);
                            roots.putIfAbsent(id, root);
                            versions.put(id, version(m.get("version"), root));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (out.isEmpty() && anchor != null && anchor.getProtectionDomain().getCodeSource() != null) {
            try {
                out.add(Paths.get(anchor.getProtectionDomain().getCodeSource().getLocation().toURI()));
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        if (out.isEmpty())
            for (String e : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator))
                if (!e.isEmpty() && Files.isDirectory(Paths.get(e))) out.add(Paths.get(e));
        return out;
    }

    /** A mods.toml version; ${file.jarVersion} is the root's manifest Implementation-Version. */
    private static String version(Object declared, Path root) {
        String v = declared == null ? null : declared.toString();
        if (v != null && !v.startsWith("${")) return v;
        try {
            java.util.jar.Manifest mf = null;
            if (Files.isDirectory(root) && Files.isRegularFile(root.resolve("META-INF/MANIFEST.MF"))) {
                try (InputStream in = Files.newInputStream(root.resolve("META-INF/MANIFEST.MF"))) { mf = new java.util.jar.Manifest(in); }
            } else if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) { mf = jar.getManifest(); }
            }
            String impl = mf == null ? null : mf.getMainAttributes().getValue("Implementation-Version");
            return impl != null ? impl : "0.0NONE";
        } catch (IOException e) {
            return "0.0NONE";
        }
    }

    private static Path rootOf(URL url, String resource) {
        try {
            String s = url.toString();
            if (s.startsWith("jar:")) return Paths.get(new java.net.URI(s.substring(4, s.indexOf("!/"))));
            if (s.startsWith("file:")) {
                Path p = Paths.get(url.toURI());
                for (int i = resource.split("/").length; i > 0; i--) p = p.getParent();
                return p;
            }
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Class names in root whose bytes mention the @Mod or @Mod.EventBusSubscriber descriptor. */
    private static List<String> annotatedClasses(Path root) {
        List<String> out = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (mentions(Files.readAllBytes(p)))
                            out.add(className(root.relativize(p).toString().replace(java.io.File.separatorChar, '/')));
                    }
                }
            } else if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (!e.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            if (mentions(in.readAllBytes())) out.add(className(e.getName()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        Collections.sort(out);
        return out;
    }

    private static String className(String path) { return path.substring(0, path.length() - ".class".length()).replace('/', '.'); }

    private static boolean mentions(byte[] bytes) {
        // Annotated classes are found by searching the raw class bytes for the descriptor text, so
        // a class whose bytes merely contain that text, such as one holding it as a string
        // constant, is loaded too, though only classes that carry the annotation are used; Forge
        // reads the annotation data from the parsed class files.
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        return s.contains(MOD_DESC) || s.contains(SUB_DESC);
    }
}
