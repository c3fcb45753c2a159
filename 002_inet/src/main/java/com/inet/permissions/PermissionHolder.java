package com.inet.permissions;

import java.io.Serializable;

/**
 * The object to hold permissions.<br>
 * The name of the holder only depends on the user or role name with lower case and normalize '\' to '/"
 */
public class PermissionHolder implements Serializable, Comparable<PermissionHolder> {

    /**
     * If this Permission Holder refers to a user or a role.
     */
    public enum TYPE {
        /**Permission is valid for a user*/
        USER,
        /**Permission is valid for a role*/
        ROLE
    }

    /**
     * Kept as given for display; normalizedName alone drives equals, hashCode and compareTo.
     */
    private String name;
    private TYPE type;
    private String normalizedName;

    /**
     * Leaves all fields null.
     */
    private PermissionHolder() {
    }

    /**
     * Create a new holder object.
     *
     * @param name of the holder normally the name of the user or role
     * @param type of the holder, user or role
     */
    public PermissionHolder(String name, TYPE type) {
        this.name = name;
        this.type = type;
        // For example "DOMAIN\\User" becomes "domain/user". A null name throws here. Lower-casing
        // uses the default locale.
        this.normalizedName = name.replaceAll("\\\\", "/").toLowerCase();
    }

    /**
     * Get the name of the holder.
     * 
     * @return the orignal name. Can contain '\' and case
     */
    public String getName() {
        return name;
    }

    /**
     * Get the type of the holder, role or user
     * 
     * @return user or role
     */
    public TYPE getType() {
        return type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PermissionHolder) {
            PermissionHolder other = (PermissionHolder)obj;
            return other.getType() == getType() && normalizedName.equals(other.normalizedName);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return normalizedName.hashCode() + type.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(PermissionHolder o) {
        if (this.type == o.type) {
            return this.normalizedName.compareTo(o.normalizedName);
        }
        // Users sort before roles; within one type the order follows the normalized name.
        return this.type == TYPE.USER ? -1 : 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return type + " " + name;
    }

}
