package com.inet.thread;

/**
 * The stack trace of a thread at one moment.
 *
 * @param name the name of the thread
 * @param elements the frames, the innermost first
 */
public record ThreadStackTrace( String name, StackTraceElement[] elements )
{
}
