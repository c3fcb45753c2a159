/*
 * Keeps records in insertion order and reports each put and remove to the registered listeners.
 * Through these reports, an engine in the tests sees changes without a reindex.
 */
package com.inet.search.index;

import com.inet.search.SearchDataCache;
import com.inet.search.SearchDataCacheChangeListener;
import com.inet.search.SearchTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A data cache over a map for the tests; it tells its listeners about each put and remove.
 */
public class MapSearchDataCache implements SearchDataCache<Integer> {

    private final Map<Integer, Map<SearchTag, Object>> data = new LinkedHashMap<>();

    private final List<SearchDataCacheChangeListener<Integer>> listeners = new ArrayList<>();

    public void put(Integer id, Map<SearchTag, Object> entry) {
        // The previous value decides whether listeners hear of an added entry or a changed one.
        Map<SearchTag, Object> old = data.put(id, entry);
        // Iterates over a copy, so a listener that adds or removes listeners during its callback
        // does not break the loop.
        for (SearchDataCacheChangeListener<Integer> listener : new ArrayList<>(listeners)) {
            if (old == null) {
                listener.entryAdded(id, entry);
            } else {
                listener.entryChanged(id, old, entry);
            }
        }
    }

    public void remove(Integer id) {
        Map<SearchTag, Object> old = data.remove(id);
        for (SearchDataCacheChangeListener<Integer> listener : new ArrayList<>(listeners)) {
            // Listeners are told even for an id that was absent; old is then null.
            listener.entryRemoved(id, old);
        }
    }

    @Override
    public Iterator<Integer> iterator() {
        // A copy of the ids, so puts and removes during iteration cannot throw
        // ConcurrentModificationException.
        return new ArrayList<>(data.keySet()).iterator();
    }

    @Override
    public Map<SearchTag, Object> getCacheEntry(Integer id) {
        return data.get(id);
    }

    @Override
    public void addChangeListener(SearchDataCacheChangeListener<Integer> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(SearchDataCacheChangeListener<Integer> listener) {
        listeners.remove(listener);
    }
}
