package com.inet.plugin;

/**
 * A plugin of the server. The {@link ServerPluginManager} calls first {@link #registerExtension(ServerPluginManager)} of
 * all plugins, then {@link #init(ServerPluginManager)}; {@link #reset()} and {@link #restart()} stop and start it again.
 */
public interface ServerPlugin {

    /**
     * Register the extensions of this plugin with {@link ServerPluginManager#register(Class, Object)}.
     *
     * @param spm the plugin manager
     */
    void registerExtension( ServerPluginManager spm );

    /**
     * Register the help providers of this plugin. Called only if the help plugin is loaded.
     *
     * @param help the container for the help providers
     */
    default void registerHelp( HelpProviderContainer help ) {
        // no help by default
    }

    /**
     * Start the plugin. All extensions of all plugins are available now.
     *
     * @param spm the plugin manager
     */
    void init( ServerPluginManager spm );

    /**
     * Stop the plugin, for example on shutdown.
     */
    void reset();

    /**
     * Start the plugin again after a {@link #reset()}.
     */
    void restart();

    /**
     * Run the uninstall tasks of this plugin.
     *
     * @param isFullUninstall true if the whole application is uninstalled, false if only this plugin
     */
    default void uninstall( boolean isFullUninstall ) {
        // nothing to do by default
    }
}
