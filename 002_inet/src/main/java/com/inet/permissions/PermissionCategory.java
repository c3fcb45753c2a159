package com.inet.permissions;

import com.inet.classloader.LoaderUtils;
import com.inet.http.servlet.ClientLocale;

import java.io.Serializable;
import java.util.MissingResourceException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A group of permissions shown together.
 */
public class PermissionCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The category of permissions registered without one.
     */
    public static final PermissionCategory DEFAULT = new PermissionCategory("default", "com.inet.permissions.i18n.Translations",
                                                                            PermissionCategory.class);

    private final String key;

    private final String bundleName;

    private final transient Object caller;

    /**
     * Creates a category.
     *
     * @param key the key
     * @param bundleName the bundle with the display name under "PermissionCategory.&lt;key&gt;", may be null
     * @param caller the class or object whose class loader finds the bundle, may be null
     */
    public PermissionCategory(@Nonnull String key, @Nullable String bundleName, @Nullable Object caller) {
        this.key = key;
        this.bundleName = bundleName;
        this.caller = caller;
    }

    /**
     * The key of the category.
     *
     * @return the key
     */
    @Nonnull
    public String getKey() {
        return key;
    }

    /**
     * The display name in the locale of the current client.
     *
     * @return the translation or the key if there is none
     */
    @Nonnull
    public String getDisplayName() {
        if (bundleName != null && caller != null) {
            try {
                return LoaderUtils.getBundle(bundleName, ClientLocale.getThreadLocale(), caller).getString("PermissionCategory." + key);
            } catch (MissingResourceException e) {
                // the key is shown
            }
        }
        return key;
    }
}
