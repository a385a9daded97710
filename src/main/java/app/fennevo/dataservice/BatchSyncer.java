package app.fennevo.dataservice;

import events.EventRecord;
import persistence.EventStore;
import guard.ExecutionGuard;

import java.util.concurrent.Executor;

public class BatchSyncer {
    private final Executor executor;
    private final EventStore store;
    private final JobScheduler processor;
    private final ExecutionGuard scheduler;

    BatchSyncer(Executor executor, EventStore store, JobScheduler processor, ExecutionGuard scheduler) {
        this.executor = executor;
        this.store = store;
        this.processor = processor;
        this.scheduler = scheduler;
    }

    /**
     * Returns at once. Loading and scheduling run later on the executor's thread.
     */
    public void start() {
        executor.execute(() -> {
            runSync();
        });
    }

    private void runSync() {
        // The whole pass runs under the guard. The null return only satisfies the guarded
        // callable's need for a value.
        this.scheduler.runGuarded(() -> {
            syncItems();
            return null;
        });
    }

    // Hands every stored record to the scheduler.
    private Object syncItems() {
        // Records are read when the pass runs, not when start() is called.
        Iterable<EventRecord> items = this.store.loadRecords();
        for (EventRecord record : items) {
            this.processor.schedule(record, 1);
        }
        return null;
    }
}
