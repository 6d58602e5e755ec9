// Stand-in for Forge's NetworkEvent: Context is what a packet handler gets (direction, sender,
// enqueueWork on the receiving side's next tick).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }
        /** The sending player for client-to-server packets; null otherwise. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the work at the start of the receiving side's next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            return WorkQueues.enqueue(direction.getReceptionSide(), runnable);
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
        public boolean getPacketHandled() { return packetHandled; }
    }
}
