package com.inet.http;

import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.ServerPluginManager.ServerPluginManagerState;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * Passes the request events of the web server to all {@link ServletRequestListener} extensions of the plugins.
 */
public class ExpandableServletRequestListener implements ServletRequestListener {

    @Override
    public void requestInitialized( ServletRequestEvent sre ) {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        if( spm.getState() == ServerPluginManagerState.INIT ) {
            for( ServletRequestListener listener : spm.get( ServletRequestListener.class ) ) {
                listener.requestInitialized( sre );
            }
        }
    }

    @Override
    public void requestDestroyed( ServletRequestEvent sre ) {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        if( spm.getState() == ServerPluginManagerState.INIT ) {
            for( ServletRequestListener listener : spm.get( ServletRequestListener.class ) ) {
                listener.requestDestroyed( sre );
            }
        }
    }
}
