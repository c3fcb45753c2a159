/*
 * Fixed server endpoint configuration that binds one path to WebSocketEndpoint, with no encoders,
 * decoders, subprotocols or extensions. WebSocketServlet.init registers one instance at its path
 * spec, and the configurator is a new GetHttpSessionConfigurator for each instance.
 */
package com.inet.http.websocket;

import com.inet.annotations.InternalApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.websocket.Decoder;
import javax.websocket.Encoder;
import javax.websocket.Extension;
import javax.websocket.server.ServerEndpointConfig;

/**
 * Server Endpoint configurator
 */
@InternalApi
public class WebSocketServerEndpoint implements ServerEndpointConfig
{
    private String path;

    private Configurator configurator;

    /**
     * Mutable map returned as-is to the container; WebSocketEndpoint reads the HttpSession from a
     * session's user properties under the HttpSession class name.
     */
    private Map<String, Object> userProperties = new HashMap<>();

    /**
     * @param path path from endpoint configurator
     */
    public WebSocketServerEndpoint( String path )
    {
        this.path = path;
        configurator = new GetHttpSessionConfigurator();
    }

    @Override
    public List<Class<? extends Encoder>> getEncoders()
    {
        return Collections.emptyList();
    }

    @Override
    public List<Class<? extends Decoder>> getDecoders()
    {
        return Collections.emptyList();
    }

    @Override
    public Map<String, Object> getUserProperties()
    {
        return userProperties;
    }

    @Override
    public Class<?> getEndpointClass()
    {
        // Every connection at this path is handled by a WebSocketEndpoint, which then chooses its
        // handler by this path.
        return WebSocketEndpoint.class;
    }

    @Override
    public String getPath()
    {
        // WebSocketEndpoint.onOpen compares this value with each handler's getPath.
        return path;
    }

    @Override
    public List<String> getSubprotocols()
    {
        return Collections.emptyList();
    }

    @Override
    public List<Extension> getExtensions()
    {
        return Collections.emptyList();
    }

    @Override
    public Configurator getConfigurator()
    {
        return configurator;
    }

}
