/*
 * Caches load paths for each data, resource and transcode class triple, storing a shared empty
 * sentinel when the given path is null. getLoadPath therefore returns null only for a triple never
 * stored, while isEmptyLoadPath tells a cached miss apart from a real path.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache {
    // Stored in place of a missing path so that misses are cached as well.
    private static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH = new LoadPath<>(Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new DecodePath<>(
                            Object.class,
                            Object.class,
                            Object.class,
                            Collections.emptyList(),
                            new UnitTranscoder<>(),
                            null
                    )
            ),
            null);

    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();

    private MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass,
                             Class<?> transcodeClass) {
        // Reuses one mutable key across lookups: getAndSet(null) lends it to a single caller,
        // other callers build a fresh one, and getLoadPath returns it to the holder once the map
        // read is done.
        MultiClassKey key = keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(
            @NonNull Class<Data> dataClass, @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        final LoadPath<?, ?, ?> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        keyHolder.set(key);
        // The cast is unchecked because the map holds wildcard paths; it relies on putLoadPath
        // having stored either a path for the same three classes or the sentinel.
        return (LoadPath<Data, TResource, Transcode>) result;
    }

    public boolean isEmptyLoadPath(@Nullable LoadPath<?, ?, ?> path) {
        return EMPTY_LOAD_PATH.equals(path);
    }

    public void putLoadPath(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                            @Nullable LoadPath<?, ?, ?> path) {
        synchronized (cache) {
            // Stored keys are fresh objects, never the reused lookup key, so later lookups cannot
            // change a key already in the map.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    path == null ? EMPTY_LOAD_PATH : path);
        }
    }
}
