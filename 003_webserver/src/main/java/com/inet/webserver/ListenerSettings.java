package com.inet.webserver;

import com.inet.annotations.InternalApi;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.lib.util.IOFunctions;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.acme.AcmeClient;
import com.inet.webserver.structure.SslSettings;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * The server settings for every connection.
 *
 */
@InternalApi
public class ListenerSettings {

    /**
     * only plain connections
     */
    public static final String CONNECTIONTYPE_PLAIN = "plain";

    /**
     * only ssl connections
     */
    public static final String CONNECTIONTYPE_SECURE = "secure";

    /**
     * plain and secure connections
     */
    public static final String CONNECTIONTYPE_PLAIN_AND_SECURE = "plain_and_secure";

    private ArrayList<ConnectorSettings> connectors = new ArrayList<ConnectorSettings>();

    /**
     * Creates empty settings without reading the configuration.
     */
    public ListenerSettings() {
        this( false, false, null );
    }

    /**
     * Creates settings.
     *
     * @param readConfiguration set to <code>true</code> to read configuration
     * @param autodetectPort true to get auto-detected port
     * @param bindAddress the used address for bind or null
     */
    public ListenerSettings( boolean readConfiguration, boolean autodetectPort, String bindAddress ) {
        if( readConfiguration ) {

            // Configuration is read once here. Later configuration changes do not affect an
            // existing instance.
            Configuration configuration = ConfigurationManager.getInstance().getCurrent();
            String sslmode = configuration.get( ConfigKey.LISTENER_CONNECTION_TYPE.getKey(),
                                                ConfigKey.LISTENER_CONNECTION_TYPE.getDefault() );
            int port = getPlainPort( configuration );
            int portSecured = getSslPort( configuration );

            String bindAdr = bindAddress == null ? configuration.get( ConfigKey.LISTENER_BIND_ADDRESS.getKey() ) : bindAddress;
            // An empty bind address, from configuration or the argument, is treated like null,
            // meaning all addresses.
            if( bindAdr != null && bindAdr.isEmpty() ) {
                bindAdr = null;
            }

            // An unknown connection type adds no connector and logs nothing.
            if( CONNECTIONTYPE_PLAIN.equals( sslmode ) || CONNECTIONTYPE_PLAIN_AND_SECURE.equals( sslmode ) ) {
                // A failed plain connector is logged only and does not stop the secure connector
                // from being added.
                try {
                    addPlainConnector( port, isAutodetectPort( autodetectPort, configuration, false ), bindAdr );
                } catch( IOException ex ) {
                    ServerLog.LOGGER.error( "Could not create plain connector." );
                    ServerLog.LOGGER.error( ex );
                }
            }
            if( CONNECTIONTYPE_SECURE.equals( sslmode ) || CONNECTIONTYPE_PLAIN_AND_SECURE.equals( sslmode ) ) {
                String certificatePath;
                String privateKeyPath;
                String mode = configuration.get( SslSettings.SSL_MODE.getKey(), SslSettings.SSL_MODE.getDefault() );
                // Any mode other than "fix" or "letsencrypt" leaves both paths null, so no secure
                // connector is added.
                switch( mode ) {
                    case "fix":
                        certificatePath = configuration.get( ConfigKey.LISTENER_SSL_CERTIFICATE.getKey() );
                        privateKeyPath = configuration.get( ConfigKey.LISTENER_SSL_PRIVATEKEY.getKey() );
                        break;
                    case "letsencrypt":
                        certificatePath = AcmeClient.getCertificatePath();
                        privateKeyPath = AcmeClient.getPrivateKeyPath();
                        break;
                    default:
                        certificatePath = null;
                        privateKeyPath = null;
                }
                URL certificate = null;
                URL privatekey = null;
                try {
                    if( certificatePath != null && certificatePath.length() > 0 ) {
                        certificate = IOFunctions.getFileURL( certificatePath );
                    }
                } catch( IOException ex ) {
                    ServerLog.LOGGER.error( "Could not open ssl certificate at '" + certificatePath + "'" );
                    ServerLog.LOGGER.error( ex );
                }
                try {
                    if( privateKeyPath != null && privateKeyPath.length() > 0 ) {
                        privatekey = IOFunctions.getFileURL( privateKeyPath );
                    }
                } catch( IOException ex ) {
                    ServerLog.LOGGER.error( "Could not open ssl private key at '" + privateKeyPath + "'" );
                    ServerLog.LOGGER.error( ex );
                }
                // A secure connector needs both URLs. If either path was empty, nothing is added
                // and nothing is logged.
                try {
                    if( certificate != null && privatekey != null ) {
                        addSSLConnector( portSecured, isAutodetectPort( autodetectPort, configuration, true ), bindAdr, certificate, privatekey );
                    }
                } catch( IOException ex ) {
                    ServerLog.LOGGER.error( "Could not create ssl connector." );
                    ServerLog.LOGGER.error( ex );
                }
            }
        }
    }

    /**
     * Get the connector description.
     *
     * @return the connectors
     */
    ArrayList<ConnectorSettings> getConnectors() {
        // This returns the live list, so changes to it affect these settings.
        return connectors;
    }

    /**
     * Add a connector for plain http connection.
     *
     * @param port the port for binding
     * @throws IOException could be thrown on a duplicated port binding
     */
    public void addPlainConnector( int port ) throws IOException {
        addPlainConnector( port, false, null );
    }

    /**
     * Add a connector for plain http connection.
     *
     * @param port the port for binding
     * @param bindAddress the bind address or null for all addresses
     * @throws IOException could be thrown on a duplicated port binding
     */
    public void addPlainConnector( int port, String bindAddress ) throws IOException {
        addPlainConnector( port, false, bindAddress );
    }

    /**
     * Add a connector for plain http connection.
     *
     * @param port the port for binding
     * @param autodetectPort true to get auto-detected port
     * @throws IOException could be thrown on a duplicated port binding
     */
    public void addPlainConnector( int port, boolean autodetectPort ) throws IOException {
        addPlainConnector( port, autodetectPort, null );
    }

    /**
     * Add a connector for plain http connection.
     *
     * @param port the port for binding
     * @param autodetectPort true to get auto-detected port
     * @param bindAddress the bind address or null for all addresses
     * @throws IOException could be thrown on a duplicated port binding
     */
    public void addPlainConnector( int port, boolean autodetectPort, String bindAddress ) throws IOException {
        // Port 0 means "take the configured port", which itself falls back to the default.
        if( port == 0 ) {
            port = getPlainPort( ConfigurationManager.getInstance().getCurrent() );
        }
        ConnectorSettings connectorSettings = new ConnectorSettings( port, autodetectPort, bindAddress );
        validateUniqueConnector( connectorSettings );
        connectors.add( connectorSettings );
    }

    /**
     * Add a ssl connection for binding.
     *
     * @param port the port or 0 for port read by settings
     * @param autodetectPort true to get auto-detected port
     * @param bindAddress the bind address or null for all addresses
     * @param certificate the ssl certificate URL
     * @param privateKey the private key URL
     * @throws IOException could be thrown on a duplicated port binding
     */
    public void addSSLConnector( int port, boolean autodetectPort, String bindAddress, URL certificate, URL privateKey ) throws IOException {
        if( port == 0 ) {
            port = getSslPort( ConfigurationManager.getInstance().getCurrent() );
        }
        ConnectorSettings connectorSettings = new ConnectorSettings( port, autodetectPort, bindAddress, certificate, privateKey );
        validateUniqueConnector( connectorSettings );
        connectors.add( connectorSettings );
    }

    /**
     * Check if the connector can be added to current connector list.
     *
     * @param connector the connector that should be tested.
     * @throws IOException if the port is already used by a connector with the same bindAddress.
     */
    private void validateUniqueConnector( ConnectorSettings connector ) throws IOException {
        for( ConnectorSettings connectorSettings : connectors ) {
            // connectors with an auto-detected port are not checked
            if( !connector.isAutoPort() && connector.getPort() == connectorSettings.getPort() &&
                ( connector.getHost() == null ? connectorSettings.getHost() == null : connector.getHost().equals( connectorSettings.getHost() ) ) ) {
                throw new IOException( "A connector with the port '" + connector.getPort() + "' was already added for bindAddress '" + connector.getHost() + "'." );
            }
        }
    }

    /**
     * Get the port for plain connection
     *
     * @param config the current configuration
     * @return the port
     */
    public static int getPlainPort( Configuration config ) {
        return getPort( false, config );
    }

    /**
     * Get the port for ssl connection
     *
     * @param config the current configuration
     * @return the port
     */
    public static int getSslPort( Configuration config ) {
        return getPort( true, config );
    }

    /**
     * Get the port
     *
     * @param ssl true if ssl port is requested
     * @param config the current configuration
     * @return the port
     */
    public static int getPort( boolean ssl, Configuration config ) {
        String portS = config.get( ( ssl ? ConfigKey.LISTENER_SSL_PORT : ConfigKey.LISTENER_PORT ).getKey() );
        try {
            int port = Integer.parseInt( portS );
            // Only 1 to 65535 is accepted. A missing value makes parseInt throw, and that, a
            // non-number, 0, a negative or too large a value all fall back to the default port.
            if( port > 0 && port <= 0xFFFF ) {
                return port;
            }
        } catch( Exception ex ) {
            // use default port
        }
        int defPort = ServerPluginManager.getInstance().getSingleInstance( ApplicationDescription.class ).getDefaultPort();
        if( ssl ) {
            // The SSL default keeps the thousands part of the plain port and adds 443. Plain 9000
            // gives 9443, and plain 80 gives 0 + 443 = 443. This call uses ssl=false, so the
            // recursion stops after one level.
            defPort = getPort( false, config ) / 1000 * 1000 + 443;
        }
        return defPort;
    }

    /**
     * A missing or invalid configured port always enables auto-detection, overriding the start
     * parameter. The start parameter decides only when the configured port is valid.
     */
    private static boolean isAutodetectPort( boolean startParameter, Configuration configuration, boolean ssl ) {
        String portS = configuration.get( ( ssl ? ConfigKey.LISTENER_SSL_PORT : ConfigKey.LISTENER_PORT ).getKey() );
        try {
            int port = Integer.parseInt( portS );
            if( port <= 0 || port > 0xFFFF ) {
                return true;
            }
        } catch( Exception ex ) {
            return true;
        }
        return startParameter;
    }

}
