package com.inet.search.index;

import com.inet.search.SearchDataCacheChangeListener;
import com.inet.search.SearchTag;

import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.function.BiConsumer;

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
        forEachIndex((tag, index) -> index.indexValue(id, entry.get(tag)));
    }

    @Override
    public void entryChanged(ID id, Map<SearchTag, Object> oldEntry, Map<SearchTag, Object> newEntry) {
        forEachIndex((tag, index) -> index.updateValue(id, oldEntry == null ? null : oldEntry.get(tag), newEntry == null ? null : newEntry.get(tag)));
    }

    @Override
    public void entryRemoved(ID id, Map<SearchTag, Object> oldEntry) {
        if (oldEntry == null) {
            return;
        }
        forEachIndex((tag, index) -> index.unindexValue(id, oldEntry.get(tag)));
    }

    /**
     * Passes a change to the index of each tag, holding the lock.
     *
     * @param change the change of one index
     */
    private void forEachIndex(BiConsumer<SearchTag, IndexBase<ID>> change) {
        lock.lock();
        try {
            for (Entry<SearchTag, IndexBase<ID>> index : tagIndexes.entrySet()) {
                change.accept(index.getKey(), index.getValue());
            }
        } finally {
            lock.unlock();
        }
    }
}
