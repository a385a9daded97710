/*
 * Caches the class list found for a data, resource and transcode class triple, and returns null on
 * a miss.
 */
package app.registry;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public class ClassListCache {
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, List<Class<?>>>
            cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getClasses(Class<?> dataClass, Class<?> resourceClass,
                                     Class<?> transcodeClass) {
        // Taking the shared lookup key with getAndSet(null) gives it to one caller at a time; a
        // concurrent caller finds null and builds its own, and the key is handed back after the
        // lookup.
        MultiClassKey key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        keyHolder.set(key);
        return result;
    }

    public void putClasses(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                           List<Class<?>> classes) {
        synchronized (cache) {
            // A new key is stored because the lookup key is mutated by later calls.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), classes);
        }
    }
}
