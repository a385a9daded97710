package app.events;

import android.content.Context;

import app.di.b_2;

import app.fennevo.dataservice.x_2;

import tf.a_2;

/**
 * Every get() reads all four providers and builds a new x_2. Nothing is cached between calls.
 */
public final class JobSchedulerFactory implements b_2<x_2> {
    private final a_2<Context> contextProvider;

    private final a_2<p8.d_2> storeProvider;

    private final a_2<o8.f_2> configProvider;

    private final a_2<r8.a_2> holderProvider;

    public JobSchedulerFactory(a_2<Context> contextProvider,
                               a_2<p8.d_2> storeProvider,
                               a_2<o8.f_2> configProvider,
                               a_2<r8.a_2> holderProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.holderProvider = holderProvider;
    }

    /**
     * Stores the providers only and reads none of them here.
     */
    public static JobSchedulerFactory create(a_2<Context> contextProvider,
                                             a_2<p8.d_2> storeProvider,
                                             a_2<o8.f_2> configProvider,
                                             a_2<r8.a_2> holderProvider) {
        return new JobSchedulerFactory(contextProvider, storeProvider, configProvider, holderProvider);
    }

    public static x_2 provideJobScheduler(Context context, p8.d_2 eventStore,
                                          o8.f_2 eventConfig, r8.a_2 configSource) {
        // The arguments go to n8.h_2.a in the order context, store, config, config source. The
        // message states that a null result is not allowed.
        return j8.d_2.c(n8.h_2.a(context, eventStore, eventConfig, configSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public x_2 get() {
        return provideJobScheduler(contextProvider.get(), storeProvider.get(), configProvider.get(), holderProvider.get());
    }
}
