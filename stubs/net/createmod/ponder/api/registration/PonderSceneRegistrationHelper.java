// Stand-in for Ponder's scene registration helper: records scene names per component id.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PonderSceneRegistrationHelper<T> {
    private final Map<T, List<String>> scenes = new LinkedHashMap<>();

    /** Adds a scene (by schematic/scene name) shown for each of the components. */
    @SafeVarargs
    public final PonderSceneRegistrationHelper<T> addStoryBoard(String sceneName, T... components) {
        for (T c : components) scenes.computeIfAbsent(c, k -> new ArrayList<>()).add(sceneName);
        return this;
    }

    public Map<T, List<String>> scenes() { return scenes; }
}
