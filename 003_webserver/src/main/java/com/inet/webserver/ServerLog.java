/*
 * Passes Jetty's log calls to the application's "Webserver" logger: every level goes to the one
 * static LOGGER, and format fills in Jetty's "{}" placeholders. Loggers made by getLogger share
 * that LOGGER and differ only in name and in their own debug switch. Messages given to ignore are
 * dropped.
 */
package com.inet.webserver;

import com.inet.logging.LogManager;

import org.eclipse.jetty.util.log.Logger;

/**
 * The log of the web server. Its {@link #LOGGER} is the "Webserver" logger; as Jetty logger it passes the messages of
 * Jetty to that logger.
 */
public class ServerLog implements Logger {

    /**
     * The logger of the web server.
     */
    public static final com.inet.logging.Logger LOGGER = LogManager.getLogger( "Webserver" );

    private final String name;

    /**
     * Jetty's debug switch for this instance only. It starts false, so debug calls log nothing
     * until setDebugEnabled(true) is called on the same instance.
     */
    private boolean debug;

    /**
     * Creates the root Jetty logger.
     */
    public ServerLog() {
        this( "Webserver" );
    }

    private ServerLog( String name ) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void warn( String msg, Object... args ) {
        LOGGER.warn( format( msg, args ) );
    }

    @Override
    public void warn( Throwable thrown ) {
        LOGGER.warn( thrown );
    }

    @Override
    public void warn( String msg, Throwable thrown ) {
        // The text and the throwable are logged as two separate entries, the text first.
        LOGGER.warn( msg );
        LOGGER.warn( thrown );
    }

    @Override
    public void info( String msg, Object... args ) {
        LOGGER.info( format( msg, args ) );
    }

    @Override
    public void info( Throwable thrown ) {
        LOGGER.info( thrown );
    }

    @Override
    public void info( String msg, Throwable thrown ) {
        LOGGER.info( msg );
        LOGGER.info( thrown );
    }

    @Override
    public boolean isDebugEnabled() {
        // Both switches must be on. If Jetty turns debug on but the shared logger is not at debug
        // level, nothing is logged.
        return debug && LOGGER.isDebug();
    }

    @Override
    public void setDebugEnabled( boolean enabled ) {
        debug = enabled;
    }

    @Override
    public void debug( String msg, Object... args ) {
        if( isDebugEnabled() ) {
            LOGGER.debug( format( msg, args ) );
        }
    }

    @Override
    public void debug( String msg, long value ) {
        if( isDebugEnabled() ) {
            LOGGER.debug( format( msg, value ) );
        }
    }

    @Override
    public void debug( Throwable thrown ) {
        if( isDebugEnabled() ) {
            LOGGER.debug( thrown );
        }
    }

    @Override
    public void debug( String msg, Throwable thrown ) {
        if( isDebugEnabled() ) {
            LOGGER.debug( msg );
            LOGGER.debug( thrown );
        }
    }

    @Override
    public Logger getLogger( String name ) {
        // Each call makes a new instance whose debug switch starts off, so turning debug on for
        // the root logger does not carry over to it.
        return new ServerLog( name );
    }

    @Override
    public void ignore( Throwable ignored ) {
        // Jetty tells here about expected exceptions
    }

    /**
     * Replace each "{}" of the Jetty message with the next argument.
     */
    private static String format( String msg, Object... args ) {
        // A null message gives an empty string, and its arguments are dropped.
        if( msg == null ) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int start = 0;
        // Trace for "a {} b {}" with 1 and 2: the placeholder at 2 gives "a 1" and start 4. The
        // next one, at 7, gives "a 1 b 2" and start 9, which is the end of the message.
        for( Object arg : args ) {
            int idx = msg.indexOf( "{}", start );
            // Extra arguments go after the rest of the message, each with a space before it: "x
            // {}" with 1 and 2 gives "x 1 2".
            if( idx < 0 ) {
                builder.append( msg, start, msg.length() ).append( ' ' ).append( arg );
                start = msg.length();
                continue;
            }
            builder.append( msg, start, idx ).append( arg );
            start = idx + 2;
        }
        // With fewer arguments than placeholders, the rest of the message is copied unchanged, so
        // unused "{}" stay in the text.
        if( start < msg.length() ) {
            builder.append( msg, start, msg.length() );
        }
        return builder.toString();
    }
}
