// Stand-in only: the main-thread work queues of the two logical sides. Server work runs at the start
// of each server tick (ServerTickEvent START), client work at the start of each client tick
// (ClientTickEvent START); runServer()/runClient() drain them explicitly.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;

public final class WorkQueues {
    private static final List<Runnable> SERVER = new ArrayList<>();
    private static final List<Runnable> CLIENT = new ArrayList<>();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, TickEvent.ServerTickEvent.class,
                e -> { if (e.phase == TickEvent.Phase.START) runServer(); });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, TickEvent.ClientTickEvent.class,
                e -> { if (e.phase == TickEvent.Phase.START) runClient(); });
    }

    private WorkQueues() {}

    public static CompletableFuture<Void> enqueue(LogicalSide side, Runnable work) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        Runnable r = () -> {
            try {
                work.run();
                f.complete(null);
            } catch (RuntimeException e) {
                f.completeExceptionally(e);
                throw e;
            }
        };
        List<Runnable> q = side == LogicalSide.SERVER ? SERVER : CLIENT;
        synchronized (q) { q.add(r); }
        return f;
    }

    public static void runServer() { drain(SERVER); }
    public static void runClient() { drain(CLIENT); }

    private static void drain(List<Runnable> q) {
        List<Runnable> work;
        synchronized (q) {
            work = new ArrayList<>(q);
            q.clear();
        }
        for (Runnable r : work) r.run();
    }
}
