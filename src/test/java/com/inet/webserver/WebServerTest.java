/*
 * Tests the web server against the shared test server and separate listeners. It covers robots.txt
 * from the configuration and the web config file, a self-signed certificate and HTTPS with it,
 * connector settings derived from listener properties, CORS answers for allowed and other origins,
 * and the redirect to HTTPS. Tests that change settings apply them through
 * TestServer.applySettings and restore the base settings in a finally block.
 */
package com.inet.webserver;

import static com.inet.webserver.TestServer.body;
import static com.inet.webserver.TestServer.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.structure.SslSettings;
import com.inet.webserver.webconfig.WebConfig;
import com.inet.webserver.webconfig.WebConfigFileManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WebServerTest {

    @Test
    void serverStartServesRobotsTxt() throws Exception {
        String url = TestServer.url();
        // The URL is built from the loopback bind address and the chosen port, with no trailing
        // slash.
        assertTrue( url.matches( "http://127\\.0\\.0\\.1:\\d+" ), url );
        assertEquals( "User-agent: *\nDisallow: /private/", body( (HttpURLConnection)new URL( url + "/robots.txt" ).openConnection() ) );
        // the web config file tells local tools where the server runs
        WebConfig config = new WebConfigFileManager().read();
        assertEquals( url, config.getUrl() );
    }

    @Test
    void selfSignedCertificate( @TempDir Path temp ) throws Exception {
        Path[] files = TestServer.createCertificate( temp );
        X509Certificate cert;
        try( InputStream in = Files.newInputStream( files[1] ) ) {
            cert = (X509Certificate)CertificateFactory.getInstance( "X.509" ).generateCertificate( in );
        }
        // getName() yields the RFC 2253 form without spaces; the replace adds one after each
        // comma, and the country given as "de" appears as DE.
        assertEquals( "CN=localhost, O=Tests, L=Here, C=DE", cert.getSubjectX500Principal().getName().replace( ",", ", " ) );
        assertEquals( "SHA256withRSA", cert.getSigAlgName() );
        cert.verify( cert.getPublicKey() ); // self-signed
        // The key file is read as raw PKCS#8 bytes, which go straight into the key spec.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey)KeyFactory.getInstance( "RSA" ).generatePrivate( new PKCS8EncodedKeySpec( Files.readAllBytes( files[0] ) ) );
        // The matching modulus shows that the private key belongs to the certificate's public key.
        assertEquals( ((RSAPublicKey)cert.getPublicKey()).getModulus(), key.getModulus() );
    }

    @Test
    void httpsWithTheGeneratedCertificate( @TempDir Path temp ) throws Exception {
        // The shared server is started first; the separate HTTPS listener below then serves the
        // same robots.txt text.
        TestServer.url();
        Path[] files = TestServer.createCertificate( temp );
        ListenerSettings settings = new ListenerSettings();
        int port = TestServer.freePort();
        settings.addSSLConnector( port, false, "127.0.0.1", files[1].toUri().toURL(), files[0].toUri().toURL() );
        Listener listener = new Listener( settings );
        try {
            assertEquals( "https://127.0.0.1:" + port, listener.getBaseUrl() );
            SSLContext context = TestServer.trustAll();
            // localhost is used as the host name, matching the CN of the certificate, while
            // trustAll accepts the self-signed certificate.
            HttpsURLConnection conn = (HttpsURLConnection)new URL( "https://localhost:" + port + "/robots.txt" ).openConnection();
            conn.setSSLSocketFactory( context.getSocketFactory() );
            assertEquals( 200, conn.getResponseCode() );
            assertEquals( "CN=localhost,O=Tests,L=Here,C=DE", ((X509Certificate)conn.getServerCertificates()[0]).getSubjectX500Principal().getName() );
            assertEquals( "User-agent: *\nDisallow: /private/", body( conn ) );
            HttpsURLConnection unknown = (HttpsURLConnection)new URL( "https://localhost:" + port + "/unknown" ).openConnection();
            unknown.setSSLSocketFactory( context.getSocketFactory() );
            assertEquals( 404, unknown.getResponseCode() );
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            listener.stop();
        }
    }

    @Test
    void listenerSettingsFromTheConfiguration( @TempDir Path temp ) throws Exception {
        TestServer.url();
        Path[] files = TestServer.createCertificate( temp );
        Properties props = new Properties();
        props.setProperty( ConfigKey.LISTENER_CONNECTION_TYPE.getKey(), "plain_and_secure" );
        props.setProperty( ConfigKey.LISTENER_PORT.getKey(), "8080" );
        props.setProperty( ConfigKey.LISTENER_SSL_CERTIFICATE.getKey(), files[1].toString() );
        props.setProperty( ConfigKey.LISTENER_SSL_PRIVATEKEY.getKey(), files[0].toString() );
        TestServer.applySettings( props );
        try {
            ArrayList<ConnectorSettings> connectors = new ListenerSettings( true, false, null ).getConnectors();
            assertEquals( 2, connectors.size() );
            // plain_and_secure gives two connectors, plain first, and the configured plain port is
            // not automatic.
            assertEquals( "plain 8080 false 127.0.0.1", describe( connectors.get( 0 ) ) );
            // no SSL port is configured: the default is derived from the plain port and searched from there
            assertEquals( "secure 8443 true 127.0.0.1", describe( connectors.get( 1 ) ) );

            props.setProperty( ConfigKey.LISTENER_CONNECTION_TYPE.getKey(), "secure" );
            props.setProperty( ConfigKey.LISTENER_PORT.getKey(), "" );
            props.setProperty( ConfigKey.LISTENER_SSL_PORT.getKey(), "9999" );
            TestServer.applySettings( props );
            connectors = new ListenerSettings( true, false, "0.0.0.0" ).getConnectors();
            // With an explicit SSL port the connector is not automatic, and the host passed to the
            // constructor replaces the bind address.
            assertEquals( "[secure 9999 false 0.0.0.0]", Collections.singletonList( describe( connectors.get( 0 ) ) ).toString() );
            // without ports the application default and the HTTPS port of its thousand
            TestServer.applySettings( null );
            Properties none = new Properties();
            none.setProperty( ConfigKey.LISTENER_PORT.getKey(), "" );
            TestServer.applySettings( none );
            // With the plain port empty the default 9000 applies, and the HTTPS port is 443 within
            // the same thousand, giving 9443.
            assertEquals( 9000, ListenerSettings.getPlainPort( ConfigurationManager.getInstance().getCurrent() ) );
            assertEquals( 9443, ListenerSettings.getSslPort( ConfigurationManager.getInstance().getCurrent() ) );
        } finally {
            TestServer.applySettings( null );
        }
    }

    private static String describe( ConnectorSettings connector ) {
        return connector.getType() + ' ' + connector.getPort() + ' ' + connector.isAutoPort() + ' ' + connector.getHost();
    }

    @Test
    void corsFilterAnswersAllowedOrigins() throws Exception {
        // HttpURLConnection drops the Origin header, the HTTP client sends it
        HttpClient client = HttpClient.newHttpClient();
        URI uri = URI.create( TestServer.url() + "/robots.txt" );
        HttpResponse<String> allowed = client.send( HttpRequest.newBuilder( uri ).header( "Origin", "http://allowed.example" ).build(), BodyHandlers.ofString() );
        // An allowed origin is echoed back together with the credentials flag, while an origin not
        // in the list gets no allow header.
        assertEquals( "http://allowed.example", allowed.headers().firstValue( "Access-Control-Allow-Origin" ).orElse( null ) );
        assertEquals( "true", allowed.headers().firstValue( "Access-Control-Allow-Credentials" ).orElse( null ) );
        HttpResponse<String> other = client.send( HttpRequest.newBuilder( uri ).header( "Origin", "http://other.example" ).build(), BodyHandlers.ofString() );
        assertFalse( other.headers().firstValue( "Access-Control-Allow-Origin" ).isPresent() );

        // The preflight targets /test/fail, whose servlet throws, and asks for PUT, which the
        // allowed methods echo back.
        HttpResponse<String> preflight = client.send( HttpRequest.newBuilder( URI.create( TestServer.url() + "/test/fail" ) )
                        .method( "OPTIONS", HttpRequest.BodyPublishers.noBody() ).header( "Origin", "http://allowed.example" )
                        .header( "Access-Control-Request-Method", "PUT" ).build(), BodyHandlers.ofString() );
        assertEquals( 200, preflight.statusCode() ); // answered by the filter, the servlet is not called
        assertEquals( "PUT", preflight.headers().firstValue( "Access-Control-Allow-Methods" ).orElse( null ) );
        assertEquals( "", preflight.body() );

        // a changed setting applies at once
        System.gc();
        Properties props = new Properties();
        // Setting the allowed origins to "*" makes the answer for the formerly rejected origin
        // "*".
        props.setProperty( SslSettings.CORS_ALLOWED_ORIGINS.getKey(), "*" );
        TestServer.applySettings( props );
        try {
            assertEquals( "*", client.send( HttpRequest.newBuilder( uri ).header( "Origin", "http://other.example" ).build(), BodyHandlers.ofString() )
                            .headers().firstValue( "Access-Control-Allow-Origin" ).orElse( null ) );
        } finally {
            TestServer.applySettings( null );
        }
    }

    @Test
    void sslRedirectFilter() throws Exception {
        TestServer.url();
        Properties props = new Properties();
        // Turns on the SSL redirect with plain and secure connections on ports 80 and 443, while
        // the request still goes to the real port of the test server.
        props.setProperty( ConfigKey.LISTENER_SSL_REDIRECT.getKey(), "true" );
        props.setProperty( ConfigKey.LISTENER_CONNECTION_TYPE.getKey(), "plain_and_secure" );
        props.setProperty( ConfigKey.LISTENER_PORT.getKey(), "80" );
        props.setProperty( ConfigKey.LISTENER_SSL_PORT.getKey(), "443" );
        TestServer.applySettings( props );
        try {
            HttpURLConnection conn = request( "GET", "/robots.txt", null, null );
            assertEquals( 302, conn.getResponseCode() );
            // The answer is a 302 to the same path over HTTPS; with 443 as SSL port the URL
            // carries no port number.
            assertEquals( "https://127.0.0.1/robots.txt", conn.getHeaderField( "Location" ) );

            props.setProperty( ConfigKey.LISTENER_SSL_PORT.getKey(), "8443" ); // only for the standard ports
            TestServer.applySettings( props );
            // With SSL port 8443 no redirect happens and robots.txt is served with 200.
            assertEquals( 200, request( "GET", "/robots.txt", null, null ).getResponseCode() );
        } finally {
            TestServer.applySettings( null );
        }
    }
}
