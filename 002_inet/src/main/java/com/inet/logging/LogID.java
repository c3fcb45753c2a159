package com.inet.logging;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The log id of the current thread: it names the request or session a log line belongs to and is carried to
 * worker threads.
 */
public class LogID {

    private static final AtomicLong COUNTER = new AtomicLong();

    private static final ThreadLocal<String> ID = new ThreadLocal<>();

    private static final ThreadLocal<Boolean> IGNORE_NEXT_RESET = new ThreadLocal<>();

    /**
     * Returns the log id of the current thread, a new one if it has none.
     * @return the id
     */
    public static String getID() {
        String id = ID.get();
        if( id == null ) {
            id = Long.toString( COUNTER.incrementAndGet() );
            ID.set( id );
        }
        return id;
    }

    /**
     * Sets the log id of the current thread.
     * @param id the id, null to remove it
     */
    public static void setID( String id ) {
        if( id == null ) {
            ID.remove();
        } else {
            ID.set( id );
        }
    }

    /**
     * Gives the current thread a new log id, for example at the start of a request, unless
     * {@link #ignoreNextReset()} was called before.
     */
    public static void reset() {
        if( IGNORE_NEXT_RESET.get() != null ) {
            IGNORE_NEXT_RESET.remove();
            return;
        }
        ID.set( Long.toString( COUNTER.incrementAndGet() ) );
    }

    /**
     * Keeps the current log id through the next call of {@link #reset()}.
     */
    public static void ignoreNextReset() {
        IGNORE_NEXT_RESET.set( Boolean.TRUE );
    }
}
