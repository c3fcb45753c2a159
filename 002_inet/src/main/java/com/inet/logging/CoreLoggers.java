package com.inet.logging;

/**
 * The loggers of the core.
 */
public class CoreLoggers {

    /**
     * Creates the loggers of the core and the named loggers, so that their output starts.
     * @param names names of additional loggers
     */
    public static void addLoggers( String... names ) {
        LogManager.getApplicationLogger();
        LogManager.getConfigLogger();
        for( String name : names ) {
            LogManager.getLogger( name );
        }
    }
}
