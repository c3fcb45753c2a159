package com.inet.config;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What a licence key says and whether it is valid.
 */
public class LicenseInfo {

    private final Map<String, String> attributes;

    private final boolean             valid;

    /**
     * Creates the information of one key.
     *
     * @param attributes the attributes, at least "key"; "displayname", "error" and "expires" (yyyy-mm-dd) if known
     * @param valid whether the key passed the check
     */
    LicenseInfo(@Nonnull Map<String, String> attributes, boolean valid) {
        this.attributes = attributes;
        this.valid = valid;
    }

    /**
     * The attributes of the key, e.g. "key", "displayname", "error", "licensee" or "expires".
     *
     * @return the attributes, not changeable
     */
    @Nonnull
    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * The name of the licence; a pattern whose {0} takes the expiry date where the key expires.
     *
     * @return the name or null
     */
    @Nullable
    public String getDisplayName() {
        return attributes.get("displayname");
    }

    /**
     * Whether the key passed the check.
     *
     * @return true if valid
     */
    public boolean isValid() {
        return valid;
    }
}
