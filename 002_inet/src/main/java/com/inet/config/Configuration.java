package com.inet.config;

import com.inet.logging.LogManager;

import java.util.Objects;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A named set of configuration values in a scope, stored in a node of java.util.prefs. Instances are handed out by
 * the {@link ConfigurationManager}.
 */
public class Configuration {

    private final ConfigurationManager manager;

    private final int scope;

    private final String name;

    private final Preferences node;

    /**
     * Creates the view of one stored configuration.
     *
     * @param manager the manager that hands out the configuration and gets its changes
     * @param scope the scope
     * @param name the name
     * @param node the node that holds the values; null for a configuration that stores nothing itself
     */
    Configuration(ConfigurationManager manager, int scope, String name, @Nullable Preferences node) {
        this.manager = manager;
        this.scope = scope;
        this.name = name;
        this.node = node;
    }

    /**
     * The scope of this configuration.
     *
     * @return {@link ConfigurationManager#SCOPE_SYSTEM} or {@link ConfigurationManager#SCOPE_USER}
     */
    public int getScope() {
        return scope;
    }

    /**
     * The name of this configuration, unique in its scope.
     *
     * @return the name
     */
    @Nonnull
    public String getName() {
        return name;
    }

    /**
     * Returns the stored value of a key.
     *
     * @param key the key
     * @return the value or null if none is stored
     */
    @Nullable
    public String get(String key) {
        return node != null ? node.get(key, null) : null;
    }

    /**
     * Returns the stored value of a key or the given default.
     *
     * @param key the key
     * @param def the value to return if none is stored
     * @return the value or the default
     */
    public String get(String key, String def) {
        String value = get(key);
        return value != null ? value : def;
    }

    /**
     * Stores a value. Listeners of the manager hear of the change while this is the current configuration.
     *
     * @param key the key
     * @param value the new value, null to remove the key
     */
    public void put(String key, @Nullable String value) {
        String old = get(key);
        if (Objects.equals(old, value)) {
            return;
        }
        putValue(key, value);
        manager.fireChange(this, key, old, value);
    }

    /**
     * Writes a value to the store without telling anyone.
     *
     * @param key the key
     * @param value the value, null to remove
     */
    void putValue(String key, @Nullable String value) {
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
        flush();
    }

    /**
     * Returns a copy of all stored values.
     *
     * @return a new Properties, changes to it do not change the configuration
     */
    @Nonnull
    public Properties getProperties() {
        Properties props = new Properties();
        try {
            for (String key : node.keys()) {
                String value = node.get(key, null);
                if (value != null) {
                    props.setProperty(key, value);
                }
            }
        } catch (BackingStoreException ex) {
            throw new IllegalStateException(ex);
        }
        return props;
    }

    /**
     * Writes pending changes to the backing store.
     */
    private void flush() {
        try {
            node.flush();
        } catch (BackingStoreException ex) {
            LogManager.getConfigLogger().error(ex);
        }
    }

    /**
     * The manager that handed out this configuration.
     *
     * @return the manager
     */
    ConfigurationManager getManager() {
        return manager;
    }

    /**
     * @return "Scope/Name", the form {@link ConfigurationManager#get(String)} takes
     */
    @Override
    public String toString() {
        return ConfigurationManager.getScopeName(scope) + '/' + name;
    }
}
