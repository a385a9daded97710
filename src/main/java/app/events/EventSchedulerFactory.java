package app.events;

import app.di.b_2;

import java.util.concurrent.Executor;

import app.fennevo.dataservice.x_2;

import tf.a_2;

/**
 * Builds a new EventScheduler on every get(). Each dependency is read from its provider at that
 * moment and nothing is cached.
 */
public final class EventSchedulerFactory implements b_2<EventScheduler> {
    private final a_2<Executor> executorProvider;

    private final a_2<i8.e_2> registryProvider;

    private final a_2<x_2> schedulerProvider;

    private final a_2<p8.d_2> storeProvider;

    private final a_2<q8.b_2> guardProvider;

    public EventSchedulerFactory(a_2<Executor> executorProvider,
                                 a_2<i8.e_2> registryProvider,
                                 a_2<x_2> schedulerProvider,
                                 a_2<p8.d_2> storeProvider,
                                 a_2<q8.b_2> guardProvider) {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.schedulerProvider = schedulerProvider;
        this.storeProvider = storeProvider;
        this.guardProvider = guardProvider;
    }

    /**
     * Only stores the providers. None of them is read until get() is called.
     */
    public static EventSchedulerFactory create(a_2<Executor> executorProvider,
                                               a_2<i8.e_2> registryProvider,
                                               a_2<x_2> schedulerProvider,
                                               a_2<p8.d_2> storeProvider,
                                               a_2<q8.b_2> guardProvider) {
        return new EventSchedulerFactory(executorProvider, registryProvider, schedulerProvider, storeProvider, guardProvider);
    }

    /**
     * The arguments must keep the constructor's order: executor, registry, job scheduler, store,
     * guard. Swapping two arguments of the same type would still compile.
     */
    public static EventScheduler newEventScheduler(Executor executor, i8.e_2 registry,
                                                   x_2 scheduler, p8.d_2 store, q8.b_2 guard) {
        return new EventScheduler(executor, registry, scheduler, store, guard);
    }

    @Override
    public EventScheduler get() {
        return newEventScheduler(executorProvider.get(), registryProvider.get(), schedulerProvider.get(), storeProvider.get(), guardProvider.get());
    }
}
