package com.inet.classloader;

import com.inet.http.servlet.ClientLocale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The translated messages of one resource bundle, loaded with the class loader of a plugin class.
 */
public class I18nMessages {

    private final String bundleName;

    private final Class<?> guide;

    /**
     * @param bundleName the name of the bundle, for example "com.inet.webserver.acme.taskplanner.i18n.Acme"
     * @param guide a class whose loader finds the bundle
     */
    public I18nMessages( String bundleName, Class<?> guide ) {
        this.bundleName = bundleName;
        this.guide = guide;
    }

    /**
     * Returns the bundle in the locale of the current thread.
     *
     * @return the bundle
     * @throws MissingResourceException if there is no such bundle
     */
    public ResourceBundle getBundle() {
        return getBundle( ClientLocale.getThreadLocale() );
    }

    /**
     * Returns the bundle in a locale.
     *
     * @param locale the locale
     * @return the bundle
     * @throws MissingResourceException if there is no such bundle
     */
    public ResourceBundle getBundle( Locale locale ) {
        return LoaderUtils.getBundle( bundleName, locale, guide );
    }

    /**
     * Returns a message in the locale of the current thread.
     *
     * @param key the key of the message
     * @param params values of the placeholders {0}, {1}, ...
     * @return the message, or the key if the bundle has none
     */
    public String getMsg( String key, Object... params ) {
        String pattern;
        try {
            pattern = getBundle().getString( key );
        } catch( MissingResourceException e ) {
            return key;
        }
        return params == null || params.length == 0 ? pattern : MessageFormat.format( pattern, params );
    }
}
