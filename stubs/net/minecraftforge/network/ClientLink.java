// Stand-in only (no counterpart in Forge): the in-process connection between the server and the one
// local client. The client stand-in installs it with ClientLink.set(() -> serverPlayerOfTheClient)
// when its player joins the integrated server and clears it with set(null) when it leaves. Without
// it, packets meant for a client are encoded and then dropped. (Menus reach the client through
// ServerPlayer.screenOpener, which NetworkHooks.openScreen calls with the extra-data buffer.)
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface ClientLink {
    /** The server-side player the local client plays as. */
    ServerPlayer serverPlayer();

    static ClientLink get() { return Holder.link; }

    static void set(ClientLink link) { Holder.link = link; }

    /** Whether the given server player is the local client's. */
    static boolean isClient(ServerPlayer player) {
        ClientLink l = Holder.link;
        return l != null && player != null && l.serverPlayer() == player;
    }

    final class Holder {
        private static volatile ClientLink link;
        private Holder() {}
    }
}
