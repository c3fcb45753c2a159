/*
 * Starts an embedded Jetty server from ListenerSettings at construction time and routes Jetty's
 * logging to ServerLog. startListener validates the settings and checks that Jetty can be loaded.
 * It keeps fixed-port connectors first and moves each auto-port connector to a free port that no
 * connector placed before it uses with the same host. Then it runs init and start; on any failure
 * it logs, stops the server and throws an IOException. The resulting connector list also drives
 * getBaseUrl, and stop shuts the server down.
 */
package com.inet.webserver;

import com.inet.config.ConfigurationManager;
import com.inet.lib.util.StringFunctions;
import com.inet.logging.LogManager;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;

import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.log.Log;

/**
 * The connector class between Jetty and Java.<br>
 * Provide access to the Jetty functions.
 *
 */
public class Listener {

    static {
        // use our own log class
        Log.setLog( new ServerLog() );
    }

    /**
     * Fixed-port connectors come first, then auto-port ones in their settings order; the first
     * entry determines getBaseUrl and the session cookie name.
     */
    private ArrayList<ConnectorSettings> connectors;

    /**
     * Null before a successful start and after stop.
     */
    private JettyWebServer server;

    /**
     * Creates a new default Listener and connects to the server.
     *
     * @throws IOException if the Listener cannot be started.
     */
    public Listener() throws IOException
    {
        startListener( new ListenerSettings( true, false, null ) );
    }

    /**
     * Create a new Listener.
     *
     * @param settings the settings for the listener
     * @throws IOException if the Listener cannot be started.
     */
    public Listener( ListenerSettings settings ) throws IOException
    {
        startListener( settings );
    }

    /**
     * Internal method. See {@link #Listener(ListenerSettings)}.
     *
     * @param settings the settings for the listener
     * @throws IOException if the Listener cannot be started.
     */
    private void startListener( ListenerSettings settings ) throws IOException
    {
        LogManager.getLogger( "Webserver" );
        // A null settings object or an empty connector list is rejected before any server is
        // created.
        if( settings == null ) {
            throw new IOException( "No settings defined. Starting the listener is not possible!" );
        }
        ArrayList<ConnectorSettings> con = settings.getConnectors();
        if( con == null || con.size() == 0 ) {
            throw new IOException( "No connectors added. At least one plain or secure connection must be set." );
        }

        // check if starting is possible
        if( Thread.currentThread().getContextClassLoader() == null ) {
            // Threads without a context class loader get this class's loader.
            Thread.currentThread().setContextClassLoader( this.getClass().getClassLoader() );
        }
        try {
            // Probes for the Jetty server class; any Throwable, such as NoClassDefFoundError,
            // becomes an IOException with the cause attached.
            this.getClass().getClassLoader().loadClass( "org.eclipse.jetty.server.Server" );
        } catch( Throwable th ) {
            String message = "Could not start Listener.";
            ServerLog.LOGGER.error( message );
            ServerLog.LOGGER.error( th );
            throw new IOException( message, th );
        }

        // Names the Jetty log class through the system property as well as through the Log.setLog
        // call above.
        System.setProperty( "org.eclipse.jetty.util.log.class", ServerLog.class.getName() );
        {
            ArrayList<ConnectorSettings> autoPortConnectors = new ArrayList<ConnectorSettings>();
            connectors = new ArrayList<>();
            for( ConnectorSettings it : con ) {
                if( it.isAutoPort() ) {
                    autoPortConnectors.add( it );
                } else {
                    connectors.add( it );
                }
            }
            // In recovery mode the search starts one port above the configured one.
            for( ConnectorSettings it : autoPortConnectors ) {
                int initialPort = it.getPort();
                if( ConfigurationManager.isRecoveryMode() ) {
                    // if we use the recovery mode we should start the listener on a different port
                    initialPort++;
                }
                // findFreePort scans upward from i and stores the first free port in the
                // connector; if that port and host match an already placed connector, the search
                // resumes at i + 1. With two auto-port connectors on 8080 and no host, the first
                // keeps 8080. For the second, 8080 still looks free because nothing is bound yet,
                // so it clashes and the search moves on to 8081.
                for( int i = initialPort; i <= 0xFFFF; i++ ) {
                    if( !it.findFreePort( i ) ) {
                        // findFreePort returns false when autoPort is off or no free port lies
                        // below 65000.
                        throw new IOException( "Could not detect a free port for " + it.getType() + " connector at port " + it.getPort() + " and bind address " + it.getHost() );
                    }
                    boolean isUnique = true;
                    for( ConnectorSettings unique : connectors ) {
                        if( it.getPort() == unique.getPort() && (it.getHost() == null ? unique.getHost() == null : it.getHost().equals( unique.getHost() )) ) {
                            isUnique = false;
                            break;
                        }
                    }
                    if( isUnique ) {
                        break;
                    }
                }
                connectors.add( it );
            }
        }

        // Any Throwable from init or start leads to logging, a stop of the partly started server,
        // and an IOException; an IOException is rethrown as it is.
        try {
            server = new JettyWebServer( connectors );
            server.init();
            server.startServer();
        } catch( Throwable t ) {
            try {
                Thread.sleep( 100 );
            } catch( InterruptedException e ) {
                // ignore
            }
            logError( t );
            stop();
            if( t instanceof IOException ) {
                throw (IOException)t;
            }
            throw new IOException( t );
        }
        // Reached only after a successful start; one status line per connector.
        for( ConnectorSettings it : connectors ) {
            ServerLog.LOGGER.status( "Waiting for " + it.getType() + " client requests on port " + it.getPort() + (it.getHost() == null ? "" : (" at " + it.getHost())) + "." );
        }

    }

    private void logError( Throwable error )
    {
        // MultiException is unpacked recursively so each inner error is logged on its own.
        if( error instanceof MultiException ) {
            for( Throwable t : ((MultiException)error).getThrowables() ) {
                logError( t );
            }
        } else if( error instanceof BindException ) {
            StringBuilder message = new StringBuilder();
            message.append( "Listener can not create a server socket on port " );
            if( connectors.size() > 1 ) {
                message.append( '[' );
            }
            for( int i = 0; i < connectors.size(); i++ ) {
                ConnectorSettings it = connectors.get( i );
                if( i > 0 ) {
                    message.append( ", " );
                }
                message.append( it.getPort() );
                if( it.getHost() != null ) {
                    message.append( " at " ).append( it.getHost() );
                }
            }
            if( connectors.size() > 1 ) {
                message.append( ']' );
            }
            message.append( ": " ).append( StringFunctions.getUserFriendlyErrorMessage( error ) );
            ServerLog.LOGGER.fatal( message.toString() );
        } else {
            ServerLog.LOGGER.fatal( error );
        }
    }

    /**
     * Get the base url for this server.
     * 
     * @return the url String.
     */
    public String getBaseUrl()
    {
        if( connectors == null || connectors.size() == 0 ) {
            throw new IllegalStateException( "No connector added to Listener. Please specify at least one connector." );
        }
        ConnectorSettings con = connectors.get( 0 );
        String type = "secure".equals( con.getType() ) ? "https" : "http";

        return type + "://" + (con.getHost() == null ? "localhost" : con.getHost()) + ':' + con.getPort();
    }

    /**
     * Removes the listener and make the server non-working.
     */
    public void stop()
    {
        // Safe to call more than once because server is set to null; errors while stopping are
        // logged, not thrown.
        if( server != null ) {
            ServerLog.LOGGER.warn( "Listener.stop" );
            try {
                server.stopServer();
            } catch( Exception e ) {
                ServerLog.LOGGER.warn( "Stopping listener failed." );
                ServerLog.LOGGER.warn( e );
            }
            server = null;
        }
    }

}
