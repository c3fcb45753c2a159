package com.inet.plugin;

import com.inet.annotations.PublicApi;
import com.inet.classloader.BaseLocator;
import com.inet.config.ConfigurationManager;
import com.inet.lib.json.Json;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.plugin.fs.ArchiveFile;
import com.inet.plugin.fs.FileResourceFile;
import com.inet.plugin.fs.ResourceFile;
import com.inet.plugin.fs.VirtualFile;
import com.inet.plugin.help.HelpProvider;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.shared.utils.Version;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Loader and manager to load plugins from the "plugins" folder and return extensions of it.
 */
@PublicApi
public class ServerPluginManager {

    /**
     * Status of {@link ServerPluginManager}
     */
    @PublicApi
    public enum ServerPluginManagerState {
        /**
         * The SPM is uninitialized. Packages are not available.
         */
        PRE_INIT,
        /**
         * The SPM is initialized. Packages are available, but extensions are restricted.
         */
        REGISTER,
        /**
         * The SPM is initialize. Packages and extensions are available.
         */
        INIT,
        /**
         * The SPM was shutdown. No packages or extensions available.
         */
        RESET
    }

    /**
     * Fail cause why a plugin was not loaded
     */
    @PublicApi
    public enum PluginLoadFailCause {
        /**
         * The plugin was filtered out by {@link PluginFilter}.
         */
        FILTER,

        /**
         * Plugin is not activated in the configuration.
         */
        DISABLED,

        /**
         * The plugin version does not fit to the server version.
         */
        VERSION,

        /**
         * A dependency was missing.
         */
        DEPENDENCY
    }

    /**
     * Before init, loadedPluginIds is a live view of this map's key set. Removing an id from it
     * then also drops the description. Init and uninstall replace both with independent objects.
     */
    private Map<String, ServerPluginDescription> pluginDescriptions = new HashMap<>();

    /**
     * Actually loaded plugins
     */
    private Set<String> loadedPluginIds = pluginDescriptions.keySet();

    /**
     * Stores a reason for every plugin which was not loaded.
     */
    private Map<String, Object> pluginLoadErrors = new HashMap<>();
    /**
     * The extensions visible to get(). registeredExtensions holds only the current phase's
     * registrations until they are merged.
     */
    private final ConcurrentHashMap<Class<?>, List<?>> extensions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Class<?>, List<?>> registeredExtensions = new ConcurrentHashMap<>();

    private ServerPluginManagerState state = ServerPluginManagerState.PRE_INIT;

    /**
     * Set only when a plugin's init throws an Error. Used as the cause when get() is called
     * outside INIT.
     */
    private Throwable throwable;

    private ResourceFile pluginDir;
    private int serverMajorVersion = -1;

    private String corePluginId = null;

    private Properties startProperties;

    private PluginFilter pluginFilter;

    private static ServerPluginManager instance = null;

    protected ServerPluginManager() {
    }

    /**
     * Access to the ServerPluginManager instance
     *
     * @return a ServerPluginManager
     */
    public static synchronized ServerPluginManager getInstance() {
        if (instance == null) {
            instance = new ServerPluginManager();
        }
        return instance;
    }

    /**
     * Reset the extension manager. This will reset all packages and services. The plugins stay loaded and a restart is
     * possible.
     */
    public void reset() {
        if (state == ServerPluginManagerState.PRE_INIT) {
            return;
        }
        LogManager.getConfigLogger().info("Reset plugins");
        if (loadedPluginIds != null) {
            Iterator<String> it = loadedPluginIds.iterator();
            while (it.hasNext()) {
                try {
                    String pluginId = it.next();
                    ServerPluginDescription plugin = pluginDescriptions.get(pluginId);
                    // A failing reset is logged and does not stop the remaining plugins.
                    plugin.getServerPlugin().reset();
                } catch (Throwable e) {
                    LogManager.getConfigLogger().error(e);
                }
            }
        }

        // The extensions stay in place, so a later init() can go straight back to INIT through
        // restartPlugins.
        state = ServerPluginManagerState.RESET;
    }

    private void restartPlugins() {
        // Set before the restart calls so restarting plugins can query extensions. An Error falls
        // back to RESET so the next init() tries the restart again.
        state = ServerPluginManagerState.INIT;
        if (loadedPluginIds != null) {
            LogManager.getConfigLogger().info("Restart plugins");
            for (String pluginId : loadedPluginIds) {
                try {
                    ServerPluginDescription plugin = pluginDescriptions.get(pluginId);
                    plugin.getServerPlugin().restart();
                } catch (Throwable e) {
                    LogManager.getConfigLogger().error(e);
                    if (e instanceof Error) {
                        state = ServerPluginManagerState.RESET;
                        throw (Error)e;
                    }
                }
            }
        }
    }

    /**
     * Register a extension in the manager. This function should be
     * used by {@link com.inet.plugin.ServerPlugin#registerExtension(ServerPluginManager)}
     * method or class local registrations.
     *
     * @param <T> the type of the class object to register
     * @param interfaceClass the class object or interface of the extension
     * @param instance the extension instance to register
     */
    public <T> void register(Class<T> interfaceClass, T instance) {
        // Registration is allowed in PRE_INIT, REGISTER and RESET, and rejected only once INIT is
        // reached.
        if (state == ServerPluginManagerState.INIT) {
            throw new IllegalStateException(state.toString());
        }
        // Help providers are collected separately by registerPluginHelp and overwrite the
        // HelpProvider entry there.
        if (interfaceClass == HelpProvider.class) {
            throw new IllegalArgumentException("Use registerHelp phase to register a HelpProvider");
        }
        // The duplicate-name check only sees extensions registered in the current phase. Entries
        // already merged into the extensions map are not compared. The first instance of a type is
        // never checked.
        List list = registeredExtensions.get(interfaceClass);
        if (list == null) {
            //the list of extensions for a interfaceClass
            list = new ArrayList<>();
            registeredExtensions.put(interfaceClass, list);
        } else {
            //check against any duplicate name
            if (NamedExtension.class.isAssignableFrom(interfaceClass)) {
                final String key = ((NamedExtension)instance).getExtensionName();
                if (list.stream().filter(o -> key.equals(((NamedExtension)o).getExtensionName())).findFirst()
                    .isPresent()) {
                    throw new IllegalArgumentException(
                            "Cannot register duplicate name '" + key + "' for extension type " + interfaceClass);
                }
            }
        }
        list.add(instance);
        String interf = interfaceClass.getName();
        String impl = instance.getClass().getName();
        LogManager.getConfigLogger().debug("  - " + interf + ": " + impl);
    }

    /**
     * Get all implementations of a given class or interface. This call needs the manager in
     * {@link ServerPluginManagerState#INIT} state
     *
     * @param <T> the type of the class
     * @param interfaceClass the class
     * @return a non null list with all the extensions for the given type, never null
     */
    @Nonnull
    public <T> List<T> get(@Nonnull Class<T> interfaceClass) {
        if (state != ServerPluginManagerState.INIT) {
            throw new IllegalStateException(state.toString(), throwable);
        }
        // A fresh list is returned, so callers may modify it without affecting the registry.
        final List<T> result = new ArrayList<T>();

        List list = (List)extensions.get(interfaceClass);
        if (list != null) {
            result.addAll(list);
        }
        LogManager.getConfigLogger().debug("get extensions for: " + interfaceClass.getName() + " (" + result.size() + ')');
        return result;
    }

    /**
     * Get the single implementation of a given class or interface. This call needs the manager in
     * {@link ServerPluginManagerState#INIT} state
     *
     * @param <T> the type of the class
     * @param interfaceClass the class
     * @return non null instance
     * @throws IllegalStateException when there are 0 or more then 1 implementations.
     */
    @Nonnull
    public <T> T getSingleInstance(Class<T> interfaceClass) throws IllegalStateException {
        //Note: get method is not used because get(interfaceClass) creates a new ArrayList on every call
        if (state != ServerPluginManagerState.INIT) {
            throw new IllegalStateException(state.toString(), throwable);
        }
        // Reads the stored list directly instead of copying it as get() does. Exactly one entry is
        // required.
        List<T> list = (List<T>)extensions.get(interfaceClass);
        if (list != null && list.size() == 1) {
            LogManager.getConfigLogger().debug("get extension for: " + interfaceClass.getName());
            return list.get(0);
        }
        //run exception
        StringBuilder sb = new StringBuilder("Instance count for " + interfaceClass + " is: ");
        if (list == null || list.size() == 0) {
            sb.append(0).append("\nIt seems that a plugin is missing.");
        } else {
            sb.append(list.size()).append("\nIt seems that there is a duplicate plugin:").append(describeProviders(list));
        }
        throw new IllegalStateException(sb.toString());
    }

    /**
     * Returns the builder itself so the caller can append it. Classes without a code source are
     * listed without a location.
     */
    private static <T> Object describeProviders(@Nullable List<T> duplicates) {
        StringBuilder sb = new StringBuilder();
        if (duplicates != null) {
            for (T dup : duplicates) {
                sb.append("\n\t").append(dup.getClass());
                CodeSource cs = dup.getClass().getProtectionDomain().getCodeSource();
                if (cs != null) {
                    sb.append(" -> ").append(cs.getLocation());
                }
            }
        }
        return sb;
    }

    /**
     * Get the implementation of a given class or interface with the given name. This call needs the manager in
     * {@link ServerPluginManagerState#INIT} state
     *
     * @param <T> the type of the class
     * @param interfaceClass the class
     * @param instanceKey the name of the extension
     * @param useDefault if the name is not found and useDefault is {@code true} the first registered extension will be
     *            returned
     * @return non null instance
     * @throws IllegalStateException when no matching extension is found.
     */
    @Nonnull
    public <T extends NamedExtension> T getSingleInstanceByName(@Nonnull Class<T> interfaceClass,
                                                                @Nullable String instanceKey,
                                                                boolean useDefault) throws IllegalStateException {
        // A null instanceKey never matches, so it always falls through to the default or the
        // exception. The default is the first registered entry, which follows the registration
        // order described above.
        List<T> list = get(interfaceClass);
        for (T t : list) {
            if (t.getExtensionName().equals(instanceKey)) {
                return t;
            }
        }
        // no extension found -> return the first registered extension as default
        if (useDefault) {
            if (list.size() > 0) {
                final T impl = list.get(0); // default
                if (LogManager.getConfigLogger().isDebug()) {
                    LogManager.getConfigLogger().debug("No extension with name '" + instanceKey + "' found for type '"
                            + interfaceClass + "', returning default instance with name '" + impl.getExtensionName()
                            + "'");
                }
                return impl;
            }
            throw new IllegalStateException("There is no extension registered for type '" + interfaceClass + "'");
        }
        throw new IllegalStateException(
                "No extension with name '" + instanceKey + "' found for type '" + interfaceClass + "'");
    }

    /**
     * <jp> Ermöglicht die Suche nach einem optionalen Plugin, dass das Interface <i>interfaceClass</i> implementiert.
     * <p>
     * <en> Enables the search for an optional plugin that implements the <i>interfaceClass</i> interface.
     *
     * @param <T> the type of the class
     * @param interfaceClass the interface class.
     * @return <jp> Wenn ein Plugin gefunden wurde, wird dieses zurückgegeben. Wenn genau ein Plugin gefunden wurde, das
     *         den gesuchten Typ implementiert, wird dies zurückgegeben. </jp> <en> If a plugin was found, it will be
     *         returned. If exactly one plugin was found that implements the desired type, it will be returned.
     *         <p>
     *         Bei mehreren gefundenen Plugins wird eine Exception ausgelöst. <br>
     *         If several plugins are found, an exception is thrown. <br>
     *         Wenn nichts gefunden wurde, wird null zurückgegeben. </en>
     * @throws IllegalStateException if more than one plugin exist
     */
    @Nullable
    public <T> T getOptionalInstance(Class<T> interfaceClass) throws IllegalStateException {
        if (state != ServerPluginManagerState.INIT) {
            throw new IllegalStateException(state.toString(), throwable);
        }
        List<T> list = (List<T>)extensions.get(interfaceClass);
        // A missing type and an empty list both yield null. Only two or more entries throw.
        if (list == null) {
            return null;
        } else if (list.size() == 1) {
            LogManager.getConfigLogger().debug("get extension for: " + interfaceClass.getName());
            return list.get(0);
        } else if (list.size() > 1) {
            //show duplicate error
            StringBuilder sb = new StringBuilder("Instance count: " + list.size());
            sb.append(describeProviders(list));
            throw new IllegalStateException(sb.toString());
        }
        return null;
    }

    /**
     * Initializes the {@link ServerPluginManager}. Searches for "serverside" plugins in the "plugins" folder and call
     * registerExtension and init methods.
     *
     * @param serverVersion this parameter is ignored, please use
     *            {@link #init(com.inet.plugin.ServerPluginDescription)} instead
     * @param core the server core, this is represented as virtual plugin with {@link ServerPluginDescription#getId()}
     *            set to "{@code core}". If {@code null} no core is set
     */
    @Deprecated
    public void init(int serverVersion, ServerPluginDescription core) {
        init(core);
    }

    /**
     * Initializes the {@link ServerPluginManager}. Searches for "serverside" plugins in the "plugins" folder and call
     * registerExtension and init methods.
     *
     * @param core the server core, this is represented as virtual plugin with {@link ServerPluginDescription#getId()}
     *            set to "{@code core}". If {@code null} no core is set
     */
    public void init(ServerPluginDescription core) {
        synchronized (this) {
            // Only the state switch is synchronized. A second call while the first is still in
            // REGISTER returns at once without waiting. A RESET manager is restarted without
            // rescanning the plugin folder.
            switch (state) {
                case REGISTER:
                    return;
                case RESET:
                    restartPlugins();
                    return;
                case INIT:
                    throw new IllegalStateException(state.toString());
                case PRE_INIT:
                    state = ServerPluginManagerState.REGISTER;
                    break;
                default:
            }
        }
        Logger logger = LogManager.getConfigLogger();
        String serverVersion = null;
        if (core != null) {
            serverVersion = core.getVersionString();
            serverMajorVersion = new Version(serverVersion).getMajor();
        }
        logger.info("Starting initialization of plugins"
                + (serverVersion != null ? " with server version " + serverVersion : ""));

        ResourceFile directory = pluginDir;
        if (directory == null) {
            directory = BaseLocator.getBaseDirectory().createChild("plugins");
        }
        pluginDescriptions = loadDirectory(directory);
        if (core != null) {
            corePluginId = core.getId();
            pluginDescriptions.put(core.getId(), core);
        }
        // A sorted copy, so load, registration and init order follow plugin ids alphabetically.
        // Removing an id from here never removes its description.
        loadedPluginIds = new TreeSet<>(pluginDescriptions.keySet());
        // The order matters. Filter and activation shrink the id set first so that the dependency
        // check removes dependents of filtered or disabled plugins. Dependency packages must be
        // wired before plugin classes are loaded.
        checkInitConstraints();
        filterAndActivate();

        checkVersionsAndDependencies();
        addDependencies();
        loadServerPlugins();

        // move the extensions registered so far into the extension map
        mergeExtensions();
        // clear the map for any later extensions that will be registered in this phase
        registeredExtensions.clear();

        registerPluginHelp();

        // plugins that fail in registerExtension are removed from the loaded plugins
        for (Iterator<String> iterator = loadedPluginIds.iterator(); iterator.hasNext();) {
            String pluginId = iterator.next();
            ServerPluginDescription plugin = pluginDescriptions.get(pluginId);

            logger.info("Registering extensions of '" + plugin.getId() + "' (" + plugin.getNumericVersion() + ")");
            try {
                plugin.getServerPlugin().registerExtension(this);
                // get extensions and remove them
                mergeExtensions();
            } catch (Throwable e) {
                logPluginFailure(plugin, e);
                pluginLoadErrors.put(pluginId, e);
                iterator.remove();
            }
            registeredExtensions.clear();
        }

        // Set before any plugin init so that plugins can call get() from their init. From here on
        // register() is rejected.
        state = ServerPluginManagerState.INIT;

        // all packages and extension are available now. Tell any listener that the plugin init is started
        notifyListeners((String)null, false);

        Map<String, ServerPluginDescription> toInit = new HashMap<>();
        for (String id : loadedPluginIds) {
            toInit.put(id, pluginDescriptions.get(id));
        }

        initPlugins(new ArrayList<>(loadedPluginIds), toInit);

        // all services are actively initialized now.
        notifyListeners((String)null, true);

        // Added only on the PRE_INIT path. On JVM exit it resets all loaded plugins.
        Runtime.getRuntime().addShutdownHook(new Thread("Plugin Manager Shutdown") {

            @Override
            public void run() {
                reset();
            }
        });

        LogManager.getConfigLogger()
                .info("Finished initialization of plugins. "
                        + (pluginDescriptions.size() == 1 ? "1 plugin available."
                                : "" + pluginDescriptions.size() + " plugins available."));
    }

    /**
     * Moves this phase's registrations into the visible map. On a type's first occurrence the
     * registered list object itself is stored, not a copy, so the caller must clear
     * registeredExtensions afterwards. Otherwise the next merge would add that list to itself and
     * double every entry.
     */
    private void mergeExtensions() {
        for (Map.Entry<Class<?>, List<?>> entry : registeredExtensions.entrySet()) {
            List<?> provider = extensions.get(entry.getKey());
            if (provider == null) {
                extensions.put(entry.getKey(), entry.getValue());
            } else {
                ((List)provider).addAll(entry.getValue());
            }
        }
    }

    public String getCorePluginId() {
        return corePluginId;
    }

    private static void logPluginFailure(ServerPluginDescription plugin, Throwable t) {
        Logger logger = LogManager.getConfigLogger();
        logger.fatal("Plugin '" + plugin.getId() + "' (" + plugin.getNumericVersion()
                + ") failed with " + t.toString()
                + ".Please remove file "
                + (plugin.getLocation() != null ? plugin.getLocation().getAbsolutePath() : "") + ".");
        logger.fatal(t);

        // wait to ensure the messages are written by the logger
        try {
            // Gives the logger time to write the fatal messages before loading continues.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // ignore this
        }
    }

    /**
     * initalize all plugins in the map
     *
     * @param pluginIds the ids of the plugins to initialize
     * @param toInit list of plugins that are wait for initialization
     */
    private void initPlugins(List<String> pluginIds, Map<String, ServerPluginDescription> toInit) {
        if (pluginIds.size() == 0) {
            return;
        }
        for (String pluginId : pluginIds) {
            // Removing the entry before recursing means each plugin is initialized at most once.
            // It also makes pre-init cycles terminate. Ids absent from toInit (not loaded or
            // already done) are skipped.
            ServerPluginDescription desc = toInit.remove(pluginId);
            if (desc != null) {
                List<String> preIds = desc.getPreInitIds();
                initPlugins(preIds, toInit);
                // that the ServerPluginManager is ready we can init the plugin.
                Logger logger = LogManager.getConfigLogger();
                try {
                    logger.info("Initializing '" + pluginId + "'");
                    desc.getServerPlugin().init(this);
                    // A listener exception here is caught below and recorded as this plugin's init
                    // failure.
                    notifyListeners(pluginId, true);
                } catch (Throwable t) {
                    logger.fatal("Init of plugin '" + desc.getId() + "' failed!");
                    logger.fatal(t);
                    pluginLoadErrors.put(desc.getId(), t);
                    // Non-Error failures are recorded and the plugin stays loaded. An Error aborts
                    // the remaining init, is kept for getThrowable() and is rethrown.
                    if (t instanceof Error) {
                        this.throwable = t;
                        throw (Error) t;
                    }
                }
            }
        }
    }

    /**
     * Notify all listeners that are registered as Extensions.
     *
     * @param pluginId the plugin that has finished the init call, or null for the start or end of the whole init
     * @param after if pluginId is null: true if all plugins are initialized, false if the init starts
     */
    private void notifyListeners(String pluginId, boolean after) {
        // Listeners are ordinary extensions, so only plugins that registered successfully are
        // notified. Listener exceptions are not caught here.
        List<ServerPluginManagerListener> listeners =
                (List<ServerPluginManagerListener>)extensions.get(ServerPluginManagerListener.class);
        if (listeners != null) {
            PluginEvent event = new PluginEvent(pluginId);
            for (ServerPluginManagerListener listener : listeners) {
                if (pluginId == null) {
                    if (after) {
                        listener.initFinished(event);
                    } else {
                        listener.initStarted(event);
                    }
                } else {
                    listener.pluginInitialized(event);
                }
            }
        }
    }

    /**
     * Check if all pre init plugins are served in the plugins folder.
     */
    private void checkInitConstraints() {
        if (pluginDescriptions != null) {
            Logger logger = LogManager.getConfigLogger();
            logger.info("Checking init constraints plugins");
            Iterator<ServerPluginDescription> it = pluginDescriptions.values().iterator();
            while (it.hasNext()) {
                ServerPluginDescription desc = it.next();
                for (String preId : desc.getPreInitIds()) {
                    if (!pluginDescriptions.containsKey(preId)) {
                        logger.warn("Plugin requires to init '" + preId
                                + "' first, but the referenced plugin is not registered.");
                    }
                }
            }
            logger.info("Checking init constraints finished");
        }
    }

    /**
     * Gets temp directory where jar cache will be stored.
     *
     * @return directory to jar cache
     */
    protected File getTempDir() {
        File tempDir = null;
        try {
            String tmpDir = System.getProperty("java.io.tmpdir");
            String username = System.getProperty("user.name");
            // A per-user folder, so users sharing the temp directory do not clear each other's
            // cache.
            tempDir = new File(new File(tmpDir), "com.inet.plugin-" + username);
        } catch (SecurityException e) {
            // We won't set the cache dir
        }
        // check for a user directory
        if (tempDir != null && !tempDir.exists()) {
            if (!tempDir.mkdir()) {
                tempDir = null;
            }
        }
        Logger logger = LogManager.getConfigLogger();
        if (tempDir != null) {
            logger.info("Using temp directory for extracting jar cache: " + tempDir.getAbsolutePath());
            // Clears only jars older than a week that no process has locked.
            clearJarCache(tempDir, true);
        } else {
            // which directory we could use. Search for a java tmp directory.
            tempDir = findWritableTempDir(new File(System.getProperty("java.io.tmpdir")));
            if (tempDir == null) {
                // search for a user directory
                tempDir = findWritableTempDir(new File(new File(System.getProperty("user.home")), "com.inet.plugin"));
            }
            if (tempDir == null) {
                // try a folder in the current working directory
                tempDir = findWritableTempDir(new File(new File("."), "com.inet.plugin"));
            }
            // Without a writable cache directory plugins cannot be extracted. The log spooler is
            // stopped first so this message is written before exit code 2.
            if (tempDir == null) {
                logger.fatal("No temp directory for extracting jar cache was found.");
                LogManager.stopSpooler();
                System.exit(2);
            }
        }
        return tempDir;
    }

    private static File findWritableTempDir(File tempFileDir) {
        Logger logger = LogManager.getConfigLogger();
        try {
            tempFileDir.mkdirs();
            // inetjarcache.[0-9]+.txt
            File temp = File.createTempFile("inetjarcache", ".txt", tempFileDir);
            tempFileDir = temp.getParentFile();
            temp.delete();
            if (tempFileDir != null) {
                logger.info("Using temp directory for extracting jar cache: " + tempFileDir.getAbsolutePath());
                clearJarCache(tempFileDir, true);
                return tempFileDir;
            }
            logger.fatal("Temp directory for extracting jar cache not found.");
        } catch (IOException ioe) {
            logger.fatal("There are no write permissions to the directory: " + tempFileDir);
            logger.fatal(ioe);
        }
        return null;
    }

    /**
     * gets plugins descriptions from files.
     *
     * @param archives the plugin archives
     * @return plugin id to description mapping
     */
    protected Map<String, ServerPluginDescription> readPluginsFromDirectory(ResourceFile[] archives) {
        Map<String, ServerPluginDescription> pluginDescriptions = new HashMap<>();
        File cacheDir = getTempDir();
        // sort after name.
        Arrays.sort(archives, new Comparator<ResourceFile>() {

            public int compareNames(ResourceFile o1, ResourceFile o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }

            @Override
            public int compare(ResourceFile o1, ResourceFile o2) {
                return compareNames(o1, o2);
            }
        });
        for (ResourceFile file : archives) {
            // Only .zip archives that contain a plugin.properties are read. An archive whose
            // description fails to load is logged and skipped.
            if (file.getName().toLowerCase().endsWith(".zip")) {
                Logger logger = LogManager.getConfigLogger();
                try {
                    ArchiveFile zipFile = file.createArchiveFile();
                    ZipEntry entry = zipFile.getEntry("plugin.properties");
                    if (entry != null) {
                        logger.info("Found plugin file: " + zipFile.getName());
                        Properties props = new Properties();
                        try {
                            props.load(zipFile.getInputStream(entry));
                            ServerPluginDescription spd = new ServerPluginDescription(props, file, cacheDir);
                            ServerPluginDescription conflict = pluginDescriptions.put(spd.getId(), spd);
                            if (conflict != null) {
                                logger.error("Duplicate plugin ID: " + spd.getId() + " [" + conflict.getNumericVersion() + ","
                                        + spd.getNumericVersion() + "]");
                                // log the locations of both plugins
                                ClassLoader loaderOne = conflict.getClassLoader();
                                ClassLoader loaderTwo = spd.getClassLoader();
                                if (loaderOne instanceof URLClassLoader && loaderTwo instanceof URLClassLoader) {
                                    logger.error("\t" + ((URLClassLoader)loaderOne).getURLs()[0]);
                                    logger.error("\t" + ((URLClassLoader)loaderTwo).getURLs()[0]);
                                }
                                // The higher numeric version wins. On equal versions the archive
                                // later in name order wins, because the later one was already put
                                // and is not replaced. This is why the archives are sorted first.
                                if (conflict.getNumericVersion() > spd.getNumericVersion()) {
                                    // add back the higher version
                                    // This can cause that a not complete plugin could override the older one, if the
                                    // complete one is the older one.
                                    pluginDescriptions.put(spd.getId(), conflict);
                                }
                            }
                        } catch (Throwable e) {
                            logger.error(e);
                        }
                    }
                    zipFile.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
        return pluginDescriptions;
    }

    // clear the jar cache: deletes cached jar files that are not locked,
    // with removeOldJars only those that are older than a week
    private static void clearJarCache(File dir, boolean removeOldJars) {
        if (dir == null || !dir.canRead()) {
            return;
        }
        File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                if (file.isDirectory()) {
                    return false;
                }
                if (file.getName().toLowerCase().endsWith(".jar")) {
                    return true;
                }
                return false;
            }
        });

        // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int. The cutoff is the current
        // time minus seven days.
        long now = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7; // a week
        if (files != null && files.length > 0) {
            LogManager.getConfigLogger().info("Clearing old jar cache.");
            for (File file : files) {
                try {
                    // With removeOldJars false, every unlocked jar is deleted regardless of age.
                    if (!removeOldJars || file.lastModified() < now) {
                        // A granted tryLock means no other process holds the jar. Closing the
                        // channel releases the lock before the delete. A lock held inside this JVM
                        // throws OverlappingFileLockException, lock stays null and the file is
                        // kept. Any other failure also keeps the file.
                        FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
                        FileLock lock = null;
                        try {
                            lock = channel.tryLock();
                        } catch (OverlappingFileLockException ex) {
                        } finally {
                            channel.close();
                        }
                        if (lock != null) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads plugin descriptions from a {@link ResourceFile}.
     *
     * @param pluginsDir a folder
     * @return map with plugin id to {@link ServerPluginDescription}
     */
    protected Map<String, ServerPluginDescription> loadDirectory(ResourceFile pluginsDir) {
        Logger logger = LogManager.getConfigLogger();
        logger.info("Searching for plugins in folder '" + pluginsDir.getPath() + "'");
        // A missing plugins folder is not an error. Only the core, if given, remains.
        if (!pluginsDir.isDirectory()) {
            logger.debug("plugin directory not found! " + pluginsDir.getAbsolutePath());
            return new HashMap<>();
        }
        ResourceFile[] files = pluginsDir.listFiles();
        // get all plugin files from the plugin directory
        return readPluginsFromDirectory(files);
    }

    /**
     * Checks if the plugins can be used.
     */
    void filterAndActivate() {
        Logger logger = LogManager.getConfigLogger();

        // The filter runs before activation, so a filtered plugin is reported with FILTER and
        // never with DISABLED.
        if (pluginFilter != null) {
            Iterator<String> it = loadedPluginIds.iterator();
            while (it.hasNext()) {
                String modulName = it.next();
                if (!pluginFilter.accept(pluginDescriptions.get(modulName))) {
                    it.remove();
                    logger.info("Plugin '" + modulName + "' can not be used due to being filtered.");
                    pluginLoadErrors.put(modulName, PluginLoadFailCause.FILTER);
                }
            }
        }

        try {
            logger.info("Checking activated plugins");

            // get the config property containing all the activated plugins
            String activated = ConfigurationManager.getInstance().getCurrent().get(ConfigKey.PLUGINS_ACTIVATED.getKey(),
                    ConfigKey.PLUGINS_ACTIVATED.getDefault());

            @SuppressWarnings("unchecked") Map<String, Boolean> map;
            try {
                // The value is a JSON object of plugin id to Boolean. If parsing fails the map is
                // empty and every plugin falls back to its flag defaults.
                map = new Json().fromJson(activated, Map.class);
            } catch (RuntimeException ex) {
                map = new HashMap<>();
                LogManager.getConfigLogger().error(ex);
            }
            Iterator<String> it = loadedPluginIds.iterator();
            while (it.hasNext()) {
                String modulName = it.next();
                List<String> flags = pluginDescriptions.get(modulName).getFlags();
                Boolean activatedModul = map.get(modulName);
                boolean activate = false;
                // With no explicit entry, a plugin is active unless it is flagged "optional"
                // without also being flagged "core". An explicit false deactivates even a core
                // plugin.
                if (activatedModul == null) {
                    // if it is a core or not optional it is per default activated
                    activate = flags.contains("core") || !flags.contains("optional");
                } else {
                    activate = activatedModul;
                }

                if (!activate) {
                    logger.info("Plugin '" + modulName + "' can not be used due to being deactivated.");
                    it.remove();
                    pluginLoadErrors.put(modulName, PluginLoadFailCause.DISABLED);
                }
            }
            logger.info("Activated check finished");
        } catch (Throwable e) {
            logger.error(e);
        }
    }

    /**
     * Checks the required server versions and the required plugins. plugins that have unfulfilled requirements will removed.
     */
    void checkVersionsAndDependencies() {
        Logger logger = LogManager.getConfigLogger();

        // Check required server version
        if (serverMajorVersion >= 0) {
            logger.info("Checking required server version of plugins");
            Iterator<Map.Entry<String, ServerPluginDescription>> it = pluginDescriptions.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ServerPluginDescription> entry = it.next();
                int version = entry.getValue().getRequiredServerVersion();
                if (version >= 0 && version > serverMajorVersion) {
                    logger.error("Plugin '" + entry.getKey()
                                + "' can not be used since it requires at leaste server version " + version);
                    // only removed from the loaded plugins, the description stays
                    loadedPluginIds.remove(entry.getKey());
                    pluginLoadErrors.put(entry.getKey(), PluginLoadFailCause.VERSION);
                }
            }
            logger.info("Allowed check finished");
        }

        boolean loop;
        int count = 0;

        // Check required plugins
        logger.info("Checking plugin dependencies");
        // Repeats until a pass removes nothing, because dropping one plugin can break a plugin
        // that was already checked earlier in this pass. Example: A needs B and B needs a missing
        // C. Pass 1 keeps A and drops B, pass 2 drops A, and pass 3 removes nothing and ends the
        // loop.
        do {
            loop = false;
            Iterator<String> it = loadedPluginIds.iterator();
            while (it.hasNext()) {
                String pluginId = it.next();
                ServerPluginDescription spd = pluginDescriptions.get(pluginId);
                for (String d : spd.getDependencyIds()) {
                    if (!loadedPluginIds.contains(d)) {
                        // mark bad plugin
                        logger.error(
                                "Plugin '" + spd.getId() + "' can not be used due to missing dependency: '" + d + "'!");
                        it.remove();
                        loop = true;
                        pluginLoadErrors.put(pluginId, PluginLoadFailCause.DEPENDENCY);
                        break;
                    }
                }
            }
        } while (loop); // restart the whole search for all deleted plugins
        logger.info("Dependencies check finished");
    }

    /**
     * If this instance is in HelpCenter mode, then get the ids of all plugins in directory, else get the ids of
     * loaded plugins
     */
    private Set<String> getLoadablePluginIds() {
        return ConfigurationManager.isHelpCenterMode() ? pluginDescriptions.keySet() : loadedPluginIds;
    }

    /**
     * Add all dependency packages to a {@link ServerPluginDescription}.
     */
    void addDependencies() {
        for (String id : getLoadablePluginIds()) {
            ServerPluginDescription desc = pluginDescriptions.get(id);
            // add all required plugins first
            addDependencyPackages(desc, desc.getDependencyIds(), false);
            // than add the optional plugins
            addDependencyPackages(desc, desc.getOptionalDependencyIds(), true);
        }
    }

    private void addDependencyPackages(ServerPluginDescription desc,
                                       List<String> dependenciesIds,
                                       boolean optionalDependency) {
        for (String d : dependenciesIds) {
            // Dependencies are looked up among all descriptions, not only loaded ones. Missing
            // optional dependencies are ignored silently and blank package names are skipped.
            ServerPluginDescription dcd = pluginDescriptions.get(d);
            if (dcd == null) {
                if (!optionalDependency) {
                    LogManager.getConfigLogger()
                        .warn("Plugin '" + desc.getId() + "' required dependency is missing: " + d);
                }
            } else {
                String[] packages = dcd.getPackages();
                if (packages == null || packages.length == 0) {
                    LogManager.getConfigLogger().warn(
                            "Plugin '" + desc.getId() + "' depends on '" + d + "' which provides no packages");
                } else {
                    for (String pack : packages) {
                        if (pack.trim().length() > 0) {
                            desc.addDependency(pack, dcd.getClassLoader());
                        }
                    }
                }
            }
        }
    }

    /**
     * Load the plugin classes for all active plugins
     */
    void loadServerPlugins() {
        boolean restart = false;
        Logger logger = LogManager.getConfigLogger();

        // In HelpCenter mode this iterates the description map's key set, so it.remove() drops the
        // description itself, not only the loaded id.
        Iterator<String> it = getLoadablePluginIds().iterator();
        while (it.hasNext()) {
            String id = it.next();
            ServerPluginDescription desc = pluginDescriptions.get(id);
            logger.info("Load plugin '" + desc.getId() + "' (" + desc.getNumericVersion() + ")");

            try {
                // we now load all server plugin class first
                desc.loadServerPlugin();
            } catch (Throwable t) {
                logger.info("Plugin '" + desc.getId() + "' (" + desc.getNumericVersion() + ") loading failed.");
                logger.error(t);
                // the plugin could not be loaded. Remove from list.
                it.remove();

                restart = true;
                pluginLoadErrors.put(id, t);
            }
        }
        // check the dependencies again without the plugins that failed to load
        if (restart) {
            checkVersionsAndDependencies();
        }
    }

    /**
     * Runs only when a plugin with id "help" is loaded. Its result replaces any HelpProvider list
     * in the extensions map.
     */
    private void registerPluginHelp() {
        if (!isPluginLoaded("help")) {
            return;
        }
        LogManager.getConfigLogger().info("Registering help of plugins");
        final Set<String> pIds = getLoadablePluginIds();
        final HelpProviderContainer hp =
                new HelpProviderContainer(pIds, (List<HelpProvider>)extensions.get(HelpProvider.class));
        for (final String pId : pIds) {
            final ServerPluginDescription desc = pluginDescriptions.get(pId);
            desc.getServerPlugin().registerHelp(hp);
        }
        // finish the registration and override any older extension
        extensions.put(HelpProvider.class, hp.getHelpProviders());
    }

    /**
     * Gets arbitrary file from plugin jar archive
     *
     * @param id plugin id
     * @param path path to file in the archive
     * @return VirtualFile for path, or null
     * @throws IOException if an I/O error has occurred
     */
    public ResourceFile getPluginFile(String id, String path) throws IOException {
        ServerPluginDescription plugin = pluginDescriptions.get(id);
        if (plugin == null) {
            return null;
        }
        ResourceFile jarFile = plugin.getLocation();
        ArchiveFile zipFile = jarFile.createArchiveFile();
        ZipEntry zipEntry = null;
        try {
            // First try the zip entry
            zipEntry = zipFile.getEntry(path);

            InputStream in;
            long date;
            long size;
            if (zipEntry == null) {
                // Class files not in this plugin's archive are refused. Otherwise the classloader
                // fallback would serve classes from other jars it can reach.
                if (path.toUpperCase().endsWith(".CLASS")) {
                    // prevent to load all other plugin classes outside of the [current-plugin].jar base directory
                    return null;
                }
                // Try the classloader of the plugin
                // This enables to load files from other jar files, which are loaded with this classloader.
                in = plugin.getClassLoader().getResourceAsStream(path);
                if (in == null) {
                    return null;
                }
                date = jarFile.lastModified();
                // available() is only an estimate of the remaining bytes, unlike the entry size
                // below.
                size = in.available();
            } else {
                final InputStream zis = zipFile.getInputStream(zipEntry);
                in = new InputStream() {

                    @Override
                    public int read(byte[] b) throws IOException {
                        return zis.read(b);
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        zis.reset();
                    }

                    @Override
                    public synchronized void mark(int readlimit) {
                        zis.mark(readlimit);
                    }

                    @Override
                    public boolean markSupported() {
                        return zis.markSupported();
                    }

                    @Override
                    public long skip(long n) throws IOException {
                        return zis.skip(n);
                    }

                    @Override
                    public int available() throws IOException {
                        return zis.available();
                    }

                    @Override
                    public void close() throws IOException {
                        zis.close();
                        zipFile.close();
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        return zis.read(b, off, len);
                    }

                    @Override
                    public int read() throws IOException {
                        return zis.read();
                    }
                };
                date = zipEntry.getTime();
                // ZipEntry reports -1 when the size is unknown.
                size = zipEntry.getSize();
            }
            return new VirtualFile(path, date, in, size);
        } finally {
            // close the zipFile if it was not returned by this method
            if (zipEntry == null) {
                zipFile.close();
            }
        }
    }

    /**
     * @param id id of a plugin
     * @return true if the plugin was loaded, false if loading failed or was filtered.
     */
    public boolean isPluginLoaded(String id) {
        // Before init this is a view of the still-empty description map, so it returns false.
        return loadedPluginIds.contains(id);
    }

    /**
     * Gets the object describing the error that occurred on plugin loading.
     *
     * @param id id of a plugin
     * @return null if the plugin does not exist or was loaded.
     */
    public Object getPluginLoadError(String id) {
        // The value is either a Throwable or a PluginLoadFailCause.
        return pluginLoadErrors.get(id);
    }

    public String[] getLoadedPlugins() {
        return loadedPluginIds.toArray(new String[loadedPluginIds.size()]);
    }

    /**
     * Gets all available plugins as string.
     *
     * @return array with plugin ids
     */
    public String[] getAvailablePlugins() {
        return pluginDescriptions.keySet().toArray(new String[pluginDescriptions.size()]);
    }

    /**
     * Set a new plugin location. This location will used on next init call. The default is the plugin directory.
     *
     * @param pluginDir the new plugin location
     */
    public void setPluginDir(String pluginDir) {
        setPluginDir(new FileResourceFile(pluginDir));
    }

    /**
     * Set a new plugin location. This location will used on next init call. The default is the plugin directory.
     *
     * @param pluginDir the new plugin location
     */
    public void setPluginDir(ResourceFile pluginDir) {
        if (state == ServerPluginManagerState.INIT) {
            throw new IllegalStateException("setPluginDir is only allowed before INIT state");
        }
        // Only the first non-null directory takes effect. Later non-null values are ignored until
        // null is passed, which also restores the default "plugins" folder.
        if (this.pluginDir == null || pluginDir == null) {
            this.pluginDir = pluginDir;
        }
    }

    /**
     * Sets a new plugin filter. This filter will used on next init call. The default is {@code null}.
     *
     * @param filter the new plugin filter
     */
    public void setPluginFilter(PluginFilter filter) {
        // Takes effect only if set before the next init() from PRE_INIT.
        this.pluginFilter = filter;
    }

    public ServerPluginManagerState getState() {
        return state;
    }

    /**
     * Throwable from INIT state
     *
     * @return a Throwable or {@code null}.
     */
    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Get the plugin description.
     *
     * @param id the plugin id
     * @return plugin description or null
     */
    public ServerPluginDescription getPluginDescription(String id) {
        return pluginDescriptions.get(id);
    }

    /**
     * Get the properties for plugins that starts manually. This Properties instance can be used as map that use plugin
     * id as key.
     *
     * @return properties, never null
     */
    @Nonnull
    public Properties getStartProperties() {
        if (startProperties == null) {
            startProperties = new Properties();
        }
        return startProperties;
    }

    /**
     * Executes uninstall tasks of available plugins.
     * @param core the server core, this is represented as virtual plugin with {@link ServerPluginDescription#getId()}
     *            set to "{@code core}". If {@code null} no core is set
     * @param isFullUninstall true if the whole application was uninstalled, otherwise only plugin
     */
    public void uninstall(ServerPluginDescription core, boolean isFullUninstall) {
        // Uses the default "plugins" folder even if setPluginDir was called, and applies no filter
        // or activation. Disabled plugins therefore also run their uninstall task. The state stays
        // PRE_INIT.
        if (state != ServerPluginManagerState.PRE_INIT) {
            throw new IllegalStateException("Uninstall tasks of available plugins can be executed only when ServerPluginManager's state is PRE_INIT.");
        }
        Logger logger = LogManager.getConfigLogger();

        ResourceFile directory = BaseLocator.getBaseDirectory().createChild("plugins");
        pluginDescriptions = loadDirectory(directory);
        if (core != null) {
            corePluginId = core.getId();
            pluginDescriptions.put(core.getId(), core);
        }
        loadedPluginIds = new TreeSet<>(pluginDescriptions.keySet());

        checkVersionsAndDependencies();
        addDependencies();

        logger.info("Starting execution of uninstall tasks of available plugins.");
        for (String pluginId : loadedPluginIds) {
            ServerPluginDescription plugin = pluginDescriptions.get(pluginId);
            try {
                plugin.loadServerPlugin();
            } catch (Throwable t) {
                logger.error("Error occurred during loading plugin " + pluginId + ". Execution of uninstall tasks for that plugin will be skipped.");
                logger.error(t);
                continue;
            }
            // Only RuntimeExceptions are caught here, so an Error from an uninstall task stops the
            // loop.
            try {
                logger.info("Executing uninstall task of '" + plugin.getId() + "' (" + plugin.getNumericVersion() + ").");
                plugin.getServerPlugin().uninstall(isFullUninstall);
            } catch (RuntimeException e) {
                logger.error("Error occurred during uninstall of plugin " + pluginId + "");
                logger.error(e);
            }
        }
        logger.info("Finished execution of uninstall tasks of available plugins.");
    }
}
