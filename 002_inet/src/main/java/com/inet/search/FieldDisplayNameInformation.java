package com.inet.search;

import com.inet.annotations.InternalApi;

import javax.annotation.Nullable;

/**
 * Knows the display names of the fields of search results.
 */
@InternalApi
public interface FieldDisplayNameInformation
{
    /**
     * @param fieldName the field key
     * @return the display name of the field, or null if the field is unknown
     */
    @Nullable
    String displayNameFor( String fieldName );
}
