package com.inet.plugin;

import javax.annotation.Nullable;

/**
 * Event of the plugin initialization.
 */
public class PluginEvent {

    private final String pluginId;

    /**
     * @param pluginId the id of the plugin or null if the event concerns the whole initialization
     */
    public PluginEvent( @Nullable String pluginId ) {
        this.pluginId = pluginId;
    }

    /**
     * @return the id of the plugin or null if the event concerns the whole initialization
     */
    @Nullable
    public String getPluginId() {
        return pluginId;
    }
}
