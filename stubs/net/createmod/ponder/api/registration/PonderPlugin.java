// Stand-in for Ponder's plugin interface: a mod's entry into the Ponder index (its scenes).
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderPlugin {
    String getModId();

    /** Adds the mod's scenes; the stand-in helper records which items have which scenes. */
    default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {}
}
