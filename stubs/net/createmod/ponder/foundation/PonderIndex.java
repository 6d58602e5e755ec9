// Stand-in for Ponder's PonderIndex: the registered Ponder plugins and the scenes they add.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final PonderSceneRegistrationHelper<ResourceLocation> SCENES = new PonderSceneRegistrationHelper<>();

    private PonderIndex() {}

    /** Adds a plugin and registers its scenes. */
    public static synchronized void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
        plugin.registerScenes(SCENES);
    }

    public static synchronized List<PonderPlugin> getPlugins() { return List.copyOf(PLUGINS); }

    /** Stand-in: scene names per item id. */
    public static synchronized Map<ResourceLocation, List<String>> scenes() { return SCENES.scenes(); }
}
