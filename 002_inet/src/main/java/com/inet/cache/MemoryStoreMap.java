package com.inet.cache;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A thread safe map in memory whose entries time out: an entry that was not used for the timeout is removed
 * and the timeout listeners are told. Without a timeout the entries stay.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public class MemoryStoreMap<K, V> extends AbstractMap<K, V> {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor( r -> {
        Thread thread = new Thread( r, "MemoryStoreMap timeout" );
        thread.setDaemon( true );
        return thread;
    } );

    private final LinkedHashMap<K, Holder<V>> map = new LinkedHashMap<>();

    private final List<CacheTimeoutListener<K, V>> listeners = new CopyOnWriteArrayList<>();

    private volatile long timeoutMillis;

    private volatile boolean refreshOnAccess;

    private ScheduledFuture<?> check;

    /**
     * A value and the time of its last use.
     */
    private static class Holder<V> {
        private final V value;

        private volatile long lastAccess = System.currentTimeMillis();

        Holder( V value ) {
            this.value = value;
        }
    }

    /**
     * Sets the timeout of the entries and starts the check for timed out entries.
     *
     * @param seconds the timeout in seconds, 0 or less for none
     * @param refreshOnAccess true if reading an entry starts its timeout again; writing always does
     */
    public synchronized void setTimeout( int seconds, boolean refreshOnAccess ) {
        this.timeoutMillis = seconds * 1000L;
        this.refreshOnAccess = refreshOnAccess;
        if( check != null ) {
            check.cancel( false );
            check = null;
        }
        if( seconds > 0 ) {
            long period = Math.max( 100, Math.min( 1000, timeoutMillis / 4 ) );
            WeakReference<MemoryStoreMap<K, V>> ref = new WeakReference<>( this );
            ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            check = self[0] = TIMER.scheduleWithFixedDelay( () -> {
                MemoryStoreMap<K, V> storeMap = ref.get();
                if( storeMap == null ) {
                    self[0].cancel( false );
                } else {
                    storeMap.removeTimedOut();
                }
            }, period, period, TimeUnit.MILLISECONDS );
        }
    }

    /**
     * Adds a listener that is told about timed out entries.
     *
     * @param listener the listener
     */
    public void addTimeoutListener( CacheTimeoutListener<K, V> listener ) {
        listeners.add( listener );
    }

    /**
     * Removes the timed out entries and tells the listeners, outside the lock of the map.
     */
    void removeTimedOut() {
        long limit = System.currentTimeMillis() - timeoutMillis;
        List<Map.Entry<K, V>> removed = new ArrayList<>();
        synchronized( this ) {
            if( timeoutMillis <= 0 ) {
                return;
            }
            for( Iterator<Map.Entry<K, Holder<V>>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<K, Holder<V>> entry = it.next();
                if( entry.getValue().lastAccess <= limit ) {
                    it.remove();
                    removed.add( new SimpleImmutableEntry<>( entry.getKey(), entry.getValue().value ) );
                }
            }
        }
        for( Map.Entry<K, V> entry : removed ) {
            for( CacheTimeoutListener<K, V> listener : listeners ) {
                try {
                    listener.timeout( entry.getKey(), entry.getValue() );
                } catch( RuntimeException e ) {
                    com.inet.logging.LogManager.getApplicationLogger().error( e );
                }
            }
        }
    }

    @Override
    public synchronized V put( K key, V value ) {
        Holder<V> old = map.put( key, new Holder<>( value ) );
        return old != null ? old.value : null;
    }

    @Override
    public synchronized V get( Object key ) {
        Holder<V> holder = map.get( key );
        if( holder == null ) {
            return null;
        }
        if( refreshOnAccess ) {
            holder.lastAccess = System.currentTimeMillis();
        }
        return holder.value;
    }

    @Override
    public synchronized boolean containsKey( Object key ) {
        return map.containsKey( key );
    }

    @Override
    public synchronized V remove( Object key ) {
        Holder<V> old = map.remove( key );
        return old != null ? old.value : null;
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    /**
     * Returns a snapshot of the entries. Removing through its iterator removes the entry from the map.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        List<Map.Entry<K, V>> snapshot = new ArrayList<>();
        synchronized( this ) {
            for( Map.Entry<K, Holder<V>> entry : map.entrySet() ) {
                snapshot.add( new SimpleImmutableEntry<>( entry.getKey(), entry.getValue().value ) );
            }
        }
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                Iterator<Map.Entry<K, V>> it = snapshot.iterator();
                return new Iterator<Map.Entry<K, V>>() {
                    private Map.Entry<K, V> current;

                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Map.Entry<K, V> next() {
                        return current = it.next();
                    }

                    @Override
                    public void remove() {
                        it.remove();
                        MemoryStoreMap.this.remove( current.getKey() );
                    }
                };
            }

            @Override
            public int size() {
                return snapshot.size();
            }
        };
    }
}
