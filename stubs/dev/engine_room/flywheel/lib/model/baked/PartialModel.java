// Stand-in for Flywheel's PartialModel: a handle to an extra block model by location; nothing is baked,
// get() answers an empty model.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) { this.modelLocation = modelLocation; }

    public static PartialModel of(ResourceLocation location) { return ALL.computeIfAbsent(location, PartialModel::new); }

    public ResourceLocation modelLocation() { return modelLocation; }

    /** The baked model; the stand-in bakes nothing, so it is the empty model. */
    public BakedModel get() { return BakedModel.EMPTY; }
}
