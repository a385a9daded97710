/*
 * Binds nine injected providers to the datatransport Uploader. The constructor, or its static
 * mirror create(), only stores the providers. Dependencies are resolved later, when get() calls
 * each provider once and passes the results through provideInstance() to the Uploader constructor.
 * Because provideInstance() is static and public, code that already holds resolved dependencies
 * can build an Uploader without going through the providers.
 */
package app.fennevo.dataservice;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import app.di.ScopedProvider;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Creates a new Uploader on every get(), pulling each dependency from its provider at that
 * moment. Nothing is cached here.
 */
public final class ServiceFactory implements ScopedProvider<Uploader> {
    private final Provider<Context> contextProvider;
    private final Provider<BackendRegistry> clientProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<WorkScheduler> processorProvider;
    private final Provider<Executor> executorProvider;
    private final Provider<SynchronizationGuard> schedulerProvider;
    /**
     * clockProvider and retryClockProvider have the same type. They differ only by their position
     * in the constructor, create() and provideInstance(), so each call site must keep them in this
     * order.
     */
    private final Provider<Clock> clockProvider;
    private final Provider<Clock> retryClockProvider;
    /**
     * configProvider supplies the ClientHealthMetricsStore, which is passed as the last Uploader
     * argument.
     */
    private final Provider<ClientHealthMetricsStore> configProvider;

    /**
     * No provider is called here. A provider that would fail does not fail until get() is invoked.
     */
    public ServiceFactory(Provider<Context> contextProvider, Provider<BackendRegistry> clientProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> processorProvider, Provider<Executor> executorProvider, Provider<SynchronizationGuard> schedulerProvider, Provider<Clock> clockProvider, Provider<Clock> retryClockProvider, Provider<ClientHealthMetricsStore> configProvider) {
        this.contextProvider = contextProvider;
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
        this.processorProvider = processorProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
        this.clockProvider = clockProvider;
        this.retryClockProvider = retryClockProvider;
        this.configProvider = configProvider;
    }

    /**
     * create() takes its parameters in the same order as the constructor and only forwards them,
     * so the two are interchangeable.
     */
    public static ServiceFactory create(Provider<Context> contextProvider, Provider<BackendRegistry> clientProvider, Provider<EventStore> storeProvider, Provider<WorkScheduler> processorProvider, Provider<Executor> executorProvider, Provider<SynchronizationGuard> schedulerProvider, Provider<Clock> clockProvider, Provider<Clock> retryClockProvider, Provider<ClientHealthMetricsStore> configProvider) {
        return new ServiceFactory(contextProvider, clientProvider, storeProvider, processorProvider, executorProvider, schedulerProvider, clockProvider, retryClockProvider, configProvider);
    }

    /**
     * Arguments must follow the Uploader constructor order. clock and retryClock are both
     * Clock, so a swap there would not be caught by the compiler.
     */
    public static Uploader provideInstance(Context context, BackendRegistry client, EventStore store, WorkScheduler processor, Executor executor, SynchronizationGuard scheduler, Clock clock, Clock retryClock, ClientHealthMetricsStore config) {
        return new Uploader(context, client, store, processor, executor, scheduler, clock, retryClock, config);
    }

    @Override
    public Uploader get() {
        // The nine provider calls are made left to right in provideInstance order, with clock
        // before retryClock. If any provider throws, the rest are not called and no Uploader is
        // returned.
        return provideInstance(contextProvider.get(), clientProvider.get(), storeProvider.get(), processorProvider.get(), executorProvider.get(), schedulerProvider.get(), clockProvider.get(), retryClockProvider.get(), configProvider.get());
    }
}
