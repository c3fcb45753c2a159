/*
 * Exercises the event channel under /test/events over both of its transports. A WebSocket client
 * sends JSON events and expects encoded answers: a pong for a ping and an error for an unknown
 * event. The HTTP polling fallback takes one event per POST with a Basic login and returns its
 * events as binary-json. In both cases the answer passes through decode, which unpacks the encoded
 * form before the text is searched.
 */
package com.inet.http.websocket;

import static com.inet.webserver.TestServer.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.lib.json.EncodedReader;
import com.inet.webserver.TestServer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.junit.jupiter.api.Test;

public class WebSocketEventChannelTest {

    /**
     * Reads the encoded stream one char at a time until the reader reports -1, then closes the
     * EncodedReader through try-with-resources.
     */
    private static String decode( Reader in ) throws Exception {
        StringBuilder text = new StringBuilder();
        try( EncodedReader reader = new EncodedReader( in ) ) {
            for( int c; (c = reader.read()) >= 0; ) {
                text.append( (char)c );
            }
        }
        return text.toString();
    }

    @Test
    void webSocketAnswersPingWithPong() throws Exception {
        // Reuses the test server's HTTP address with the ws scheme, and the id parameter names
        // this client's channel.
        String url = TestServer.url().replace( "http://", "ws://" ) + "/test/events?id=socket1";
        // Messages arrive on the container's thread, so they are handed to the test thread through
        // a queue that holds up to 10.
        BlockingQueue<String> messages = new ArrayBlockingQueue<>( 10 );
        WebSocketContainer container = ContainerProvider.getWebSocketContainer();
        Session session = container.connectToServer( new Endpoint() {
            @Override
            public void onOpen( Session session, EndpointConfig config ) {
                // A Whole handler receives each text message complete rather than in parts.
                session.addMessageHandler( new MessageHandler.Whole<String>() {
                    @Override
                    public void onMessage( String message ) {
                        messages.add( message );
                    }
                } );
            }
        }, ClientEndpointConfig.Builder.create().build(), new URI( url ) );
        try {
            session.getBasicRemote().sendText( "{\"event\":\"ping\"}" );
            // poll waits at most 10 seconds and returns null if nothing arrives, and a null answer
            // makes the StringReader constructor throw, so a missing reply fails the test instead
            // of blocking it.
            String answer = messages.poll( 10, TimeUnit.SECONDS );
            assertTrue( decode( new StringReader( answer ) ).contains( "\"pong\"" ), answer );
            // An event name the channel does not know is expected to be answered with an error
            // message.
            session.getBasicRemote().sendText( "{\"event\":\"unknown\"}" );
            assertTrue( decode( new StringReader( messages.poll( 10, TimeUnit.SECONDS ) ) ).contains( "\"error\"" ) );
        } finally {
            // Closing in finally releases the connection even when an assertion fails.
            session.close();
        }
    }

    @Test
    void pollingFallbackDeliversTheEvents() throws Exception {
        // The headers carry Basic credentials built from a user name and password, plus the JSON
        // content type of the event body.
        Map<String, String> login = Map.of( "Authorization", "Basic " + Base64.getEncoder().encodeToString( "alice:secret".getBytes( StandardCharsets.UTF_8 ) ),
                                            "Content-Type", "application/json" );
        // The channel id and the polling action are path segments after the events endpoint, and
        // the event goes in the request body.
        HttpURLConnection send = request( "POST", "/test/events/poll1/polling_sendevent", login, "{\"event\":\"ping\"}" );
        assertEquals( 200, send.getResponseCode() );
        assertEquals( "application/binary-json", send.getContentType() );
        // The body is UTF-8 text in the encoded format, so it is decoded the same way as the
        // socket messages.
        String events = decode( new InputStreamReader( send.getInputStream(), StandardCharsets.UTF_8 ) );
        assertTrue( events.contains( "\"pong\"" ), events );

        // the polling client names its locale with "currentlocale"
        HttpURLConnection locale = request( "POST", "/test/events/poll3/polling_sendevent?currentlocale=de_CH", login, "{\"event\":\"locale\"}" );
        // The locale event is expected to echo the locale given in the query parameter.
        events = decode( new InputStreamReader( locale.getInputStream(), StandardCharsets.UTF_8 ) );
        assertTrue( events.contains( "\"de_CH\"" ), events );

        // without a login the polling is refused
        assertEquals( 401, request( "POST", "/test/events/poll2/polling_sendevent", null, "{\"event\":\"ping\"}" ).getResponseCode() );
    }
}
