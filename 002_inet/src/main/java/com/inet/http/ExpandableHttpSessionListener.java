package com.inet.http;

import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.ServerPluginManager.ServerPluginManagerState;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Passes the session events of the web server to all {@link HttpSessionListener} extensions of the plugins.
 */
public class ExpandableHttpSessionListener implements HttpSessionListener {

    @Override
    public void sessionCreated( HttpSessionEvent se ) {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        if( spm.getState() == ServerPluginManagerState.INIT ) {
            for( HttpSessionListener listener : spm.get( HttpSessionListener.class ) ) {
                listener.sessionCreated( se );
            }
        }
    }

    @Override
    public void sessionDestroyed( HttpSessionEvent se ) {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        if( spm.getState() == ServerPluginManagerState.INIT ) {
            for( HttpSessionListener listener : spm.get( HttpSessionListener.class ) ) {
                listener.sessionDestroyed( se );
            }
        }
    }
}
