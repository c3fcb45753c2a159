/*
 * Starts one test server lazily, shared by every caller, and gives tests helpers around it. url()
 * registers two plain servlets and a web socket event servlet with the plugin manager, starts the
 * server on the settings kept in base and remembers its URL; applySettings lays extra properties
 * over that same base. request() and body() send a request to the server and read the answer from
 * the normal or error stream. createCertificate, trustAll and sha256 supply a certificate pair, a
 * TLS context and the password hash.
 */
package com.inet.webserver;

import com.inet.authentication.base.UserListAuthenticationProvider;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.config.ConfigurationManager;
import com.inet.http.PluginServlet;
import com.inet.http.servlet.ClientLocale;
import com.inet.http.websocket.WebSocketEvent;
import com.inet.http.websocket.WebSocketEventHandler;
import com.inet.http.websocket.WebSocketServlet;
import com.inet.http.websocket.WebsocketConnection;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server of the tests, started once per run through {@link ServerStart} on a free port of 127.0.0.1: user "alice"
 * (password "secret"), guest account on, a robots.txt; /test/fail throws, /test/whoami answers the user name,
 * /test/events is a web socket event channel whose event "locale" answers the locale of the request.
 */
public final class TestServer {

    /**
     * Server settings filled on the first url() call; applySettings copies them under every set of
     * extra properties.
     */
    private static final Properties base = new Properties();

    /**
     * Null until the server is started; url() is synchronized, so concurrent first calls start the
     * server only once.
     */
    private static String url;

    public static synchronized String url() throws Exception {
        if( url == null ) {
            // A port chosen by freePort(), with the server bound only to the loopback address.
            base.setProperty( ConfigKey.LISTENER_PORT.getKey(), Integer.toString( freePort() ) );
            base.setProperty( ConfigKey.LISTENER_BIND_ADDRESS.getKey(), "127.0.0.1" );
            base.setProperty( ConfigKey.ROBOTS_TXT.getKey(), "User-agent: *\nDisallow: /private/" );
            base.setProperty( ConfigKey.PERMISSION_GUEST_ACTIVATED.getKey(), "true" );
            base.setProperty( ConfigKey.APP_DATA_PATH.getKey(), Files.createTempDirectory( "appdata" ).toString() );
            // The user list entry stores the password as "{SHA256}" followed by the lowercase hex
            // digest of "secret".
            base.setProperty( UserListAuthenticationProvider.USERS.getKey(), "alice:{SHA256}" + sha256( "secret" ) );
            base.setProperty( "listener.cors.allowedorigins", "http://allowed.example" );
            ServerPluginManager spm = ServerPluginManager.getInstance();
            // The servlets and the event handler are registered before ServerStart.start, which
            // receives the same base properties.
            spm.register( PluginServlet.class, new TestServlet( "/test/fail" ) );
            spm.register( PluginServlet.class, new TestServlet( "/test/whoami" ) );
            WebSocketEventHandler handler = new WebSocketEventHandler( "/test/events" ) {
            };
            handler.addEvent( new WebSocketEvent<Void>() {
                @Override
                public void handle( WebSocketEventHandler eventHandler, WebsocketConnection connection, Void payload ) {
                    // Answers with the locale set for the thread that handles the event, sent as
                    // its toString() text.
                    connection.sendEvent( "locale", ClientLocale.getThreadLocale().toString() );
                }

                @Override
                public String getEventName() {
                    return "locale";
                }
            } );
            spm.register( PluginServlet.class, new WebSocketServlet( handler, spm ) {
                @Override
                @Nonnull
                public String getPathSpec() {
                    return "/test/events";
                }
            } );
            url = ServerStart.start( base );
        }
        return url;
    }

    /** Lay the settings of the server and the given ones over the configuration. */
    public static synchronized void applySettings( Properties extra ) {
        Properties props = new Properties();
        props.putAll( base );
        // Entries of extra replace base entries with the same key; a null extra leaves only the
        // base settings.
        if( extra != null ) {
            props.putAll( extra );
        }
        ConfigurationManager.getInstance().setTemporaryProperties( props );
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system choose a free port; the socket is closed on return, so the port
        // is only known to have been free at that moment.
        try( ServerSocket socket = new ServerSocket( 0 ) ) {
            return socket.getLocalPort();
        }
    }

    /** Send a request. */
    public static HttpURLConnection request( String method, String path, Map<String, String> headers, String body ) throws Exception {
        // Calls url(), so the first request starts the server.
        HttpURLConnection conn = (HttpURLConnection)new URL( url() + path ).openConnection();
        conn.setRequestMethod( method );
        // Redirects are not followed, so tests can read a 302 status and its Location header.
        conn.setInstanceFollowRedirects( false );
        conn.setConnectTimeout( 10000 );
        conn.setReadTimeout( 10000 );
        if( headers != null ) {
            headers.forEach( conn::setRequestProperty );
        }
        // A body switches the connection to output and sends the text as UTF-8; without a body
        // nothing is written.
        if( body != null ) {
            conn.setDoOutput( true );
            try( OutputStream out = conn.getOutputStream() ) {
                out.write( body.getBytes( StandardCharsets.UTF_8 ) );
            }
        }
        return conn;
    }

    public static String body( HttpURLConnection conn ) throws IOException {
        // Status codes of 400 and above are read from the error stream, which can be null, and in
        // that case the body is the empty string.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if( in == null ) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try( InputStream input = in ) {
            input.transferTo( out );
        }
        return new String( out.toByteArray(), StandardCharsets.UTF_8 );
    }

    /** Create a key and a certificate for localhost with the generator. */
    public static Path[] createCertificate( Path dir ) throws Exception {
        Path key = dir.resolve( "server.key" );
        Path cert = dir.resolve( "server.crt" );
        // The four names become the subject fields CN, O, L and C, giving CN=localhost, O=Tests,
        // L=Here, C=DE in the certificate.
        new SSLSelfSignedCertificateGenerator().createCertificateAndPrivateKey( new FileOutputStream( key.toFile() ), new FileOutputStream( cert.toFile() ),
                                                                                "localhost", "Tests", "Here", "de" );
        // Index 0 is the private key file and index 1 the certificate, as the tests read them.
        return new Path[] { key, cert };
    }

    public static SSLContext trustAll() throws Exception {
        SSLContext context = SSLContext.getInstance( "TLS" );
        // Neither check method throws, so any server certificate, the self-signed one included, is
        // accepted.
        context.init( null, new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted( X509Certificate[] chain, String authType ) {
            }

            @Override
            public void checkServerTrusted( X509Certificate[] chain, String authType ) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null );
        return context;
    }

    public static String sha256( String text ) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 32-byte SHA-256 digest gives a
        // 64-character string.
        for( byte b : MessageDigest.getInstance( "SHA-256" ).digest( text.getBytes( StandardCharsets.UTF_8 ) ) ) {
            hex.append( String.format( "%02x", b ) );
        }
        return hex.toString();
    }

    /** A servlet of the tests: "/test/fail" throws, others answer the name of the user. */
    private static class TestServlet implements PluginServlet {

        private final String path;

        TestServlet( String path ) {
            this.path = path;
        }

        @Override
        @Nonnull
        public String getPathSpec() {
            return path;
        }

        @Override
        public void service( HttpServletRequest request, HttpServletResponse response ) throws IOException {
            // Only a path ending in "fail" throws; any other path answers "user=<name> path=<path
            // info>" as plain UTF-8 text.
            if( path.endsWith( "fail" ) ) {
                throw new IllegalStateException( "test failure" );
            }
            response.setContentType( "text/plain" );
            response.getOutputStream().write( ("user=" + WebUserInfoFactory.getSessionWebUserInfo().getWebUserName() + " path="
                            + request.getPathInfo()).getBytes( StandardCharsets.UTF_8 ) );
        }
    }
}
