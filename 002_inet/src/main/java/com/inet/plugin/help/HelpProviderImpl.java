package com.inet.plugin.help;

import com.inet.permissions.Permission;
import com.inet.permissions.SystemPermissionChecker;

/**
 * A help part that is visible to users with the given permission.
 */
public class HelpProviderImpl implements HelpProvider {

    private final String key;

    private final int priority;

    private final Permission permission;

    /**
     * @param key the key of the help part
     * @param priority the sort priority
     * @param permission the permission needed to see it, or null for everybody
     */
    public HelpProviderImpl( String key, int priority, Permission permission ) {
        this.key = key;
        this.priority = priority;
        this.permission = permission;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isVisible( HelpPage page, ConfigMode configMode ) {
        return permission == null || configMode == ConfigMode.HELPCENTER || SystemPermissionChecker.checkAccess( permission );
    }
}
