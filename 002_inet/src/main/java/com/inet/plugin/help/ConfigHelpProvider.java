package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * A help part of the configuration.
 */
public class ConfigHelpProvider extends HelpProviderImpl {

    /**
     * @param key the key of the help part
     * @param priority the sort priority
     * @param permission the permission needed to see it
     */
    public ConfigHelpProvider( String key, int priority, Permission permission ) {
        super( key, priority, permission );
    }
}
