package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d4.i_2;
import d4.t_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.transcode.g_2;

/**
 * Caches one load path per data, resource and transcode class. A path that was looked up and not
 * found is stored as EMPTY_LOAD_PATH, so getLoadPath returns null only for a triple that was never
 * stored.
 */
public class LoadPathCache {
    // Stored in place of a missing path so that misses are cached as well.
    private static final t_2<?, ?, ?> EMPTY_LOAD_PATH = new t_2<>(Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new i_2<>(
                            Object.class,
                            Object.class,
                            Object.class,
                            Collections.emptyList(),
                            new g_2<>(),
                            null
                    )
            ),
            null);

    private final p.a_2<x4.i_2, t_2<?, ?, ?>> cache = new p.a_2<>();
    /**
     * Holds at most one spare lookup key. getAndSet(null) hands it to a single thread, so two
     * lookups running at once never share a key; the other one builds a new key.
     */
    private final AtomicReference<x4.i_2> keyHolder = new AtomicReference<>();

    private x4.i_2 obtainKey(Class<?> dataClass, Class<?> resourceClass,
                             Class<?> transcodeClass) {
        x4.i_2 key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new x4.i_2();
        }
        key.a(dataClass, resourceClass, transcodeClass);
        return key;
    }

    /**
     * The cast is unchecked. The stored marker for a miss comes back through it as well, so check
     * the result with isEmptyLoadPath before using it.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> t_2<Data, TResource, Transcode> getLoadPath(
            @NonNull Class<Data> dataClass, @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        x4.i_2 key = obtainKey(dataClass, resourceClass, transcodeClass);
        final t_2<?, ?, ?> result;
        // Every get and put locks this same object.
        synchronized (cache) {
            result = cache.get(key);
        }
        // Returns the key for the next lookup. If another thread has already put one back, it is
        // overwritten, so only one spare is ever kept.
        keyHolder.set(key);
        return (t_2<Data, TResource, Transcode>) result;
    }

    public boolean isEmptyLoadPath(@Nullable t_2<?, ?, ?> path) {
        // True only for the miss marker. A null path gives false.
        return EMPTY_LOAD_PATH.equals(path);
    }

    public void putLoadPath(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                            @Nullable t_2<?, ?, ?> path) {
        synchronized (cache) {
            // Stored entries get a new key of their own, never the lookup key that obtainKey hands
            // out again. A null path is stored as the miss marker.
            cache.put(new x4.i_2(dataClass, resourceClass, transcodeClass),
                    path == null ? EMPTY_LOAD_PATH : path);
        }
    }
}
