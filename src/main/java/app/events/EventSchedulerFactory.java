/*
 * Builds EventScheduler instances for dependency wiring from five providers: an executor, a
 * backend registry, a work scheduler, an event store and a synchronization guard. get reads each
 * provider once per call and passes the values to newEventScheduler in the same order the
 * EventScheduler constructor takes them. Because this factory keeps no instance, each get returns
 * a new scheduler, and any sharing can only come from the providers themselves. create is the
 * static entry point that builds the factory.
 */
package app.events;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import javax.inject.Provider;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
    private final Provider<Executor> executorProvider;

    private final Provider<BackendRegistry> registryProvider;

    private final Provider<WorkScheduler> schedulerProvider;

    private final Provider<EventStore> storeProvider;

    private final Provider<SynchronizationGuard> guardProvider;

    public EventSchedulerFactory(Provider<Executor> executorProvider,
                                 Provider<BackendRegistry> registryProvider,
                                 Provider<WorkScheduler> schedulerProvider,
                                 Provider<EventStore> storeProvider,
                                 Provider<SynchronizationGuard> guardProvider) {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.schedulerProvider = schedulerProvider;
        this.storeProvider = storeProvider;
        this.guardProvider = guardProvider;
    }

    public static EventSchedulerFactory create(Provider<Executor> executorProvider,
                                               Provider<BackendRegistry> registryProvider,
                                               Provider<WorkScheduler> schedulerProvider,
                                               Provider<EventStore> storeProvider,
                                               Provider<SynchronizationGuard> guardProvider) {
        return new EventSchedulerFactory(executorProvider, registryProvider, schedulerProvider, storeProvider, guardProvider);
    }

    public static EventScheduler newEventScheduler(Executor executor, BackendRegistry registry,
                                                   WorkScheduler scheduler, EventStore store, SynchronizationGuard guard) {
        // Plain pass-through to the constructor, usable without a factory when all five values are
        // already at hand.
        return new EventScheduler(executor, registry, scheduler, store, guard);
    }

    @Override
    public EventScheduler get() {
        // Each call reads all five providers fresh, in constructor order; no scheduler is stored
        // here.
        return newEventScheduler(executorProvider.get(), registryProvider.get(), schedulerProvider.get(), storeProvider.get(), guardProvider.get());
    }
}
