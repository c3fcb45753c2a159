package com.inet.logging;

import com.inet.config.ConfigValue;
import com.inet.lib.json.Json;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/**
 * Hands out the named loggers of the server. If log4j has no appender configured, the output (the "spooler") goes
 * to the file of the configuration key {@link ConfigKey#LOG_FILE}, or to the console while that is empty, until
 * {@link #stopSpooler()} is called. The key {@link ConfigKey#LOG_LEVELS} sets the levels per logger as a JSON map,
 * for example <code>{'Config':4}</code>: 0 off, 1 errors, 2 warnings, 3 infos, 4 debug messages. The configuration
 * is read in the background after the first message, so that logging never waits for it.
 */
public class LogManager {

    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private static final PatternLayout LAYOUT = new PatternLayout( "%d{ISO8601} %-5p [%c] %m%n" );

    private static volatile boolean initialized;

    private static Appender spooler;

    private static String logFile = "";

    private static boolean configRead;

    /** The loggers whose level the configuration set. */
    private static final Set<String> levelsSet = new HashSet<>();

    /** Strong references, the configuration holds its values weakly. */
    private static ConfigValue<?>[] configValues;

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
     * Sets the log levels per logger.
     *
     * @param json a JSON map of logger names to levels 0 to 4, may be null or empty
     */
    static synchronized void setLevels( String json ) {
        // levels of an earlier setting go back to the level of the root
        for( String name : levelsSet ) {
            org.apache.log4j.Logger.getLogger( name ).setLevel( null );
        }
        levelsSet.clear();
        if( json == null || json.trim().isEmpty() ) {
            return;
        }
        try {
            Map<?, ?> levels = new Json().fromJson( json, Map.class );
            for( Map.Entry<?, ?> entry : levels.entrySet() ) {
                int level = Integer.parseInt( String.valueOf( entry.getValue() ).trim() );
                Level log4jLevel = level <= 0 ? Level.OFF : level == 1 ? Level.ERROR : level == 2 ? Level.WARN : level == 3 ? Level.INFO : Level.DEBUG;
                org.apache.log4j.Logger.getLogger( String.valueOf( entry.getKey() ) ).setLevel( log4jLevel );
                levelsSet.add( String.valueOf( entry.getKey() ) );
            }
        } catch( RuntimeException e ) {
            getConfigLogger().warn( "Invalid log levels '" + json + "': " + e );
        }
    }

    /**
     * Sets the file of the spooler.
     *
     * @param file the path of the file, empty or null for the console
     */
    static synchronized void setLogFile( String file ) {
        logFile = file == null ? "" : file.trim();
        if( spooler != null ) {
            org.apache.log4j.Logger.getRootLogger().removeAppender( spooler );
            spooler.close();
            spooler = createSpooler();
            org.apache.log4j.Logger.getRootLogger().addAppender( spooler );
        }
    }

    /**
     * Creates the appender of the spooler: the log file, or the console if there is none or it cannot be opened.
     */
    private static Appender createSpooler() {
        if( !logFile.isEmpty() ) {
            try {
                return new FileAppender( LAYOUT, logFile, true );
            } catch( IOException e ) {
                System.err.println( "Cannot write the log file " + logFile + ": " + e );
            }
        }
        return new ConsoleAppender( LAYOUT, ConsoleAppender.SYSTEM_ERR );
    }

    /**
     * Reads the log settings of the configuration once, in a daemon thread, and follows their changes.
     */
    private static synchronized void readConfiguration() {
        if( configRead ) {
            return;
        }
        configRead = true;
        Thread thread = new Thread( () -> {
            try {
                ConfigValue<String> levels = new ConfigValue<String>( ConfigKey.LOG_LEVELS ) {
                    @Override
                    protected void setValue( String value ) {
                        super.setValue( value );
                        setLevels( get() );
                    }
                };
                ConfigValue<String> file = new ConfigValue<String>( ConfigKey.LOG_FILE ) {
                    @Override
                    protected void setValue( String value ) {
                        super.setValue( value );
                        setLogFile( get() );
                    }
                };
                configValues = new ConfigValue<?>[] { levels, file };
            } catch( Throwable th ) {
                // without a configuration the defaults stay
                System.err.println( "The log settings of the configuration could not be read: " + th );
            }
        }, "LogManager configuration" );
        thread.setDaemon( true );
        thread.start();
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
                spooler = createSpooler();
                root.addAppender( spooler );
                if( root.getLevel() == null || root.getLevel() == org.apache.log4j.Level.DEBUG ) {
                    root.setLevel( org.apache.log4j.Level.INFO );
                }
            }
            initialized = true;
        }
        readConfiguration();
    }
}
