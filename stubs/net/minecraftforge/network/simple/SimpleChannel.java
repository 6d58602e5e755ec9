// Stand-in for Forge's SimpleChannel: indexed message types with encoder, decoder and handler.
// Sending encodes the message to real bytes; when the receiving side exists here (the server, or the
// local client of ClientLink) the bytes are decoded there and handed to the handler with a Context.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ClientLink;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepts, serverAccepts;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public ResourceLocation getName() { return name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        if (byType.containsKey(type)) throw new IllegalArgumentException("Message type " + type.getName() + " registered twice on " + name);
        Message<M> m = new Message<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, m);
        byType.put(type, m);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    /** Stand-in: the message's bytes on the wire (index byte, then the payload). */
    @SuppressWarnings("unchecked")
    public <M> byte[] encode(M msg) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index());
        m.encoder().accept(msg, buf);
        return buf.toBytes();
    }

    /** Stand-in: decodes bytes received in a direction and runs the handler; returns the message. */
    public Object receive(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        int index = buf.readByte() & 0xFF;
        return dispatch(byIndex.get(index), index, buf, direction, sender);
    }

    private <M> M dispatch(Message<M> m, int index, FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        if (m == null) throw new IllegalStateException("Received unknown message index " + index + " on " + name);
        if (m.direction().isPresent() && m.direction().get() != direction)
            throw new IllegalStateException("Message " + m.type().getSimpleName() + " received going " + direction + ", registered for " + m.direction().get());
        M msg = m.decoder().apply(buf);
        if (buf.readableBytes() > 0)
            System.err.println("[network] " + name + ": message " + m.type().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        m.handler().accept(msg, () -> ctx);
        return msg;
    }

    private void checkSending(Object msg, NetworkDirection dir) {
        Message<?> m = byType.get(msg.getClass());
        if (m != null && m.direction().isPresent() && m.direction().get() != dir)
            throw new IllegalStateException("Message " + msg.getClass().getSimpleName() + " is registered for " + m.direction().get() + ", not " + dir);
    }

    /** Client to server: handled on the server as sent by the local client's player. */
    public <M> void sendToServer(M msg) {
        checkSending(msg, NetworkDirection.PLAY_TO_SERVER);
        byte[] bytes = encode(msg);
        ClientLink link = ClientLink.get();
        if (link == null) throw new IllegalStateException("sendToServer without a connected client");
        // Forge compares protocol versions once, during the login handshake; here the server's
        // predicate is tested on every send, and a refusal throws.
        if (!serverAccepts.test(version)) throw new IllegalStateException("Server refuses channel " + name + " version " + version);
        // The server handler runs at once on the calling thread, not later on a network thread as
        // in Forge, so any exception it throws reaches the sender.
        receive(bytes, NetworkDirection.PLAY_TO_SERVER, link.serverPlayer());
    }

    /** Stand-in: sees each message sent to a player, decoded again from its bytes (host log, tests). */
    public static volatile BiConsumer<ServerPlayer, Object> sendSink;

    /** Server to client(s): delivered to the local client when it is among the targets, else dropped. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        checkSending(msg, NetworkDirection.PLAY_TO_CLIENT);
        byte[] bytes = encode(msg);
        for (ServerPlayer p : target.players()) {
            BiConsumer<ServerPlayer, Object> sink = sendSink;
            if (sink != null) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
                sink.accept(p, byIndex.get(buf.readByte() & 0xFF).decoder().apply(buf));
            }
            // Players other than the local client get nothing beyond the encoding, and a client
            // predicate that refuses the version drops the packet silently instead of failing the
            // login as in Forge.
            if (ClientLink.isClient(p) && clientAccepts.test(version)) receive(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }
}
