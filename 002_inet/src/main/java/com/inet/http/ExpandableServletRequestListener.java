package com.inet.http;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * Passes the request events of the web server to all {@link ServletRequestListener} extensions of the plugins.
 */
public class ExpandableServletRequestListener implements ServletRequestListener {

    @Override
    public void requestInitialized( ServletRequestEvent sre ) {
        PluginListeners.fire( ServletRequestListener.class, listener -> listener.requestInitialized( sre ) );
    }

    @Override
    public void requestDestroyed( ServletRequestEvent sre ) {
        PluginListeners.fire( ServletRequestListener.class, listener -> listener.requestDestroyed( sre ) );
    }
}
