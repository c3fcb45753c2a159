/*
 * Reads the permission model for the current mode from SystemPermissionManager, changes the entry
 * of one user or role holder, and writes the whole model back to that mode's configuration. Each
 * public operation follows the same order: validate the names, read the model, change it, write
 * it, then log a translated message if a logger was given. Names are wrapped in PermissionHolder
 * objects. Names that differ only in case, or in backslash versus slash, therefore address the
 * same holder.
 */
package com.inet.permissions;

import com.inet.annotations.InternalApi;
import com.inet.classloader.LoaderUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * API to modify {@link SystemPermissions}.
 */
@InternalApi
public class SystemPermissionManipulator {

    /**
     * Optional sink for a one-line summary of each change. Null disables logging, and every
     * logging step checks for null before building its message.
     */
    private final Consumer<String> logger;
    /**
     * Translations for the log messages, loaded once per instance with the JVM default locale
     * rather than a per-request client locale.
     */
    private final ResourceBundle bundle;

    /**
     * Creates new permission manual changing without logging.
     */
    public SystemPermissionManipulator() {
        // Delegates with a null logger, so changes are written but never reported.
        this(null);
    }

    /**
     * Creates new permission manual changing with logging
     *
     * @param logger the logger to log
     */
    public SystemPermissionManipulator(@Nullable Consumer<String> logger) {
        this.logger = logger;
        // The bundle is loaded even without a logger, but its strings are only read when logging.
        // A missing key there makes getString throw MissingResourceException after the change has
        // already been written.
        bundle = LoaderUtils.getBundle("com.inet.permissions.i18n.Translations",
                                       Locale.getDefault(),
                                       SystemPermissionManipulator.class.getClassLoader());
    }

    /**
     * Moves a permissions of an user to another user.
     * @param userNameOfActualPermissionsOwner from which to move
     * @param userNameOfNewPermissionsOwner to which to move
     */
    public void movePermissionsBetweenUsers(String userNameOfActualPermissionsOwner,
                                       String userNameOfNewPermissionsOwner ){
        moveHolderPermissions(PermissionHolder.TYPE.USER, userNameOfActualPermissionsOwner, userNameOfNewPermissionsOwner);
    }

    /**
     * Move a permissions of an role to other role
     * @param roleNameOfActualPermissionsOwner from which to move
     * @param roleNameOfNewPermissionsOwner to which to move
     */
    public void movePermissionsBetweenRoles(String roleNameOfActualPermissionsOwner,
                                       String roleNameOfNewPermissionsOwner ){
        moveHolderPermissions(PermissionHolder.TYPE.ROLE, roleNameOfActualPermissionsOwner, roleNameOfNewPermissionsOwner);
    }

    /**
     * Shared by the user and role move methods. Both names must pass validation before either
     * holder is built, so a bad target name leaves the configuration untouched.
     */
    private void moveHolderPermissions(PermissionHolder.TYPE permissionHolderType, String ownerNameOfActualPermissions, String ownerNameOfNewPermissions) {

        // The type name is prefixed to the error text, for example "USER name of actual permission
        // owner must not be null".
        validateOwnerName(ownerNameOfActualPermissions, permissionHolderType.name() + " name of actual permission owner");
        validateOwnerName(ownerNameOfNewPermissions, permissionHolderType.name() + " name of new permission owner");

        // The trim is used only for the check, so the holder keeps the untrimmed name;
        // PermissionHolder itself lowercases it and turns backslashes into slashes for equality.
        PermissionHolder actualHolder = new PermissionHolder(ownerNameOfActualPermissions, permissionHolderType);
        PermissionHolder newHolder = new PermissionHolder(ownerNameOfNewPermissions, permissionHolderType);

        movePermissionsBetweenHolders(actualHolder, newHolder);
    }

    /**
     * Move permissions of user or role to other Holder
     * @param actualPermissionHolder from which to move
     * @param newPermissionHolder to which to move
     */
    public void movePermissionsBetweenHolders(PermissionHolder actualPermissionHolder, PermissionHolder newPermissionHolder ) {
        // The holders are checked again here because this public entry point can be called
        // directly, without going through validateOwnerName.
        if (actualPermissionHolder == null){
            throw new IllegalArgumentException("actual permission holder must not be null");
        }
        if (newPermissionHolder == null) {
            throw new IllegalArgumentException("new permission holder must not be null");
        }
        // Outside recovery mode this returns the live SYSTEMPERMISSIONS object, so the edits below
        // change the in-memory model immediately, before the configuration is written.
        SystemPermissions systemPermissions = SystemPermissionManager.readSystemPermissionsFromConfigForCurrentMode();
        // The source holder is dropped first and its permissions then replace the target's, not
        // merged, so a move onto the same holder keeps them.
        if (systemPermissions.containsHolder(actualPermissionHolder)) {
            // The set is fetched before removeHolder so that it survives the removal of the source
            // entry and can be attached to the target.
            HashSet<Permission> permissions = systemPermissions.getPermissions(actualPermissionHolder);
            systemPermissions.removeHolder(actualPermissionHolder);
            systemPermissions.setPermissions(newPermissionHolder, permissions);
        } else {
            // A source without an entry still clears the target, so moving from an unknown holder
            // leaves the target with no permissions.
            systemPermissions.removeHolder(newPermissionHolder);
        }
        // The whole model is merged with the stored value by
        // SystemPermissionParser.writePermissions. It is put into the recovery configuration if
        // one is set, otherwise into the current one.
        SystemPermissionManager.writeSystemPermissionsInConfigForCurrentMode(systemPermissions);
        if (logger != null) {
            // Logs the original, not normalized, names, for example the translated prefix followed
            // by "alice -> bob".
            logger.accept(bundle.getString("transferredPermissions") + " " + actualPermissionHolder.getName() + " ->"
                                        + " " + newPermissionHolder.getName());
        }
    }

    /**
     * Remove all permissions for an user.
     * @param userNameOfPermissionsOwner name of owner of all permissions
     */
    public void removeAllPermissionsFromUser(String userNameOfPermissionsOwner) {
        removePermissionsOf(PermissionHolder.TYPE.USER, userNameOfPermissionsOwner);
    }

    /**
     * Remove all permissions from role
     * @param roleNameOfPermissionsOwner name of owner of all permissions
     */
    public void removeAllPermissionsFromRole(String roleNameOfPermissionsOwner) {
        removePermissionsOf(PermissionHolder.TYPE.ROLE, roleNameOfPermissionsOwner);
    }

    /**
     * The configuration is rewritten and the removal logged whether or not the holder had an
     * entry.
     */
    private void removePermissionsOf(PermissionHolder.TYPE permissionHolderType, String ownerNameOfPermissions) {
        validateOwnerName(ownerNameOfPermissions, permissionHolderType.name() + "name of permission owner");
        SystemPermissions systemPermissions = SystemPermissionManager.readSystemPermissionsFromConfigForCurrentMode();
        PermissionHolder actualHolder = new PermissionHolder(ownerNameOfPermissions, permissionHolderType);
        systemPermissions.removeHolder(actualHolder);
        SystemPermissionManager.writeSystemPermissionsInConfigForCurrentMode(systemPermissions);
        if (logger != null) {
            logger.accept(bundle.getString("removedAllPermissions") + " " + ownerNameOfPermissions
                                        + "(" + permissionHolderType.name() + ")");
        }
    }

    /**
     * Rejects null and whitespace-only names. ownerType only builds the exception text.
     */
    private void validateOwnerName(String ownerNameOfActualPermissions, String ownerType) {
        if (ownerNameOfActualPermissions == null) {
            throw new IllegalArgumentException(ownerType + " must not be null");
        } else if(ownerNameOfActualPermissions.trim().isEmpty()) {
            throw new IllegalArgumentException(ownerType + " must not be empty after trim");
        }
    }

    /**
     * Set permission for user.
     * @param username to set permission
     * @param newPermissions new permissions
     */
    public void setUserPermissions(String username, HashSet<Permission> newPermissions) {
        setHolderPermissions(username, newPermissions, PermissionHolder.TYPE.USER);
    }

    /**
     * Set permission for role
     * @param rolename to set permission
     * @param newPermissions new permissions
     */
    public void setRolePermissions(String rolename, HashSet<Permission> newPermissions) {
        setHolderPermissions(rolename, newPermissions, PermissionHolder.TYPE.ROLE);
    }

    private void setHolderPermissions(String holderName, HashSet<Permission> newPermissions, PermissionHolder.TYPE type) {

        // Unlike in the move methods, the holder type is not part of this error text.
        validateOwnerName(holderName, "name of permission owner");

        SystemPermissions systemPermissions = SystemPermissionManager.readSystemPermissionsFromConfigForCurrentMode();
        PermissionHolder holder = new PermissionHolder(holderName, type);
        // Captured before the removal only to compute the logged difference. A null result is
        // treated as an empty set by toDisplayNames.
        HashSet<Permission> formerPermissions = systemPermissions.getPermissions(holder);
        // Removing first makes this a replace, not a merge: the old set never mixes with
        // newPermissions.
        systemPermissions.removeHolder(holder);

        // A null or empty set leaves the holder removed instead of storing an empty entry.
        if(newPermissions == null || newPermissions.isEmpty()) {
            // No permission = no holder
            SystemPermissionManager.writeSystemPermissionsInConfigForCurrentMode(systemPermissions);
            if(logger != null) {
                logger.accept(bundle.getString("removedAllPermissions") + " " + holderName + "(" + type.name() + ")");
            }
        } else {
            // Stores the given set for the holder, then writes the model.
            systemPermissions.setPermissions(holder, newPermissions);
            SystemPermissionManager.writeSystemPermissionsInConfigForCurrentMode(systemPermissions);
            if(logger != null) {
                Set<String> formerPermissionsString = toDisplayNames(formerPermissions);
                Set<String> newPermissionsString = toDisplayNames(newPermissions);
                // The difference is taken on display names, not keys. With former {A, B} and new
                // {B, C}, A counts as removed, C as added, and B appears in neither. Two
                // permissions with the same display name are treated as one.
                Set<String> removedPermissions = formerPermissionsString.stream().filter(e -> !newPermissionsString
                                                                                                             .contains(e))
                                                                        .collect(Collectors.toSet());
                Set<String> addedPermissions = newPermissionsString.stream().filter(e -> !formerPermissionsString
                                                                                                             .contains(e))
                                                                        .collect(Collectors.toSet());

                // The counts come from the name sets, so that example logs "1 removed: [A]. 1
                // added: [C]" around the translated labels.
                logger.accept(bundle.getString("setNewPermissions") + " " + holderName + "(" + type.name() + ")." +" "
                                            + removedPermissions.size() + " "
                                            + bundle.getString("removedPermissions") + ": "
                                            + formatNames(removedPermissions) + ". "
                                            + addedPermissions.size() + " "
                                            + bundle.getString("addedPermissions") + ": "
                                            + formatNames(addedPermissions));
            }
        }
    }

    /**
     * Joins the names as "[A, B]", and an empty set gives "[]". The order follows the HashSet and
     * is not fixed.
     */
    private String formatNames(Set<String> permissionNames) {
        return "[" + String.join(", ", permissionNames) + "]";
    }

    private Set<String> toDisplayNames(Set<Permission> permissions) {
        // A null input yields an empty set and null elements are skipped, so getDisplayName is
        // never called on null.
        return permissions == null ? new HashSet<>() : permissions.stream().filter(Objects::nonNull)
                                                                           .map(Permission::getDisplayName)
                                                                           .collect(Collectors.toSet());
    }
}
