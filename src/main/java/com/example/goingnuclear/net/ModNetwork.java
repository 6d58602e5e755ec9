/*
 * Registers every mod packet on one versioned channel and routes each one to a handler that runs
 * on the game thread. register() calls add once per payload. add wires that payload's StreamCodec
 * into the channel, pins the allowed direction and resolves the player: the sender for
 * server-bound packets, or the local client player otherwise. Ids come from a counter, so the
 * registration order fixes each id and must match on both sides.
 */
package com.example.goingnuclear.net;

import com.example.goingnuclear.client.FalloutMapScreen;
import com.example.goingnuclear.client.FlashOverlay;
import com.example.goingnuclear.desk.ControlDeskBlockEntity;
import com.example.goingnuclear.desk.ControlDeskMenu;
import com.example.goingnuclear.desk.ControlPanelMenu;
import com.example.goingnuclear.net.codec.StreamCodec;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.reactor.ControlPanelBlockEntity;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * All mod packets on one {@link SimpleChannel}, registered via {@link StreamCodec}.
 * Server→client: {@link DeskStatePayload}, {@link FalloutMapPayload}, {@link FlashPayload}, {@link RadSyncPayload}.
 * Client→server: {@link DeskActionPayload}, {@link FalloutRequestPayload}.
 */
public final class ModNetwork {

    /**
     * Both accept predicates compare against this string, so a peer with a different channel
     * version is refused.
     */
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL =
            NetworkRegistry.newSimpleChannel(new ResourceLocation("goingnuclear", "main"),
                    () -> VERSION, VERSION::equals, VERSION::equals);
    /**
     * Incremented on each add, starting at 0, so the first payload registered gets id 0.
     */
    private static int id;

    private ModNetwork() {
    }

    /**
     * Hands each handler the decoded payload and the player that add resolved. Handlers that use
     * the player test it first, because it may be null.
     */
    @FunctionalInterface
    private interface Handler<T> {
        void handle(T msg, Player player);
    }

    private static <T> void add(Class<T> type, StreamCodec<FriendlyByteBuf, T> codec,
                                NetworkDirection dir, Handler<T> h) {
        // Optional.of(dir) makes the channel reject a packet that arrives from the other
        // direction.
        CHANNEL.registerMessage(id++, type,
                (m, b) -> codec.encode(b, m),
                codec::decode,
                (m, c) -> {
                    NetworkEvent.Context ctx = c.get();
                    // enqueueWork defers the handler to the main game thread instead of the
                    // network thread. The ternary reaches ClientSide only for client-bound
                    // packets.
                    ctx.enqueueWork(() -> h.handle(m, dir == NetworkDirection.PLAY_TO_SERVER
                            ? ctx.getSender() : ClientSide.player()));
                    // The packet is marked handled at once, and the queued work runs later.
                    ctx.setPacketHandled(true);
                },
                Optional.of(dir));
    }

    /** Client-only access to the local player. */
    private static final class ClientSide {
        /**
         * Kept in a nested class so that Minecraft is referenced only when this method runs.
         */
        static Player player() {
            return Minecraft.m_91087_().f_91074_;
        }
    }

    public static void register() {
        add(DeskStatePayload.class, DeskStatePayload.CODEC, NetworkDirection.PLAY_TO_CLIENT,
                (p, pl) -> {
                    // Applies only when pl.f_36096_ is a ControlDeskMenu for the same pos. A
                    // packet meant for another desk, or one that arrives after that changed, is
                    // ignored.
                    if (pl != null && pl.f_36096_ instanceof ControlDeskMenu m
                            && m.pos.equals(p.pos())) {
                        m.snapshot = p.snapshot();
                        m.histTemp = p.temp();
                        m.histPower = p.power();
                        m.histPressure = p.pressure();
                        m.events = p.events();
                    }
                });

        add(FalloutMapPayload.class, FalloutMapPayload.CODEC, NetworkDirection.PLAY_TO_CLIENT,
                (p, pl) -> FalloutMapScreen.show(p));

        add(FalloutRequestPayload.class, FalloutRequestPayload.CODEC, NetworkDirection.PLAY_TO_SERVER,
                (p, pl) -> {
                    // The reply goes only to the requesting player and is built from that player's
                    // position.
                    if (pl instanceof ServerPlayer sp) {
                        toPlayer(sp, FalloutMapPayload.of(sp));
                    }
                });

        add(FlashPayload.class, FlashPayload.CODEC, NetworkDirection.PLAY_TO_CLIENT,
                (p, pl) -> FlashOverlay.trigger(p.ticks(), p.strength()));

        add(RadSyncPayload.class, RadSyncPayload.CODEC, NetworkDirection.PLAY_TO_CLIENT,
                (p, pl) -> {
                    // The local player can be null, and the sync is then dropped.
                    if (pl == null) return;
                    RadiationAttachments.set(pl, RadiationAttachments.DOSE_MSV, p.dose());
                    RadiationAttachments.set(pl, RadiationAttachments.AMBIENT_USV, p.ambient());
                    RadiationAttachments.set(pl, RadiationAttachments.EFFECTIVE_USV, p.effective());
                });

        // Desk action → apply to the control desk, or to the control panel.
        add(DeskActionPayload.class, DeskActionPayload.CODEC, NetworkDirection.PLAY_TO_SERVER,
                (p, pl) -> {
                    // The desk branch needs a matching ControlDeskMenu and a
                    // ControlDeskBlockEntity found at p.pos() through sp.m_9236_(). Otherwise the
                    // panel branch runs the same checks, and if neither branch matches, the action
                    // is dropped.
                    if (pl instanceof ServerPlayer sp && sp.f_36096_ instanceof ControlDeskMenu m
                            && m.pos.equals(p.pos())
                            && sp.m_9236_().m_7702_(p.pos()) instanceof ControlDeskBlockEntity desk) {
                        desk.handleAction(p.action(), p.value());
                    } else if (pl instanceof ServerPlayer sp && sp.f_36096_ instanceof ControlPanelMenu pm
                            && pm.pos.equals(p.pos())
                            && sp.m_9236_().m_7702_(p.pos()) instanceof ControlPanelBlockEntity panel) {
                        // Panels take only the action, so value is ignored here.
                        panel.handleAction(p.action());
                    }
                });
    }

    // ------------------------------------------------------------------ senders

    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void toPlayer(ServerPlayer player, Object msg) {
        // PacketDistributor.PLAYER limits delivery to this one player.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
