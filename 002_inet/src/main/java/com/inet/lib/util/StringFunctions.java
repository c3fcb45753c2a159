package com.inet.lib.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for strings.
 */
public class StringFunctions {

    /** The UTF-8 charset. */
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Returns a message of an error that a user can read: the message of the innermost cause that has one, or
     * the simple class name if none has a message.
     *
     * @param th the error
     * @return the message
     */
    public static String getUserFriendlyErrorMessage( Throwable th ) {
        if( th == null ) {
            return "";
        }
        String msg = null;
        for( Throwable t = th; t != null; t = t.getCause() == t ? null : t.getCause() ) {
            String m = t.getMessage();
            if( m != null && !m.trim().isEmpty() && !(t.getCause() != null && m.equals( t.getCause().toString() )) ) {
                msg = m;
            }
        }
        return msg != null ? msg : th.getClass().getSimpleName();
    }
}
