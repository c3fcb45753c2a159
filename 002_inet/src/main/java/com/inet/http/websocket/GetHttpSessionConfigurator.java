package com.inet.http.websocket;

import javax.servlet.http.HttpSession;
import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

/**
 * Passes the HTTP session of the handshake to the web socket session, under the name of the HttpSession class.
 */
public class GetHttpSessionConfigurator extends ServerEndpointConfig.Configurator {

    @Override
    public void modifyHandshake( ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response ) {
        Object session = request.getHttpSession();
        if( session instanceof HttpSession ) {
            config.getUserProperties().put( HttpSession.class.getName(), session );
        }
    }
}
