package app.fennevo.dataservice;

import java.util.concurrent.Executor;

import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import app.di.ScopedProvider;

public final class BatchSyncerFactory implements ScopedProvider<BatchSyncer> {
    private final Provider<Executor> executorProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<WorkScheduler> processorProvider;
    private final Provider<SynchronizationGuard> schedulerProvider;

    public BatchSyncerFactory(Provider<Executor> executorProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> processorProvider, Provider<SynchronizationGuard> schedulerProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.processorProvider = processorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static BatchSyncerFactory create(Provider<Executor> executorProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> processorProvider, Provider<SynchronizationGuard> schedulerProvider) {
        return new BatchSyncerFactory(executorProvider, storeProvider, processorProvider, schedulerProvider);
    }

    /**
     * This can call the package-private BatchSyncer constructor because both classes are in the
     * same package.
     */
    public static BatchSyncer provideInstance(Executor executor, EventStore store, WorkScheduler processor, SynchronizationGuard scheduler) {
        return new BatchSyncer(executor, store, processor, scheduler);
    }

    @Override
    public BatchSyncer get() {
        // The providers are read in constructor order: executor, store, processor, scheduler. If
        // any provider's get() throws, no BatchSyncer is built.
        return provideInstance(executorProvider.get(), storeProvider.get(), processorProvider.get(), schedulerProvider.get());
    }
}
