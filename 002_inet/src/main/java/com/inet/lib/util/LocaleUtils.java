package com.inet.lib.util;

import java.util.Locale;

/**
 * Helpers for locales.
 */
public class LocaleUtils {

    /**
     * Parses a locale in the form of {@link Locale#toString()} ("de", "de_DE", "de_DE_variant") or as a
     * language tag ("de-DE").
     *
     * @param name the name of the locale
     * @return the locale, the default locale for null or an empty name
     */
    public static Locale valueOf( String name ) {
        if( name == null || name.trim().isEmpty() ) {
            return Locale.getDefault();
        }
        name = name.trim();
        if( name.indexOf( '-' ) > 0 && name.indexOf( '_' ) < 0 ) {
            return Locale.forLanguageTag( name );
        }
        String[] parts = name.split( "_", 3 );
        switch( parts.length ) {
            case 1:
                return new Locale( parts[0] );
            case 2:
                return new Locale( parts[0], parts[1] );
            default:
                return new Locale( parts[0], parts[1], parts[2] );
        }
    }
}
