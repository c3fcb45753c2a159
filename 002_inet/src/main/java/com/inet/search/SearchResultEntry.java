package com.inet.search;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Result for search results.
 * @param <ID> type of entry id
 */
public interface SearchResultEntry<ID> extends Comparable<SearchResultEntry<ID>>
{
    /**
     * Get id of current result.
     *
     * @return id of current result.
     */
    ID getId();

    /**
     * @param fieldNameProvider provides display name for field names
     *
     * @return string that will be presented as first result line - but a HTML string with highlighted search hits.
     */
    String getFirstResultLine( FieldDisplayNameProvider fieldNameProvider );

    /**
     * @param fieldNameProvider provides display name for field names
     *
     * @return string that will be presented as second result line - but a HTML string with highlighted search hits.
     */
    String getSecondResultLine( FieldDisplayNameProvider fieldNameProvider );

    /**
     * Get the names of the matched or highlighted fields
     * @return name set
     */
    Set<String> getMatchedFields();

    /**
     * Set display name for current search result.
     *
     * @param name suitable value that can be used as name for current search result.
     */
    void setDisplayName( @Nullable Comparable name );

    /**
     * Set fields names which were included into display name.
     *
     * @param includedFields list of fields names which were included into display name.
     */
    void setFieldsInculdeInDisplayName( List<String> includedFields );

    /**
     * Set field key for creation of second result line.
     *
     * @param secondLineDocumentField field key for creation of second result line.
     */
    void setFieldKeyForSecondResultLine( String secondLineDocumentField );

    /**
     * Set result lines factory for current result entry.
     *
     * @param factory result lines factory.
     */
    void setResultLinesFactory( ResultLineFactory factory );

    /**
     * Set all available caches for current result entry.
     *
     * @param cacheEntry all caches for current result entry.
     */
    void setCacheEntry( Map<String, Object> cacheEntry );
}
