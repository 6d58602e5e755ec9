// Stand-in for Forge's ModLoadingContext: knows which mod is being constructed, and takes its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId = "minecraft";
    private IEventBus activeBus;

    public static ModLoadingContext get() { return INSTANCE; }

    public String getActiveNamespace() { return activeModId; }

    /** Stand-in: the mod bus of the mod being constructed (the loader sets it). */
    public IEventBus activeModBus() {
        if (activeBus == null) throw new IllegalStateException("No mod is being loaded");
        return activeBus;
    }

    /** Stand-in: set by ModLoader around each mod's construction. */
    public void setActive(String modId, IEventBus bus) {
        activeModId = modId == null ? "minecraft" : modId;
        activeBus = bus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { new ModConfig(type, spec, activeModId); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) { new ModConfig(type, spec, activeModId, fileName); }
}
