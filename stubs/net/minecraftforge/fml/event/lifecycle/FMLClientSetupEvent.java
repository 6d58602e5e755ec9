// Stand-in for Forge's FMLClientSetupEvent: mod-bus lifecycle event for client setup (physical client only).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
