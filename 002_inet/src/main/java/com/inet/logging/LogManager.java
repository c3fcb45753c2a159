package com.inet.logging;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;

/**
 * Hands out the named loggers of the server. If log4j has no appender configured, the output goes to the
 * console (the "spooler") until {@link #stopSpooler()} is called.
 */
public class LogManager {

    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private static volatile boolean initialized;

    private static ConsoleAppender spooler;

    /**
     * Returns the logger with the given name.
     * @param name the name, for example "Authentication"
     * @return the logger, the same instance for the same name
     */
    public static Logger getLogger( String name ) {
        return LOGGERS.computeIfAbsent( name, Logger::new );
    }

    /**
     * Returns the logger of the application.
     * @return the logger "Application"
     */
    public static Logger getApplicationLogger() {
        return getLogger( "Application" );
    }

    /**
     * Returns the logger of the configuration.
     * @return the logger "Config"
     */
    public static Logger getConfigLogger() {
        return getLogger( "Config" );
    }

    /**
     * Stops the output of the log messages written by this manager and releases the output. A later message
     * starts it again.
     */
    public static synchronized void stopSpooler() {
        if( spooler != null ) {
            org.apache.log4j.Logger.getRootLogger().removeAppender( spooler );
            spooler.close();
            spooler = null;
        }
        initialized = false;
    }

    /**
     * Installs the console output if log4j has no appender.
     */
    static void init() {
        if( initialized ) {
            return;
        }
        synchronized( LogManager.class ) {
            if( initialized ) {
                return;
            }
            org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
            if( !root.getAllAppenders().hasMoreElements() ) {
                spooler = new ConsoleAppender( new PatternLayout( "%d{ISO8601} %-5p [%c] %m%n" ), ConsoleAppender.SYSTEM_ERR );
                root.addAppender( spooler );
                if( root.getLevel() == null || root.getLevel() == org.apache.log4j.Level.DEBUG ) {
                    root.setLevel( org.apache.log4j.Level.INFO );
                }
            }
            initialized = true;
        }
    }
}
