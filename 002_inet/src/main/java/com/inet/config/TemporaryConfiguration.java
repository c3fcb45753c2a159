package com.inet.config;

import java.util.Objects;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The current configuration while temporary properties are set: their values lie over those of a stored
 * configuration. A value written to it is stored in that configuration unless its key is a temporary one.
 */
class TemporaryConfiguration extends Configuration {

    private final Properties temporary;

    private final Configuration base;

    /**
     * Creates the view.
     *
     * @param manager the manager
     * @param base the stored configuration below the temporary values; null for none, then only the temporary values
     *            count
     * @param nameSource the configuration whose scope and name this one reports
     * @param temporary the temporary values, copied
     */
    TemporaryConfiguration(ConfigurationManager manager, @Nullable Configuration base, @Nonnull Configuration nameSource,
                           @Nonnull Properties temporary) {
        super(manager, nameSource.getScope(), nameSource.getName(), null);
        this.base = base;
        this.temporary = new Properties();
        this.temporary.putAll(temporary);
    }

    /**
     * The stored configuration below the temporary values.
     *
     * @return the base or null
     */
    @Nullable
    Configuration getBase() {
        return base;
    }

    /**
     * The temporary values.
     *
     * @return a copy
     */
    Properties getTemporaryProperties() {
        Properties props = new Properties();
        props.putAll(temporary);
        return props;
    }

    @Override
    public String get(String key) {
        String value = temporary.getProperty(key);
        if (value == null && base != null) {
            value = base.get(key);
        }
        return value;
    }

    /**
     * Sets a value: in the stored configuration below, or as a temporary value where its key is one or there is none
     * below.
     */
    @Override
    public void put(String key, @Nullable String value) {
        String old = get(key);
        if (Objects.equals(old, value)) {
            return;
        }
        putValue(key, value);
        getManager().fireChange(this, key, old, value);
    }

    @Override
    void putValue(String key, @Nullable String value) {
        if (base != null && !temporary.containsKey(key)) {
            base.putValue(key, value);
        } else if (value == null) {
            temporary.remove(key);
        } else {
            temporary.setProperty(key, value);
        }
    }

    @Override
    public Properties getProperties() {
        Properties props = base != null ? base.getProperties() : new Properties();
        props.putAll(temporary);
        return props;
    }
}
