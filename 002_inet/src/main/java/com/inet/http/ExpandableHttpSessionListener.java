package com.inet.http;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Passes the session events of the web server to all {@link HttpSessionListener} extensions of the plugins.
 */
public class ExpandableHttpSessionListener implements HttpSessionListener {

    @Override
    public void sessionCreated( HttpSessionEvent se ) {
        PluginListeners.fire( HttpSessionListener.class, listener -> listener.sessionCreated( se ) );
    }

    @Override
    public void sessionDestroyed( HttpSessionEvent se ) {
        PluginListeners.fire( HttpSessionListener.class, listener -> listener.sessionDestroyed( se ) );
    }
}
