package com.inet.plugin;

/**
 * Decides which plugins the {@link ServerPluginManager} may load.
 */
public interface PluginFilter {

    /**
     * @param plugin the description of a found plugin
     * @return true if the plugin may be loaded
     */
    boolean accept( ServerPluginDescription plugin );
}
