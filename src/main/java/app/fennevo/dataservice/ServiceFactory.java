package app.fennevo.dataservice;

import android.content.Context;

import backend.BackendRegistry;
import persistence.EventStore;
import guard.ExecutionGuard;
import config.ConfigSource;
import app.di.ScopedProvider;

import java.util.concurrent.Executor;

import provider.InstanceProvider;

/**
 * Creates a new DataService on every get(), pulling each dependency from its provider at that
 * moment. Nothing is cached here.
 */
public final class ServiceFactory implements ScopedProvider<DataService> {
    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<BackendRegistry> clientProvider;
    private final InstanceProvider<EventStore> storeProvider;
    private final InstanceProvider<JobScheduler> processorProvider;
    private final InstanceProvider<Executor> executorProvider;
    private final InstanceProvider<ExecutionGuard> schedulerProvider;
    /**
     * clockProvider and retryClockProvider share a type, so swapping them compiles but crosses the
     * two sources.
     */
    private final InstanceProvider<ConfigSource> clockProvider;
    private final InstanceProvider<ConfigSource> retryClockProvider;
    private final InstanceProvider<persistence.StoreConfig> configProvider;

    public ServiceFactory(InstanceProvider<Context> contextProvider, InstanceProvider<BackendRegistry> clientProvider, InstanceProvider<EventStore> storeProvider, InstanceProvider<JobScheduler> processorProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<ExecutionGuard> schedulerProvider, InstanceProvider<ConfigSource> clockProvider, InstanceProvider<ConfigSource> retryClockProvider, InstanceProvider<persistence.StoreConfig> configProvider) {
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
     * Builds the same factory as the constructor, keeping the same argument order.
     */
    public static ServiceFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<BackendRegistry> clientProvider, InstanceProvider<EventStore> storeProvider, InstanceProvider<JobScheduler> processorProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<ExecutionGuard> schedulerProvider, InstanceProvider<ConfigSource> clockProvider, InstanceProvider<ConfigSource> retryClockProvider, InstanceProvider<persistence.StoreConfig> configProvider) {
        return new ServiceFactory(contextProvider, clientProvider, storeProvider, processorProvider, executorProvider, schedulerProvider, clockProvider, retryClockProvider, configProvider);
    }

    /**
     * Arguments must follow the DataService constructor order. clock and retryClock are both
     * ConfigSource, so a swap there would not be caught by the compiler.
     */
    public static DataService provideInstance(Context context, BackendRegistry client, EventStore store, JobScheduler processor, Executor executor, ExecutionGuard scheduler, ConfigSource clock, ConfigSource retryClock, persistence.StoreConfig config) {
        return new DataService(context, client, store, processor, executor, scheduler, clock, retryClock, config);
    }

    @Override
    public DataService get() {
        // Each call resolves all nine providers again. Whether the pieces are shared depends on
        // those providers, not on this factory.
        return provideInstance(contextProvider.get(), clientProvider.get(), storeProvider.get(), processorProvider.get(), executorProvider.get(), schedulerProvider.get(), clockProvider.get(), retryClockProvider.get(), configProvider.get());
    }
}
