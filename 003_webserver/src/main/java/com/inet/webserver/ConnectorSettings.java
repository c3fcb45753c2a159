package com.inet.webserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Collection;

/**
 * Contains the settings for a connector.
 *
 * This can either be a 'plain' HTTP connector or a 'secure' HTTPS connector.
 *
 */
public class ConnectorSettings {

    private String type;

    private int port;

    private String host;

    private CertificateSource certificateSource;

    private boolean autoPort;

    /**
     * Creates a new plain ConnectorSettings.
     *
     * @param port the port of the connector.
     * @param autoPort if true, the listener can change the port if the requested is not available.
     * @param host the host for the connector or null if any host is allowed.
     */
    public ConnectorSettings( int port, boolean autoPort, String host )
    {
        this.port = port;
        this.autoPort = autoPort;
        this.host = host;
        this.type = "plain";
    }

    /**
     * Creates a new secure HTTPS ConnectorSettings.
     *
     * @param port the port of the connector.
     * @param autoPort if true, the listener can change the port if the requested is not available.
     * @param host the host for the connector or null if any host is allowed.
     * @param certificate the SSL certificate for this connector.
     * @param privateKey the corresponding privatekey to the certificate.
     * @throws IOException if the certificate could not be accessed.
     */
    public ConnectorSettings( int port, boolean autoPort, String host, URL certificate, URL privateKey ) throws IOException
    {
        // The certificate and key are read right away, so bad files fail at construction.
        // CertificateSource keeps them for later calls.
        this.port = port;
        this.autoPort = autoPort;
        this.host = host;
        this.certificateSource = new CertificateSource( certificate, privateKey );
        this.type = "secure";

        try {
            Collection<? extends Certificate> certs = certificateSource.getCertificates();
            // An empty certificate file counts as missing.
            if( certs == null || certs.size() == 0 ) {
                throw new IOException( "No SSL certificate." );
            }
        } catch( GeneralSecurityException e ) {
            throw new IOException( "Certificate not valid.", e );
        }
        try {
            RSAPrivateKey key = certificateSource.getPrivateKey();
            if( key == null ) {
                throw new IOException( "No private key." );
            }
        } catch( GeneralSecurityException e ) {
            throw new IOException( "Private key not valid. Needs to be a PKCS8 encoded key.", e );
        }
    }

    /**
     * Returns true if the port should be free on the server, or false if the requested port must be used.
     *
     * @return true if the port should be free.
     */
    public boolean isAutoPort()
    {
        return autoPort;
    }

    /**
     *
     * Returns the host that will be used for this connector.
     *
     * @return the host or null, if any host is used.
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Return the port.
     *
     * @return the port.
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Return the type of the connector. One of 'plain' or 'secure'.
     *
     * @return the type of the connector.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Return the certificate source for this connector.
     *
     * @return the certificate source for this connector.
     * @throws IllegalArgumentException if the connector is not 'secure'.
     */
    public CertificateSource getCertificateSource()
    {
        // Only the secure constructor sets a certificate source.
        if( certificateSource == null ) {
            throw new IllegalArgumentException( "This connector must be of type 'secure' to provide a ssl certificate reader." );
        }
        return certificateSource;
    }

    /**
     * Internal method to test if a port is free. When the given port is in use, another port is tested.
     *
     * @param port the start port to test.
     * @return true if a free port has been found.
     */
    public boolean findFreePort( int port )
    {
        // Only auto-port connectors search. Ports from the given start up to 64999 are tested;
        // 65000 and higher never are. Returns false when autoPort is off or no port is free.
        if( autoPort ) {
            for( int i = port; i < 65000; i++ ) {
                try {
                    // try to create a ServerSocket
                    ServerSocket socket = new ServerSocket( i );
                    socket.close();
                    // connect to localhost - the address can still be in use while we could create a socket here
                    try {
                        // connect to same host
                        Socket se = new Socket( "127.0.0.1", i );
                        se.close();
                        // the port is in use
                        continue;
                    } catch( final IOException e ) {
                        // ignore
                    }
                } catch( final IOException e ) {
                    // ignore
                    continue;
                }
                // A successful search changes the port of these settings.
                this.port = i;
                return true;
            }
        }
        return false;
    }
}
