/*
 * An ArrayMap that remembers its hash code until the map changes: each overridden mutator clears
 * the cache before delegating, and hashCode recomputes the value when asked.
 */
package app.stream;

public final class CachedArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {

    // 0 means the hash code has not been computed since the last change
    private int cachedHash;

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A map whose real hash is 0 looks the same as an empty cache, so its hash is recomputed
        // on every call.
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> map) {
        cachedHash = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        cachedHash = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        // The cache is reset even when the new value equals the old one, because put does not
        // compare them.
        cachedHash = 0;
        return super.put(key, value);
    }
}
