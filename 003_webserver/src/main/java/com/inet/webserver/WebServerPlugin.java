/*
 * Starts the standalone web server for the plugin framework and registers its config structure,
 * ACME challenge servlet, CORS and SSL-redirect filters, and help pages. init takes the port, bind
 * address and auto-port flag from the start properties; a missing or non-positive serverPort makes
 * the connectors come from the configuration instead. It then creates the Listener, stores the
 * base URL in the web config and the start properties, and announces every MDNSServletService over
 * multicast DNS. reset stops the listener and closes mDNS, and restart calls init again only after
 * such a reset.
 */
package com.inet.webserver;

import com.inet.config.ConfigurationManager;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.http.MDNSServletService;
import com.inet.http.PluginServlet;
import com.inet.mdns.MulticastDNS;
import com.inet.permissions.Permission;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.plugin.help.HelpPage;
import com.inet.plugin.help.HelpProvider;
import com.inet.plugin.help.HelpProviderImpl;
import com.inet.taskplanner.server.api.job.JobFactory;
import com.inet.webserver.acme.ChallengeServlet;
import com.inet.webserver.acme.taskplanner.AcmeJobFactory;
import com.inet.webserver.structure.SslSettings;
import com.inet.webserver.structure.WebServerConfigStructureProvider;
import com.inet.webserver.webconfig.WebConfig;
import com.inet.webserver.webconfig.WebConfigFileManager;

import java.io.IOError;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import javax.servlet.Filter;

@PluginInfo( id = "webserver", description = "The webserver for standalone installation. This "
        + "plugin can not used together with third party webserver.", description_de = "Der Webserver für die Standalone Installation. Dieses "
                + "Plugin kann nicht mit anderen Webservern benutzt werden.", internal = "jetty-http.jar;jetty-io.jar;jetty-security.jar;"
                        + "jetty-server.jar;jetty-servlet.jar;jetty-servlets.jar;jetty-util.jar;javax.websocket-api.jar;javax-websocket-server-impl.jar;"
                        + "javax-websocket-client-impl.jar;websocket-api.jar;websocket-client.jar;websocket-common.jar;websocket-server.jar;websocket-servlet.jar;"
                        + "acme4j-client.jar;jose4j.jar;bcprov-jdk15on.jar;bcpkix-jdk15on.jar",
           group = "system", flags = "core", version = "3.1", packages = "org.eclipse.jetty.websocket;com.inet.webserver",
           optionalDependencies = "remotegui;taskplanner" )
public class WebServerPlugin implements ServerPlugin {

    /**
     * Null before init and after reset; restart relies on this null to decide whether init has to
     * run again.
     */
    private Listener server;

    /**
     * Set only when at least one MDNSServletService is registered, so it can stay null after a
     * successful init; reset closes and clears it.
     */
    private MulticastDNS mdns;

    @Override
    public void registerHelp( HelpProviderContainer help ) {
        help.add( new ConfigHelpProvider( "configuration", 9000,
                                          Permission.valueOfExistingOrCreate( "configuration" ) ) {
        }, "configuration" );
        help.add( new HelpProviderImpl( "taskplanner", 9500, Permission.valueOfExistingOrCreate( "taskplanner" ) ) {
            @Override
            public boolean isVisible( HelpPage page, HelpProvider.ConfigMode configMode ) {
                if( !super.isVisible( page, configMode ) ) {
                    return false;
                }
                // The ACME job help page is shown only if a JobFactory named job.acme exists and
                // reports itself available. A missing factory makes the lookup throw
                // IllegalStateException, which hides the page.
                if( "taskplanner.job.acme".equals( page.getKey() ) ) {
                    try {
                        JobFactory job =
                                       ServerPluginManager.getInstance().getSingleInstanceByName( JobFactory.class, "job.acme", false );
                        return job.isAvailable();
                    } catch( IllegalStateException ex ) {
                        // job is not available
                        return false;
                    }
                }
                return true;
            }
        }, "configuration", "taskplanner" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension( ServerPluginManager serverPluginManager ) {
        serverPluginManager.register( ConfigStructureProvider.class, new WebServerConfigStructureProvider() );
        serverPluginManager.register( PluginServlet.class, new ChallengeServlet() );
        serverPluginManager.register( Filter.class, new CorsFilter() );
        serverPluginManager.register( Filter.class, new SslRedirectFilter() );
        // taskplanner is an optional dependency, so the ACME job factory is registered only when
        // that plugin is actually loaded.
        if( serverPluginManager.isPluginLoaded( "taskplanner" ) ) {
            serverPluginManager.register( JobFactory.class, new AcmeJobFactory() );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager serverPluginManager ) {
        try {
            String bindAddress = null;
            boolean autoPort = false;
            int serverPort = 0;
            new SslSettings();
            Properties startParameters = serverPluginManager.getStartProperties();
            if( startParameters != null ) {
                autoPort = Boolean.parseBoolean( startParameters.getProperty( "autodetectPort", "false" ) );
                bindAddress = startParameters.getProperty( "bindAddress" );
                serverPort = Integer.parseInt( startParameters.getProperty( "serverPort", "0" ) );
            }
            // Example: serverPort=8080 gives fromConfig false, so ListenerSettings stays empty and
            // gets the single plain connector on 8080. No serverPort uses the default "0", so all
            // connectors are read from the configuration.
            boolean fromConfig = serverPort <= 0;
            ListenerSettings server = new ListenerSettings( fromConfig, autoPort, bindAddress );
            if( !fromConfig ) {
                server.addPlainConnector( serverPort, autoPort, bindAddress );
            }
            this.server = new Listener( server );

            // Store the base url in the web config. This is skipped in recovery mode.
            if( !ConfigurationManager.isRecoveryMode() ) {
                // Only the first connector's base URL is known here, so the web config records
                // that one URL.
                saveWebConfig( this.server.getBaseUrl() );
            }
            if( startParameters != null ) {
                startParameters.setProperty( "UrlString", this.server.getBaseUrl() );
            }
            try {
                List<MDNSServletService> list = serverPluginManager.get( MDNSServletService.class );
                if( !list.isEmpty() ) {
                    String url = this.server.getBaseUrl();
                    int idx = url.indexOf( "localhost" );
                    if( idx != -1 ) {
                        String hostname = InetAddress.getLocalHost().getCanonicalHostName();
                        url = url.substring( 0, idx ) + hostname + url.substring( idx + "localhost".length() );
                    }

                    mdns = new MulticastDNS();
                    // The base URL always names its port.
                    int announcedPort = new URL( url ).getPort();
                    // One random instance name is shared by all published services, built from 'n'
                    // plus the hex digits of a random long. Each service is then published as that
                    // name followed by its own service type.
                    String serviceName = 'n' + Long.toHexString( new Random().nextLong() );
                    for( MDNSServletService service : list ) {
                        String service_type = service.getMDNSServiceType();

                        // The announced address is the adjusted base URL plus the service's path
                        // spec, and the port is taken from that same URL.
                        mdns.publishService( service_type, serviceName + '.' + service_type, announcedPort, url + service.getPathSpec() );
                    }
                }
            } catch( Throwable ex ) {
                // Any failure while announcing over mDNS is only logged as a warning, so the web
                // server keeps running without the announcement.
                ServerLog.LOGGER.warn( ex );
            }
        } catch( IOException ex ) {
            // IOException from connector setup, such as a duplicate port for the same bind
            // address, is logged as fatal. It is then rethrown as IOError, an Error, so it is not
            // swallowed as a checked exception.
            ServerLog.LOGGER.fatal( ex );
            ex.printStackTrace();
            throw new IOError( ex );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        if( this.server != null ) {
            this.server.stop();
            this.server = null;
        }
        if( this.mdns != null ) {
            this.mdns.close();
            this.mdns = null;
        }
    }

    @Override
    public void restart() {
        // While the listener is running this does nothing; it only rebuilds the server after reset
        // has cleared it.
        if( server == null ) {
            init( ServerPluginManager.getInstance() );
        }
    }

    /**
     * Save the base url to the {@link WebConfig}.<br>
     * Does nothing in recovery mode.
     *
     * @param baseUrl the url to store.
     */
    private static void saveWebConfig( String baseUrl ) {
        try {
            if( ConfigurationManager.isRecoveryMode() ) {
                return;
            }
            // Every save writes a newly generated UUID together with the URL parts.
            UUID uuid = UUID.randomUUID();
            URL url = new URL( baseUrl );
            // Protocol, host and port are split out of the base URL; URL.getPort gives -1 if the
            // URL names no port.
            WebConfig webConfig = new WebConfig( url.getProtocol(), url.getHost(), url.getPort(), uuid );
            new WebConfigFileManager().write( webConfig );
        } catch( IOException | SecurityException ex ) {
            // Write or URL parsing failures are logged only, so a failed save never stops plugin
            // initialization.
            ServerLog.LOGGER.error( ex );
        }
    }
}
