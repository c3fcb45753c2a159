package com.inet.shared.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands out lock objects by name: while a lock object is in use, every call with the same name returns the same object.
 */
public class MonitorFactory {

    private static final Map<String, WeakReference<Object>> monitors = new HashMap<>();

    /**
     * @param name the name, for example a file path
     * @return the lock object for the name
     */
    public static synchronized Object get( String name ) {
        WeakReference<Object> ref = monitors.get( name );
        Object monitor = ref != null ? ref.get() : null;
        if( monitor == null ) {
            if( monitors.size() > 1000 ) {
                for( Iterator<WeakReference<Object>> it = monitors.values().iterator(); it.hasNext(); ) {
                    if( it.next().get() == null ) {
                        it.remove();
                    }
                }
            }
            monitor = new Object();
            monitors.put( name, new WeakReference<>( monitor ) );
        }
        return monitor;
    }
}
