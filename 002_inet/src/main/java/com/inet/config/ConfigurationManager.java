package com.inet.config;

import com.inet.config.migrator.SchedulerConfigurationMigrator;
import com.inet.lib.util.PreferencesUtils;
import com.inet.logging.LogManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hands out the named configurations of the system and the user scope, stored with java.util.prefs under
 * {@value #NODE}, and keeps the current configuration. Temporary properties can lie over the current configuration
 * without being stored. Changes of the current configuration reach every {@link ConfigValue} and every
 * {@link ConfigurationChangeListener}. Each configuration is migrated when it is loaded, and the preferences are
 * backed up periodically.
 */
public class ConfigurationManager {

    /**
     * The scope of the current operating system user.
     */
    public static final int     SCOPE_USER     = 1;

    /**
     * The scope shared by all users of the machine.
     */
    public static final int     SCOPE_SYSTEM   = 2;

    /**
     * The name of the configuration used when no other is chosen.
     */
    public static final String  NAME_DEFAULT   = "Default";

    /**
     * The preferences node below which each configuration has a child node in both trees.
     */
    static final String         NODE           = "/com/inet/configurations";

    private static final long   BACKUP_PERIOD  = 10 * 60 * 1000;

    private static ConfigurationManager instance;

    private static volatile boolean recoveryMode;

    private static volatile boolean helpCenterMode;

    private static volatile String recoveryConfiguration;

    private final Map<String, Configuration> loaded = new HashMap<>();

    private final List<WeakReference<ConfigValue<?>>> values = new ArrayList<>();

    private final List<ConfigurationChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final List<ConfigurationMigrator> migrators = Arrays.asList(new SchedulerConfigurationMigrator());

    private Configuration current;

    private Properties temporaryProperties;

    private TemporaryConfiguration temporaryConfiguration;

    /**
     * Only the singleton.
     */
    private ConfigurationManager() {
    }

    /**
     * Returns the manager. The first call restores the preferences from a backup if they were lost and starts the
     * periodic backup.
     *
     * @return the manager
     */
    @Nonnull
    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
            instance.startBackups();
        }
        return instance;
    }

    /**
     * Checks the preference backups now and then every {@link #BACKUP_PERIOD} in a daemon thread.
     */
    private void startBackups() {
        PreferencesBackup backup = new PreferencesBackup();
        checkBackups(backup);
        Timer timer = new Timer("PreferencesBackup", true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                checkBackups(backup);
            }
        }, BACKUP_PERIOD, BACKUP_PERIOD);
    }

    /**
     * Runs one backup check, logging any failure.
     *
     * @param backup the backup
     */
    private static void checkBackups(PreferencesBackup backup) {
        try {
            backup.checkBackups();
        } catch (Throwable ex) {
            LogManager.getConfigLogger().error(ex);
        }
    }

    /**
     * Returns the name of a scope as used in "Scope/Name".
     *
     * @param scope {@link #SCOPE_SYSTEM} or {@link #SCOPE_USER}
     * @return "System" or "User"
     * @throws IllegalArgumentException for another scope
     */
    @Nonnull
    public static String getScopeName(int scope) {
        switch (scope) {
        case SCOPE_SYSTEM:
            return "System";
        case SCOPE_USER:
            return "User";
        default:
            throw new IllegalArgumentException("Unknown scope: " + scope);
        }
    }

    /**
     * Whether this process may write configurations of the scope.
     *
     * @param scope the scope
     * @return true if writable
     */
    public static boolean isWriteable(int scope) {
        try {
            return scope == SCOPE_SYSTEM ? PreferencesUtils.isSystemWriteable(NODE) : PreferencesUtils.isUserWriteable(NODE);
        } catch (SecurityException ex) {
            return false;
        }
    }

    /**
     * Whether this process may read configurations of the scope.
     *
     * @param scope the scope
     * @return true if readable
     */
    public static boolean isReadable(int scope) {
        try {
            root(scope).nodeExists(NODE);
            return true;
        } catch (SecurityException | BackingStoreException | IllegalStateException ex) {
            return false;
        }
    }

    /**
     * Switches the recovery mode. In recovery mode the temporary properties alone make the current configuration;
     * nothing of a stored configuration shows through.
     *
     * @param recovery true for recovery mode
     */
    public static void setRecoveryMode(boolean recovery) {
        recoveryMode = recovery;
    }

    /**
     * Whether the recovery mode is on.
     *
     * @return true in recovery mode
     */
    public static boolean isRecoveryMode() {
        return recoveryMode;
    }

    /**
     * Switches the help center mode.
     *
     * @param helpCenter true for help center mode
     */
    public static void setHelpCenterMode(boolean helpCenter) {
        helpCenterMode = helpCenter;
    }

    /**
     * Whether the help center mode is on.
     *
     * @return true in help center mode
     */
    public static boolean isHelpCenterMode() {
        return helpCenterMode;
    }

    /**
     * Sets the configuration that the recovery manager repairs.
     *
     * @param scopeAndName "Scope/Name", e.g. "User/Default", or null for none
     */
    public static void setRecoveryConfiguration(@Nullable String scopeAndName) {
        recoveryConfiguration = scopeAndName;
    }

    /**
     * The configuration that the recovery manager repairs.
     *
     * @return "Scope/Name" or null
     */
    @Nullable
    public static String getRecoveryConfiguration() {
        return recoveryConfiguration;
    }

    /**
     * Returns a stored configuration.
     *
     * @param scope the scope
     * @param name the name
     * @return the configuration or null if there is none of that name
     * @throws SecurityException if the scope may not be read
     */
    @Nullable
    public synchronized Configuration get(int scope, @Nonnull String name) throws SecurityException {
        String id = getScopeName(scope) + '/' + name;
        Configuration config = loaded.get(id);
        if (config != null) {
            return config;
        }
        Preferences scopeNode = root(scope).node(NODE);
        String nodeName = toNodeName(name);
        try {
            if (!scopeNode.nodeExists(nodeName)) {
                return null;
            }
        } catch (BackingStoreException ex) {
            throw new IllegalStateException(ex);
        }
        config = new Configuration(this, scope, name, scopeNode.node(nodeName));
        loaded.put(id, config);
        for (ConfigurationMigrator migrator : migrators) {
            try {
                migrator.migrate(config);
            } catch (Throwable ex) {
                LogManager.getConfigLogger().error(ex);
            }
        }
        return config;
    }

    /**
     * Returns a stored configuration.
     *
     * @param scopeAndName "Scope/Name", e.g. "User/Default"; the scope name is matched ignoring case
     * @return the configuration or null if there is none or the text names no scope
     * @throws SecurityException if the scope may not be read
     */
    @Nullable
    public Configuration get(@Nonnull String scopeAndName) throws SecurityException {
        int pos = scopeAndName.indexOf('/');
        if (pos < 0) {
            return null;
        }
        String scopeName = scopeAndName.substring(0, pos);
        String name = scopeAndName.substring(pos + 1);
        for (int scope : new int[] { SCOPE_SYSTEM, SCOPE_USER }) {
            if (getScopeName(scope).equalsIgnoreCase(scopeName)) {
                return get(scope, name);
            }
        }
        return null;
    }

    /**
     * Returns all stored configurations of a scope.
     *
     * @param scope the scope
     * @return the configurations, sorted by the order of the store
     * @throws SecurityException if the scope may not be read
     */
    @Nonnull
    public synchronized List<Configuration> getAll(int scope) throws SecurityException {
        List<Configuration> list = new ArrayList<>();
        try {
            Preferences root = root(scope);
            if (!root.nodeExists(NODE)) {
                return list;
            }
            for (String nodeName : root.node(NODE).childrenNames()) {
                Configuration config = get(scope, fromNodeName(nodeName));
                if (config != null) {
                    list.add(config);
                }
            }
        } catch (BackingStoreException ex) {
            throw new IllegalStateException(ex);
        }
        return list;
    }

    /**
     * Creates a new empty configuration.
     *
     * @param scope the scope
     * @param name the name, unique in the scope
     * @return the new configuration
     * @throws IllegalArgumentException if a configuration of that name exists
     * @throws SecurityException if the scope may not be written
     */
    @Nonnull
    public synchronized Configuration create(int scope, @Nonnull String name) throws IllegalArgumentException, SecurityException {
        createNode(scope, name);
        return get(scope, name);
    }

    /**
     * Creates and stores the node of a new configuration.
     *
     * @param scope the scope
     * @param name the name
     * @return the node
     * @throws IllegalArgumentException if a configuration of that name exists
     */
    private Preferences createNode(int scope, String name) throws IllegalArgumentException {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("A configuration needs a name.");
        }
        if (get(scope, name) != null) {
            throw new IllegalArgumentException("The configuration " + getScopeName(scope) + '/' + name + " already exists.");
        }
        Preferences node = root(scope).node(NODE).node(toNodeName(name));
        flush(node);
        return node;
    }

    /**
     * Deletes a stored configuration. If it was the current one, the current configuration is chosen anew.
     *
     * @param scope the scope
     * @param name the name
     * @throws SecurityException if the scope may not be written
     */
    public void delete(int scope, @Nonnull String name) throws SecurityException {
        boolean wasCurrent;
        synchronized (this) {
            Configuration config = get(scope, name);
            if (config == null) {
                return;
            }
            Preferences node = root(scope).node(NODE).node(toNodeName(name));
            try {
                Preferences parent = node.parent();
                node.removeNode();
                parent.flush();
            } catch (BackingStoreException ex) {
                throw new IllegalStateException(ex);
            }
            loaded.remove(getScopeName(scope) + '/' + name);
            wasCurrent = config == current;
            if (wasCurrent) {
                current = null;
                temporaryConfiguration = null;
            }
        }
        if (wasCurrent) {
            fireChangeAll();
        }
    }

    /**
     * Creates a configuration from a properties file.
     *
     * @param scope the scope
     * @param name the name of the new configuration
     * @param in the properties, in the format of {@link Properties#load(InputStream)}; not closed
     * @return the new configuration
     * @throws IOException if reading fails
     * @throws IllegalArgumentException if a configuration of that name exists or the stream is malformed
     */
    @Nonnull
    public synchronized Configuration importFromStream(int scope, @Nonnull String name, @Nonnull InputStream in) throws IOException, IllegalArgumentException {
        Properties props = new Properties();
        props.load(in);
        Preferences node = createNode(scope, name);
        for (String key : props.stringPropertyNames()) {
            node.put(key, props.getProperty(key));
        }
        flush(node);
        return get(scope, name);
    }

    /**
     * Writes a configuration as properties file.
     *
     * @param scope the scope
     * @param name the name
     * @param out the target, in the format of {@link Properties#store(OutputStream, String)}; flushed, not closed
     * @throws IOException if writing fails
     * @throws IllegalArgumentException if there is no such configuration
     */
    public void exportToStream(int scope, @Nonnull String name, @Nonnull OutputStream out) throws IOException, IllegalArgumentException {
        Configuration config = get(scope, name);
        if (config == null) {
            throw new IllegalArgumentException("The configuration " + getScopeName(scope) + '/' + name + " does not exist.");
        }
        config.getProperties().store(out, "Configuration " + config);
        out.flush();
    }

    /**
     * Returns the current configuration. While temporary properties are set, a view is returned whose values come
     * from them first.<br>
     * Until one is set, the current configuration is the one the system property "clearreports.config" names as
     * "Scope/Name", else "Default" of the system scope, else that of the user scope; if neither exists it is created
     * in the system scope if writable, else in the user scope. The properties file that the system property
     * "clearreports.configfile" names and the system properties "CC:key=value" become temporary properties.
     *
     * @return the current configuration
     */
    @Nonnull
    public synchronized Configuration getCurrent() {
        if (current == null) {
            current = chooseCurrent();
        }
        if (temporaryProperties == null) {
            return current;
        }
        if (temporaryConfiguration == null) {
            Configuration nameSource = current;
            if (recoveryMode && recoveryConfiguration != null) {
                Configuration recovery = get(recoveryConfiguration);
                if (recovery != null) {
                    nameSource = recovery;
                }
            }
            temporaryConfiguration = new TemporaryConfiguration(this, recoveryMode ? null : current, nameSource, temporaryProperties);
        }
        return temporaryConfiguration;
    }

    /**
     * Chooses the current configuration when none is set.
     *
     * @return the configuration
     */
    private Configuration chooseCurrent() {
        Configuration config = null;
        String id = System.getProperty("clearreports.config");
        if (id != null) {
            config = get(id);
            if (config == null) {
                LogManager.getConfigLogger().warn("The configuration " + id + " does not exist, the default is used.");
            }
        }
        if (config == null && isReadable(SCOPE_SYSTEM)) {
            config = get(SCOPE_SYSTEM, NAME_DEFAULT);
        }
        if (config == null) {
            config = get(SCOPE_USER, NAME_DEFAULT);
        }
        if (config == null) {
            config = create(isWriteable(SCOPE_SYSTEM) ? SCOPE_SYSTEM : SCOPE_USER, NAME_DEFAULT);
        }
        if (temporaryProperties == null) {
            Properties props = new Properties();
            String file = System.getProperty("clearreports.configfile");
            if (file != null) {
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                } catch (IOException ex) {
                    LogManager.getConfigLogger().error(ex);
                }
            }
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("CC:")) {
                    props.setProperty(key.substring(3), System.getProperty(key));
                }
            }
            if (!props.isEmpty()) {
                temporaryProperties = props;
            }
        }
        return config;
    }

    /**
     * Makes a configuration the current one and drops the temporary properties.
     *
     * @param configuration the new current configuration; null to choose it anew on the next
     *            {@link #getCurrent()}
     */
    public void setCurrent(@Nullable Configuration configuration) {
        synchronized (this) {
            if (configuration instanceof TemporaryConfiguration) {
                configuration = ((TemporaryConfiguration)configuration).getBase();
            }
            current = configuration;
            temporaryProperties = null;
            temporaryConfiguration = null;
        }
        fireChangeAll();
    }

    /**
     * Lays temporary values over the current configuration. They are not stored and replace earlier temporary
     * values. In recovery mode they alone make the current configuration.
     *
     * @param properties the values, copied; null to drop the temporary values
     */
    public void setTemporaryProperties(@Nullable Properties properties) {
        synchronized (this) {
            if (properties == null) {
                temporaryProperties = null;
            } else {
                temporaryProperties = new Properties();
                temporaryProperties.putAll(properties);
            }
            temporaryConfiguration = null;
        }
        fireChangeAll();
    }

    /**
     * Adds a listener that hears of changes to the current configuration.
     *
     * @param listener the listener
     */
    public void addConfigurationChangeListener(@Nonnull ConfigurationChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener
     */
    public void removeConfigurationChangeListener(@Nonnull ConfigurationChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers a live value and gives it the current value.
     *
     * @param value the value
     */
    void register(ConfigValue<?> value) {
        synchronized (values) {
            values.removeIf(ref -> ref.get() == null);
            values.add(new WeakReference<>(value));
        }
        value.update(getCurrent());
    }

    /**
     * Called after a value of a configuration was changed. Only a change of the current configuration is passed on.
     *
     * @param config the changed configuration
     * @param key the key
     * @param oldValue the value before
     * @param newValue the value after
     */
    void fireChange(Configuration config, String key, String oldValue, String newValue) {
        Configuration currentConfig;
        synchronized (this) {
            if (current == null) {
                return;
            }
            Configuration view = getCurrent();
            if (config == view) {
                currentConfig = view;
            } else if (view instanceof TemporaryConfiguration && config == ((TemporaryConfiguration)view).getBase()
                       && !temporaryProperties.containsKey(key)) {
                // a stored value shows through where no temporary value covers it
                currentConfig = view;
            } else {
                return;
            }
        }
        fire(new ConfigurationChangeEvent(currentConfig, key, oldValue, newValue));
    }

    /**
     * Tells everyone that all values may have changed.
     */
    private void fireChangeAll() {
        fire(new ConfigurationChangeEvent(getCurrent(), null, null, null));
    }

    /**
     * Updates the live values and calls the listeners.
     *
     * @param event the change
     */
    private void fire(ConfigurationChangeEvent event) {
        List<ConfigValue<?>> affected = new ArrayList<>();
        synchronized (values) {
            for (WeakReference<ConfigValue<?>> ref : values) {
                ConfigValue<?> value = ref.get();
                if (value != null && event.affects(value.getConfigKey().getKey())) {
                    affected.add(value);
                }
            }
        }
        for (ConfigValue<?> value : affected) {
            try {
                value.update(event.getConfiguration());
            } catch (Throwable ex) {
                LogManager.getConfigLogger().error(ex);
            }
        }
        for (ConfigurationChangeListener listener : listeners) {
            try {
                listener.configurationChanged(event);
            } catch (Throwable ex) {
                LogManager.getConfigLogger().error(ex);
            }
        }
    }

    /**
     * The root of the preference tree of a scope.
     *
     * @param scope the scope
     * @return the root node
     */
    private static Preferences root(int scope) {
        switch (scope) {
        case SCOPE_SYSTEM:
            return PreferencesUtils.systemRoot();
        case SCOPE_USER:
            return PreferencesUtils.userRoot();
        default:
            throw new IllegalArgumentException("Unknown scope: " + scope);
        }
    }

    /**
     * Writes a node to the store.
     *
     * @param node the node
     */
    private static void flush(Preferences node) {
        try {
            node.flush();
        } catch (BackingStoreException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Escapes a configuration name for a preferences node: '/' is not allowed there.
     *
     * @param name the name, e.g. "a/b"
     * @return the node name, e.g. "a%2Fb"
     */
    private static String toNodeName(String name) {
        return name.replace("%", "%25").replace("/", "%2F");
    }

    /**
     * Reverses {@link #toNodeName(String)}.
     *
     * @param nodeName the node name
     * @return the configuration name
     */
    private static String fromNodeName(String nodeName) {
        return nodeName.replace("%2F", "/").replace("%25", "%");
    }

    /**
     * The temporary values laid over the current configuration, among them those of "clearreports.configfile" and
     * "CC:key=value".
     *
     * @return a copy; empty if there are none
     */
    @Nonnull
    public synchronized Properties getTemporaryProperties() {
        getCurrent();
        Properties props = new Properties();
        if (temporaryProperties != null) {
            props.putAll(temporaryProperties);
        }
        return props;
    }
}
