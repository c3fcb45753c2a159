package com.inet.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads the licence keys of the configuration and checks each. A key is valid only if it carries the maker's
 * signature over its content. No verification key of the maker is part of this build, so the check finds no key
 * valid: every key is reported with the reason.
 */
public class ConfigKeyParser {

    /**
     * The reason given for a key that did not pass the check.
     */
    static final String NOT_VERIFIED = "The licence key could not be verified.";

    /**
     * Parses and checks licence keys.
     *
     * @param licenseKeys the keys separated by commas or line breaks, may be null
     * @return one entry per key in the given order, empty if there is none
     */
    @Nonnull
    public List<LicenseInfo> validate(@Nullable String licenseKeys) {
        List<LicenseInfo> list = new ArrayList<>();
        if (licenseKeys == null) {
            return list;
        }
        for (String key : licenseKeys.split("[,\\r\\n]")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            Map<String, String> attributes = new HashMap<>();
            attributes.put("key", key);
            attributes.put("displayname", "Licence " + (key.length() > 12 ? key.substring(0, 12) + "..." : key));
            boolean valid = isSigned(key);
            if (!valid) {
                attributes.put("error", NOT_VERIFIED);
            }
            list.add(new LicenseInfo(attributes, valid));
        }
        return list;
    }

    /**
     * Returns the licence in force.
     *
     * @param licenseKeys the keys separated by commas or line breaks, may be null
     * @return the first valid key, else the first key, else an invalid licence without key
     */
    @Nonnull
    public LicenseInfo getLicense(@Nullable String licenseKeys) {
        List<LicenseInfo> licenses = validate(licenseKeys);
        for (LicenseInfo license : licenses) {
            if (license.isValid()) {
                return license;
            }
        }
        if (!licenses.isEmpty()) {
            return licenses.get(0);
        }
        Map<String, String> attributes = new HashMap<>();
        attributes.put("error", "No licence key is set.");
        return new LicenseInfo(attributes, false);
    }

    /**
     * Checks the maker's signature of a key. There is no verification key here, so no key passes.
     *
     * @param key the key
     * @return false
     */
    private static boolean isSigned(String key) {
        return false;
    }
}
