package com.inet.search.index;

import com.inet.search.SearchDataCacheChangeListener;
import com.inet.search.SearchTag;

import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;

/**
 * Passes the changes of a {@link com.inet.search.SearchDataCache} to the indexes of the tags, under the write lock
 * of the engine.
 *
 * @param <ID> the type of the id
 */
class IndexUpdateListener<ID> implements SearchDataCacheChangeListener<ID> {

    private final Map<SearchTag, IndexBase<ID>> tagIndexes;

    private final Lock lock;

    /**
     * @param tagIndexes the indexes by tag; the map is read at each change, so later changes of it count
     * @param lock the lock held while an index changes
     */
    IndexUpdateListener(Map<SearchTag, IndexBase<ID>> tagIndexes, Lock lock) {
        this.tagIndexes = tagIndexes;
        this.lock = lock;
    }

    @Override
    public void entryAdded(ID id, Map<SearchTag, Object> entry) {
        if (entry == null) {
            return;
        }
        lock.lock();
        try {
            for (Entry<SearchTag, IndexBase<ID>> index : tagIndexes.entrySet()) {
                index.getValue().indexValue(id, entry.get(index.getKey()));
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void entryChanged(ID id, Map<SearchTag, Object> oldEntry, Map<SearchTag, Object> newEntry) {
        lock.lock();
        try {
            for (Entry<SearchTag, IndexBase<ID>> index : tagIndexes.entrySet()) {
                SearchTag tag = index.getKey();
                index.getValue().updateValue(id, oldEntry == null ? null : oldEntry.get(tag), newEntry == null ? null : newEntry.get(tag));
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void entryRemoved(ID id, Map<SearchTag, Object> oldEntry) {
        if (oldEntry == null) {
            return;
        }
        lock.lock();
        try {
            for (Entry<SearchTag, IndexBase<ID>> index : tagIndexes.entrySet()) {
                index.getValue().unindexValue(id, oldEntry.get(index.getKey()));
            }
        } finally {
            lock.unlock();
        }
    }
}
