/*
 * Provides the HTTP side of a WebSocket channel: it registers a WebSocketEndpoint at its path spec
 * and offers a long-polling fallback at "<pollingID>/<command>". Events for polling clients are
 * queued per polling id in a map stored in the session attribute "eventCache". That queue is
 * drained by polling_getevents, after each polling_sendevent, and by WebSocketEndpoint when a
 * socket opens. As a listener it prepares user info, locale and remote address for requests under
 * its path, creates the cache for each new session, and drops a session's connections when the
 * session is destroyed. The constructor registers the handler so the endpoint can find it by path.
 */
package com.inet.http.websocket;

import com.inet.annotations.InternalApi;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.http.PluginServlet;
import com.inet.http.servlet.ClientLocale;
import com.inet.http.servlet.NopHttpServletResponse;
import com.inet.lib.io.UTF8StreamReader;
import com.inet.lib.json.EncodedWriter;
import com.inet.lib.json.Json;
import com.inet.lib.util.LocaleUtils;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import javax.websocket.DeploymentException;
import javax.websocket.server.ServerContainer;

/**
 * A servlet for Websocket communication
 */
@InternalApi
public abstract class WebSocketServlet implements PluginServlet, ServletRequestListener, HttpSessionListener
{

    /**
     * The same handler object is registered with the plugin manager, so the WebSocket endpoint and
     * the polling requests share its connections.
     */
    protected WebSocketEventHandler eventHandler;

    /**
     * @param eventHandler the event handler that this servlet should control.
     * @param plugin the server plugin manager to register this servlet.
     */
    protected WebSocketServlet( WebSocketEventHandler eventHandler, ServerPluginManager plugin )
    {
        this.eventHandler = eventHandler;
        registerListeners( plugin );
    }

    /**
     * @param plugin that is controlling the registration.
     */
    void registerListeners( ServerPluginManager plugin )
    {
        // Registers this servlet as session and request listener, and registers the handler that
        // WebSocketEndpoint.onOpen finds by path.
        plugin.register( HttpSessionListener.class, this );
        plugin.register( ServletRequestListener.class, this );
        plugin.register( WebSocketEventHandler.class, eventHandler ); // looked up by WebSocketEndpoint.onOpen
    }

    @Override
    public void init( ServletConfig config )
        throws ServletException
    {
        // Without a ServerContainer in this context attribute, no WebSocket endpoint is added.
        Object servletContainer = config.getServletContext().getAttribute( "javax.websocket.server.ServerContainer" );
        if( servletContainer instanceof ServerContainer )
        {
            ServerContainer container = (ServerContainer)servletContainer;
            try
            {
                // A DeploymentException is only logged, so init still completes.
                container.addEndpoint( new WebSocketServerEndpoint( getPathSpec() ) );
            }
            catch( DeploymentException e )
            {
                LogManager.getLogger( "Webserver" ).error( e );
            }
        }
    }

    @Override
    public void requestInitialized( ServletRequestEvent sre )
    {
        HttpServletRequest request = (HttpServletRequest)sre.getServletRequest();
        // Requests outside this servlet's path spec are ignored.
        if( !request.getServletPath().startsWith( getPathSpec() ) )
        {
            return;
        }
        if( WebUserInfoFactory.getSessionWebUserInfo() == null )
        {
            // A no-op response is passed because this listener has no real response to write to.
            WebUserInfoFactory.createWebUserInfo( request, new NopHttpServletResponse() );
        }

        HttpSession session = request.getSession();
        Locale useLoc = null;
        // A non-empty "currentlocale" parameter overrides the request's locale, for example
        // "currentlocale=de" goes through LocaleUtils.valueOf("de"); otherwise the locale comes
        // from the request.
        String paramLocale = request.getParameter( "currentlocale" );
        if( paramLocale != null && !paramLocale.isEmpty() )
        {
            useLoc = LocaleUtils.valueOf( paramLocale );
        }
        if( useLoc != null )
        {
            ClientLocale.setThreadLocale( useLoc );
        }
        else
        {
            ClientLocale.setThreadLocale( request );
        }
        // Stored under the Locale class name, where WebsocketConnection.setSessionLocale reads it
        // for HTTP-backed connections.
        session.setAttribute( Locale.class.getName(), ClientLocale.getThreadLocale() );
        // The X-Forwarded-For header is used as given when present; otherwise the socket's remote
        // address is used.
        String remoteAdr = request.getHeader( "X-Forwarded-For" );
        if( remoteAdr == null )
        {
            remoteAdr = request.getRemoteAddr();
        }
        session.setAttribute( "RemoteAddr", remoteAdr );
    }

    @Override
    public void requestDestroyed( ServletRequestEvent sre )
    {

    }

    @Override
    public void sessionCreated( HttpSessionEvent se )
    {
        initEventCache( se.getSession() );
    }

    @Override
    public void sessionDestroyed( HttpSessionEvent se )
    {
        // Every polling id with a cache entry has its connection removed from the shared handler.
        @SuppressWarnings("unchecked")
        HashMap<String, ArrayList<WebSocketEventData>> eventCache =
            (HashMap<String, ArrayList<WebSocketEventData>>)se.getSession().getAttribute( "eventCache" );
        if( eventCache != null )
        {
            for( String pollingID : eventCache.keySet() )
            {
                eventHandler.removeConnection( pollingID );
            }
        }
    }

    /**
     * Queues an event for the polling client: the client's list is taken from the cache, or made, under the
     * cache's lock, and the event is added under the list's lock.
     */
    static void addEvent( HashMap<String, ArrayList<WebSocketEventData>> eventCache, String pollingID, WebSocketEventData eventData )
    {
        ArrayList<WebSocketEventData> arrayList;
        synchronized( eventCache )
        {
            arrayList = eventCache.get( pollingID );
            if( arrayList == null )
            {
                arrayList = new ArrayList<WebSocketEventData>();
                eventCache.put( pollingID, arrayList );
            }
        }
        // Adding takes only the list's lock, so other polling ids are not held up by the map lock.
        synchronized( arrayList )
        {
            arrayList.add( eventData );
        }
    }

    /**
     * Return the path spec of this servlet.
     * 
     * @return the path spec
     */
    @Override
    @Nonnull
    public abstract String getPathSpec();

    @Override
    public void destroy()
    {
        // nothing to do
    }

    @Override
    public void service( final HttpServletRequest request, final HttpServletResponse response )
        throws ServletException,
        IOException
    {
        // If forceLogin returns false, the method returns without writing anything.
        if( !WebUserInfoFactory.forceLogin( request, response ) )
        {
            return;
        }
        ClientLocale.setThreadLocale( request );
        request.getSession().setAttribute( Locale.class.getName(), ClientLocale.getThreadLocale() );

        // For "/abc/polling_getevents" the leading slash is removed and the split gives polling id
        // "abc" and the command; null path info or any other segment count ("abc", "/a/b/c")
        // writes nothing.
        String path = request.getPathInfo();
        if( path != null )
        {
            if( path.indexOf( '/' ) == 0 )
            {
                path = path.substring( 1 );
            }
            String[] values = path.split( "/" );
            if( values.length != 2 )
            {
                return;
            }
            String pollingID = values[0];
            String command = values[1];
            switch( command )
            {
                case "polling_getevents":
                    sendEvents( request, response, pollingID );
                    break;
                case "polling_sendevent":
                {
                    // With no registered connection, an HTTP-backed one is created whose sendEvent
                    // queues events in the session cache. It is stored under the polling id and
                    // reused by later calls.
                    WebsocketConnection connection = eventHandler.getConnection( pollingID );
                    if( connection == null )
                    {
                        connection = new WebsocketConnection( request.getSession( true ), pollingID )
                        {

                            @Override
                            public void sendEvent( String event, Object data )
                            {
                                HashMap<String, ArrayList<WebSocketEventData>> eventCache =
                                    getEventCache( getHttpSession() );
                                if( eventCache == null )
                                {
                                    // The cache is created on demand when the session does not
                                    // have one yet.
                                    initEventCache( getHttpSession() );
                                    eventCache = getEventCache( getHttpSession() );
                                }
                                addEvent( eventCache, pollingID, new WebSocketEventData( event, data ) );
                            }

                        };
                        eventHandler.setConnection( pollingID, connection );
                    }
                    // The body is read as UTF-8 JSON. Replies sent through a WebSocket-backed
                    // connection go over the socket, so this response holds only what was queued
                    // for the polling id.
                    Reader jsonInput = new UTF8StreamReader( request.getInputStream() );
                    eventHandler.handleEvent( jsonInput, connection );
                    sendEvents( request, response, pollingID );
                    break;
                }
                default:
                    // The command is escaped before it is put into the HTML error page.
                    String htmlCommand = escapeHtml( command );
                    String errorText =
                        "<html><head><title>No handler for event '" + htmlCommand + "'</title></head>\n"
                                                  + "<body><h1>500 No handler for event '" + htmlCommand
                                                  + "'</h1></body></html>";
                    // Setting the content type or status can fail with IllegalStateException; the
                    // error text is still written.
                    try
                    {
                        response.setContentType( "text/html" );
                        response.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
                    }
                    catch( IllegalStateException e )
                    {
                        // If not possible just send error text.
                    }
                    response.getOutputStream().write( errorText.getBytes( StringFunctions.UTF8 ) );
                    break;
            }
        }
    }

    /**
     * Replaces the five HTML-special characters, so "a<b" becomes "a&lt;b"; other characters are
     * copied unchanged.
     */
    private static String escapeHtml( String text )
    {
        StringBuilder builder = new StringBuilder( text.length() );
        for( int i = 0; i < text.length(); i++ )
        {
            char c = text.charAt( i );
            switch( c )
            {
                case '&':
                    builder.append( "&amp;" );
                    break;
                case '<':
                    builder.append( "&lt;" );
                    break;
                case '>':
                    builder.append( "&gt;" );
                    break;
                case '"':
                    builder.append( "&quot;" );
                    break;
                case '\'':
                    builder.append( "&#39;" );
                    break;
                default:
                    builder.append( c );
            }
        }
        return builder.toString();
    }

    private void initEventCache( HttpSession session )
    {
        // The check and the set happen under the session's lock, so concurrent callers keep one
        // shared map.
        synchronized( session )
        {
            if( session.getAttribute( "eventCache" ) == null )
            {
                session.setAttribute( "eventCache", new HashMap<String, ArrayList<WebSocketEventData>>() );
            }
        }
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, ArrayList<WebSocketEventData>> getEventCache( HttpSession session )
    {
        // getAttribute throws IllegalStateException on an invalidated session; null is then
        // returned, and callers treat it as no cache.
        try
        {
            return (HashMap<String, ArrayList<WebSocketEventData>>)session.getAttribute( "eventCache" );
        }
        catch( IllegalStateException e )
        {
            return null;
        }
    }

    /**
     * Drains and returns this polling id's queued events as one JSON list, which is empty when
     * nothing was queued.
     */
    private void sendEvents( HttpServletRequest request, HttpServletResponse response, String pollingID )
        throws IOException
    {
        response.setContentType( "application/binary-json" );
        ArrayList<WebSocketEventData> eventList = new ArrayList<>();
        // Creates the session if there is none, so the cache can be looked up or made.
        HttpSession session = request.getSession( true );
        HashMap<String, ArrayList<WebSocketEventData>> eventCache = getEventCache( session );
        if( eventCache == null )
        {
            initEventCache( session );
            eventCache = getEventCache( session );
        }
        ArrayList<WebSocketEventData> events;
        // Same lock order as addEvent: the map for the lookup, then the list to copy and clear.
        synchronized( eventCache )
        {
            events = eventCache.get( pollingID );
        }
        if( events != null )
        {
            synchronized( events )
            {
                eventList.addAll( events );
                events.clear();
            }
        }
        EncodedWriter writer = new EncodedWriter( response.getOutputStream() );
        new Json().toJson( new WebSocketEventDataList( eventList ), writer );
    }
}
