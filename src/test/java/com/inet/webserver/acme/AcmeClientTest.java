package com.inet.webserver.acme;

import static com.inet.webserver.TestServer.body;
import static com.inet.webserver.TestServer.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.webserver.TestServer;

import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PEMParser;
import org.junit.jupiter.api.Test;

import stubs.acme.AcmeStandInServer;

public class AcmeClientTest {

    @Test
    void challengeServletAnswersOnlyRunningChallenges() throws Exception {
        assertEquals( 404, request( "GET", "/.well-known/acme-challenge/token1", null, null ).getResponseCode() );
        // The servlet sends the stored bytes as the body unchanged, so the response text equals
        // the value put here.
        ChallengeServlet.challenges.put( "token1", "token1.thumbprint".getBytes( StandardCharsets.US_ASCII ) );
        try {
            HttpURLConnection conn = request( "GET", "/.well-known/acme-challenge/token1", null, null );
            assertEquals( 200, conn.getResponseCode() );
            assertEquals( "token1.thumbprint", body( conn ) );
            // A path with an empty token stays 404 even while an entry exists.
            assertEquals( 404, request( "GET", "/.well-known/acme-challenge/", null, null ).getResponseCode() );
        } finally {
            // Removing the entry in finally keeps the static map empty for other tests, and the
            // issue test asserts that emptiness at its end.
            ChallengeServlet.challenges.remove( "token1" );
        }
        assertEquals( 404, request( "GET", "/.well-known/acme-challenge/token1", null, null ).getResponseCode() );
    }

    @Test
    void issueCertificateFromTheStandIn() throws Exception {
        int port = new URL( TestServer.url() ).getPort();
        AcmeStandInServer acme = new AcmeStandInServer( 0, port );
        acme.start();
        try {
            AcmeClient client = new AcmeClient( acme.getDirectoryUrl() );
            assertTrue( client.isAvailable() );
            // The expected terms URL is the directory URL with its segment replaced, so a URL
            // ending in /directory becomes one ending in /terms.
            assertEquals( acme.getDirectoryUrl().replace( "/directory", "/terms" ), client.obtainAgreement() );

            client.issueCertificate( new String[] { "localhost" }, true );
            X509Certificate[] chain = readChain( new File( AcmeClient.getCertificatePath() ) );
            assertEquals( 2, chain.length );
            assertEquals( "CN=localhost", chain[0].getSubjectX500Principal().getName() );
            chain[0].verify( acme.getCaCertificate().getPublicKey() );
            assertEquals( acme.getCaCertificate(), chain[1] );
            assertTrue( new File( AcmeClient.getPrivateKeyPath() ).getName().equals( "domain.key" ) );
            // The account key user.key must sit in the same folder as the domain key.
            assertTrue( new File( new File( AcmeClient.getPrivateKeyPath() ).getParentFile(), "user.key" ).isFile() );
            assertTrue( ChallengeServlet.challenges.isEmpty() );
        } finally {
            acme.stop();
        }
    }

    /** Read the certificates of a PEM file. */
    static X509Certificate[] readChain( File file ) throws Exception {
        java.util.List<X509Certificate> certs = new java.util.ArrayList<>();
        try( PEMParser parser = new PEMParser( new FileReader( file ) ) ) {
            // readObject returns null at the end of the file. Each object is cast to
            // X509CertificateHolder, so a PEM file that also holds a key or any other object makes
            // this throw.
            for( Object obj; (obj = parser.readObject()) != null; ) {
                certs.add( new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate( (X509CertificateHolder)obj ) );
            }
        }
        return certs.toArray( new X509Certificate[0] );
    }
}
