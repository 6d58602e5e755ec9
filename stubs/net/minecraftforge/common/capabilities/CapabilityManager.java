// Stand-in for Forge's CapabilityManager: hands out one Capability per interface name.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new ConcurrentHashMap<>();

    private CapabilityManager() {}

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(Class<T> type) { return (Capability<T>) CAPS.computeIfAbsent(type.getName(), Capability::new); }

    /** Called for RegisterCapabilitiesEvent.register. */
    static void register(Class<?> type) { ((Capability<?>) get(type)).markRegistered(); }
}
