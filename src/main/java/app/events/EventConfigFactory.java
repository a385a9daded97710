/*
 * Supplies a SchedulerConfig to dependency wiring: get takes a Clock from the injected provider
 * and passes it through provideEventConfig to SchedulingConfigModule_ConfigFactory.config. create
 * is the static way to build the factory, and nothing is cached between get calls.
 */
package app.events;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import javax.inject.Provider;

public final class EventConfigFactory implements Factory<SchedulerConfig> {
    private final Provider<Clock> configProvider;

    public EventConfigFactory(Provider<Clock> configProvider) {
        this.configProvider = configProvider;
    }

    public static SchedulerConfig provideEventConfig(Clock configSource) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if config
        // returns null, so callers never receive null.
        return Preconditions.checkNotNull(SchedulingConfigModule_ConfigFactory.config(configSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EventConfigFactory create(Provider<Clock> configProvider) {
        return new EventConfigFactory(configProvider);
    }

    @Override
    public SchedulerConfig get() {
        // Each call reads the provider again and asks config for a new value.
        return provideEventConfig(configProvider.get());
    }
}
