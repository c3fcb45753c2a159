package com.inet.search.index;

import com.inet.search.SearchDataCacheChangeListener;
import com.inet.search.SearchTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Records the changes of a {@link com.inet.search.SearchDataCache} while the initial indexing runs, so that
 * {@link #forwardTo(SearchDataCacheChangeListener)} can pass them on afterwards in the order they came.
 *
 * @param <ID> the type of the id
 */
class QueuedSearchDataCacheChangeListener<ID> implements SearchDataCacheChangeListener<ID> {

    private final List<Consumer<SearchDataCacheChangeListener<ID>>> events = new ArrayList<>();

    @Override
    public synchronized void entryAdded(ID id, Map<SearchTag, Object> entry) {
        events.add(listener -> listener.entryAdded(id, entry));
    }

    @Override
    public synchronized void entryChanged(ID id, Map<SearchTag, Object> oldEntry, Map<SearchTag, Object> newEntry) {
        events.add(listener -> listener.entryChanged(id, oldEntry, newEntry));
    }

    @Override
    public synchronized void entryRemoved(ID id, Map<SearchTag, Object> oldEntry) {
        events.add(listener -> listener.entryRemoved(id, oldEntry));
    }

    /**
     * Passes the recorded changes to a listener and forgets them.
     *
     * @param listener the listener
     */
    void forwardTo(SearchDataCacheChangeListener<ID> listener) {
        List<Consumer<SearchDataCacheChangeListener<ID>>> list;
        synchronized (this) {
            list = new ArrayList<>(events);
            events.clear();
        }
        for (Consumer<SearchDataCacheChangeListener<ID>> event : list) {
            event.accept(listener);
        }
    }
}
