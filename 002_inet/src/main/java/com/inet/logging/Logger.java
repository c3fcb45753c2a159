package com.inet.logging;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A named, level-filtered log sink. The output is handed on to log4j 1.2. A message may be any object; a
 * Throwable is written with its stack trace.
 */
public class Logger {

    /** Level of status messages: they are written whatever level is set. */
    static final Level STATUS = new StatusLevel();

    private final org.apache.log4j.Logger log;

    /**
     * Creates a logger that writes to the log4j logger of the same name.
     * @param name the name of the logger
     */
    Logger( String name ) {
        log = org.apache.log4j.Logger.getLogger( name );
    }

    /**
     * Returns the name of this logger.
     * @return the name
     */
    public String getName() {
        return log.getName();
    }

    /**
     * Returns whether debug messages are written.
     * @return true if debug is enabled
     */
    public boolean isDebug() {
        return log.isDebugEnabled();
    }

    /**
     * Returns whether warnings are written.
     * @return true if warnings are enabled
     */
    public boolean isWarning() {
        return log.isEnabledFor( Level.WARN );
    }

    /**
     * Writes a debug message.
     * @param msg the message or a Throwable
     */
    public void debug( Object msg ) {
        write( Level.DEBUG, msg );
    }

    /**
     * Writes an info message.
     * @param msg the message or a Throwable
     */
    public void info( Object msg ) {
        write( Level.INFO, msg );
    }

    /**
     * Writes a warning.
     * @param msg the message or a Throwable
     */
    public void warn( Object msg ) {
        write( Level.WARN, msg );
    }

    /**
     * Writes an error.
     * @param msg the message or a Throwable
     */
    public void error( Object msg ) {
        write( Level.ERROR, msg );
    }

    /**
     * Writes a fatal error.
     * @param msg the message or a Throwable
     */
    public void fatal( Object msg ) {
        write( Level.FATAL, msg );
    }

    /**
     * Writes a status message, for example the start of a service. It is written at every log level.
     * @param msg the message or a Throwable
     */
    public void status( Object msg ) {
        write( STATUS, msg );
    }

    /**
     * Writes the message if the level is enabled.
     * @param level the level
     * @param msg the message or a Throwable
     */
    private void write( Level level, Object msg ) {
        LogManager.init();
        Throwable th = msg instanceof Throwable ? (Throwable)msg : null;
        Object text = th != null ? String.valueOf( th.getMessage() ) : msg;
        if( level == STATUS ) {
            // past the level of the logger, even if it is off
            log.callAppenders( new LoggingEvent( Logger.class.getName(), log, level, text, th ) );
        } else if( log.isEnabledFor( level ) ) {
            log.log( level, text, th );
        }
    }

    /**
     * A level above FATAL, so that status messages pass every threshold.
     */
    private static class StatusLevel extends Level {
        private static final long serialVersionUID = 1L;

        StatusLevel() {
            super( Level.FATAL_INT + 5000, "STATUS", 0 );
        }
    }
}
