/*
 * Serves one WebSocket connection for a path: on open it picks the registered event handler whose
 * path equals the endpoint's configured path, registers a connection for the client's polling id,
 * and replays any events already queued for that id in the HTTP session's event cache. Each
 * incoming text message is passed to that handler with the user info, WebSocket session and locale
 * bound to the current thread, and those bindings are cleared after the message. On close the
 * connection is removed, except for a going-away close whose reason mentions a timeout. Two static
 * helpers read the polling id and the locale from the request parameters.
 */
package com.inet.http.websocket;

import com.inet.annotations.InternalApi;
import com.inet.authentication.WebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.http.servlet.ClientLocale;
import com.inet.http.servlet.SessionStore;
import com.inet.lib.io.StringBuilderWriter;
import com.inet.lib.json.EncodedWriter;
import com.inet.lib.json.FastStringReader;
import com.inet.lib.json.Json;
import com.inet.lib.util.LocaleUtils;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.thread.SessionLocal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpointConfig;

@InternalApi
public class WebSocketEndpoint extends Endpoint
{
    /**
     * Set in onOpen to the first registered handler whose path matches, then read by the message
     * handler and by onClose.
     */
    private WebSocketEventHandler eventHandler;

    /**
     * Get the polling id from the session stored in the query string as "id".
     * 
     * <pre>
     * {@code
     * &#64;OnOpen
     * public void onOpen(Session session) {
     *     String pollingID = WebSocketEndpoint.getPollingIDFromSession(session);
     * }}
     * </pre>
     * 
     * @param session the current session
     * @return the polling ID, or an empty string
     */
    public static String getPollingIDFromSession( Session session )
    {
        // A null session yields the empty string.
        String pollingID = "";
        if( session == null )
        {
            return pollingID;
        }
        // The raw query string is the fallback whenever no usable "id" parameter exists, so "x=1"
        // with no id returns "x=1".
        pollingID = session.getQueryString();
        Map<String, List<String>> requestParameterMap = session.getRequestParameterMap();
        if( requestParameterMap == null )
        {
            return pollingID;
        }
        List<String> idVec = requestParameterMap.get( "id" );
        if( idVec == null || idVec.isEmpty() )
        {
            return pollingID;
        }
        // The first non-null, non-empty value wins, so "id=&id=abc" gives "abc".
        for( String id : idVec )
        {
            if( id != null && !id.isEmpty() )
            {
                pollingID = id;
                break;
            }
        }
        return pollingID;
    }

    /**
     * Get the locale from the session stored in the query string as "locale".
     * <p>
     * If not locale is defined the current thread locale will be returned.
     * </p>
     * 
     * <pre>
     * {@code
     * &#64;OnOpen
     * public void onOpen(Session session) {
     *     Locale locale = WebSocketEndpoint.getLocaleFromSession(session);
     * }}
     * </pre>
     * 
     * @param session the current session
     * @return the session locale or thread locale
     */
    public static Locale getLocaleFromSession( Session session )
    {
        // The thread's current locale is the default for every early return.
        Locale locale = ClientLocale.getThreadLocale();
        if( session == null )
        {
            return locale;
        }
        Map<String, List<String>> requestParameterMap = session.getRequestParameterMap();
        if( requestParameterMap == null )
        {
            return locale;
        }
        List<String> list = requestParameterMap.get( "locale" );
        if( list == null || list.isEmpty() )
        {
            return locale;
        }
        // Only the first non-empty "locale" value is converted with LocaleUtils.valueOf, and its
        // result replaces the thread default.
        for( String localeId : list )
        {
            if( localeId != null && !localeId.isEmpty() )
            {
                locale = LocaleUtils.valueOf( localeId );
                break;
            }
        }
        return locale;
    }

    @Override
    public void onClose( Session session, CloseReason closeReason )
    {
        super.onClose( session, closeReason );
        // The reason phrase is lower-cased, so "Timeout" or "TIMEOUT" also match; in that case the
        // connection stays registered under its polling id, and any other close removes it.
        if( closeReason.getCloseCode() == CloseReason.CloseCodes.GOING_AWAY
            && closeReason.getReasonPhrase() != null
            && closeReason.getReasonPhrase().toLowerCase().contains( "timeout" ) )
        {
            return;
        }
        eventHandler.removeConnection( getPollingIDFromSession( session ) );
    }

    @Override
    public void onOpen( Session session, EndpointConfig endpointConfig )
    {
        // The config is cast to ServerEndpointConfig, and its path is compared with each handler's
        // getPath to choose the handler.
        String curPath = ((ServerEndpointConfig)endpointConfig).getPath();
        for( WebSocketEventHandler handler : ServerPluginManager.getInstance().get( WebSocketEventHandler.class ) )
        {
            if( curPath.equals( handler.getPath() ) )
            {
                eventHandler = handler;
                break;
            }
        }
        String pollingID = getPollingIDFromSession( session );
        // Any earlier connection for the same polling id is dropped first, so getConnection then
        // returns the one bound to this session.
        eventHandler.removeConnection( pollingID );
        final WebsocketConnection con = new WebsocketConnection( session, pollingID );
        eventHandler.setConnection( pollingID, con );
        session.addMessageHandler( new MessageHandler.Whole<String>()
        {
            @Override
            public void onMessage( String text )
            {
                handleText( text );
            }

            public void handleText( String text )
            {
                try
                {
                    // The HttpSession is read from the session's user properties under the
                    // HttpSession class name, and its "WebUserInfo" attribute becomes the current
                    // thread's user.
                    WebUserInfoFactory.setWebUserInfo( (WebUserInfo)( (HttpSession)session.getUserProperties().get(
                                                                  HttpSession.class.getName() ) ).getAttribute( "WebUserInfo" ) );
                    SessionStore.setWebSocketSession( session );
                    ClientLocale.setThreadLocale( getLocaleFromSession( session ) );
                    // The polling id and connection are looked up again for every message, so once
                    // onClose has removed the connection, later messages are ignored.
                    String pollingID = getPollingIDFromSession( session );
                    WebsocketConnection newCon = eventHandler.getConnection( pollingID );
                    if( newCon == null )
                    {
                        return;
                    }
                    try
                    {
                        eventHandler.handleEvent( new FastStringReader( text ), newCon );
                    }
                    catch( Throwable e )
                    {
                        // A failure in the handler is logged and reported to the client as an
                        // "error" event rather than propagated.
                        LogManager.getLogger( "Webserver" ).error( e );
                        newCon.sendEvent( "error", StringFunctions.getUserFriendlyErrorMessage( e ) );
                    }
                }
                catch( Error | RuntimeException e )
                {
                    // Errors and runtime exceptions from the thread setup steps are logged and
                    // rethrown.
                    LogManager.getLogger( "Webserver" ).error( e );
                    throw e;
                }
                finally
                {
                    // Clears the thread-bound session store and session locals, so a reused
                    // container thread carries nothing into the next message.
                    SessionStore.reset();
                    SessionLocal.allRemoveThreadFromSession();
                }
            }
        } );
        // Replays events queued for this polling id while no WebSocket was open to receive them.
        HashMap<String, ArrayList<WebSocketEventData>> eventCache =
            WebSocketServlet.getEventCache( (HttpSession)session.getUserProperties().get(
                                                                 HttpSession.class.getName() ) );
        if( eventCache != null )
        {
            ArrayList<WebSocketEventData> cache;
            // The map lock is held only for the lookup, and the list lock only to copy and clear
            // it, matching WebSocketServlet.addEvent; the copy is then sent outside both locks.
            synchronized( eventCache )
            {
                cache = eventCache.get( pollingID );
            }
            if( cache != null )
            {
                ArrayList<WebSocketEventData> events;
                synchronized( cache )
                {
                    events = new ArrayList<>( cache );
                    cache.clear();
                }
                for( WebSocketEventData data : events )
                {
                    // Each queued event is serialized to JSON on its own and sent asynchronously,
                    // in queue order.
                    StringBuilderWriter out = new StringBuilderWriter();
                    try
                    {
                        try( EncodedWriter enc = new EncodedWriter( out ) )
                        {
                            new Json().toJson( data, enc );
                        }
                    }
                    catch( IOException e )
                    {
                        LogManager.getLogger( "Webserver" ).error( e );
                        if( con != null )
                        {
                            con.sendEvent( "error", StringFunctions.getUserFriendlyErrorMessage( e ) );
                        }
                    }
                    String json = out.toString();
                    out = null;
                    session.getAsyncRemote().sendText( json );
                }
            }
        }
    }
}
