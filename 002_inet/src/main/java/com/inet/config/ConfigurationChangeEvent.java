package com.inet.config;

import java.util.EventObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A change of the current configuration: either of one value, or of all values at once when another configuration
 * or other temporary properties became current.
 */
public class ConfigurationChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final String oldValue;

    private final String newValue;

    /**
     * Creates an event.
     *
     * @param configuration the current configuration after the change
     * @param key the changed key or null if all values may have changed
     * @param oldValue the value before, null if none or if all values changed
     * @param newValue the value after, null if removed or if all values changed
     */
    public ConfigurationChangeEvent(@Nonnull Configuration configuration, @Nullable String key, @Nullable String oldValue,
                                    @Nullable String newValue) {
        super(configuration);
        this.key = key;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * The current configuration after the change.
     *
     * @return the configuration
     */
    @Nonnull
    public Configuration getConfiguration() {
        return (Configuration)getSource();
    }

    /**
     * The changed key.
     *
     * @return the key, or null if all values may have changed
     */
    @Nullable
    public String getKey() {
        return key;
    }

    /**
     * Whether the value of the given key may have changed.
     *
     * @param otherKey the key to test
     * @return true if this event changed this key or all keys
     */
    public boolean affects(String otherKey) {
        return key == null || key.equals(otherKey);
    }

    /**
     * The value before the change.
     *
     * @return the value or null
     */
    @Nullable
    public String getOldValue() {
        return oldValue;
    }

    /**
     * The value after the change.
     *
     * @return the value or null
     */
    @Nullable
    public String getNewValue() {
        return newValue;
    }
}
