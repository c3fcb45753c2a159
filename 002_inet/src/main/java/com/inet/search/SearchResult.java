package com.inet.search;

import com.inet.annotations.InternalApi;

import java.util.List;

/**
 * The result of a search: the found entries, sorted, and whether there were more than the result limit allowed.
 *
 * @param <ID> the type of the id
 */
@InternalApi
public class SearchResult<ID>
{
    private final List<? extends SearchResultEntry<ID>> entries;

    private final boolean overflowed;

    /**
     * @param entries the sorted entries
     * @param overflowed true if entries were left out because of the result limit or a newer request
     */
    public SearchResult( List<? extends SearchResultEntry<ID>> entries, boolean overflowed )
    {
        this.entries = entries;
        this.overflowed = overflowed;
    }

    /**
     * @return the sorted entries, never null
     */
    @SuppressWarnings( "unchecked" )
    public List<SearchResultEntry<ID>> getEntries()
    {
        return (List<SearchResultEntry<ID>>)entries;
    }

    /**
     * @return true if entries were left out because of the result limit or a newer request
     */
    public boolean isOverflowed()
    {
        return overflowed;
    }
}
