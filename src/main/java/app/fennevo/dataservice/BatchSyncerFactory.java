package app.fennevo.dataservice;

import java.util.concurrent.Executor;

import provider.InstanceProvider;
import persistence.EventStore;
import guard.ExecutionGuard;
import app.di.ScopedProvider;

/**
 * Creates a new BatchSyncer on every get(). No instance is kept, so each caller's start() launches
 * its own sync pass.
 */
public final class BatchSyncerFactory implements ScopedProvider<BatchSyncer> {
    private final InstanceProvider<Executor> executorProvider;
    private final InstanceProvider<EventStore> storeProvider;
    private final InstanceProvider<JobScheduler> processorProvider;
    private final InstanceProvider<ExecutionGuard> schedulerProvider;

    public BatchSyncerFactory(InstanceProvider<Executor> executorProvider, InstanceProvider<EventStore> storeProvider, InstanceProvider<JobScheduler> processorProvider, InstanceProvider<ExecutionGuard> schedulerProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.processorProvider = processorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static BatchSyncerFactory create(InstanceProvider<Executor> executorProvider, InstanceProvider<EventStore> storeProvider, InstanceProvider<JobScheduler> processorProvider, InstanceProvider<ExecutionGuard> schedulerProvider) {
        return new BatchSyncerFactory(executorProvider, storeProvider, processorProvider, schedulerProvider);
    }

    /**
     * Static so a syncer can be built from ready instances without going through providers.
     * Arguments follow the BatchSyncer constructor order.
     */
    public static BatchSyncer provideInstance(Executor executor, EventStore store, JobScheduler processor, ExecutionGuard scheduler) {
        return new BatchSyncer(executor, store, processor, scheduler);
    }

    @Override
    public BatchSyncer get() {
        // All four providers are asked again on each call.
        return provideInstance(executorProvider.get(), storeProvider.get(), processorProvider.get(), schedulerProvider.get());
    }
}
