// Stand-in for Forge's RegisterCapabilitiesEvent: mod-bus event where capability interfaces are registered.
package net.minecraftforge.event;

import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) { CapabilityManager.get(type); }
}
