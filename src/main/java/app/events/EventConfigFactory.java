package app.events;

import app.di.b_2;

import app.fennevo.dataservice.f_2;

import tf.a_2;

/**
 * Every get() reads the config source again and builds a new config.
 */
public final class EventConfigFactory implements b_2<f_2> {
    private final a_2<r8.a_2> configProvider;

    public EventConfigFactory(a_2<r8.a_2> configProvider) {
        this.configProvider = configProvider;
    }

    public static f_2 provideEventConfig(r8.a_2 configSource) {
        // The message passed with the value states that null must not be returned.
        return j8.d_2.c(n8.f_2.a(configSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EventConfigFactory create(a_2<r8.a_2> configProvider) {
        return new EventConfigFactory(configProvider);
    }

    @Override
    public f_2 get() {
        return provideEventConfig(configProvider.get());
    }
}
