/*
 * Starts a background pass that asks the work scheduler to schedule every active transport
 * context. start() returns at once, and the executor thread runs runSync(). runSync() holds the
 * SynchronizationGuard critical section while syncItems() reads the event store and calls
 * processor.schedule once for each context.
 */
package app.fennevo.dataservice;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

public class BatchSyncer {
    private final Executor executor;
    private final EventStore store;
    private final WorkScheduler processor;
    private final SynchronizationGuard scheduler;

    BatchSyncer(Executor executor, EventStore store, WorkScheduler processor, SynchronizationGuard scheduler) {
        this.executor = executor;
        this.store = store;
        this.processor = processor;
        this.scheduler = scheduler;
    }

    public void start() {
        // start() only queues the work, so the caller never waits for the store read or the
        // scheduling calls.
        executor.execute(() -> {
            runSync();
        });
    }

    private void runSync() {
        // runCriticalSection needs a value back, so the lambda returns null after syncItems().
        this.scheduler.runCriticalSection(() -> {
            syncItems();
            return null;
        });
    }

    // Hands every stored record to the scheduler.
    private Object syncItems() {
        Iterable<TransportContext> items = this.store.loadActiveContexts();
        for (TransportContext record : items) {
            // Each context is scheduled with attempt number 1.
            this.processor.schedule(record, 1);
        }
        return null;
    }
}
