package com.inet.search;

import com.inet.annotations.InternalApi;
import com.inet.search.tokenizers.SearchTokenizer;
import com.inet.search.tokenizers.TextSearchTokenizer;

import javax.annotation.Nonnull;

/**
 * The Search tag for tags and tokenizer in the search.
 */
@InternalApi
public class SearchTag
{
    @Nonnull
    private final String tag;

    @Nonnull
    private SearchTokenizer tokenizer;

    @Nonnull
    private SearchDataType dataType;

    /**
     * Constructors without a priority argument use 0.
     */
    private int priority;

    @Nonnull
    private final String displayName;

    private final boolean includeInTextSearch;

    /**
     * Create a default search tag with a default tokenizer.
     *
     * @param tag the tag id as it is stored in the documents
     */
    public SearchTag( @Nonnull String tag )
    {
        // Uses the tag id as display name, priority 0, inclusion in text search and data type
        // String.
        this( tag, new TextSearchTokenizer(), tag );
    }

    /**
     * Create a default search tag with a default tokenizer.
     *
     * @param tag the tag id as it is stored in the documents
     * @param tokenizer the tokenizer to split the input in pieces
     */
    public SearchTag( @Nonnull String tag, @Nonnull SearchTokenizer tokenizer )
    {
        this( tag, tokenizer, tag );
    }

    /**
     * Create a default search tag with a default tokenizer.
     *
     * @param tag the tag id as it is stored in the documents
     * @param tokenizer the tokenizer to split the input in pieces
     * @param priority high priority show a hit on front side results
     */
    public SearchTag( @Nonnull String tag, @Nonnull SearchTokenizer tokenizer, int priority )
    {
        // The tag id also serves as the display name here.
        this( tag, tokenizer, priority, tag, true );
    }

    /**
     * Create a default search tag with a default tokenizer.
     *
     * @param tag the tag id as it is stored in the documents
     * @param tokenizer the tokenizer to split the input in pieces
     * @param displayName the name that show in the search results
     */
    public SearchTag( @Nonnull String tag, @Nonnull SearchTokenizer tokenizer, @Nonnull String displayName )
    {
        this( tag, tokenizer, 0, displayName, true );
    }

    /**
     * Create a default search tag with a default tokenizer.
     *
     * @param tag the tag id as it is stored in the documents
     * @param tokenizer the tokenizer to split the input in pieces
     * @param includeInTextSearch true to use the tag in the default and quick search, false to use in advance search
     *            only
     */
    public SearchTag( @Nonnull String tag, @Nonnull SearchTokenizer tokenizer, boolean includeInTextSearch )
    {
        this( tag, tokenizer, 0, tag, includeInTextSearch );
    }

    /**
     * Create a default search tag with a default tokenizer.
     *
     * @param tag the tag id as it is stored in the documents
     * @param tokenizer the tokenizer to split the input in pieces
     * @param priority high priority show a hit on front side results
     * @param displayName the name that show in the search results
     * @param includeInTextSearch true to use the tag in the default and quick search, false to use in advance search
     *            only
     */
    public SearchTag( @Nonnull String tag,
                      @Nonnull SearchTokenizer tokenizer,
                      int priority,
                      @Nonnull String displayName,
                      boolean includeInTextSearch )
    {
        this.tag = tag;
        this.displayName = displayName;
        this.priority = priority;
        this.includeInTextSearch = includeInTextSearch;
        this.tokenizer = tokenizer;
        // Tags built with a tokenizer are always of data type String.
        this.dataType = SearchDataType.String;
    }

    /**
     * Create a tag that is used to search specific std
     *
     * @param tag the tag id as it is stored in the documents
     * @param dataType the datatype of the field
     * @param displayName the name that show in the search results
     * @param includeInTextSearch true to use the tag in the default and quick search, false to use in advance search
     * @param priority high priority show a hit on front side results
     */
    public SearchTag( @Nonnull String tag,
                      @Nonnull SearchDataType dataType,
                      int priority,
                      @Nonnull String displayName,
                      boolean includeInTextSearch )
    {
        this.tag = tag;
        this.displayName = displayName;
        this.priority = priority;
        this.includeInTextSearch = includeInTextSearch;
        // Tags built from a data type carry no tokenizer, so getTokenizer returns null for them.
        this.tokenizer = null;
        this.dataType = dataType;
    }

    /**
     * Get the tag id as it is stored in the documents
     *
     * @return the tag id
     */
    @Nonnull
    public final String getTag()
    {
        return tag;
    }

    /**
     * Get the tokenizer to split the input in pieces
     *
     * @return the tokenizer
     */
    @Nonnull
    public final SearchTokenizer getTokenizer()
    {
        return tokenizer;
    }

    /**
     * Get the data type of the tag
     * 
     * @return the data type
     */
    @Nonnull
    public final SearchDataType getDataType()
    {
        return dataType;
    }

    /**
     * Get the priority
     *
     * @return the priority high priority show a hit on front side results
     */
    public int getPriority()
    {
        return priority;
    }


    /**
     * Get the display name into search result for additional info.
     *
     * @return suitable display name as string.
     */
    @Nonnull
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * True to use the tag in the default and quick search, false to use in advance search only
     *
     * @return true to use the tag in default and quick search
     */
    public boolean isIncludeInTextSearch()
    {
        return includeInTextSearch;
    }

    /**
     * Equality and hashCode use only the tag id. Tags with the same id but a different display
     * name, priority, tokenizer or type are equal and collapse into one entry in sets and map
     * keys.
     */
    @Override
    public boolean equals( Object obj )
    {
        if( !(obj instanceof SearchTag) )
            return false;
        return tag.equals( ((SearchTag)obj).tag );
    }

    @Override
    public int hashCode()
    {
        return tag.hashCode();
    }
}
