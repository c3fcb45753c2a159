package com.inet.webserver.acme.taskplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.taskplanner.server.api.error.TaskExecutionException;
import com.inet.taskplanner.server.api.job.JobDefinition;
import com.inet.taskplanner.server.api.job.JobInfo;
import com.inet.webserver.ListenerSettings;
import com.inet.webserver.Listener;
import com.inet.webserver.TestServer;
import com.inet.webserver.acme.AcmeClient;
import com.inet.webserver.structure.SslSettings;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.acme.AcmeStandInServer;

public class AcmeJobTest {

    @Test
    void renewalJobIssuesAndReloadsTheCertificate( @TempDir Path temp ) throws Exception {
        int port = new URL( TestServer.url() ).getPort();
        // no account and domain keys exist yet
        File store = com.inet.persistence.Persistence.getInstance().getPersistenceFolder().resolve( "acme_certificates" ).toFile();
        // listFiles returns null when the folder does not exist yet, and that case is read as an
        // empty array. Only the entries directly inside the folder are deleted.
        for( File file : store.listFiles() == null ? new File[0] : store.listFiles() ) {
            Files.delete( file.toPath() );
        }
        AcmeStandInServer acme = new AcmeStandInServer( 0, port );
        acme.start();
        // an HTTPS connector that serves a self-signed certificate first
        Path[] self = TestServer.createCertificate( temp );
        ListenerSettings settings = new ListenerSettings();
        // The SSL port is picked at run time and reused below to open the TLS connection to this
        // listener.
        int sslPort = TestServer.freePort();
        settings.addSSLConnector( sslPort, false, "127.0.0.1", self[1].toUri().toURL(), self[0].toUri().toURL() );
        Listener listener = new Listener( settings );
        try {
            AcmeJobFactory factory = new AcmeJobFactory();
            JobInfo info = factory.getInformation( null );
            assertEquals( "job.acme", info.getName() );
            assertEquals( "Renew the HTTPS certificate", info.getDisplayName() );
            assertFalse( factory.isAvailable() ); // the SSL mode is not "letsencrypt"
            // Building and running an instance from a bare definition fails with
            // TaskExecutionException while the mode is off. The message text is checked and is
            // also shown when the assertion fails.
            TaskExecutionException notEnabled = assertThrows( TaskExecutionException.class, () -> factory.createInstanceFrom( new JobDefinition( "job.acme" ) ).run() );
            assertTrue( notEnabled.getMessage().contains( "Certificates from an ACME server are not enabled" ), notEnabled.getMessage() );

            Properties props = new Properties();
            props.setProperty( SslSettings.SSL_MODE.getKey(), "letsencrypt" );
            props.setProperty( SslSettings.LETSENCRYPT_DOMAINS.getKey(), "localhost" );
            props.setProperty( SslSettings.ACME_SERVER.getKey(), acme.getDirectoryUrl() );
            TestServer.applySettings( props );
            assertTrue( factory.isAvailable() );
            // A successful run returns null.
            assertNull( factory.createInstanceFrom( new JobDefinition( "job.acme" ) ).run() );

            assertEquals( "CN=ACME stand-in CA", serverCertificate( sslPort ).getIssuerX500Principal().getName() );
            assertTrue( new File( AcmeClient.getCertificatePath() ).isFile() );
        } finally {
            TestServer.applySettings( null );
            listener.stop();
            acme.stop();
        }
    }

    private static X509Certificate serverCertificate( int port ) throws Exception {
        SSLContext context = TestServer.trustAll();
        HttpsURLConnection conn = (HttpsURLConnection)new URL( "https://localhost:" + port + "/robots.txt" ).openConnection();
        conn.setSSLSocketFactory( context.getSocketFactory() );
        conn.getResponseCode();
        X509Certificate cert = (X509Certificate)conn.getServerCertificates()[0];
        conn.disconnect();
        return cert;
    }
}
