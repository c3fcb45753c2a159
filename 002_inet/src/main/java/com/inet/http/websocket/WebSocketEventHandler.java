package com.inet.http.websocket;

import com.inet.annotations.InternalApi;
import com.inet.lib.json.EncodedReader;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonTypeResolver;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementations to a websocket with a specific path.
 */
@InternalApi
public abstract class WebSocketEventHandler
{

    /**
     * Resolve the type of an WebSocketEventData based on the event name and the WebSocketEvent that is registered for
     * this event name.
     */
    private static class EventTypeResolver extends JsonTypeResolver
    {

        private WebSocketEventHandler handler;

        /**
         * @param handler the websocket event handler which control the typs of execution.
         */
        public EventTypeResolver( WebSocketEventHandler handler )
        {
            this.handler = handler;
        }

        @Override
        protected Type getGenericType( Object parent, Field field )
        {
            if( field.getDeclaringClass() == WebSocketEventData.class && field.getName().endsWith( "data" ) )
            {
                String event = ( (WebSocketEventData)parent ).getEvent();
                WebSocketEvent<?> eventHandler = handler.events.get( event );
                if( eventHandler != null )
                {
                    Type type = eventHandler.getClass().getGenericSuperclass();
                    if( type instanceof ParameterizedType )
                    {
                        ParameterizedType genericType = (ParameterizedType)type;
                        Type[] arguments = genericType.getActualTypeArguments();
                        if( arguments != null && arguments.length > 0 )
                        {
                            return arguments[0];
                        }
                    }
                }
            }
            return super.getGenericType( parent, field );
        }

    }

    private String path;

    private Map<String, WebSocketEvent<?>> events = new ConcurrentHashMap<>();

    protected Map<String, WebsocketConnection> connections = new ConcurrentHashMap<>();

    private EventTypeResolver typeResolver;

    /**
     * Create event handler which bound on a specific path.
     * 
     * @param path The path relative to the servlet plugin.
     */
    public WebSocketEventHandler( String path )
    {
        this.path = path;
        addEvent( new WebSocketEvent<Void>()
        {
            @Override
            public void handle( WebSocketEventHandler webSocketEventHandler,
                                WebsocketConnection connection,
                                Void payload )
                throws IOException
            {
                pong( webSocketEventHandler, connection, payload );
            }

            public void pong( WebSocketEventHandler webSocketEventHandler,
                              WebsocketConnection connection,
                              Void payload )
                throws IOException
            {
                connection.sendEvent( "pong", null );
            }

            @Override
            public String getEventName()
            {
                return "ping";
            }
        } );
        typeResolver = new EventTypeResolver( this );
    }

    /**
     * @return the path the handler is connected to relative to the servlet path.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Add a event listener to this websocket handler.
     * 
     * @param event the new event to handle.
     */
    public void addEvent( WebSocketEvent<?> event )
    {
        this.events.put( event.getEventName(), event );
    }

    /**
     * Handle an event. Entry point for {@link Endpoint} and {@link WebSocketServlet}.
     * <p>
     * The following JSON packet will call handler's {@link WebSocketEvent#handle(WebSocketEventHandler, WebsocketConnection, Object)} method after eventName
     * is set to {@link WebSocketEventData#getEvent()} and eventData is passed to {@link WebSocketEventData#getData()}. The type of eventData must match the
     * EVENT type of this {@link WebSocketEvent}, so E.g. if the EVENT type of the handler implementation is {@link String} the eventData must be given as a
     * JSON String. For complex object types child object a {@link JsonData} annotations are required.
     * <pre>
     * {@code 
     * {
     *     "event": <eventName>,
     *     "data": <eventData>,
     * }
     * }
     * </pre>
     * 
     * @param jsonInput the event JSON packet.
     * @param connection the current connection to the client.
     * @throws IOException Error on handle the event.
     */
    public void handleEvent( Reader jsonInput, WebsocketConnection connection )
        throws IOException
    {
        if( jsonInput == null )
        {
            return;
        }
        String eventName = null;
        try
        {
            try( EncodedReader enc = new EncodedReader( jsonInput ) )
            {
                WebSocketEventData eventData = new Json().fromJson( enc, WebSocketEventData.class, typeResolver );
                eventName = eventData.getEvent();
                WebSocketEvent<?> event = events.get( eventName );
                if( event == null )
                {
                    throw new IllegalArgumentException( "No event handler found for websocket event '" + eventName
                                                        + "'." );
                }
                dispatchEvent( connection, event, eventData.getData() );
            }
        }
        catch( Throwable ex )
        { // report any exception with event name to log and send an error event to the client
            if( eventName != null )
            {
                LogManager.getLogger( "Webserver" ).error( "Error handling event '" + eventName + "'" );
            }
            LogManager.getLogger( "Webserver" ).error( ex );
            if( connection != null )
            {
                connection.sendEvent( "error", StringFunctions.getUserFriendlyErrorMessage( ex ) );
            }
        }
    }

    private <EVENT> void dispatchEvent( WebsocketConnection connection, WebSocketEvent<EVENT> event, Object eventData )
        throws IOException
    {
        event.handle( this, connection, event.getPayload( eventData ) );
    }

    /**
     * Get a connection with the pollingID. Could be <code>null</code> if the client has not request and
     * {@link WebSocketEvent} for it or the WebSocket Endpoint was not not initialized before ( required
     * {@link WebSocketEndpoint#onOpen(Session, javax.websocket.EndpointConfig)}.
     * 
     * @param pollingID the pollingId identify the client.
     * @return the current connection to the client.
     */
    public WebsocketConnection getConnection( String pollingID )
    {
        return this.connections.get( pollingID );
    }

    /**
     * Set a connections.
     * 
     * @param pollingID the pollingId identify the client.
     * @param connection the new connection of the client.
     */
    public void setConnection( String pollingID, WebsocketConnection connection )
    {
        this.connections.put( pollingID, connection );
    }

    /**
     * Remove a connection.
     * 
     * @param pollingID the pollingId identify the client.
     */
    public void removeConnection( String pollingID )
    {
        this.connections.remove( pollingID );
    }
}
