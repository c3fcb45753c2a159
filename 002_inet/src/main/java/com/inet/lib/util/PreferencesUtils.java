package com.inet.lib.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Access to the Java preferences of the system and the user.
 */
public class PreferencesUtils {

    /**
     * Returns the root of the system preferences.
     *
     * @return the root node
     */
    public static Preferences systemRoot() {
        return Preferences.systemRoot();
    }

    /**
     * Returns the root of the preferences of the current user.
     *
     * @return the root node
     */
    public static Preferences userRoot() {
        return Preferences.userRoot();
    }

    /**
     * Returns whether the node of the system preferences can be written.
     *
     * @param node the path of the node below the root
     * @return true if a value could be written and removed
     */
    public static boolean isSystemWriteable( String node ) {
        return isWriteable( systemRoot(), node );
    }

    /**
     * Returns whether the node of the user preferences can be written.
     *
     * @param node the path of the node below the root
     * @return true if a value could be written and removed
     */
    public static boolean isUserWriteable( String node ) {
        return isWriteable( userRoot(), node );
    }

    /**
     * Writes, flushes and removes a test value.
     */
    private static boolean isWriteable( Preferences root, String node ) {
        try {
            Preferences prefs = root.node( node );
            String key = "writeable.test";
            prefs.put( key, "1" );
            prefs.flush();
            prefs.remove( key );
            prefs.flush();
            return true;
        } catch( BackingStoreException | SecurityException | IllegalStateException e ) {
            return false;
        }
    }
}
