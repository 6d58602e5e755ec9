// Stand-in for Forge's ParallelDispatchEvent: a mod-bus lifecycle event whose enqueueWork bodies
// the loader runs on the main thread right after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(() -> { try { runnable.run(); f.complete(null); } catch (RuntimeException e) { f.completeExceptionally(e); throw e; } });
        return f;
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> supplier) {
        CompletableFuture<T> f = new CompletableFuture<>();
        work.add(() -> { try { f.complete(supplier.get()); } catch (RuntimeException e) { f.completeExceptionally(e); throw e; } });
        return f;
    }

    /** Stand-in: runs the queued work in order (the loader calls this). */
    public void runEnqueuedWork() {
        List<Runnable> copy = new ArrayList<>(work);
        work.clear();
        for (Runnable r : copy) r.run();
    }
}
