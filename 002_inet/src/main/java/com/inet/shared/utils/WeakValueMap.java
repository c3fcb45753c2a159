package com.inet.shared.utils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A map whose values are held weakly: an entry disappears once its value is no longer used elsewhere. The entries
 * are kept in the given backing map, for example a ConcurrentHashMap for use from several threads.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class WeakValueMap<K, V> {

    private final Map<K, ValueReference<K, V>> map;

    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    /**
     * A weak reference to a value that knows the key it was put with.
     */
    private static class ValueReference<K, V> extends WeakReference<V> {

        private final K key;

        ValueReference( K key, V value, ReferenceQueue<V> queue ) {
            super( value, queue );
            this.key = key;
        }
    }

    /**
     * Creates a new instance.
     *
     * @param backing the empty map that holds the entries
     */
    @SuppressWarnings( "unchecked" )
    public WeakValueMap( Map<K, ?> backing ) {
        this.map = (Map<K, ValueReference<K, V>>)backing;
    }

    /**
     * Returns the entry for a key, with the key object it was put with.
     *
     * @param key the key
     * @return the entry, or null if there is none or its value was collected
     */
    @Nullable
    public Map.Entry<K, V> getEntry( K key ) {
        ValueReference<K, V> ref = map.get( key );
        if( ref == null ) {
            return null;
        }
        V value = ref.get();
        return value == null ? null : new SimpleImmutableEntry<>( ref.key, value );
    }

    /**
     * Returns the value for a key.
     *
     * @param key the key
     * @return the value, or null if there is none or it was collected
     */
    @Nullable
    public V get( K key ) {
        Map.Entry<K, V> entry = getEntry( key );
        return entry == null ? null : entry.getValue();
    }

    /**
     * Puts a value. The given key object replaces an equal key put before, so {@link #getEntry(Object)} returns it
     * from now on.
     *
     * @param key the key
     * @param value the value
     */
    public void put( K key, V value ) {
        expunge();
        map.put( key, new ValueReference<>( key, value, queue ) );
    }

    /**
     * Removes the entries whose values were collected.
     */
    @SuppressWarnings( "unchecked" )
    private void expunge() {
        Reference<? extends V> ref;
        while( (ref = queue.poll()) != null ) {
            ValueReference<K, V> valueRef = (ValueReference<K, V>)ref;
            map.remove( valueRef.key, valueRef );
        }
    }
}
