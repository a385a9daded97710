package app.registry;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.stream.i_2;

/**
 * Caches class lists per data, resource and transcode class. The single spare key is reused the
 * same way as in LoadPathCache.
 */
public class ClassListCache {
    private final AtomicReference<i_2> keyHolder = new AtomicReference<>();
    private final p.a_2<i_2, List<Class<?>>>
            cache = new p.a_2<>();

    @Nullable
    public List<Class<?>> getClasses(Class<?> dataClass, Class<?> resourceClass,
                                     Class<?> transcodeClass) {
        i_2 key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new i_2(dataClass, resourceClass, transcodeClass);
        } else {
            key.a(dataClass, resourceClass, transcodeClass);
        }
        List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The key goes back for the next call. A null result means nothing was stored for these
        // classes.
        keyHolder.set(key);
        return result;
    }

    public void putClasses(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                           List<Class<?>> classes) {
        synchronized (cache) {
            cache.put(new i_2(dataClass, resourceClass, transcodeClass), classes);
        }
    }
}
