package com.inet.report.config.structure.model.key;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A key of the configuration with the type of its value and the default that applies while a configuration has no
 * value for it. Plugins define keys of their own with the public constructor.
 */
public class ConfigKey {

    /** The system permissions of users and roles as XML. */
    public static final ConfigKey SYSTEMPERMISSIONS            = new ConfigKey( "systempermissions", "", String.class );

    /** Whether the system permissions are checked; while false every check grants access. */
    public static final ConfigKey SYSTEMPERMISSION_ENABLED     = new ConfigKey( "systempermissions.enabled", "false", Boolean.class );

    /** Whether a guest may log in under /public. */
    public static final ConfigKey PERMISSION_GUEST_ACTIVATED   = new ConfigKey( "permission.guest.activated", "false", Boolean.class );

    /** The user name of the guest account. */
    public static final ConfigKey PERMISSION_GUEST_USERNAME    = new ConfigKey( "permission.guest.username", "guest", String.class );

    /** The name of the authentication provider to use, or "automatic". */
    public static final ConfigKey PERMISSION_LOGINTYPE         = new ConfigKey( "permission.logintype", "automatic", String.class );

    /** An external login URL used with the automatic login type. */
    public static final ConfigKey PERMISSION_LOGINURL          = new ConfigKey( "permission.loginurl", "", String.class );

    /** Whether every certificate of the external login URL is trusted. */
    public static final ConfigKey PERMISSION_LOGINURL_TRUSTALL = new ConfigKey( "permission.loginurl.trustall", "false", Boolean.class );

    /** The licence keys, separated by commas. */
    public static final ConfigKey LICENSEKEY                   = new ConfigKey( "licensekey", "", String.class );

    /** The plugins switched on or off as JSON map of plugin id to boolean. */
    public static final ConfigKey PLUGINS_ACTIVATED            = new ConfigKey( "plugins.activated", "{}", String.class );

    /** The only client address that may connect to the remote interface, empty for all. */
    public static final ConfigKey REMOTE_INTERFACE_IPFILTER    = new ConfigKey( "remote.interface.ipfilter", "", String.class );

    /** The log levels per logger as JSON map, e.g. {'Config':4}. */
    public static final ConfigKey LOG_LEVELS                   = new ConfigKey( "log.levels", "{}", String.class );

    /** The log file, empty for the console. */
    public static final ConfigKey LOG_FILE                     = new ConfigKey( "log.file", "", String.class );

    /** The name of the application this configuration belongs to. */
    public static final ConfigKey APPLICATION                  = new ConfigKey( "application", "", String.class );

    /** The folder of the application data, empty for the default. */
    public static final ConfigKey APP_DATA_PATH                = new ConfigKey( "app.data.path", "", String.class );

    /** The connectors of the web server: "plain", "secure" or "plain_and_secure". */
    public static final ConfigKey LISTENER_CONNECTION_TYPE     = new ConfigKey( "listener.connectiontype", "plain", String.class );

    /** The port of the plain connector, empty for the application default. */
    public static final ConfigKey LISTENER_PORT                = new ConfigKey( "listener.port", "", Integer.class );

    /** The port of the secure connector, empty for the application default. */
    public static final ConfigKey LISTENER_SSL_PORT            = new ConfigKey( "listener.sslport", "", Integer.class );

    /** Whether plain requests are redirected to the secure connector. */
    public static final ConfigKey LISTENER_SSL_REDIRECT        = new ConfigKey( "listener.sslredirect", "false", Boolean.class );

    /** The private key file of the secure connector. */
    public static final ConfigKey LISTENER_SSL_PRIVATEKEY      = new ConfigKey( "listener.sslprivatekey", "", String.class );

    /** The certificate file of the secure connector. */
    public static final ConfigKey LISTENER_SSL_CERTIFICATE     = new ConfigKey( "listener.sslcertificate", "", String.class );

    /** The address the connectors bind to, empty for all. */
    public static final ConfigKey LISTENER_BIND_ADDRESS        = new ConfigKey( "listener.bindaddress", "", String.class );

    /** Class names of additional servlet filters, separated by commas. */
    public static final ConfigKey SERVLET_FILTER               = new ConfigKey( "servlet.filter", "", String.class );

    /** The content served as /robots.txt, empty for none. The key names the file type. */
    public static final ConfigKey ROBOTS_TXT                   = new ConfigKey( "robots.txt", "", String.class );

    /** The content served as /crossdomain.xml, empty for none. The key names the file type. */
    public static final ConfigKey CROSSDOMAIN_XML              = new ConfigKey( "crossdomain.xml", "", String.class );

    /** The number of requests the web server handles at once. */
    public static final ConfigKey MAX_HTTP_REQUESTS            = new ConfigKey( "max.http.requests", "100", Integer.class );

    /** The number of connections waiting to be accepted. */
    public static final ConfigKey MAX_CONCURRENT_REQUESTS      = new ConfigKey( "max.concurrent.requests", "50", Integer.class );

    /** Seconds without progress after which a job is terminated, below 1 for never. */
    public static final ConfigKey JOB_TIMEOUT                  = new ConfigKey( "job.timeout", "0", Integer.class );

    /** Seconds after which a terminating job is killed, 0 or less for never. */
    public static final ConfigKey JOB_TIMEOUT_HARDKILL         = new ConfigKey( "job.timeout.hardkill", "60", Integer.class );

    private final String   key;

    private final String   defaultValue;

    private final Class<?> type;

    /**
     * Defines a key.
     *
     * @param key the name under which the value is stored
     * @param defaultValue the value while none is stored, may be null
     * @param type the type of the value: String, Integer, Long, Double or Boolean
     */
    public ConfigKey( @Nonnull String key, @Nullable String defaultValue, @Nonnull Class<?> type ) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    /**
     * The name under which the value is stored.
     *
     * @return the key
     */
    @Nonnull
    public String getKey() {
        return key;
    }

    /**
     * The value while a configuration has none.
     *
     * @return the default, may be null
     */
    @Nullable
    public String getDefault() {
        return defaultValue;
    }

    /**
     * The type of the value.
     *
     * @return String, Integer, Long, Double or Boolean class
     */
    @Nonnull
    public Class<?> getType() {
        return type;
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof ConfigKey && ((ConfigKey)obj).key.equals( key );
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
