package com.inet.search;

import com.inet.annotations.InternalApi;

import java.util.Map;

/**
 * Implemented by classes that should specify display name for search results self.
 */
@InternalApi
public interface DisplayNameCustomizer<TAG>
{
    /**
     * Get Pair of suitable display name and list of fields that should be included in suitable display name.
     * It is used suitable display name for prepare first result line for specific search result.
     * @param tagsValues should specify suitable field values that can be used to create display name by object
     * @return Pair of suitable display name and list of fields that should be included in suitable display name.
     */
    DisplayNameWithListOfIncludedFields<TAG> getDisplayNameAndListOfIncludedFieldsFor( Map<TAG, Object> tagsValues );
}
