/*
 * Moves a configuration from the scheduler plugin to taskplanner: when the activated-plugins JSON
 * map has scheduler set to true and no taskplanner entry, it adds taskplanner and
 * taskplanner.reporting, then gives taskplanner and taskplanner.admin to each permission holder
 * that has the scheduler permission. The plugin map is written before the permissions are read and
 * rewritten. A configuration without an active scheduler, or one that already names taskplanner,
 * is left unchanged, so running the migration again does nothing.
 */
package com.inet.config.migrator;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationMigrator;
import com.inet.lib.json.Json;
import com.inet.logging.LogManager;
import com.inet.permissions.Permission;
import com.inet.permissions.PermissionHolder;
import com.inet.permissions.SystemPermissionParser;
import com.inet.permissions.SystemPermissions;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Migrate the scheduler to taskplanner.
 */
@SuppressWarnings("unchecked")
public class SchedulerConfigurationMigrator implements ConfigurationMigrator {

    @Override
    public void migrate(Configuration configuration) {
        // migrate plugin

        // check if scheduler is active
        String pluginsActived = configuration.get(ConfigKey.PLUGINS_ACTIVATED.getKey());
        // A quick substring test before parsing: a missing value, no "scheduler" text, or any
        // "taskplanner" text (which also covers "taskplanner.reporting") ends the migration.
        if (pluginsActived == null || !pluginsActived.contains("scheduler") || pluginsActived.contains("taskplanner")) {
            return;
        }

        //get current configuration
        Map<String, Object> pluginMap;
        try {
            pluginMap = new Json().fromJson(pluginsActived, Map.class);
        } catch (RuntimeException e) {
            // JSON that cannot be parsed becomes an empty map, so the check below returns and
            // nothing is written.
            pluginMap = new HashMap<>();
            LogManager.getConfigLogger().error(e);
        }

        // The substring test can pass on values such as {"scheduler":false}, so only an exact
        // Boolean true for scheduler, with no taskplanner key, goes on.
        if (!Boolean.TRUE.equals(pluginMap.get("scheduler")) || pluginMap.get("taskplanner") != null) {
            return;
        }

        // add the taskplanner configuration based on scheduler
        pluginMap.put("taskplanner", Boolean.TRUE);
        pluginMap.put("taskplanner.reporting", Boolean.TRUE);
        String newPluginActived = new Json().toJson(pluginMap);
        configuration.put(ConfigKey.PLUGINS_ACTIVATED.getKey(), newPluginActived);
        LogManager.getConfigLogger().info("Migrate scheduler plugin: " + newPluginActived);

        // migrate permission

        String permissionConfig = configuration.get(ConfigKey.SYSTEMPERMISSIONS.getKey());
        SystemPermissions permissions = SystemPermissionParser.readPermissions(permissionConfig, true);

        // get scheduler permission
        Permission schedulerPermission = Permission.valueOfExistingOrCreate("scheduler");
        // get taskplanner permission
        Permission taskplannerPermission = Permission.valueOfExistingOrCreate("taskplanner");
        // get taskplanner admin permission
        Permission taskplannerAdminPermission = Permission.valueOfExistingOrCreate("taskplanner.admin");

        // Holders without the scheduler permission are not touched; each holder that has it gains
        // both taskplanner permissions.
        for (PermissionHolder holder : permissions.getHolder()) {

            // add taskplanner permission for each scheduler permissions
            if (permissions.hasPermission(holder, schedulerPermission)) {
                permissions.addPermission(holder, taskplannerPermission);
                permissions.addPermission(holder, taskplannerAdminPermission);
            }
        }

        // save the updated permission to the configuration
        String newPermissionConfig = SystemPermissionParser.writePermissions(permissions, permissionConfig);
        LogManager.getConfigLogger().info("Migrate scheduler permission: " + newPermissionConfig);
        configuration.put(ConfigKey.SYSTEMPERMISSIONS.getKey(), newPermissionConfig);
    }

}
