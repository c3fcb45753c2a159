package com.inet.cache;

/**
 * Is told when an entry of a {@link MemoryStoreMap} times out and is removed.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public interface CacheTimeoutListener<K, V> {

    /**
     * Called after the entry was removed from the map.
     *
     * @param key the key
     * @param value the value
     */
    void timeout( K key, V value );
}
