package com.inet.config;

import com.inet.logging.LogManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The live value of one key of the current configuration. The constructor calls {@link #setValue(String)} with the
 * current value, and the {@link ConfigurationManager} calls it again after every change of that value, also when
 * another configuration becomes current. Subclasses override {@link #setValue(String)} to react to changes (calling
 * super) and {@link #convert(String)} to read a value of another type.
 *
 * @param <T> the type of the value: String, Integer, Long, Double or Boolean, as the key's type says
 */
public class ConfigValue<T> {

    @Nonnull
    private final ConfigKey key;

    private volatile T      value;

    /**
     * Creates the live value of a key and reads its current value.
     *
     * @param key the key
     */
    public ConfigValue(@Nonnull ConfigKey key) {
        this.key = key;
        ConfigurationManager.getInstance().register(this);
    }

    /**
     * The key of this value.
     *
     * @return the key
     */
    @Nonnull
    public ConfigKey getConfigKey() {
        return key;
    }

    /**
     * The current value, or the key's default while the current configuration has none.
     *
     * @return the value; null only if neither a value nor a default can be read
     */
    public T get() {
        return value;
    }

    /**
     * Takes a new value from the configuration.
     *
     * @param value the stored value, null if none is stored; then the key's default applies
     * @throws IllegalArgumentException if the value cannot be converted to the type of the key
     */
    protected void setValue(@Nullable String value) throws IllegalArgumentException {
        if (value == null) {
            value = key.getDefault();
        }
        this.value = value == null ? null : convert(value);
    }

    /**
     * Converts a stored value to the type of the key.
     *
     * @param value the stored value
     * @return the converted value
     * @throws IllegalArgumentException if the value does not fit the type, e.g. "abc" for an Integer key
     */
    @SuppressWarnings("unchecked")
    protected T convert(@Nonnull String value) throws IllegalArgumentException {
        Class<?> type = key.getType();
        Object result;
        if (type == Boolean.class) {
            result = Boolean.valueOf(value.trim());
        } else if (type == Integer.class) {
            result = Integer.valueOf(value.trim());
        } else if (type == Long.class) {
            result = Long.valueOf(value.trim());
        } else if (type == Double.class) {
            result = Double.valueOf(value.trim());
        } else {
            result = value;
        }
        return (T)result;
    }

    /**
     * Reads the value again from the given configuration. A value that cannot be converted is logged and the default
     * is taken instead; if that fails too, the value stays as it was.
     *
     * @param configuration the current configuration
     */
    void update(@Nonnull Configuration configuration) {
        String stored = configuration.get(key.getKey());
        try {
            setValue(stored);
        } catch (IllegalArgumentException ex) {
            LogManager.getConfigLogger().warn("Invalid value '" + stored + "' for " + key.getKey() + ": " + ex);
            if (stored != null) {
                try {
                    setValue(null);
                } catch (IllegalArgumentException ex2) {
                    LogManager.getConfigLogger().warn("Invalid default for " + key.getKey() + ": " + ex2);
                }
            }
        }
    }
}
