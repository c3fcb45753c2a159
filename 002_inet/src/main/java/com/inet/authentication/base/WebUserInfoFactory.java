package com.inet.authentication.base;

import com.inet.authentication.AuthenticationProvider;
import com.inet.authentication.RemoteWebUserInfo;
import com.inet.authentication.WebUserInfo;
import com.inet.config.ConfigValue;
import com.inet.http.error.HttpFailedException;
import com.inet.http.error.ServletErrorHandler;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.thread.BaseRunnableSession;
import com.inet.thread.SessionLocal;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Generate the current logged in user and attach it to the current session thread.
 */
public class WebUserInfoFactory
{

    // session local thread
    private static WebUserInfo designerWebUserInfo;
    /**
     * Holds the user info per session-bound thread.
     */
    private static final SessionLocal<WebUserInfo> sessionWebUserInfo = new SessionLocal<>();

    // login provider
    private static AuthenticationProvider currentProvider;
    /**
     * Set by both config setters. The next createWebUserInfo call reloads the provider and clears
     * the flag.
     */
    private static boolean providerConfigChanged;
    private static final ConfigValue<String> loginTypeConfig = new ConfigValue<String>( ConfigKey.PERMISSION_LOGINTYPE )
    {
        @Override
        protected void setValue( @Nullable String strValue ) throws IllegalArgumentException
        {
            // Marks the provider for reloading and records the change time, so sessions created
            // earlier are discarded.
            providerConfigChanged = true;
            configChangeTime = System.currentTimeMillis();
            super.setValue( strValue );
        }
    };
    private static final ConfigValue<String> loginUrlConfig = new ConfigValue<String>( ConfigKey.PERMISSION_LOGINURL )
    {
        @Override
        protected void setValue( @Nullable String strValue ) throws IllegalArgumentException
        {
            providerConfigChanged = true;
            configChangeTime = System.currentTimeMillis();
            super.setValue( strValue );
        }
    };
    private static List<AuthenticationProvider> sortedProviders;
    /**
     * Long.MIN_VALUE means no session counts as older than a configuration change until a change
     * happens.
     */
    private static long configChangeTime = Long.MIN_VALUE;

    private static final Logger logger = LogManager.getLogger( "Authentication" );

    /**
     * This <code>InfoWebUserInfo</code> instance can be returned to e.g. allow logins only to authorized users without
     * any authentication.
     */
    public static final WebUserInfo DUMMY_WEBUSERINFO = new AbstractWebUserInfo()
    {
        @Override
        public boolean isWebUserInRole( String role )
        {
            // This placeholder has no user and no roles.
            return false;
        }

        @Override
        public String getWebUserName()
        {
            return null;
        }

    };

    /**
     * The session attribute name of the stored user info.
     */
    public static final String WEB_USER_INFO = "WebUserInfo";

    private WebUserInfoFactory()
    {
        // only static code
    }

    @Nonnull
    private static HashMap<String, AuthenticationProvider> loadProviders()
    {
        List<AuthenticationProvider> providerList = ServerPluginManager.getInstance().get( AuthenticationProvider.class );
        // collect the providers into a map and detect duplicates
        HashMap<String, AuthenticationProvider> map = new HashMap<>();
        for( AuthenticationProvider provider : providerList )
        {
            // A later provider with the same name replaces the earlier one in the map, and only a
            // warning is logged.
            AuthenticationProvider old = map.put( provider.name(), provider );
            if( old != null )
            {
                logger.warn( "Duplicate authentication providers: " + provider.name() + '(' + provider.getClass() + ',' + old.getClass() + ')' );
            }
        }
        // sort the providers
        Collections.sort( providerList, new Comparator<AuthenticationProvider>()
        {
            @Override
            public int compare( AuthenticationProvider o1, AuthenticationProvider o2 )
            {
                int priority1 = o1.getPriority();
                int priority2 = o2.getPriority();
                // Ascending order, so providers with lower priority values are tried first during
                // automatic detection.
                return priority1 - priority2;
            }
        } );
        // Every load also refreshes the list used for automatic detection.
        sortedProviders = providerList;
        return map;
    }

    /**
     * Generate the current logged in user and attach it to the current session thread.<br>
     * If authentication is activated, login data is requested from the client if required.
     *
     * @param req the servlet request
     * @param res the servlet response
     * @param settings the settings from the server or the context
     * @return the user info, or <code>null</code> if login data has been requested from the client
     */
    public static WebUserInfo generateWebUserInfo( HttpServletRequest req, HttpServletResponse res, LoginSettings settings )
    {
        WebUserInfo wi;
        if( settings.isAuthenticationActivated() )
        {
            // Returning null here means a response has already been written for this request.
            if( !createWebUserInfo( req, res, settings ) )
            {
                return null;
            }
            wi = getSessionWebUserInfo();
            // A remote user info without a name gets a challenge instead of anonymous access.
            if( wi.getWebUserName() == null && wi instanceof RemoteWebUserInfo )
            {
                RemoteWebUserInfo rwi = (RemoteWebUserInfo)wi;
                rwi.requestLoginData( req, res );
                return null;
            }
        }
        else
        {
            wi = getSessionWebUserInfo();
            // Without authentication, callers always get a non-null user info.
            if( wi == null )
            {
                // No SessionContext object available
                // Just pass a non-existing authentication
                wi = DUMMY_WEBUSERINFO;
            }
        }
        return wi;
    }

    /**
     * Create a new WebUserInfo and evaluate the logged in user. Use this method if the whole authentication need
     * to be custom made. Otherwise use {@link #generateWebUserInfo(HttpServletRequest, HttpServletResponse, LoginSettings)}
     * instead.
     *
     * @param req the servlet request
     * @param res the servlet response
     * @return <code>true</code>, if user is authenticated or an error message has already been sent,
     * <code>false</code>, if client has to be notified to send login data via HTTP header
     */
    public static boolean createWebUserInfo( HttpServletRequest req, HttpServletResponse res )
    {
        return createWebUserInfo( req, res, new LoginConfiguration() );
    }

    /**
     * Create a new WebUserInfo and evaluate the logged in user.
     *
     * @param req the servlet request
     * @param res the servlet response
     * @param settings the settings from the server or the context
     * @return <code>true</code>, if user is authenticated or an error message has already been sent,
     * <code>false</code>, if client has to be notified to send login data via HTTP header
     */
    public static boolean createWebUserInfo( HttpServletRequest req, HttpServletResponse res, LoginSettings settings )
    {
        // Read before any provider work. A basic user info gets its credentials in this header
        // alone; other remote login types read theirs from the request.
        String basicAuth = req.getHeader( "Authorization" );

        WebUserInfo ui = null;
        AuthenticationProvider provider = currentProvider;
        // The provider is looked up by the configured login type. An unknown type gives null,
        // which falls back to automatic detection below.
        if( providerConfigChanged )
        {
            // read the provider from the config
            currentProvider = provider = loadProviders().get( loginTypeConfig.get() );
            providerConfigChanged = false;
        }
        HttpSession session = req.getSession( true );
        Object storedUserInfo = session.getAttribute( WEB_USER_INFO );
        if( storedUserInfo instanceof WebUserInfo )
        {
            // Rebuilt on every request because the container may authenticate each request
            // differently.
            if( storedUserInfo instanceof ServletWebUserInfo )
            {
                // recreate from the current request, the user name is given by the web server
                storedUserInfo = new ServletWebUserInfo( req );
            }
            else if( session.getCreationTime() + 1000 < configChangeTime )
            {
                // the login configuration changed after the session was created
                session.invalidate();
                // Sessions created more than 1000 ms before the last configuration change are
                // replaced. The user is then resolved again by the provider below.
                session = req.getSession( true );
                storedUserInfo = null;
            }
            ui = (WebUserInfo)storedUserInfo;
        }
        if( ui == null )
        {
            if( provider != null )
            {
                try
                {
                    // The configured provider is called with false. The detection loop below
                    // passes true.
                    ui = provider.create( req, false );
                }
                catch( Exception e )
                {
                    logger.error( e );
                }
            }
            else
            {
                // Automatic detection: the first provider in priority order that returns non-null
                // is kept as currentProvider for later requests. Exceptions are logged and the
                // next provider is tried.
                for( AuthenticationProvider prov : sortedProviders )
                {
                    try
                    {
                        ui = prov.create( req, true );
                        // This is assigned even when create returned null, but it is only used
                        // once ui is non-null.
                        provider = prov;
                    }
                    catch( Exception e )
                    {
                        logger.error( e );
                    }
                    if( ui != null )
                    {
                        currentProvider = provider;
                        break;
                    }
                }
            }
            logger.debug( "create " + ui );
        }

        boolean loggedInUserChanged = false;

        if( (basicAuth != null || !(ui instanceof BasicWebUserInfo)) && ui instanceof RemoteWebUserInfo )
        {
            RemoteWebUserInfo rui = (RemoteWebUserInfo)ui;
            // The delay setting must be applied before the transfer, because the transfer checks
            // the timer.
            rui.setLoginDelay( settings.isLoginDelay() );
            // get current user name
            String oldWebUserName = rui.getWebUserName();

            // False means more data is needed. The object is kept in the session so the next
            // request continues with it.
            if( !rui.transferClientLoginData( req, res ) )
            {
                session.setAttribute( WEB_USER_INFO, rui );
                return false;
            }
            // get the user name after login data has been transfered
            String webUserName = rui.getWebUserName();

            // set it a users and groups list if necessary:
            if( !Objects.equals( oldWebUserName, webUserName ) && webUserName != null )
            {
                // web user was changed by a new login. Store the user if it is not an admin
                if( !rui.isSystemAdministrator() )
                {
                    // Administrators are not added to the default user list.
                    DefaultUsersAndGroupsProvider.addUser( webUserName );
                }
                // Listeners are notified only after the session and thread values are set.
                loggedInUserChanged = true;
            }
        }

        // A ServletWebUserInfo built here is not stored in the session, so it is rebuilt on the
        // next request.
        if( ui == null )
        {
            // simply store the username only
            ui = new ServletWebUserInfo( req );
        }
        else
        {
            session.setAttribute( WEB_USER_INFO, ui );
        }

        if( ui instanceof RemoteWebUserInfo )
        {
            // The thread gets the wrapper, which caches the name. The session keeps the unwrapped
            // object.
            ui = new WrappedRemoteWebUserInfo( (RemoteWebUserInfo)ui );
        }

        // Set before listeners run, so they can read the user through getSessionWebUserInfo.
        sessionWebUserInfo.set( ui );
        if( loggedInUserChanged )
        {
            // fire user login
            for( LoginListener listener : ServerPluginManager.getInstance().get( LoginListener.class ) )
            {
                listener.userLoggedIn( ui, session );
            }
        }

        return true;
    }

    /**
     * Retrieve user information. Returns true if authentication was successful.
     * Write HTTP error if the authentication failed.
     *
     * @param request the servlet request
     * @param response the servlet response
     * @return true if authentication was successful.
     */
    public static boolean forceLogin( @Nonnull HttpServletRequest request, @Nonnull HttpServletResponse response )
    {
        // A full creation with LoginConfiguration runs only when this thread has no user info yet.
        WebUserInfo userInfo = getSessionWebUserInfo();
        if( userInfo == null )
        {
            if( !WebUserInfoFactory.createWebUserInfo( request, response ) )
            {
                return false; // additional login data has been requested
            }
            userInfo = getSessionWebUserInfo();
        }

        if( userInfo.getWebUserName() == null )
        {
            if( userInfo instanceof RemoteWebUserInfo )
            {
                RemoteWebUserInfo rui = (RemoteWebUserInfo)userInfo;
                rui.requestLoginData( request, response );
            }
            else
            {
                // Nothing can ask this user info for credentials, so the response is a 403 error
                // page.
                response.setStatus( HttpServletResponse.SC_FORBIDDEN );
                ServletErrorHandler.sendErrorPage( request, response, new HttpFailedException( HttpServletResponse.SC_FORBIDDEN, "Authentication unsuccessful. There seems to be an error in the login settings: " + userInfo.getClass().getName() ) );
            }
            return false;
        }
        return true;
    }

    /**
     * Get the current {@link AuthenticationProvider} to get additional information. This method is designed with care
     * for delayed provider creation.
     *
     * @return the current {@link AuthenticationProvider}. Can be <code>null</code> if the provider was not created and the configuration has no valid setting.
     */
    @Nullable
    static AuthenticationProvider getAuthenticationProvider()
    {
        // This does not set currentProvider. The configured login type wins. Otherwise the first
        // provider whose create(null, true) returns non-null is used, and null is returned if none
        // does.
        if( currentProvider == null )
        {
            AuthenticationProvider wi = loadProviders().get( loginTypeConfig.get() );
            if( wi != null )
            {
                return wi;
            }

            for( AuthenticationProvider prov : sortedProviders )
            {
                try
                {
                    if( prov.create( null, true ) != null )
                    {
                        return prov;
                    }
                }
                catch( Exception e )
                {
                    //ignore. We fail on first valid.
                }
            }
        }
        return currentProvider;
    }

    /**
     * Replace all backslashes with normal Slashes.
     *
     * @param string the string
     * @return the fixed string
     */
    public static String normalizeSlashes( String string )
    {
        if( string != null )
        {
            // The regex "\\\\" matches one backslash, so "a\b\c" becomes "a/b/c". Null is returned
            // unchanged.
            return string.replaceAll( "\\\\", "/" );
        }
        return string;
    }

    /**
     * Store a user info for the designer. It has priority over the session user info.
     *
     * @param wui user info
     */
    public static void setWebUserInfoDesigner( WebUserInfo wui )
    {
        // Static, so it applies to all threads and overrides session values until it is set to
        // null.
        designerWebUserInfo = wui;
    }

    /**
     * Set user info to thread without user authentication.
     *
     * @param wui user Info
     */
    public static void setWebUserInfo( WebUserInfo wui )
    {
        sessionWebUserInfo.set( wui );
    }

    /**
     * Remove user info from thread.
     */
    public static void destroyWebUserInfo()
    {
        // Detaches the current thread from its session-local value.
        sessionWebUserInfo.removeThreadFromSession();
    }

    /**
     * Get the current user information from the current thread.
     * Note: Session value has priority over thread value.
     *
     * @return user information or null, if not authenticated
     */
    public static WebUserInfo getSessionWebUserInfo()
    {
        // A designer user info always takes precedence over the session value.
        if( designerWebUserInfo != null )
        {
            return designerWebUserInfo;
        }
        return sessionWebUserInfo.get();
    }

    /**
     * Get the current user information from a thread that is linked to the session.
     * Session value has priority over thread value.
     *
     * @param session the session
     * @return user information or null, if not authenticated
     */
    public static WebUserInfo getWebUserInfo( BaseRunnableSession session )
    {
        if( designerWebUserInfo != null )
        {
            return designerWebUserInfo;
        }
        return session.getSessionValue( sessionWebUserInfo );
    }

    /**
     * <code>LoginListener</code> can be registered via the {@link ServerPluginManager} to listen
     * to user logins. Note that the login could be used for different validation processes.
     *
     */
    public interface LoginListener
    {
        /**
         * Inform the implementation that a real login and a real user has been detected. Note that different
         * request can log in for different users. For example the client and the scher could log in on
         * different credentials.
         *
         * @param webUserInfo a {@link WebUserInfo} object of the logged in user
         * @param session the logged in session
         */
        void userLoggedIn( WebUserInfo webUserInfo, HttpSession session );
    }
}
