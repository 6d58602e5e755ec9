// Stand-in for Forge's NetworkRegistry: creates named channels with a protocol version check.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // The version supplier is read once here, and no login handshake ever compares versions as
        // Forge does; SimpleChannel tests them only when sending.
        SimpleChannel ch = new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
        if (CHANNELS.putIfAbsent(name, ch) != null) throw new IllegalArgumentException("Network channel " + name + " already registered");
        return ch;
    }

    /** Stand-in: a channel by name, or null. */
    public static SimpleChannel channel(ResourceLocation name) { return CHANNELS.get(name); }
}
