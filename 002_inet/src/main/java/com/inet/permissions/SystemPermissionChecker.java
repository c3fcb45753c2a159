package com.inet.permissions;

import com.inet.annotations.InternalApi;
import com.inet.authentication.WebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.config.ConfigValue;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides checks, whether a user or role is allowed to access certain features.
 */
@InternalApi
public class SystemPermissionChecker {

    private static final ConfigValue<Boolean> enabled = new ConfigValue<>(ConfigKey.SYSTEMPERMISSION_ENABLED);

    /**
     * The "*" holders stand for every user and every role.
     */
    private final static PermissionHolder anyUserHolder = new PermissionHolder("*", PermissionHolder.TYPE.USER);

    private final static PermissionHolder anyRoleHolder = new PermissionHolder("*", PermissionHolder.TYPE.ROLE);

    /**
     * Arrays are replaced with a longer copy rather than changed, so a reader always sees a
     * complete array.
     */
    private final static ConcurrentHashMap<String,Permission[]> sharedPermissions = new ConcurrentHashMap<>();

    private SystemPermissionChecker() {
    }

    /**
     * Checks if the current user in the current session has the required permission.
     *
     * @param permission the permission to be checked
     * @return false if not permitted, true if permitted
     */
    public static boolean checkAccess(Permission permission) {
        // Uses the session user; with the feature enabled, having no user means denial.
        return checkAccess(SystemPermissionManager.SYSTEMPERMISSIONS,
                           WebUserInfoFactory.getSessionWebUserInfo(),
                           permission);
    }

    /**
     * Checks if the given user has the required permission.
     *
     * @param webUserInfo the user to check
     * @param permission  the permission to be checked
     * @return false if not permitted, true if permitted
     */
    public static boolean checkAccess(WebUserInfo webUserInfo, Permission permission) {
        return checkAccess(SystemPermissionManager.SYSTEMPERMISSIONS, webUserInfo, permission);
    }

    /**
     * Register a special {@link Permission} for a shared feature.<br>
     * An shared feature means that more than one module can share this feature.
     *
     * <br><b>Note:</b> Do not use this to check permission for normal feature without the explizit need for this.
     *
     * @param sharedFeature the name of the shared feature which is unique for all modules, not null
     * @param permission the permission to use
     */
    public static synchronized void registerSharedPermission(String sharedFeature, Permission permission) {
        // Each call appends one entry, so registering the same permission twice stores it twice.
        Permission[] oldPermission = sharedPermissions.get(sharedFeature);
        Permission[] newPermission;
        if(oldPermission == null) {
            newPermission = new Permission[1];
        } else {
            newPermission = Arrays.copyOf(oldPermission, oldPermission.length + 1);
        }
        newPermission[newPermission.length - 1] = permission;
        sharedPermissions.put(sharedFeature, newPermission);
    }

    /**
     * Check if access shared feature is allowed for the key.
     * <br>
     * To define a {@link Permission} for a shared features use {@link #registerSharedPermission(String, Permission)}.
     *
     * <br><b>Note:</b> Do not use this to check permission for normal feature without the explizit need for this.
     * {@link #checkAccess(Permission)}
     * @param webUserInfo the user to check
     * @param sharedFeature the name of the shared feature
     * @return true, of access is granted otherwise false
     */
    public static boolean checkSharedAccess(WebUserInfo webUserInfo,
                                            String sharedFeature) {
        // An unregistered feature gives null permissions: denied when the feature is enabled,
        // granted when it is disabled.
        Permission[] permissions = sharedPermissions.get(sharedFeature);
        return checkAccess(SystemPermissionManager.SYSTEMPERMISSIONS, webUserInfo, permissions);
    }

    /**
     * Checks whether access to the {@link Permission} s is granted for the given {@link WebUserInfo}.
     *
     * @param systemPermissions the permission model
     * @param webUserInfo  the current user
     * @param permission the permissions to be checked
     * @return true, if the access is granted, false otherwise
     */
    public static boolean checkAccess(SystemPermissions systemPermissions,
                                      WebUserInfo webUserInfo,
                                      Permission... permission) {
        // With system permissions disabled, every check grants access.
        if (!enabled.get()) {
            //Deny only is allowed it the permission feature is enabled
            return true;
        }
        return checkAccessPermission0(systemPermissions, webUserInfo, permission);
    }

    /**
     * Checks whether access to the {@link Permission} s is granted for the given {@link WebUserInfo}.
     *
     * @param systemPermissions            the permission model
     * @param webUserInfo     the current user
     * @param permissions     the permissions to be checked
     * @return true, if the access is granted, false otherwise
     */
    public static boolean checkAccessPermission0(SystemPermissions systemPermissions,
                                                 WebUserInfo webUserInfo,
                                                 Permission... permissions) {
        // A null model grants access, and this check runs before the user check, so even a null
        // user passes.
        if (systemPermissions == null) {
            return true;
        }
        if (webUserInfo == null || permissions == null) {
            return false;
        }
        // System administrators bypass all permission entries.
        if (webUserInfo.isSystemAdministrator()) {
            return true;
        }

        // check whether all users should be allowed
        for (Permission p : permissions) {
            if (systemPermissions.hasPermission(anyUserHolder, p)) {
                return true;
            }

            // check whether all users of role * should be allowed
            if (systemPermissions.hasPermission(anyRoleHolder, p)) {
                return true;
            }
        }

        // check whether this user is allowed directly
        String username = WebUserInfoFactory.normalizeSlashes(webUserInfo.getWebUserName());
        PermissionHolder userHolder = null;
        if (username != null && !username.isEmpty()) {
            userHolder = new PermissionHolder(username, PermissionHolder.TYPE.USER);
        }

        for (Permission p : permissions) {
            if (userHolder != null && systemPermissions.hasPermission(userHolder, p)) {
                return true;
            }

            // check whether the user is in a role with a valid permission
            for (PermissionHolder rolePH : systemPermissions.getHolder(PermissionHolder.TYPE.ROLE)) {
                if (systemPermissions.hasPermission(rolePH, p)) {
                    if (webUserInfo.isWebUserInRole(rolePH.getName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
