package com.inet.search;

import com.inet.annotations.InternalApi;

import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The data an {@link com.inet.search.index.IndexSearchEngine} indexes: the ids of all entries and, per id, the
 * values of the entry by tag. An implementation tells its listeners about every entry that is added, changed or
 * removed, so the index stays current.
 *
 * @param <ID> the type of the id
 */
@InternalApi
public interface SearchDataCache<ID> extends Iterable<ID>
{
    /**
     * @return the ids of all entries
     */
    @Override
    Iterator<ID> iterator();

    /**
     * Get the values of an entry.
     *
     * @param id the id
     * @return the values by tag, or null if there is no entry with this id
     */
    @Nullable
    Map<SearchTag, Object> getCacheEntry( ID id );

    /**
     * Adds a listener for changes of the entries.
     *
     * @param listener the listener
     */
    void addChangeListener( SearchDataCacheChangeListener<ID> listener );

    /**
     * Removes a listener added before.
     *
     * @param listener the listener
     */
    void removeChangeListener( SearchDataCacheChangeListener<ID> listener );
}
