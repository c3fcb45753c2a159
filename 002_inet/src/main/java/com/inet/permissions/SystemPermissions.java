package com.inet.permissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The permissions granted to users and roles.
 */
public class SystemPermissions implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<PermissionHolder, HashSet<Permission>> permissions = new HashMap<>();

    /**
     * Grants a permission to a holder.
     *
     * @param holder the user or role
     * @param permission the permission
     */
    public void addPermission(@Nonnull PermissionHolder holder, @Nonnull Permission permission) {
        permissions.computeIfAbsent(holder, h -> new HashSet<>()).add(permission);
    }

    /**
     * Whether the holder itself has the permission; roles of a user are not looked at.
     *
     * @param holder the user or role
     * @param permission the permission
     * @return true if granted
     */
    public boolean hasPermission(@Nonnull PermissionHolder holder, Permission permission) {
        HashSet<Permission> set = permissions.get(holder);
        return set != null && set.contains(permission);
    }

    /**
     * All holders.
     *
     * @return a copy, so permissions may be changed while iterating it
     */
    @Nonnull
    public Iterable<PermissionHolder> getHolder() {
        return new ArrayList<>(permissions.keySet());
    }

    /**
     * All holders of one type.
     *
     * @param type user or role
     * @return a copy
     */
    @Nonnull
    public Iterable<PermissionHolder> getHolder(@Nonnull PermissionHolder.TYPE type) {
        List<PermissionHolder> list = new ArrayList<>();
        for (PermissionHolder holder : permissions.keySet()) {
            if (holder.getType() == type) {
                list.add(holder);
            }
        }
        return list;
    }

    /**
     * The permissions of all holders.
     *
     * @return the live map
     */
    @Nonnull
    public Map<PermissionHolder, HashSet<Permission>> getPermissions() {
        return permissions;
    }

    /**
     * The permissions of one holder.
     *
     * @param holder the user or role
     * @return the live set or null if the holder has no entry
     */
    @Nullable
    public HashSet<Permission> getPermissions(@Nonnull PermissionHolder holder) {
        return permissions.get(holder);
    }

    /**
     * Replaces the permissions of a holder.
     *
     * @param holder the user or role
     * @param set the permissions, kept as given
     */
    public void setPermissions(@Nonnull PermissionHolder holder, @Nonnull HashSet<Permission> set) {
        permissions.put(holder, set);
    }

    /**
     * Whether the holder has an entry.
     *
     * @param holder the user or role
     * @return true if present
     */
    public boolean containsHolder(@Nonnull PermissionHolder holder) {
        return permissions.containsKey(holder);
    }

    /**
     * Removes a holder with all its permissions.
     *
     * @param holder the user or role
     */
    public void removeHolder(@Nonnull PermissionHolder holder) {
        permissions.remove(holder);
    }
}
