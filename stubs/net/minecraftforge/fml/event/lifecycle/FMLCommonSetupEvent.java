// Stand-in for Forge's FMLCommonSetupEvent: mod-bus lifecycle event for common setup (both sides).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
