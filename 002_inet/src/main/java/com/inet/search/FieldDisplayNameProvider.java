package com.inet.search;

import com.inet.annotations.InternalApi;

/**
 * client-side wrapper class for {@link FieldDisplayNameInformation} that ensures null-safety
 */
@InternalApi
public class FieldDisplayNameProvider
{
    private FieldDisplayNameInformation displayNameInformation;

    /**
     * @param fieldDisplayNameInformation non-null field name informations
     */
    public FieldDisplayNameProvider( FieldDisplayNameInformation fieldDisplayNameInformation )
    {
        if( fieldDisplayNameInformation == null ) {
            throw new IllegalArgumentException( "given field display name information must not be null" );
        }
        displayNameInformation = fieldDisplayNameInformation;
    }

    /**
     * @param fieldName filed key - all values from caches map as return as first part of result lines.
     * @return field display name for given field name. Never null. If given field name is unknown, the returned value
     *         is the same as the given value.
     */
    public String displayNameFor( String fieldName )
    {
        if( fieldName == null ) {
            throw new IllegalArgumentException( "given file name must not be null" );
        }
        String displayName = displayNameInformation.displayNameFor( fieldName );
        if( displayName == null ) {
            // An unknown field name is returned unchanged and without escaping.
            return fieldName;
        }
        // simple but quick protection against evil field names
        return displayName.replace( "<", "&lt;" ).replace( ">", "&gt;" );
    }
}
