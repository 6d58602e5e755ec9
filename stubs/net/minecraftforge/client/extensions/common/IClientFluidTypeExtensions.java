// Stand-in for Forge's client fluid-type extension: textures and tint of a fluid type.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    default int getTintColor() { return 0xFFFFFFFF; }
    default ResourceLocation getStillTexture() { return null; }
    default ResourceLocation getFlowingTexture() { return null; }
    default ResourceLocation getOverlayTexture() { return null; }

    /** the extensions a fluid type hands out from initializeClient (DEFAULT when none) */
    static IClientFluidTypeExtensions of(FluidType type) {
        synchronized (Cache.MAP) {
            return Cache.MAP.computeIfAbsent(type, t -> {
                IClientFluidTypeExtensions[] got = {DEFAULT};
                t.initializeClient(e -> got[0] = e);
                return got[0];
            });
        }
    }

    final class Cache { static final Map<FluidType, IClientFluidTypeExtensions> MAP = new WeakHashMap<>(); private Cache() {} }
}
