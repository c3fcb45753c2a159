package com.inet.webserver;

import com.inet.lib.util.IOFunctions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collection;

import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * Provides access to a certificate and the corresponding private key.
 * 
 */
public class CertificateSource {

    private URL certificateUrl;

    private URL privateKeyUrl;

    private Collection<? extends Certificate> certificates;

    private RSAPrivateKey privateKey;

    /**
     * A new certificate source
     * 
     * @param certificateUrl the URL of the certificate
     * @param privateKeyUrl the URL of the private key
     */
    public CertificateSource( URL certificateUrl, URL privateKeyUrl )
    {
        this.certificateUrl = certificateUrl;
        this.privateKeyUrl = privateKeyUrl;
    }

    /**
     * Get all certificates from the certificates file.
     *
     * @return a collection of certificates.
     * @throws GeneralSecurityException if the certificates could not be read.
     * @throws IOException if the certificates could not be read.
     */
    public synchronized Collection<? extends Certificate> getCertificates() throws IOException, GeneralSecurityException
    {
        // Both getters cache their first successful result and are synchronized, so concurrent
        // callers read the files once. Later file changes are not seen by this instance.
        if( certificates != null ) {
            return certificates;
        }
        if( certificateUrl == null ) {
            throw new IOException( "No certificate specified." );
        }
        CertificateFactory certf = CertificateFactory.getInstance( "X.509" );
        try( InputStream fis = certificateUrl.openStream() ) {
            // All certificates in the stream are read in file order; the first one names the key
            // entry in JettyWebServer.
            certificates = certf.generateCertificates( fis );
            return certificates;
        }
    }


    /**
     * Get the private key of the server Certificate.
     *
     * @return the private key.
     * @throws GeneralSecurityException if the private key could not be read.
     * @throws IOException if the private key could not be read.
     */
    public synchronized RSAPrivateKey getPrivateKey() throws IOException, GeneralSecurityException
    {
        if( privateKey != null ) {
            return privateKey;
        }
        if( privateKeyUrl == null ) {
            throw new IOException( "No private key specified." );
        }
        byte[] buffer = IOFunctions.getFileBuffer( privateKeyUrl );
        KeyFactory kf = KeyFactory.getInstance( "RSA" );
        try {
            // assuming that it is PKCS8 encoded
            privateKey = (RSAPrivateKey)kf.generatePrivate( new PKCS8EncodedKeySpec( buffer ) );
        } catch( Exception e ) {
            ServerLog.LOGGER.debug( e );
            try {
                // assuming that it is X509 encoded
                privateKey = (RSAPrivateKey)kf.generatePrivate( new X509EncodedKeySpec( buffer ) );
            } catch( Exception e2 ) {
                ServerLog.LOGGER.debug( e2 );
                // assuming that it is PEM encoded
                try( PEMParser pemParser = new PEMParser( new InputStreamReader( new ByteArrayInputStream( buffer ) ) ) ) {
                    // The PEM input must hold a key pair; any other PEM object fails this cast and
                    // the exception propagates.
                    PEMKeyPair part = (PEMKeyPair)pemParser.readObject();
                    if( part != null ) {
                        JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
                        KeyPair kp = converter.getKeyPair( part );
                        privateKey = (RSAPrivateKey)kp.getPrivate();
                    } else {
                        // With no PEM object at all, the exception from the PKCS8 attempt is
                        // rethrown.
                        throw e;
                    }
                }
            }
        }
        return privateKey;
    }

}
