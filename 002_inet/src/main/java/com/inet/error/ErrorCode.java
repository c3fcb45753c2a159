package com.inet.error;

import com.inet.classloader.LoaderUtils;
import com.inet.http.servlet.ClientLocale;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An error code. Implementations are enums that register themselves with {@link ErrorCodeHelper#register(Class)}.
 * Their messages are in the bundle "i18n.ErrorCodes" of the enum's package, keyed by the constant's name.
 */
public interface ErrorCode {

    /**
     * Returns the unique number of this error code.
     *
     * @return the number
     */
    int getErrorCodeNumber();

    /**
     * Returns the message of this error code in the locale of the current thread.
     *
     * @param params values for the placeholders {0}, {1}, ... of the message
     * @return the message, or "Error" and the number if the bundle has none
     */
    default String getMsg( Object... params ) {
        String key = String.valueOf( this );
        String pattern;
        try {
            String pkg = getClass().getName();
            pkg = pkg.substring( 0, pkg.lastIndexOf( '.' ) + 1 );
            ResourceBundle bundle = LoaderUtils.getBundle( pkg + "i18n.ErrorCodes", ClientLocale.getThreadLocale(), getClass() );
            pattern = bundle.getString( key );
        } catch( MissingResourceException e ) {
            return "Error " + getErrorCodeNumber() + ( params == null || params.length == 0 ? "" : ": " + java.util.Arrays.toString( params ) );
        }
        if( params == null || params.length == 0 ) {
            return pattern;
        }
        return MessageFormat.format( pattern, params );
    }

    /**
     * Throws any throwable without the need to declare it, for example an IOException from a method that may
     * not declare it.
     *
     * @param th the throwable to throw
     */
    static void throwAny( Throwable th ) {
        ErrorCode.<RuntimeException> throwUnchecked( th );
    }

    /**
     * The erasure of T makes the compiler accept any throwable.
     *
     * @param th the throwable
     * @param <T> the type seen by the compiler
     * @throws T always
     */
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> void throwUnchecked( Throwable th ) throws T {
        throw (T)th;
    }
}
