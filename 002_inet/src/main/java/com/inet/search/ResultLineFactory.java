package com.inet.search;

import com.inet.annotations.InternalApi;

import java.util.List;
import java.util.Map;

/**
 * Factory to create result lines.
 */
@InternalApi
public interface ResultLineFactory
{
    /**
     * Generate fist line of search result entry based on consolidated caches and display name and list of included
     * fields in it.
     *
     * @param caches consolidated result caches as map of lists.
     * @param displayName suitable display name for current item that will be added as beginning of first line.
     * @param includedFields list of included fields names into other fields.
     * Names of these fields are removed from caches.
     * @return string that contains first result line.
     */
    String createFirstResultLine( Map<String, List<String>> caches, String displayName, List<String> includedFields );

    /**
     * Generate second line of search result entry based on caches. The first part of second line is name of field
     * with custom field provider - it is reason why only this field will be removed from caches map. All other fields
     * stay in caches and will be processed during creation of entry first line. The name of appropriate field will be
     * replaced by value of following field display name.
     *
     * @param caches consolidated result caches as map of lists.
     * @param doc document of search result item
     * @param fieldKey field key that is used to create content of second result line
     * @param provider provider of field display name.
     * @return string that contains second result line.
     */
    String createSecondResultLine( Map<String, List<String>> caches,
                                   Map<String, Object> doc,
                                   String fieldKey,
                                   FieldDisplayNameProvider provider );
}
