package com.inet.search;

import com.inet.annotations.InternalApi;

import java.util.List;

/**
 * This class is simple Pair-like that holds suitable display name of search result and list of fields
 * that was included into the name.
 */
@InternalApi
public class DisplayNameWithListOfIncludedFields<TAG>
{
    private String name;
    /**
     * Holds the list passed in as is, so later changes by the caller show through
     * getIncludedFields.
     */
    private List<TAG> includedFields;

    /**
     * Constructor that can be used for instantiation of new Pair-like.
     *
     * @param name super suitable display name.
     * @param includedFields fields names which was included in suitable display name.
     * @throws IllegalArgumentException when any of passed arguments is null.
     */
    public DisplayNameWithListOfIncludedFields( String name, List<TAG> includedFields ) throws IllegalArgumentException
    {
        // Only null is rejected. An empty name or an empty list is accepted.
        if( name == null || includedFields == null ) {
            throw new IllegalArgumentException( "At least one of constructor's args is null." );
        }
        this.name = name;
        this.includedFields = includedFields;
    }

    /**
     * Get name of suitable display name.
     *
     * @return suitable display name of search result.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Get fields names which was included in suitable display name.
     *
     * @return list of suitable fields names.
     */
    public List<TAG> getIncludedFields()
    {
        return this.includedFields;
    }
}
