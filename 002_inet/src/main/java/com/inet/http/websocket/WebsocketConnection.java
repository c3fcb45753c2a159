package com.inet.http.websocket;

import com.inet.annotations.InternalApi;
import com.inet.http.servlet.ClientLocale;
import com.inet.lib.io.StringBuilderWriter;
import com.inet.lib.json.EncodedWriter;
import com.inet.lib.json.Json;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.websocket.Session;

@InternalApi
public class WebsocketConnection
{

    private Session session;

    private HttpSession httpSession;

    private String pollingID;

    /**
     * @param session the current websocket session.
     * @param pollingID a id to associate messages to a client.
     */
    public WebsocketConnection( Session session, String pollingID )
    {
        this.session = session;
        this.pollingID = pollingID;
    }

    /**
     * @param session the current HTTP session.
     * @param pollingID a id to associate messages to a client.
     */
    public WebsocketConnection( HttpSession session, String pollingID )
    {
        this.httpSession = session;
        this.pollingID = pollingID;
    }

    /**
     * @return get the id that associate messages to a client.
     */
    public String getPollingID()
    {
        return pollingID;
    }

    /**
     * @return get the Websocket session of this connection.
     */
    public Session getSession()
    {
        return session;
    }

    /**
     * @return get the HTTP session of this connection.
     */
    public HttpSession getHttpSession()
    {
        return httpSession;
    }

    /**
     * @return an HTTP session or the http session of the websocket session if the connection was opened with an
     *         websocket. Or <code>null</code> if the connection has no active http session.
     */
    public HttpSession getActiveHttpSession()
    {
        if( httpSession != null )
        {
            return httpSession;
        }
        if( session != null )
        {
            return (HttpSession)session.getUserProperties().get( HttpSession.class.getName() );
        }
        return null;
    }

    /**
     * Send the event data to the client.
     * 
     * @param event name of the event.
     * @param data the event data.
     */
    public void sendEvent( final String event, final Object data )
    {
        final WebSocketEventData eventData = new WebSocketEventData( event, data );
        StringBuilderWriter out = new StringBuilderWriter();
        try
        {
            try( EncodedWriter enc = new EncodedWriter( out ) )
            {
                new Json().toJson( eventData, enc );
            }
        }
        catch( IOException e )
        {
            LogManager.getLogger( "Webserver" ).error( e );
            sendEvent( "error", StringFunctions.getUserFriendlyErrorMessage( e ) );
            return;
        }
        if( session.isOpen() )
        {
            String json = out.toString();
            out = null;
            session.getAsyncRemote().sendText( json );
        }
        else
        {
            HashMap<String, ArrayList<WebSocketEventData>> eventCache =
                WebSocketServlet.getEventCache( (HttpSession)session.getUserProperties().get(
                                                                         HttpSession.class.getName() ) );
            String pollingID = WebSocketEndpoint.getPollingIDFromSession( session );
            if( pollingID != null && eventCache != null )
            {
                WebSocketServlet.addEvent( eventCache, pollingID, eventData );
            }

        }
    }

    /**
     * Set the session locale on the current thread.
     */
    public void setSessionLocale()
    {
        if( session != null )
        {
            ClientLocale.setThreadLocale( WebSocketEndpoint.getLocaleFromSession( session ) );
        }
        else if( httpSession != null )
        {
            Object val = httpSession.getAttribute( Locale.class.getName() );
            if( val instanceof Locale )
            {
                ClientLocale.setThreadLocale( (Locale)val );
            }
        }
    }

}
