package com.inet.permissions;

import com.inet.annotations.InternalApi;
import com.inet.classloader.LoaderUtils;
import com.inet.http.servlet.ClientLocale;

import java.io.Serializable;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;

/**
 * The central point for definition of a permission.<br>
 * To define a new permission, a single Permission must be generated.<br>
 * To check for a permission the Permission can then be used to check and
 * handle the UI and behaviour accordingly.<br>
 * Each different permission to be checked will require a new Permission to be added as a static member.<br>
 * <br>
 * At the registration of a new Permission the new instance is added to the registry under its key;
 * think of the key as the permission's ID.<br>
 * Threfore the key has to be unique amoung all other permission constants
 * <br>
 */
@InternalApi
public class Permission implements Serializable {
    // HashMap seems to not be thread safe
    private static final HashMap<String, Permission> registry = new HashMap<>();
    /**
     * Pre-seeded with DEFAULT, so permissions in the default category never create a category of
     * their own.
     */
    private static final HashMap<String, PermissionCategory> categories = new HashMap<String, PermissionCategory>() {
        {
            this.put(PermissionCategory.DEFAULT.getKey(), PermissionCategory.DEFAULT);
        }
    };

    private String key;
    private boolean plusLicense;
    /**
     * Null for permissions made by the public constructor; getDisplayName then returns the key.
     */
    private final String resourceBundleName;
    /**
     * Transient, so a deserialized permission has a null caller and its display name falls back to
     * the key.
     */
    private final transient Object caller;
    private final String categoryKey;
    private final String parentKey;

    /**
     * Builds an unregistered permission with an empty key.
     */
    @SuppressWarnings("unused")
    private Permission() {
        this("");
    }

    /**
     * Initialises a new permission
     * 
     * @param key of the permission
     */
    public Permission(String key) {
        this.key = key;
        this.categoryKey = PermissionCategory.DEFAULT.getKey();
        this.parentKey = null;
        this.resourceBundleName = null;
        this.caller = null;
    }

    Permission(String key,
               String category,
               String parentKey,
               boolean plusLicense,
               String resourceBundleName,
               Object caller) {
        // Keys are unique among registered permissions; a second registration with the same key
        // fails.
        if (registry.containsKey(key)) {
            throw new IllegalStateException("Key already exists: " + key);
        }
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        if (key.contains("\"") || key.contains(",")) {
            throw new IllegalArgumentException("Key must not contain \" or ,");
        }
        // The first permission of a new category decides which bundle and caller that category
        // uses for its display name.
        if (!categories.containsKey(category)) {
            PermissionCategory permissionCategory = new PermissionCategory(category, resourceBundleName, caller);
            categories.put(permissionCategory.getKey(), permissionCategory);
        }
        registry.put(key, this);
        this.key = key;
        this.categoryKey = category;
        this.parentKey = parentKey;
        this.plusLicense = plusLicense;
        this.resourceBundleName = resourceBundleName;
        this.caller = caller;
    }

    /**
     * Gets an array of all defined permission
     *
     * @return not null
     */
    @Nonnull
    public static Permission[] values() {
        // A snapshot array whose order follows the HashMap and is unspecified.
        return registry.values().toArray(new Permission[0]);
    }

    /**
     * Get the permission by the given key
     *
     * @param key the permission key
     * @return not null
     * @throws IllegalArgumentException if the permission is not defined
     */
    @Nonnull
    public static Permission valueOf(String key) throws IllegalArgumentException {
        Permission permission = registry.get(key);
        if (permission == null) {
            throw new IllegalArgumentException("No Permission " + key);
        }
        return permission;
    }

    /**
     * Get the permission by the given key or create a new unregistered one
     *
     * @param key the permission key
     * @return permission
     */
    @Nonnull
    public static Permission valueOfExistingOrCreate(String key) {
        // An unknown key gives an unregistered permission, which values() and valueOf() will not
        // return.
        Permission permission = registry.get(key);
        if (permission == null) {
            return new Permission(key);
        }
        return permission;
    }

    /**
     * Gets the display name, for this constant.
     *
     * @return the translated display name or the key
     */
    public String getDisplayName() {
        String rName = resourceBundleName;
        if (rName != null && caller != null) {
            try {
                ResourceBundle bundle = LoaderUtils.getBundle(rName, ClientLocale.getThreadLocale(), caller);
                // The bundle key is "Permissions." plus the key; a missing entry falls through to
                // the raw key.
                return bundle.getString("Permissions." + key);
            } catch (MissingResourceException e) {
                // fall trough to return key
            }
        }
        return key;
    }

    /**
     * Get the category key of the permission.<br>
     * Default category is {@link PermissionCategory#DEFAULT}
     * 
     * @return the category key where the permission belongs to
     */
    public String getCategoryKey() {
        return categoryKey;
    }

    /**
     * The parent key of the permission
     * 
     * @return the parent key of this permission. The result can be null
     */
    public String getParentKey() {
        return parentKey;
    }

    /**
     * Gets the display name of the permission category.
     *
     * @return the translated display name
     */
    public String getCategoryDisplayName() {
        // Registered permissions always find their category here, because the registering
        // constructor adds it.
        PermissionCategory category = categories.get(categoryKey);
        return category.getDisplayName();
    }

    /**
     * Is a permission that is only available for plus users.
     * 
     * @return true if this is a plus permission
     */
    public boolean isPlusLicense() {
        return plusLicense;
    }

    /**
     * Gets permission key
     * 
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return key
     */
    @Override
    public String toString() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality uses the exact class and the key only, so a registered and an unregistered
        // instance with the same key are equal.
        if (obj.getClass() != getClass()) {
            return false;
        }
        Permission other = (Permission)obj;
        return this.key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();

    }

    /**
     * Adds only keys not yet present; existing registry entries always win.
     */
    public static void setAll(Permission[] all) {
        for (Permission one : all) {
            if (!registry.containsKey(one.getKey())) {
                registry.put(one.getKey(), one);
            }
        }
    }
}
