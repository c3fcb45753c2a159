package com.inet.plugin;

/**
 * Extension that is told about the progress of the plugin initialization.
 */
public interface ServerPluginManagerListener {

    /**
     * All extensions are registered and the init of the plugins starts.
     *
     * @param event event without plugin id
     */
    void initStarted( PluginEvent event );

    /**
     * One plugin has finished its init.
     *
     * @param event event with the id of the plugin
     */
    void pluginInitialized( PluginEvent event );

    /**
     * All plugins are initialized.
     *
     * @param event event without plugin id
     */
    void initFinished( PluginEvent event );
}
