/*
 * Implements HTTP Basic authentication on top of a subclass that checks the actual credentials.
 * requestLoginData challenges the client with a 401 and a realm named after the application.
 * transferClientLoginData then reads the Authorization header, splits it into name and password,
 * and hands them to the abstract transferClientLoginData. The per-instance lastLoginTime links the
 * two: the first challenge sets it, and a credential header arriving within LOGIN_DELAY of it is
 * not accepted. setLoginDelay(false) moves that time back so the delay has already passed.
 */
package com.inet.authentication.base;

import com.inet.annotations.InternalApi;
import com.inet.authentication.RemoteWebUserInfo;
import com.inet.lib.util.StringFunctions;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.ServerPluginManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This WebUserInfo class handles the HTTP basic authentication by
 * using the HTTP header.
 *
 * @see AbstractWebUserInfo
 */
@InternalApi
public abstract class BasicWebUserInfo extends AbstractWebUserInfo implements RemoteWebUserInfo
{

    private static final Charset utf8Charset = StringFunctions.UTF8;
    private static final Charset latin1Charset = Charset.forName("iso8859_1");

    /**
     * Realm name shared by all instances, looked up once from the application description on the
     * first challenge.
     */
    private static String applicationName;

    /**
     * Zero until the first challenge or setLoginDelay(false); read by isAutomaticLoginRejected.
     */
    private long lastLoginTime;

    /**
     * The login delay in milliseconds.
     */
    public static final int LOGIN_DELAY = 1000;

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse )
    {
        if( applicationName == null )
        {
            ApplicationDescription applicationDescription = ServerPluginManager.getInstance().getSingleInstance( ApplicationDescription.class );
            applicationName = applicationDescription.getApplicationName();
        }

        httpResponse.addHeader( "WWW-Authenticate", "Basic realm=\"" + applicationName + "\"" );
        if( LOGGER.isDebug() )
        {
            LOGGER.debug( "WWW-Authenticate: Basic realm=\"" + applicationName + "\"" );
        }
        // Only the first challenge stamps the time, so the delay counts from it and not from later
        // challenges.
        if( lastLoginTime == 0 )
        {
            lastLoginTime = System.currentTimeMillis();
        }
        try
        {
            httpResponse.sendError( 401 );
        }
        catch( IOException e )
        {
            LOGGER.debug( e );
        }
    }

    private static String[] parseBasicCredentials( HttpServletRequest request )
    {
        String auth = request.getHeader( "Authorization" );
        if( auth == null || !auth.startsWith( "Basic " ) )
        {
            LOGGER.error( "Wrong authorization header" );
            return null;
        }
        // Six characters is the length of the "Basic " prefix checked above.
        final String credentials = auth.substring( 6 );
        byte[] credbytes = Base64.getDecoder().decode( credentials );
        String emailPassword = new String( credbytes, utf8Charset );
        // Bytes that are not valid UTF-8 decode to the replacement character; in that case the
        // bytes are decoded again as ISO-8859-1.
        if( emailPassword.contains( "\uFFFD" ) )
        {
            emailPassword = new String( credbytes, latin1Charset );
        }
        // Limit 2 keeps colons in the password: "ann:a:b" gives ["ann", "a:b"]. Text with no colon
        // gives one element, so null is returned.
        String[] emailPass = emailPassword.split( ":", 2 );
        if( emailPass.length != 2 )
        {
            LOGGER.error( "Invalid username:password in Authorization header" );
            return null;
        }
        return emailPass;
    }

    private boolean isAutomaticLoginRejected( HttpServletRequest request )
    {
        // Example: a challenge stamped at 5000 ms means a request at 5600 is rejected because 6000
        // > 5600, while one at 6100 is read.
        return (lastLoginTime == 0 && request.getSession().getId().equals( request.getRequestedSessionId() )) // new session and user not logged in
            || ((lastLoginTime + LOGIN_DELAY) > System.currentTimeMillis());
    }

    @Override
    public boolean transferClientLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse )
    {
        String userName = getWebUserName();
        if( null != userName )
        {
            return true;
        }

        // Returning true here and on a bad header leaves the user unnamed without this method
        // sending a challenge.
        if( isAutomaticLoginRejected( httpRequest ) )
        {
            LOGGER.warn("Automatic login not accepted.");
            LOGGER.debug( lastLoginTime + ", " + (System.currentTimeMillis() - lastLoginTime) );
            return true;
        }

        String[] emailPass = parseBasicCredentials( httpRequest );
        if( emailPass == null )
        {
            return true;
        }
        try
        {
            return transferClientLoginData( emailPass[0], emailPass[1], httpRequest, httpResponse );
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    /**
     * Builds up the clientLoginData.
     *
     * @param username name of the user
     * @param password password of the user
     * @param httpRequest request with all data
     * @param httpResponse response of the servlet that may be filled
     * @return true if the data is sufficient or false if additional data is required
     * @throws Exception when an unexpected error occurs
     */
    protected abstract boolean transferClientLoginData( @Nonnull String username, @Nonnull String password,
                                                        @Nonnull HttpServletRequest httpRequest,
                                                        @Nonnull HttpServletResponse httpResponse ) throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLoginDelay( boolean isLoginDelay )
    {
        if( !isLoginDelay )
        {
            // Now minus the delay makes lastLoginTime + LOGIN_DELAY equal to the current time, so
            // the delay check no longer rejects, and the nonzero value skips the new-session
            // check.
            lastLoginTime = System.currentTimeMillis() - LOGIN_DELAY;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default is false.
     *
     * @see WebUserInfo#isMasterPassword()
     */
    @Override
    public boolean isMasterPassword()
    {
        return false;
    }

}
