package com.inet.http.websocket;

import com.inet.annotations.InternalApi;

import java.io.IOException;

/**
 * One event of a {@link WebSocketEventHandler}. Subclasses must give the payload type as type argument, because the
 * JSON data of the event is read into that type.
 *
 * @param <EVENT> the type of the payload
 */
@InternalApi
public abstract class WebSocketEvent<EVENT> {

    /**
     * Handle the event.
     *
     * @param handler the handler that received the event
     * @param connection the connection of the client
     * @param payload the data of the event
     * @throws IOException if sending an answer fails
     */
    public abstract void handle( WebSocketEventHandler handler, WebsocketConnection connection, EVENT payload ) throws IOException;

    /**
     * @return the name of the event
     */
    public abstract String getEventName();

    /**
     * @param data the data as read from JSON
     * @return the data as payload type
     */
    @SuppressWarnings( "unchecked" )
    public EVENT getPayload( Object data ) {
        return (EVENT)data;
    }
}
