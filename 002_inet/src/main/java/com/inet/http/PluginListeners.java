package com.inet.http;

import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.ServerPluginManager.ServerPluginManagerState;

import java.util.function.Consumer;

/**
 * Passes an event of the web server on to the listener extensions of the plugins.
 */
final class PluginListeners {

    private PluginListeners() {
    }

    /**
     * Calls every extension of the given listener type, once the plugins are loaded.
     *
     * @param type the listener type
     * @param event the call to make on each listener
     * @param <L> the listener type
     */
    static <L> void fire( Class<L> type, Consumer<L> event ) {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        if( spm.getState() == ServerPluginManagerState.INIT ) {
            for( L listener : spm.get( type ) ) {
                event.accept( listener );
            }
        }
    }
}
