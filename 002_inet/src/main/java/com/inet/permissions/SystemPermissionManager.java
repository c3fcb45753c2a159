package com.inet.permissions;

import com.inet.annotations.InternalApi;
import com.inet.config.ConfigValue;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Manages the system permissions
 */
@InternalApi
public class SystemPermissionManager {

    /**
     * 插件权限的收集站
     * The Collection site of plug-in permissions
     */
    public static SystemPermissions SYSTEMPERMISSIONS;

    /**
     * The configured permissions; a changed value reloads the system permissions.
     */
    @SuppressWarnings({ "unused", "HidingField" })
    private static ConfigValue<String> systemPermissionsConfig =
                                                               new ConfigValue<String>(ConfigKey.SYSTEMPERMISSIONS)
                                                               {

                                                                   /**
                                                                    * {@inheritDoc}
                                                                    */
                                                                   @Override
                                                                   protected void setValue(@Nullable String strValue)
                                                                                                                     throws IllegalArgumentException {
                                                                       // If setValue runs before the field initializer has
                                                                       // finished, this field is still null; assigning it
                                                                       // first lets the reload below read it.
                                                                       systemPermissionsConfig = this;
                                                                       super.setValue(strValue);
                                                                       // Every configuration change parses the model again.
                                                                       reloadSystemPermissions();
                                                                   }

                                                               };

    /**
     * Load the Permissions
     */
    private static void loadSystemPermissions() {
        String value = systemPermissionsConfig.get();
        // The whole model is replaced, so readers holding the old object keep seeing the old
        // state.
        SYSTEMPERMISSIONS = SystemPermissionParser.readPermissions(value);
    }

    /**
     * Register a permission in the system in the default category.
     * 
     * @param key the internal key for the permission
     * @param plusLicense true for permissions that will be ignored in a non plus condition
     * @param caller the permission owner
     * @return a Permission object that identifies the right. Should be stored in a global variable for use in
     *          checks
     */
    public static Permission add(String key, boolean plusLicense, @Nonnull Class<?> caller) {
        return add(key, PermissionCategory.DEFAULT.getKey(), plusLicense, caller);
    }

    /**
     * Register a permission in the system.
     * 
     * @param key the internal key for the permission
     * @param category the category key for the permission, must not be null
     * @param plusLicense true for permissions that will be ignored in a non plus condition
     * @param caller the permission owner
     * @return a Permission object that identifies the right. Should be stored in a global variable for use in
     *          checks
     */
    public static Permission add(String key, String category, boolean plusLicense, @Nonnull Class<?> caller) {
        return add(key, category, null, plusLicense, caller);
    }

    /**
     * Register a permission in the system.
     * 
     * @param key the internal key for the permission
     * @param category the category key for the permission, must not be null
     * @param parentKey the key of the parent the permission belongs to, can be null
     * @param plusLicense true for permissions that will be ignored in a non plus condition
     * @param caller the permission owner
     * @return a Permission object that identifies the right. Should be stored in a global variable for use in
     *          checks
     */
    public static Permission add(String key,
                                 String category,
                                 String parentKey,
                                 boolean plusLicense,
                                 @Nonnull Class<?> caller) {

        // The bundle name comes from the caller's package: "com.inet.foo.Plugin" becomes
        // "com.inet.foo.structure.i18n.ConfigStructure". A class without a package gives
        // "structure.i18n.ConfigStructure".
        String callerName = caller.getName();
        int i = callerName.lastIndexOf('.');
        callerName = callerName.substring(0, i + 1) + "structure.i18n.ConfigStructure";
        // Registration fails with an exception if the key is a duplicate or contains a quote or
        // comma.
        Permission permission = new Permission(key, category, parentKey, plusLicense, callerName, caller);
        // Parsed again after each registration so the model can resolve the new key; each add
        // costs one full parse.
        loadSystemPermissions();
        return permission;
    }

    /**
     * 从配置中获取系统权限对象
     * Obtain the system permission object from the configuration
     * @return SystemPermissions
     */
    public static SystemPermissions readSystemPermissionsFromConfigForCurrentMode() {
        // A recovery configuration known to the manager takes precedence and is parsed fresh.
        Optional<Configuration> recoveryConfiguration = findRecoveryConfiguration();
        if (recoveryConfiguration.isPresent()) {
            String readSystemPermission = recoveryConfiguration.get().get(ConfigKey.SYSTEMPERMISSIONS.getKey(),
                                                                          ConfigKey.SYSTEMPERMISSIONS.getDefault());
            return SystemPermissionParser.readPermissions(readSystemPermission);
        }
        // Otherwise this returns the live shared model rather than a copy, so changes made to it
        // affect checks even before they are written.
        return SYSTEMPERMISSIONS;
    }

    /**
     * 将系统权限信息写入配置
     * Writing system permissions into configuration
     * @param sp SystemPermissions
     */
    public static void writeSystemPermissionsInConfigForCurrentMode(SystemPermissions sp) {
        // Writes to the recovery configuration when one is named and found, otherwise to the
        // current one.
        Configuration config = getCurrentConfiguration();
		String writePermissions = SystemPermissionParser.writePermissions(sp, config.get(ConfigKey.SYSTEMPERMISSIONS.getKey()));
        config.put(ConfigKey.SYSTEMPERMISSIONS.getKey(), writePermissions);
	}

    /**
     * Falls back to the current configuration when the recovery name is unknown to the manager.
     */
    private static Configuration getCurrentConfiguration() {
        String overrideConfigFile = ConfigurationManager.getRecoveryConfiguration();
        Configuration config = null;
        ConfigurationManager manager = ConfigurationManager.getInstance();
        if (overrideConfigFile != null) {
            config = manager.get(overrideConfigFile);
        }
        if (config == null) {
            config = manager.getCurrent();
        }
        return config;
    }

    /**
     * Empty when no recovery name is set or the manager has no configuration for it.
     */
    private static Optional<Configuration> findRecoveryConfiguration() {
        String overrideConfigFile = ConfigurationManager.getRecoveryConfiguration();
        if (overrideConfigFile == null) {
            return Optional.empty();
        }
        ConfigurationManager manager = ConfigurationManager.getInstance();
        return Optional.ofNullable(manager.get(overrideConfigFile));
    }

    /**
     * Load current SystemPermissions from config
     */
    static void reloadSystemPermissions() {
        loadSystemPermissions();
    }

}
