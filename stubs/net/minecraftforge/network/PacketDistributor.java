// Stand-in for Forge's PacketDistributor: picks the receivers of a server-to-client packet.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));
    /** Every player connected (here: the local client's, when there is one). */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> {
        ClientLink l = ClientLink.get();
        return l == null ? List.of() : List.of(l.serverPlayer());
    });

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input)); }

    public PacketTarget noArg() { return new PacketTarget(() -> targets.apply(() -> null)); }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }

        /** Stand-in: the players this target reaches. */
        public List<ServerPlayer> players() { return players.get(); }
    }
}
