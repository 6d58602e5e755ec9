// Stand-in for Forge's FMLDedicatedServerSetupEvent: mod-bus lifecycle event for dedicated server setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLDedicatedServerSetupEvent extends ParallelDispatchEvent {
}
