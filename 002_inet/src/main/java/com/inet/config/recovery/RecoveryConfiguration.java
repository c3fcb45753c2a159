/*
 * Runs a limited configuration server for when the normal configuration can't be used, or runs
 * one-off configuration tasks from the command line. mainLoop passes each argument to consumeArgs.
 * Import, export and list arguments run at once, while server arguments (port, client IP, plugins,
 * preferred configuration, help center) store values in fields and set guiMode so that startServer
 * runs after parsing. startServer picks a configuration, installs temporary properties with guest
 * permissions and a plugin activation list, and starts the plugin manager. It then either prints
 * the connect URL for a remote client or shows a Swing window with the URL and opens a browser.
 * Subclasses supply the core server plugin and may handle extra arguments and help text.
 */
package com.inet.config.recovery;

import com.inet.annotations.InternalApi;
import com.inet.authentication.base.AbstractWebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.classloader.BaseLocator;
import com.inet.classloader.LoaderUtils;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.lib.json.Json;
import com.inet.lib.swing.WindowIcon;
import com.inet.lib.swing.control.TitleBar;
import com.inet.lib.util.IOFunctions;
import com.inet.lib.util.PreferencesUtils;
import com.inet.logging.LogManager;
import com.inet.permissions.Permission;
import com.inet.permissions.PermissionHolder;
import com.inet.permissions.SystemPermissionParser;
import com.inet.permissions.SystemPermissions;
import com.inet.persistence.Persistence;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.fs.ResourceFile;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * This is a server to configure the product in recovery mode (e.g. configuration invalid). This
 * configuration server has different limited permission system.
 *
 */
@InternalApi
public abstract class RecoveryConfiguration {

    /**
     * Address given with -client.ip. When set, startServer skips the window and prints the URL,
     * and createProperties writes it into the remote interface IP filter.
     */
    private String clientIp;

    /**
     * Raw text of the -port value. It is parsed only in createProperties, where Integer.parseInt
     * throws if the text is not a number.
     */
    private String port;

    /**
     * Comma-separated plugin names from -plugins. createProperties marks each one as activated
     * after building the default plugin list.
     */
    private String extraPlugins;

    /**
     * Text shown in the window label and copied by the clipboard action. It holds placeholder text
     * until the server is up, and the mouse handlers test startsWith("http") to tell the two
     * apart.
     */
    private String url;

    /**
     * Created in buildWindow and left null on the client-IP path, so an error dialog raised in
     * startServer then has no parent component.
     */
    private JLabel urlLabel;

    /**
     * Kept disabled until startServer has the real URL, so the placeholder text is never copied.
     */
    private Action copyUrlAction;

    /**
     * Set to false as soon as any argument is given, and set back to true by the server-related
     * arguments. For example, "-listconfigurations" alone lists the configurations and ends, while
     * "-port 9000" starts the server.
     */
    private boolean guiMode;

    /**
     * File name of the running jar, used only in usage and sample text.
     */
    private String jarName;

    /**
     * Operating system types returned by {@link #getOsType()}
     */
    private final static int LINUX = 0, WINDOWS = 1, MAC = 2;

    /**
     * In help center mode, each plugin zip found is activated only if its base name is in this
     * list; every other zip is explicitly deactivated.
     */
    private static final List<String> helpCenterPlugins = Arrays.asList("webserver", "help", "remotegui", "theme", "reporting");

    /**
     * Parses all arguments first and starts the server only if guiMode is still true afterwards.
     * With no arguments, guiMode stays true and the server starts at once.
     */
    protected final void mainLoop(String[] args) throws Exception {
        try {
            // Finds the jar that holds BaseLocator through its code source. Any failure, such as a
            // missing code source, falls back to a fixed name.
            jarName = IOFunctions.getFile(BaseLocator.class.getProtectionDomain().getCodeSource().getLocation()).getName();
        } catch (Exception e) {
            jarName = "server.jar";
        }

        guiMode = true;
        if (args.length > 0) {
            guiMode = false;
            // The loop has no increment because consumeArgs returns the index after everything it
            // consumed.
            for (int i = 0; i < args.length;) {
                int next = consumeArgs(args, i);
                // A returned index that did not advance means the argument was not recognized.
                // Parsing stops without starting the server, but arguments processed before it
                // have already run. For example, {"-port", "9000", "x"} sets the port, then stops
                // at "x".
                if (i >= next) {
                    System.out.println("Invalid argument: " + args[i] + ", open the help with -help");
                    return;
                }
                i = next;
            }
        }

        if (guiMode) {
            startServer();
        }
    }

    /**
     * Consumes the first argument or more and returns the index to the next argument.
     *
     * @param args the argument list
     * @param idx the current index in the list
     * @return the index of the next argument
     */
    protected int consumeArgs(String[] args, int idx) throws Exception {
        // next is moved past the option and past each value the option consumes. Its final value
        // is the result.
        int next = idx;
        // Lowercasing lets "-importConfig", "-IMPORTCONFIG" and similar spellings all match the
        // lowercase cases.
        String arg = args[next++].toLowerCase();
        switch (arg) {
        case "-importconfig": // import config
        case "-forceimportconfig": // overwrite existing config
            String configName = null;
            String filePath = null;
            // Both values are read only when two arguments remain. Otherwise both stay null, the
            // importer prints usage, and a lone trailing value is parsed next as an option of its
            // own. For example, "-importConfig User/x" ends as an invalid argument "User/x".
            if (args.length >= next + 2) {
                configName = args[next++];
                filePath = args[next++];
            }
            // arg is already lowercase here, so this test is true exactly for the force variant.
            importConfiguration(configName, filePath, arg.equalsIgnoreCase("-forceImportConfig"));
            break;

        case "-listconfigurations": // show configs
            listConfigurations();
            break;

        case "-exportconfig": // export a configuration into a properties file
            configName = null;
            filePath = null;
            if (args.length >= next + 2) {
                configName = args[next++];
                filePath = args[next++];
            }
            // Export errors are printed instead of thrown, so the rest of the arguments are still
            // processed.
            try {
                exportConfiguration(configName, filePath);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            break;

        case "-clearreports.preferredconfig": // select the active configuration for the server
            // The value is optional. The server is requested even when it is missing.
            if (next < args.length) {
                ConfigurationManager.setRecoveryConfiguration(args[next++]);
            }
            guiMode = true;
            break;

        case "-client.ip": // a string containing address of the user, only this address (IPv4 or IPv6) can connect
            if (next < args.length) {
                clientIp = args[next++];
            }
            guiMode = true;
            break;

        case "-browserhelp": // start in help center mode
            // The help center flag is read later by getModeName, createProperties,
            // applyTemporaryProperties and the URL building in startServer.
            ConfigurationManager.setHelpCenterMode(true);
            guiMode = true;
            break;

        case "-port":
            // a number which defines the port on which the server should run
            if (next < args.length) {
                port = args[next++];
            }
            guiMode = true;
            break;

        case "-plugins":
            // a comma separated list of extra plugins that should be loaded
            if (next < args.length) {
                extraPlugins = args[next++];
            }
            guiMode = true;
            break;

        case "-h":
        case "-help":
        case "--help":
            // Without a console, System.out, System.err and System.in are redirected to a text
            // area window, so the help text and the ENTER prompt still work.
            if (System.console() == null) {
                // no console available, show the output in a window
                JFrame frame = createFrame();
                Container contentPane = frame.getContentPane();
                JTextArea messageTextArea = new JTextArea();
                Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
                messageTextArea.setFont(font);
                FontMetrics fontMetrics = messageTextArea.getFontMetrics(font);
                JScrollPane scrollPane = new JScrollPane(messageTextArea);
                // Sizes the text area to about 100 characters wide and 30 lines high in the
                // monospaced font.
                scrollPane.setPreferredSize(new Dimension(fontMetrics.stringWidth(" ") * 100, fontMetrics.getHeight() * 30));
                contentPane.add(scrollPane, BorderLayout.CENTER);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);

                // From here on, every output of the process goes to the text area, because the
                // standard streams are replaced for the whole JVM.
                TextAreaOutputStream taOutputStream = new TextAreaOutputStream(messageTextArea, 200);
                PrintStream ps = new PrintStream(taOutputStream);
                System.setOut(ps); // NOSONAR
                System.setErr(ps); // NOSONAR
                System.setIn(new TextAreaInputStream(messageTextArea)); // NOSONAR
            }
            System.out.println("");
            System.out.println("System Properties");
            System.out.println("-----------------");
            System.out.println("The following system properties are available to control the behavior of");
            System.out.println("the recovery manager:");
            System.out.println("");
            System.out.println("Parameter Name                   | Description                            ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-Dclearreports.config            | Location of the configuration to use   ");
            System.out.println("                                 |                                        ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-Dclearreports.configfile        | Location of a config properties  ");
            System.out.println("                                 | file that will be imported into        ");
            System.out.println("                                 | temporary configuration                ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-DCC:xxxx=yyyy                   | Command line arguments to set property ");
            System.out.println("                                 | values of the Server            ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-Ddebug                          | Enable/Disable the debug options       ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-Duser.country                   | Country of the used locale             ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-Duser.language                  | Language of the used locale            ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("");
            System.out.println("Press ENTER for the next section...");
            // Blocks until input arrives. In window mode, the input comes from the text area
            // stream.
            System.in.read();
            System.out.println("Command Line Parameters");
            System.out.println("-----------------------");
            System.out.println("With the following command line parameters you can use the Configuration  ");
            System.out.println("Manager without GUI to import a configurations or Data Sources");
            System.out.println("");
            System.out.println("Parameter Name                   | Description                            ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-listconfigurations              | Lists the existing configurations      ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-importConfig <name> < file>      | Imports properties file if specified   ");
            System.out.println("                                 | configuration does not exist");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-forceImportConfig <name> < file> | Imports properties file and replace    ");
            System.out.println("                                 | existing configuration                 ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-exportConfig <name> < file>      | Exports the specified configuration in ");
            System.out.println("                                 | a properties files                     ");
            // Subclasses append rows for their own arguments here, between the built-in tables.
            printHelp();
            System.out.println("");
            System.out.println("");
            System.out.println("With the following command line parameter you can set the active          ");
            System.out.println("configuration for the \"Recovery Manager\".           ");
            System.out.println("");
            System.out.println("Parameter Name                   | Description                            ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-clearreports.preferredconfig    | Select the active configuration        ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-client.ip <ip-address>          | The IP address (IPv4 or IPv6) of the   ");
            System.out.println("                                 | client that will be able to connect to ");
            System.out.println("                                 | the Recovery Manager.                  ");
            System.out.println("                                 | When setting this parameter, the       ");
            System.out.println("                                 | server is started in headless mode.    ");
            System.out.println("                                 | The default value is 127.0.0.1.        ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-port <port>                     | The TCP IP port of the recovery server ");
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("-plugins <plugins>               | A comma separated list of extra plugins");
            System.out.println("                                 | that should be loaded.                 ");
            System.out.println("");
            System.out.println("sample:");
            System.out.println("java -jar " + jarName + " -clearreports.preferredconfig User/Default -client.ip <ip-address>");
            // Help does not set guiMode, so "-help" on its own prints and ends without starting
            // the server.
            break;
        default:
            // Handles "-Dname=value" as a system property and splits it at the first '='. For
            // example, "-Da=b=c" sets a to "b=c", and "-Da" sets a to the empty string.
            if (args[next - 1].startsWith("-D")) {
                String s = args[next - 1].substring(2);
                int i = s.indexOf("=");
                if (i < 0) {
                    System.setProperty(s, "");
                } else {
                    System.setProperty(s.substring(0, i), s.substring(i + 1));
                }
            } else {
                // Returning the unchanged index tells mainLoop that the argument was not
                // recognized.
                return idx;
            }
        }
        return next;
    }

    /**
     * Print help for extra arguments consumed in {@link #consumeArgs(String[], int)}.
     */
    protected void printHelp() {
        // empty implementation
    }

    /**
     * Switches the manager into recovery mode before any configuration is chosen or read below.
     */
    private void startServer() throws Exception {
        ConfigurationManager.setRecoveryMode(true);
        PreferencesUtils.userRoot();
        // A configuration given with the preferred-config argument is kept. Otherwise a default is
        // chosen from the scopes.
        if (ConfigurationManager.getRecoveryConfiguration() == null) {
            boolean writeable = ConfigurationManager.isWriteable(ConfigurationManager.SCOPE_SYSTEM);
            // Picks the system Default if that scope is writable and the configuration exists,
            // else the user Default if it exists, else the system scope if writable, else the user
            // scope. For example, a read-only system scope with no user Default gives the user
            // scope.
            int source = writeable
                    && ConfigurationManager.getInstance().get(ConfigurationManager.SCOPE_SYSTEM, ConfigurationManager.NAME_DEFAULT) != null
                            ? ConfigurationManager.SCOPE_SYSTEM
                            : ConfigurationManager.getInstance().get(ConfigurationManager.SCOPE_USER, ConfigurationManager.NAME_DEFAULT) != null
                                    ? ConfigurationManager.SCOPE_USER : writeable ? ConfigurationManager.SCOPE_SYSTEM : ConfigurationManager.SCOPE_USER;
            // Stored as "<scope name>/<default name>", the same form the preferred-config argument
            // takes.
            ConfigurationManager.setRecoveryConfiguration(ConfigurationManager.getScopeName(source) + '/' + ConfigurationManager.NAME_DEFAULT);
        }

        // Remote client path: no window, always a temp log file, and no bind address is passed to
        // initPlugins.
        if (clientIp != null) {
            applyTemporaryProperties(true);
            initPlugins(null);
            System.out.println();
            System.out.println("Connect to the " + getModeName() + " using:");
            System.out.println(
                "http://" + InetAddress.getLocalHost().getHostName() + ":" + getServerPort() + (ConfigurationManager.isHelpCenterMode() ? "/help" : getUrlPath()));
            System.out.println("from the client " + clientIp);
        } else {
            // Placeholder shown in the window label until the real URL is known.
            url = "Starting configuration ...";
            try {
                try {
                    buildWindow();
                } catch (HeadlessException e) {
                    System.out.println();
                    System.out.println("You are using the " + getModeName() + " in an environment");
                    System.out.println("that does not support the graphical interface (headless).");
                    System.out.println("To start the recovery manager and use it from a system with a browser,");
                    System.out.println("use the following command line parameter: -client.ip <ip-address>");
                    System.out.println();
                    System.out.println("Use the command line parameter '-help' for more information and options.");
                    System.exit(1);
                }
                // Logs to a temp file only when no console exists to show the output.
                applyTemporaryProperties(System.console() == null);
                // Binds the web server to the loopback address, since only a local browser is
                // expected on this path.
                initPlugins("127.0.0.1");
                url = "http://" + "127.0.0.1" + ":" + getServerPort() + (ConfigurationManager.isHelpCenterMode() ? "/help" : getUrlPath());
                // Enabled only now, after url holds the real address.
                copyUrlAction.setEnabled(true);
                urlLabel.setText("<html>" + url + "</html>");
                // openBrowser falls back to operating system commands when the desktop browse call
                // fails.
                openBrowser(new URI(url));
            } catch (Throwable e) {
                JOptionPane.showMessageDialog(urlLabel, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                throw e;
            }
        }
    }

    /**
     * A null address leaves the bind address unset, so the plugin manager's own default applies.
     */
    private void initPlugins(@Nullable String address) throws Exception {
        ServerPluginManager serverPluginManager = ServerPluginManager.getInstance();
        Properties startProperties = serverPluginManager.getStartProperties();
        // Lets the plugin manager pick a free port. getServerPort later reads back the port it
        // chose.
        startProperties.setProperty("autodetectPort", "true");
        if (address != null) {
            startProperties.setProperty("bindAddress", address);
        }
        // Starts the plugin manager with the core plugin supplied by the subclass, loaded through
        // the updateable class loader.
        serverPluginManager.init(0, ServerPluginDescription.create(getCoreServerPlugin(), LoaderUtils.getUpdateableClassLoader()));
        // The recovery UI is reached only through the web server, so starting without that plugin
        // fails.
        if (!serverPluginManager.isPluginLoaded("webserver")) {
            throw new Exception("There is no webserver plugin. Please add webserver.zip to the plugins directory.");
        }
    }

    /**
     * Subclasses may override the path appended to the server address outside help center mode.
     */
    protected String getUrlPath() {
        return "/public/remote/configmanager";
    }

    protected abstract ServerPlugin getCoreServerPlugin();

    /**
     * Reads the server URL from the start properties. startServer calls this only after
     * initPlugins. A missing property makes new URL throw MalformedURLException, and a URL without
     * an explicit port gives -1.
     */
    int getServerPort() throws MalformedURLException {
        String property = ServerPluginManager.getInstance().getStartProperties().getProperty("UrlString");
        return new URL(property).getPort();
    }

    /**
     * The log flag is passed to createProperties, which then writes to a temp log file.
     */
    private void applyTemporaryProperties(boolean log) throws Exception {

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        Properties tempProperties = createProperties(log);
        if (ConfigurationManager.isHelpCenterMode()) {
            // the help server keeps the settings for theme and licensing from the current configuration.
            Configuration current = configurationManager.getCurrent();
            // Joins the user's list with the license and theme keys. An empty list gives a leading
            // comma, so the first element is empty and the length check skips it. For example, ""
            // becomes ",<license key>,theme.themename,...".
            String s = System.getProperty("preserveConfigProperties", "");
            String preserve = String.join(",", s, ConfigKey.LICENSEKEY.getKey(), "theme.themename", "theme.themecolors", "theme.themepermissions");
            for (String p : preserve.split(",")) {
                p = p.trim();
                if (p.length() != 0) {
                    String property = current.get(p);
                    // Only keys that have a value in the current configuration are copied, so
                    // absent keys keep the temporary defaults.
                    if (property != null) {
                        tempProperties.put(p, property);
                    }
                }
            }
        }
        // Installed before startServer calls initPlugins, so the plugins start with these
        // properties.
        configurationManager.setTemporaryProperties(tempProperties);
        // Registers a hook that deletes the persistence folder when the JVM exits. A new hook is
        // added on each call.
        Runtime.getRuntime().addShutdownHook(new PersistenceCleanupHook());
    }

    /**
     * Protected, so subclasses can add to or change the temporary properties. Note that it also
     * replaces the global web user info as a side effect.
     */
    protected Properties createProperties(boolean log) throws Exception {
        Properties tempProperties = new Properties();

        SystemPermissions permissions = new SystemPermissions();
        // The guest user receives the configuration and datasource permissions. The next lines
        // enable the system permissions and activate the guest.
        permissions.addPermission(new PermissionHolder("guest", PermissionHolder.TYPE.USER), new Permission("configuration"));
        permissions.addPermission(new PermissionHolder("guest", PermissionHolder.TYPE.USER), new Permission("datasource"));
        tempProperties.setProperty(ConfigKey.SYSTEMPERMISSIONS.getKey(), SystemPermissionParser.writePermissions(permissions, null));
        tempProperties.setProperty(ConfigKey.SYSTEMPERMISSION_ENABLED.getKey(), "true");
        tempProperties.setProperty(ConfigKey.PERMISSION_GUEST_ACTIVATED.getKey(), "true");
        if (clientIp != null) {
            tempProperties.setProperty(ConfigKey.REMOTE_INTERFACE_IPFILTER.getKey(), clientIp);
        }
        if (port != null) {
            // the listener port is one below the given port
            int portNumber = Integer.parseInt(port) - 1;
            tempProperties.setProperty(ConfigKey.LISTENER_PORT.getKey(), Integer.toString(portNumber));
        }
        // JSON object that sets the log level of the two named categories.
        tempProperties.setProperty(ConfigKey.LOG_LEVELS.getKey(), "{'Reporting':4,'Config':4}");

        if (log) {
            try {
                // Creates a unique temp file with this prefix and suffix. The path is printed so
                // the user can find it.
                File logFile = File.createTempFile("recovery-configuration-", ".log");
                System.out.println("Logging to: " + logFile);
                tempProperties.setProperty(ConfigKey.LOG_FILE.getKey(), logFile.toString());
            } catch (IOException e) {
                // A failure to create the file is logged, and the server continues without a log
                // file setting.
                LogManager.getConfigLogger().fatal(e);
            }
        }

        // Scans the base directory's plugins folder to build the activation map of plugin name to
        // true or false.
        ResourceFile plugins = BaseLocator.getBaseDirectory().createChild("plugins");
        Map<String, Boolean> plugList = new HashMap<>();
        // activate the authentication plugins, or in help center mode only the help center plugins

        for (ResourceFile plugin : plugins.listFiles()) {
            String pluginName = plugin.getName();
            // Only zip files count. The 4-character ".zip" suffix is stripped, so
            // "authentication.x.zip" becomes "authentication.x".
            if (pluginName.endsWith(".zip")) {
                pluginName = pluginName.substring(0, pluginName.length() - 4);

                if (ConfigurationManager.isHelpCenterMode()) {
                    // In help center mode, every zip gets an explicit true or false entry.
                    // Otherwise, only "authentication." plugins are added, as true, and all other
                    // zips stay out of the map.
                    plugList.put(pluginName, helpCenterPlugins.contains(pluginName));
                } else {
                    if (pluginName.startsWith("authentication.")) {
                        plugList.put(pluginName, Boolean.TRUE);
                    }
                }
            }
        }
        // don't load the Setup Wizzard plugin.
        plugList.put("setupwizard", Boolean.FALSE);

        // The extra plugins are applied after the setupwizard entry, so "-plugins setupwizard"
        // turns it back on. They also override help center false entries.
        if (extraPlugins != null) {
            // extra plugins are set, add them
            for (String extraPlugin : extraPlugins.split(",")) {
                extraPlugin = extraPlugin.trim();
                if (!extraPlugin.isEmpty()) {
                    plugList.put(extraPlugin, Boolean.TRUE);
                }
            }
        }

        // The map is stored as JSON under the activated-plugins key.
        tempProperties.setProperty(ConfigKey.PLUGINS_ACTIVATED.getKey(), new Json().toJson(plugList));

        // Installs a global web user info in which every role check succeeds, the user counts as
        // system administrator, and the user name is the mode name.
        WebUserInfoFactory.setWebUserInfoDesigner(new AbstractWebUserInfo() {

            @Override
            public boolean isWebUserInRole(String role) {
                return true;
            }

            @Override
            public boolean isSystemAdministrator() {
                return true;
            }

            @Override
            public String getWebUserName() {
                return getModeName();
            }
        });
        return tempProperties;
    }

    /**
     * Display name used for window titles, console messages and the web user name.
     */
    private static String getModeName() {
        return ConfigurationManager.isHelpCenterMode() ? "Help Center" : "Recovery Manager";
    }

    /**
     * EXIT_ON_CLOSE makes closing this frame, either the help window or the main window, end the
     * whole JVM.
     */
    private JFrame createFrame() {
        JFrame frame = new JFrame(getModeName());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        WindowIcon.setApplicationIcon(frame, RecoveryConfiguration.class.getResource("Config-Manager.ico"));
        return frame;
    }

    private void buildWindow() throws HeadlessException {
        try {
            // If the system look and feel can't be set, the default look and feel stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // ignore
        }
        JFrame frame = createFrame();
        Container contentPane = frame.getContentPane();

        TitleBar titleBar = new TitleBar();
        if (ConfigurationManager.isHelpCenterMode()) {
            titleBar.setTitle("Help Center for your Server");
            titleBar.setDescription("Allows localhost only access to a help tool via a separate web application.");
        } else {
            titleBar.setTitle("Recovery and Configuration for your Server");
            titleBar.setDescription("Allows localhost only access to a configuration tool via a separate web application.");
        }
        URL icon = RecoveryConfiguration.class.getResource("Config_32.png");
        // A missing icon resource leaves the title bar without an icon instead of failing.
        titleBar.setIcon(icon != null ? new ImageIcon(icon) : null);
        contentPane.add(titleBar, BorderLayout.NORTH);

        JLabel hint = new JLabel(ConfigurationManager.isHelpCenterMode()
                ? "<html><center>"
                + "<p>This tool is mainly designed for help purposes.<p>All features from the remote configuration manager are available."
                + "<p style='padding-top: 5px;'><span style='color: #aa0000; font-size: 80%;'>Attention: the access is localhost only and does not provide all server functionality.</span>"
                : "<html><center>"
                + "<p>This tool is mainly designed for configuration recovery purposes.<p>All features from the remote configuration manager are available."
                + "<p style='padding-top: 5px;'><span style='color: #aa0000; font-size: 80%;'>Attention: the access is localhost only and does not provide all server functionality.</span>");

        // setup actions
        copyUrlAction = new AbstractAction("Copy URL to clipboard") {

            @Override
            public void actionPerformed(ActionEvent e) {
                StringSelection selection = new StringSelection(url);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            }
        };
        // startServer enables this once the server URL is known.
        copyUrlAction.setEnabled(false);
        JPopupMenu jPopupMenu = new JPopupMenu();
        jPopupMenu.add(copyUrlAction);

        // Shows the placeholder held in url until startServer replaces the text.
        urlLabel = new JLabel("<html>" + url + "</html>");
        urlLabel.setFont(new Font(Font.DIALOG, Font.PLAIN, 20));
        urlLabel.setForeground(new Color(0x41B7));
        urlLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The right-click menu offers the copy action.
        urlLabel.setComponentPopupMenu(jPopupMenu);
        urlLabel.addMouseListener(new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // ignore
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // ignore
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Restores the plain text after the hover underline.
                urlLabel.setText("<html>" + url + "</html>");
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Underlines only a real URL, not the placeholder text.
                if (url.startsWith("http")) {
                    urlLabel.setText("<html><u>" + url + "</u></html>");
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // Opens the browser only on a left click and only after url holds a real
                    // address. Errors are logged, not shown.
                    if (e.getButton() == MouseEvent.BUTTON1 && url.startsWith("http")) {
                        openBrowser(new URI(url));
                    }
                } catch (Exception ex) {
                    LogManager.getConfigLogger().error(ex);
                }
            }
        });

        JPanel urlPanel = new JPanel();
        urlPanel.setLayout(new GridBagLayout());
        urlPanel.add(hint, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
        urlPanel.add(urlLabel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        Dimension preferredSize = urlPanel.getPreferredSize();
        // Keeps the center panel at least 200 pixels high.
        preferredSize.height = Math.max(200, preferredSize.height);
        urlPanel.setPreferredSize(preferredSize);
        contentPane.add(urlPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        // Overriding fireActionPerformed makes any activation of the button, including Enter as
        // the default button, exit the JVM with status 0.
        JButton shutdown = new JButton("Shutdown") {

            @Override
            protected void fireActionPerformed(ActionEvent event) {
                System.exit(0);
            }
        };
        // Makes Enter in the window trigger the shutdown button.
        frame.getRootPane().setDefaultButton(shutdown);
        buttonPanel.add(shutdown);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Imports the configuration file to the specified configuration. The forceImport parameter allows to overwrite an
     * existing configuration with the same name.
     *
     * @param configurationName Name of the configuration. Has to be in the format "scope/name", where scope can be the
     *            system or user scope.
     * @param filePath path to the configuration file
     * @param forceImport Indicates, whether an existing configuration should be overwritten.
     */
    private void importConfiguration(String configurationName, String filePath, boolean forceImport) {
        // The checks below print a message and return. None of them throw to the caller.
        if (forceImport) {
            System.out.println("Forced import of configuration requested (will overwrite old configuration if necessary).");
        } else {
            System.out.println("Import of configuration requested.");
        }

        // The name is null when fewer than two values followed the option in consumeArgs.
        if (configurationName == null) {
            System.err.println("The new configuration name must be specified in the format scope/name, e.g. User/myConfig");
            if (forceImport) {
                System.err.println("Usage: java -jar " + jarName + " -forceImportConfig <name> < file>");
            } else {
                System.err.println("Usage: java -jar " + jarName + " -importConfig <name> < file>");
            }
            return;
        }
        if (filePath == null) {
            System.err.println("A properties file must be specified.");
            if (forceImport) {
                System.err.println("Usage: java -jar " + jarName + " -forceImportConfig <name> < file>");
            } else {
                System.err.println("Usage: java -jar " + jarName + " -importConfig <name> < file>");
            }
            return;
        }

        // Splits at the first slash. For example, "User/a/b" gives scope "User" and name "a/b".
        int pos = configurationName.indexOf('/');
        if (pos < 0) {
            System.err.println("The configuration name must be in the format scope/name, e.g. User/myConfig");
            return;
        }
        String scopeString = configurationName.substring(0, pos);
        String name = configurationName.substring(pos + 1);

        // scopeFromName returns -1 for an unknown scope, and checkWriteScope reports that case as
        // well as a scope that isn't writable.
        int scope = scopeFromName(scopeString);
        if (!checkWriteScope(scope)) {
            return;
        }

        if (name.length() <= 0) {
            System.err.println("A name for the new configuration must be specified.");
            return;
        }

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        // Without force, an existing configuration stops the import, and the message shows the
        // forced command to run instead.
        if (configurationManager.get(scope, name) != null && !forceImport) {
            System.err.println("A configuration with the name \"" + name + "\" already exists in the scope \"" + ConfigurationManager.getScopeName(scope)
                    + "\". Please specify another name,\nor use the command line argument forceImportConfig instead, to overwrite the configuration, e.g.:\n"
                    + "java -jar " + jarName + " -forceImportConfig " + configurationName + " " + filePath);

            return;
        }
        // The file is checked only after all name and scope checks have passed.
        File file = new File(filePath);
        if (!checkSourceFile(file)) {
            return;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            // The old configuration is deleted only after the file has been opened, so a file that
            // can't be opened leaves it in place.
            if (configurationManager.get(scope, name) != null && forceImport) {
                System.out.println("Deleting old configuration at " + configurationName + "...");
                configurationManager.delete(scope, name);
            }

            System.out.println("Importing configuration into " + configurationName + "...");
            configurationManager.importFromStream(scope, name, inputStream);
            inputStream.close();
            configurationManager.get(scope, name);

            System.out.print("The configuration \"" + name + "\" was successfully imported into the scope \"" + ConfigurationManager.getScopeName(scope) + "\"");
            // User-scope imports name the operating system user whose scope received the
            // configuration.
            if (scope == ConfigurationManager.SCOPE_USER) {
                System.out.println(" for the user \"" + System.getProperty("user.name") + "\".");
            } else {
                System.out.println(".");
            }
            System.out.println(
                "Please note: DLL settings from your properties files haven't been converted to data sources, you have to create them manually.");
        } catch (SecurityException secEx) {
            System.err.println("A SecurityException occurred, please check your rights for the selected scope.");
            System.err.println(secEx.getLocalizedMessage());
        } catch (IOException e) {
            System.err.println("A exception occurred while reading from the specified file.");
            System.err.println(e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            System.err.println("Importing failed due to the following problem:");
            System.err.println(e.getLocalizedMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Checks existence, then file type, then read access, and stops at the first failure with a
     * message.
     */
    private static boolean checkSourceFile(File file) {
        if (!file.exists()) {
            System.err.println("A file with the name \"" + file.getName() + "\" does not exist.");
            return false;
        }
        if (!file.isFile()) {
            System.err.println("The specified source file \"" + file.getName() + "\" is not a file.");
            return false;
        }
        if (!file.canRead()) {
            System.err.println("The specified source file \"" + file.getName() + "\" is not readable.");
            return false;
        }

        return true;
    }

    /**
     * Accepts a scope only if it is known (not -1) and writable, and prints the reason for a
     * rejection.
     */
    private static boolean checkWriteScope(int scope) {
        if (scope == -1) {
            System.err.println("Only the import to scope \"" + ConfigurationManager.getScopeName(ConfigurationManager.SCOPE_USER) + "\" or \""
                    + ConfigurationManager.getScopeName(ConfigurationManager.SCOPE_SYSTEM) + "\" is possible.");
            return false;
        }
        if (!ConfigurationManager.isWriteable(scope)) {
            System.err.println("You have no writing rights to scope \"" + ConfigurationManager.getScopeName(scope) + "\".");
            return false;
        }
        return true;
    }

    /**
     * Same as checkWriteScope, but for read access before an export.
     */
    private static boolean checkReadScope(int scope) {
        if (scope == -1) {
            System.err.println("Only the export from scope \"" + ConfigurationManager.getScopeName(ConfigurationManager.SCOPE_USER) + "\" or \""
                    + ConfigurationManager.getScopeName(ConfigurationManager.SCOPE_SYSTEM) + "\" is possible.");
            return false;
        }
        if (!ConfigurationManager.isReadable(scope)) {
            System.err.println("You have no rights to read from scope \"" + ConfigurationManager.getScopeName(scope) + "\".");
            return false;
        }
        return true;
    }

    /**
     * Compares case-insensitively with the display names of the user and system scopes, so "user"
     * and "User" both match. Any other text gives -1.
     */
    private static int scopeFromName(String scopeString) {
        int scope = -1;
        if (scopeString.equalsIgnoreCase(ConfigurationManager.getScopeName(ConfigurationManager.SCOPE_USER))) {
            scope = ConfigurationManager.SCOPE_USER;
        } else if (scopeString.equalsIgnoreCase(ConfigurationManager.getScopeName(ConfigurationManager.SCOPE_SYSTEM))) {
            scope = ConfigurationManager.SCOPE_SYSTEM;
        }
        return scope;
    }

    /**
     * Exports a configuration file to the specified file.
     *
     * @param configurationName Name of the configuration in the format "scope/name".
     * @param destinationPath path of the destination file.
     */
    private void exportConfiguration(String configurationName, String destinationPath) throws SecurityException, IOException {
        // As with import, validation problems print a message and return.
        System.out.println("Export of configuration requested.");
        // Both values are null when fewer than two arguments followed the option.
        if (configurationName == null || destinationPath == null) {
            System.err.println(
                "The configuration name (in the format scope/name, e.g. User/myConfig) and a file to export to must be specified.");
            System.err.println("Usage: java -jar " + jarName + " -exportConfig <name> < file>");
            return;
        }
        int pos = configurationName.indexOf('/');
        if (pos < 0) {
            System.err.println("The configuration name must be in the format scope/name, e.g. User/myConfig");
            return;
        }
        String scopeString = configurationName.substring(0, pos);
        String name = configurationName.substring(pos + 1);

        int scope = scopeFromName(scopeString);
        if (!checkReadScope(scope)) {
            return;
        }

        if (name.length() <= 0) {
            System.err.println("A name for the configuration must be specified.");
            return;
        }

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        // A SecurityException from reading the configuration is reported as access denied instead
        // of being propagated.
        try {
            Configuration configuration = configurationManager.get(scope, name);
            if (configuration == null) {
                System.err.println("The Configuration " + ConfigurationManager.getScopeName(scope) + "/" + name + " does not exist.");
                return;
            }
        } catch (SecurityException ex) {
            System.err.println("Access denied for the scope " + ConfigurationManager.getScopeName(scope) + ".");
            return;
        }
        // Writes the properties to the destination file and replaces its contents. I/O errors
        // propagate to consumeArgs, which prints the message.
        configurationManager.exportToStream(scope, name, new FileOutputStream(new File(destinationPath)));
    }

    /**
     * This method lists all existing configurations in all scopes.
     */
    private static void listConfigurations() {
        // Prints the system scope first, then the user scope, one configuration name per line.
        System.out.println("System Scope");
        System.out.println("------------");
        listScope(ConfigurationManager.SCOPE_SYSTEM);
        System.out.println();
        System.out.println("User Scope");
        System.out.println("----------");
        listScope(ConfigurationManager.SCOPE_USER);
    }

    private static void listScope(int scope) {
        for (Configuration config : ConfigurationManager.getInstance().getAll(scope)) {
            System.out.println(config.getName());
        }
    }

    /**
     * Opens the url in the desktop browser and falls back to operating system specific commands if that fails.
     *
     * @param url the url that needs the browser
     */
    private static void openBrowser(URI url) {
        // Catches Throwable, so errors from an unsupported or missing desktop also lead to the
        // fallback.
        try {
            Desktop.getDesktop().browse(url);
        } catch (Throwable ex) {
            openWithFallback(url);
        }
    }

    /**
     * When the desktop browser could not be opened, use the operating system specific fallback browse command.
     *
     * @param uri URI to open
     * @throws RuntimeException if the fallback fails
     */
    private static void openWithFallback(Object uri) throws RuntimeException {
        // The URI is used only as text from here on.
        int os = getOsType();
        String url = uri.toString();
        try {
            switch (os) {
            case WINDOWS:
                // The quoted "Open file" is the window title argument of start, so the URL is
                // taken as the target.
                String cmd = "cmd.exe /C start \"Open file\" \"" + url + "\"";
                Runtime.getRuntime().exec(cmd);
                break;

            case MAC:
                // A nonzero exit code from "open" triggers a reflective call to
                // FileManager.openURL.
                if (Runtime.getRuntime().exec(new String[] { "open", url }).waitFor() != 0) {
                    // failed using the "open" - try to use com.apple.eio.FileManager openURL instead
                    Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
                    Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] { String.class });
                    openURL.invoke(null, url);
                }
                break;

            case LINUX:
            default:
                // Commands are tried in order. Each is split on whitespace and the URL appended,
                // so "kfmclient exec" runs as {"kfmclient", "exec", url}.
                String[] browsers = { "xdg-open", "gnome-open", "kfmclient exec", "sensible-browser", "x-www-browser", "firefox", "google-chrome", "opera",
                        "konqueror", "epiphany", "netscape", "mozilla" };
                for (int count = 0; count < browsers.length; count++)
                    try {
                        String[] cmdLine = browsers[count].split("\\s+");
                        String[] cmdLine2 = new String[cmdLine.length + 1];
                        System.arraycopy(cmdLine, 0, cmdLine2, 0, cmdLine.length);
                        cmdLine2[cmdLine2.length - 1] = url;
                        Process proc = Runtime.getRuntime().exec(cmdLine2);
                        // Stops at the first command that exits with 0. A failing or missing
                        // command is skipped silently.
                        if (proc.waitFor() == 0) {
                            break;
                        }
                    } catch (Exception e) {
                    }
            }
        } catch (Exception ex) {
            // Only errors from the Windows and Mac branches reach this point, because each Linux
            // attempt catches its own exceptions.
            throw new RuntimeException("The using the os specific fallback failed: ", ex);
        }
    }

    /**
     * Get the current operation system running with this VM.
     *
     * @return {@link #LINUX} or {@link #WINDOWS} or {@link #MAC}
     */
    private static int getOsType() {
        // Defaults to LINUX. Any name without "Win" or "Mac", and a missing os.name that throws,
        // also give LINUX.
        int os = 0;
        try {
            String osName = System.getProperty("os.name");
            if (osName.indexOf("Win") != -1) {
                os = WINDOWS;
            } else if (osName.indexOf("Mac") != -1) {
                os = MAC;
            }
        } catch (Exception e) {
            // ignore
        }
        return os;
    }

    /**
     * Shutdown hook class for deleting the persistence folder.
     */
    private static class PersistenceCleanupHook extends Thread {

        /**
         * Runs at JVM exit and deletes the persistence folder. A failure only prints its stack
         * trace.
         */
        @Override
        public void run() {
            try {
                IOFunctions.deleteDir(Persistence.getInstance().getPersistenceFolder());
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }
    }
}
