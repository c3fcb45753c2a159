package com.inet.config;

/**
 * Hears of changes to the current configuration.
 *
 * @see ConfigurationManager#addConfigurationChangeListener(ConfigurationChangeListener)
 */
public interface ConfigurationChangeListener {

    /**
     * Called after a value of the current configuration changed or after another configuration became the current
     * one.
     *
     * @param event what changed
     */
    void configurationChanged(ConfigurationChangeEvent event);
}
