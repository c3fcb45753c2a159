package com.inet.config;

/**
 * Brings a configuration written by an older version up to date. The {@link ConfigurationManager} runs every
 * registered migrator on each configuration it loads.
 */
public interface ConfigurationMigrator {

    /**
     * Changes the values of an older configuration to their current form. A configuration that is already up to date
     * must stay unchanged.
     *
     * @param configuration the loaded configuration
     */
    void migrate(Configuration configuration);
}
