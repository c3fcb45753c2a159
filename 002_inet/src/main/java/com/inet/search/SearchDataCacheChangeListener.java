package com.inet.search;

import com.inet.annotations.InternalApi;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Is told about the changes of the entries of a {@link SearchDataCache}.
 *
 * @param <ID> the type of the id
 */
@InternalApi
public interface SearchDataCacheChangeListener<ID>
{
    /**
     * An entry was added.
     *
     * @param id the id
     * @param entry the values of the new entry by tag
     */
    void entryAdded( ID id, Map<SearchTag, Object> entry );

    /**
     * An entry was changed.
     *
     * @param id the id
     * @param oldEntry the values before the change, or null if unknown
     * @param newEntry the values after the change
     */
    void entryChanged( ID id, @Nullable Map<SearchTag, Object> oldEntry, Map<SearchTag, Object> newEntry );

    /**
     * An entry was removed.
     *
     * @param id the id
     * @param oldEntry the values of the removed entry by tag
     */
    void entryRemoved( ID id, Map<SearchTag, Object> oldEntry );
}
