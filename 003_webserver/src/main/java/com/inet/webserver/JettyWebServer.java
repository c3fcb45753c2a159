/*
 * Extends the Jetty server so that it can be built from a list of ConnectorSettings. Callers
 * construct it, call init and then startServer. init opens one plain or TLS connector per setting
 * and sizes the thread pool from the CPU count and configuration. It then chains a gzip handler in
 * front of a session-enabled servlet context that carries WebSocket support and one dispatcher
 * servlet at "/". The SslContextFactory of each TLS connector is kept in a static list shared by
 * all instances, so reloadCertificates can swap keys in running connectors until stopServer clears
 * the list.
 */
package com.inet.webserver;

import com.inet.config.ConfigValue;
import com.inet.http.ExpandableHttpSessionListener;
import com.inet.http.ExpandableServletRequestListener;
import com.inet.http.PluginDispatcherServlet;
import com.inet.logging.LogID;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.security.auth.x500.X500Principal;
import javax.servlet.ServletException;

import org.eclipse.jetty.server.HttpChannel;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;

/**
 * Special Jetty server implementation
 *
 */
public class JettyWebServer extends Server {

    /**
     * Used as the accept queue size of every connector, i.e. how many pending connections the OS
     * may queue per socket.
     */
    private static final ConfigValue<Integer> maxConcurrentRequests = new ConfigValue<>(ConfigKey.MAX_CONCURRENT_REQUESTS);

    /**
     * Added on top of the acceptor and selector threads to give the thread pool's maximum size.
     */
    private static final ConfigValue<Integer> maxHttpRequests = new ConfigValue<>(ConfigKey.MAX_HTTP_REQUESTS);

    /**
     * Must hold at least one entry before init, because the session cookie name is taken from the
     * first connector's port.
     */
    private ArrayList<ConnectorSettings> connectors;

    /**
     * Static, so it collects the TLS factories of every instance; it is filled in createConnector
     * and emptied only by stopServer.
     */
    private static final ArrayList<SslContextFactory> sslFactories = new ArrayList<>();

    /**
     * @param connectors the connectors to use.
     */
    public JettyWebServer( ArrayList<ConnectorSettings> connectors )
    {
        this.connectors = connectors;
    }

    /**
     * Initialize the server
     * 
     * @throws IOException IO Exception
     */
    public void init() throws IOException
    {
        // For 8 CPUs this gives 2 acceptors (8/4) and 4 selectors (8/2); for 1 CPU both divisions
        // are 0, so the Math.max floors raise each to 1; for 16 CPUs the caps hold them at 2 and
        // 4.
        int cpus = Runtime.getRuntime().availableProcessors();

        int acceptors = Math.max( 1, Math.min( 2, cpus / 4 ) );
        int selectors = Math.max( 1, Math.min( 4, cpus / 2 ) );

        // Sums the acceptor and selector threads of all connectors, because each connector takes
        // its own threads from the shared pool.
        int countThreads = 0;
        int countSelectors = 0;
        for( ConnectorSettings it : connectors ) {
            try {
                // A failure stops init at that connector, and the connectors created before it
                // stay registered on the server.
                createConnector( it, acceptors, selectors );
                countThreads += acceptors;
                countSelectors += selectors;
            } catch( GeneralSecurityException e ) {
                // Wrapped so that init only declares IOException; certificate and key errors
                // surface this way.
                throw new IOException( e );
            }
        }
        // acceptor, selector and blocking jobs
        int useThreads = maxHttpRequests.get() + countThreads + countSelectors;
        // With maxHttpRequests 50 and two connectors on 8 CPUs, the fixed threads are 4 + 8, so
        // useThreads is 62; if the setting were 0, the floor of 2 + 12 = 14 applies instead.
        QueuedThreadPool threadPool = (QueuedThreadPool)getThreadPool();
        // at least 2 threads in addition to acceptor and selector threads
        threadPool.setMaxThreads( Math.max( useThreads, 2 + countThreads + countSelectors ) );
        // Jetty's idle timeout is in milliseconds, so threads idle for more than 10 seconds are
        // released.
        threadPool.setIdleTimeout( 10000 );

        // The request listener is added inside startContext, before super.startContext(), so that
        // it is registered when the context starts.
        ServletContextHandler context = new ServletContextHandler (ServletContextHandler.SESSIONS) {
            /**
             * {@inheritDoc}
             */
            @Override
            protected void startContext() throws Exception
            {
                // register the request listener before the context starts
                getServletContext().addListener( new ExpandableServletRequestListener() );
                super.startContext();
            }
        };
        // Responses of at least 256 bytes to GET and POST are compressed; the handler chain is
        // server, gzip, context.
        GzipHandler gzip = new GzipHandler();
        gzip.setMinGzipSize( 256 );
        gzip.addIncludedMethods( "GET", "POST" );
        gzip.setHandler( context );
        setHandler( gzip );

        context.setDisplayName( "Jetty" );
        context.setContextPath( "/" );
        // Points the servlet temp dir attribute at the JVM temp directory.
        context.getServletContext().setAttribute( "javax.servlet.context.tempdir", new File( System.getProperty( "java.io.tmpdir" ) ) );
        context.setResourceBase( "" );
        // 30 * 60 = 1800 seconds of inactivity before a session expires.
        context.getSessionHandler().getSessionManager().setMaxInactiveInterval( 30 * 60 ); // 30 Minutes
        context.getSessionHandler().getSessionManager().getSessionCookieConfig().setHttpOnly( true );

        // Lets the session listener observe the sessions of this context.
        context.getSessionHandler().addEventListener( new ExpandableHttpSessionListener() );
        //enable the websocket annotation support
        try {
            // Errors are only logged, so the server still starts without WebSocket support;
            // NoClassDefFoundError covers the case where the WebSocket classes cannot be loaded.
            WebSocketServerContainerInitializer.configureContext( context );
        } catch( ServletException e ) {
            ServerLog.LOGGER.error( e );
        } catch (NoClassDefFoundError e) {
            ServerLog.LOGGER.error( e );
        }

        // Mapped to "/", so this servlet receives every request the context handles.
        context.addServlet( new ServletHolder( new PluginDispatcherServlet() ), "/" );

        // The name ends in the first connector's port, e.g. SESSIONID8080. Browsers do not
        // separate cookies by port, so servers on different ports of one host keep distinct
        // session cookies.
        context.setInitParameter( "org.eclipse.jetty.servlet.SessionCookie", "SESSIONID" + connectors.get( 0 ).getPort() );
    }

    /**
     * Secure settings get an SslContextFactory filled by loadKeyStore and added to sslFactories
     * before the connector is built; plain settings get a bare connector.
     */
    private void createConnector( ConnectorSettings connector, int acceptors, int selectors ) throws GeneralSecurityException, IOException
    {
        ServerConnector serverConnector;
        if( "secure".equals( connector.getType() ) ) {
            CertificateSource certificateSource = connector.getCertificateSource();
            SslContextFactory sslContextFactory = new SslContextFactory( true );
            loadKeyStore( sslContextFactory, certificateSource );
            sslFactories.add( sslContextFactory );
            serverConnector = new ServerConnector( this, acceptors, selectors, sslContextFactory );
        } else {
            serverConnector = new ServerConnector( this, acceptors, selectors );
        }
        // On Windows, address reuse lets a second socket bind a port that is already in use, so it
        // is switched off there. Elsewhere it allows the port to be bound again right after a
        // restart.
        if (System.getProperty( "os.name", "" ).toLowerCase().indexOf( "windows" ) != -1) {
            // reuse address is disabled on windows
            serverConnector.setReuseAddress( false );
        } else {
            serverConnector.setReuseAddress( true );
        }

        serverConnector.setPort( connector.getPort() );
        serverConnector.setAcceptQueueSize( maxConcurrentRequests.get() );
        String host = connector.getHost();
        // A null or empty host leaves the connector bound to all interfaces, and the name below
        // then shows 0.0.0.0.
        if( host != null && host.length() > 0 ) {
            serverConnector.setHost( host );
        }

        // Set a user friendly name for the connector.
        String connectorName = "ServerConnector, bound to host " + (serverConnector.getHost() == null ? "0.0.0.0" : serverConnector.getHost());
        serverConnector.setName( connectorName );

        addConnector( serverConnector );
    }

    /**
     * Load the KeyStore with a new SSLCertificate..
     *
     * @param sslContextFactory the Factory
     * @param certificateSource the server Certificate
     * @throws GeneralSecurityException if the certificate nor the privat-key are readable
     * @throws IOException if the certificate nor the privat-key are readable
     */
    private static void loadKeyStore( SslContextFactory sslContextFactory, CertificateSource certificateSource ) throws GeneralSecurityException, IOException
    {
        // Loading with a null stream creates an empty in-memory JKS store; the same fixed password
        // protects the store and the key entry.
        KeyStore keyStore = KeyStore.getInstance( "JKS" );
        char[] password = "jetty".toCharArray();
        keyStore.load( null, password );

        // Each certificate is stored as a certificate entry under its subject DN, so two
        // certificates with the same DN leave only the later one.
        Collection<? extends Certificate> certs = certificateSource.getCertificates();
        ServerLog.LOGGER.debug( "Count of certificates: " + certs.size() );
        String alias = null;
        for( Certificate cert : certs ) {
            X509Certificate x509Cert = (X509Certificate)cert;
            X500Principal subjectX500Principal = x509Cert.getSubjectX500Principal();
            String name = subjectX500Principal.getName();
            ServerLog.LOGGER.debug( "Certificate for alias: " + name + ":\n" + cert );
            keyStore.setCertificateEntry( name, cert );
            // the first certificate provides the alias of the key entry
            if( alias == null ) {
                alias = name;
            }
        }

        // Read after the certificates; CertificateSource caches both, so a reload with the same
        // source object reuses the values it has already read.
        RSAPrivateKey privateKey = certificateSource.getPrivateKey();
        ServerLog.LOGGER.debug( "Privatekey: " + privateKey.getAlgorithm() + ", " + privateKey.getFormat() );
        // Stored under the first certificate's alias, which replaces that certificate entry with a
        // key entry. The whole collection becomes the chain in file order, so the server
        // certificate must come first in the file.
        keyStore.setKeyEntry( alias, privateKey, password, certs.toArray( new Certificate[certs.size()] ) );

        // Uses the JVM security property when it is set and falls back to SunX509 otherwise.
        String kmfAlgorithm = Security.getProperty( "ssl.KeyManagerFactory.algorithm" );
        if( kmfAlgorithm == null ) {
            kmfAlgorithm = "SunX509";
        }
        ServerLog.LOGGER.debug( "ssl.KeyManagerFactory.algorithm: " + kmfAlgorithm );
        KeyManagerFactory kmf = KeyManagerFactory.getInstance( kmfAlgorithm );
        // init fails with a GeneralSecurityException if the key cannot be recovered with the
        // password, so a mismatch is reported while loading rather than when the first TLS
        // handshake happens.
        kmf.init( keyStore, password );

        // The factory receives the store and the same password for the key store and the key
        // manager, matching what was used above.
        sslContextFactory.setKeyStore( keyStore );
        String passwordText = "jetty";
        sslContextFactory.setKeyStorePassword( passwordText );
        sslContextFactory.setKeyManagerPassword( passwordText );
        sslContextFactory.setTrustAll( true );
    }

    /**
     * Reload the given certificate into all SSL context factories.
     *
     * @param certificateSource the server Certificate
     * @throws Exception if loading or reloading fails
     */
    public static void reloadCertificates( CertificateSource certificateSource ) throws Exception
    {
        // Every registered factory, including those of other instances, is loaded with the same
        // certificate source.
        for( final SslContextFactory factory : sslFactories ) {
            loadKeyStore( factory, certificateSource );
            // Jetty's reload runs the consumer and then rebuilds the SSL context from the key
            // store set just above; the consumer has nothing to add.
            factory.reload( new Consumer<SslContextFactory>() {

                public void reloadFactory( SslContextFactory connection )
                {
                    // nothing to do
                }

                @Override
                public void accept( SslContextFactory t )
                {
                    reloadFactory( t );
                }
            } );
        }

    }

    /**
     * Before Jetty dispatches each request, LogID is reset and then told to skip its next reset.
     */
    @Override
    public void handle( HttpChannel connection ) throws IOException, ServletException
    {
        LogID.reset();
        LogID.ignoreNextReset();
        super.handle( connection );
    }

    /**
     * Startup this server
     * 
     * @throws Exception Exception
     */
    public void startServer() throws Exception
    {
        start();
    }

    /**
     * Stop this server
     * 
     * @throws Exception Exception
     */
    public void stopServer() throws Exception
    {
        stop();
        // Cleared after stopping, so a later reloadCertificates no longer touches factories of a
        // stopped server.
        sslFactories.clear();
    }

}
