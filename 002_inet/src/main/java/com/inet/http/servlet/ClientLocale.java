package com.inet.http.servlet;

import com.inet.lib.util.LocaleUtils;
import com.inet.logging.LogID;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Store the client locale or the servers default locale for the current thread.
 */
public class ClientLocale {

    private static final ThreadLocal<Locale> threadLocale = new ThreadLocal<>();

    /**
     * Set the locale of the user for the current thread from the request.<br>
     * <br>
     * The locale is taken from the parameter "locale" of the request. If this parameter is present, then the
     * current locale is store into the session. Otherwise this locale is read from the current session.<br>
     * If no locale is in the session, then the locale of the request is used.
     * 
     * @param request the request
     * @see #setThreadLocale(Locale)
     */
    public static void setThreadLocale( HttpServletRequest request ) {
        // first reset the log id
        LogID.reset();

        // set the locale
        Locale locale;
        String localeName = request.getParameter( "locale" );
        if( localeName == null ) {
            localeName = request.getParameter( "currentlocale" ); // the name the web socket polling uses
        }
        HttpSession session = request.getSession();
        if( localeName != null && localeName.length() != 0 ) {
            locale = LocaleUtils.valueOf( localeName );
            session.setAttribute( "RemoteGuiLocale", locale );
        } else {
            locale = (Locale)session.getAttribute( "RemoteGuiLocale" );
            if( locale == null ) {
                locale = request.getLocale();
            }
        }
        threadLocale.set( locale );
    }

    /**
     * Set the locale for the current thread.
     * If another servlet is called you need to store the thread locale and reset it to the original one,
     * via: <code>ClientLocale.setThreadLocale(ClientLocale.getThreadLocale());</code>
     * 
     * @param locale the locale to use for current thread
     * @see #getThreadLocale()
     * @see #setThreadLocale(HttpServletRequest)
     */
    public static void setThreadLocale( @Nullable Locale locale ) {
        threadLocale.set( locale );
    }

    /**
     * Get the locale for the current thread.
     * 
     * @return the locale of the current thread or the servers default locale if no locale was set.
     */
    @Nonnull
    public static Locale getThreadLocale() {
        Locale result = threadLocale.get();
        if( result == null ) {
            return Locale.getDefault();
        }
        return result;
    }
}
