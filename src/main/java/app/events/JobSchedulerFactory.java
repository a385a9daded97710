/*
 * Supplies a WorkScheduler to dependency wiring by handing a Context, an EventStore, a
 * SchedulerConfig and a Clock to SchedulingModule_WorkSchedulerFactory.workScheduler. The
 * SchedulerConfig is the type EventConfigFactory produces, and the WorkScheduler is the type
 * EventScheduler takes for queuing upload jobs. create and the constructor take the providers in
 * the same order that get reads them, and provideJobScheduler can be called directly when the four
 * values are already available.
 */
package app.events;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import javax.inject.Provider;

/**
 * Every get() reads all four providers and builds a new WorkScheduler. Nothing is cached between calls.
 */
public final class JobSchedulerFactory implements Factory<WorkScheduler> {
    private final Provider<Context> contextProvider;

    private final Provider<EventStore> storeProvider;

    private final Provider<SchedulerConfig> configProvider;

    /**
     * Supplies the Clock that provideJobScheduler receives as configSource and passes last to
     * workScheduler.
     */
    private final Provider<Clock> holderProvider;

    public JobSchedulerFactory(Provider<Context> contextProvider,
                               Provider<EventStore> storeProvider,
                               Provider<SchedulerConfig> configProvider,
                               Provider<Clock> holderProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.holderProvider = holderProvider;
    }

    public static JobSchedulerFactory create(Provider<Context> contextProvider,
                                             Provider<EventStore> storeProvider,
                                             Provider<SchedulerConfig> configProvider,
                                             Provider<Clock> holderProvider) {
        return new JobSchedulerFactory(contextProvider, storeProvider, configProvider, holderProvider);
    }

    public static WorkScheduler provideJobScheduler(Context context, EventStore eventStore,
                                          SchedulerConfig eventConfig, Clock configSource) {
        // The arguments go to SchedulingModule_WorkSchedulerFactory.workScheduler in the order context, store, config, config source. The
        // message states that a null result is not allowed.
        return Preconditions.checkNotNull(SchedulingModule_WorkSchedulerFactory.workScheduler(context, eventStore, eventConfig, configSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        // Providers are read in the order of provideJobScheduler's parameters, and a null result
        // from workScheduler fails inside provideJobScheduler instead of being returned.
        return provideJobScheduler(contextProvider.get(), storeProvider.get(), configProvider.get(), holderProvider.get());
    }
}
