package com.inet.webserver;

import com.inet.annotations.InternalApi;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateIssuerName;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateSubjectName;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * Creates a self signed ssl certificate and a matching private key.
 */
@InternalApi
public class SSLSelfSignedCertificateGenerator {

    /**
     * Create self signed SSL certificate and the rsa key for private key.<br>
     * Only certificate info for target url is included
     * @param privateKeyOut output stream for the private key files
     * @param certificateOut output stream for the certificate files
     * @param hostname the host with ssl support
     * @param organisation the organisation name to sign
     * @param location the location to sign
     * @param country the country to sign
     *
     * @throws GeneralSecurityException If a general security error occured
     * @throws IOException If the names are invalid or the output can't be written
     */
    public void createCertificateAndPrivateKey( OutputStream privateKeyOut, OutputStream certificateOut,
            String hostname, String organisation, String location, String country ) throws GeneralSecurityException, IOException {

        // Create RSA-key pair
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance( "RSA" );
        // Key generation runs before the hostname check, so an empty hostname still costs one key
        // pair before the IllegalArgumentException.
        keyPairGenerator.initialize( 2048 );
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        // Create self-signed certificate
        StringBuilder sb = new StringBuilder( "CN=" );
        if( hostname == null || hostname.length() == 0 ) {
            throw new IllegalArgumentException( "The hostname must be set." );
        }
        sb.append( hostname );
        // Empty or null parts are left out, so "host" with organisation "Org" and nothing else
        // gives "CN=host, O=Org".
        if( organisation != null && organisation.length() > 0 ) {
            sb.append( ", O=" ).append( organisation );
        }
        if( location != null && location.length() > 0 ) {
            sb.append( ", L=" ).append( location );
        }
        if( country != null && country.length() > 0 ) {
            // The country is upper-cased, so "de" is written as C=DE.
            sb.append( ", C=" ).append( country.toUpperCase() );
        }
        try {
            // 3650 days is about ten years. The signing algorithm must suit the RSA key generated
            // above.
            X509Certificate certificate = createCertificate( sb.toString(), keyPair, 3650, "SHA256WithRSA" );
            // getEncoded gives the RSA private key as PKCS#8 DER and the certificate as DER, both
            // raw binary with no PEM armour.
            privateKeyOut.write( keyPair.getPrivate().getEncoded() );
            privateKeyOut.flush();
            certificateOut.write( certificate.getEncoded() );
            certificateOut.flush();
        } finally {
            // Both streams are always closed, even when creation or writing fails, so a caller
            // must not reuse them afterwards.
            privateKeyOut.close();
            certificateOut.close();
        }
    }

    /**
     * Create a self signed certificate.
     *
     * @param dn The subject's distiguished name
     *            (e.g., "CN=Duke Java Team")
     * @param pair The RSA keys
     * @param days The number of days it will be valid
     * @param algorithm The signing algorithm (e.g., "SHA256WithRSA")
     * @return The constructed certificate
     * @throws GeneralSecurityException If a general security error occured
     * @throws IOException error writing certificate
     */
    private X509Certificate createCertificate( String dn, KeyPair pair, int days, String algorithm ) throws GeneralSecurityException,
            IOException {

        PrivateKey privateKey = pair.getPrivate();

        X509CertInfo info = new X509CertInfo();
        Date from = new Date();
        // The L suffix makes the product a long. For 3650 days that is 315,360,000,000 ms, which
        // would overflow an int.
        Date to = new Date( from.getTime() + days * 86400000L );
        CertificateValidity interval = new CertificateValidity( from, to );
        // The serial is a random non-negative number below 2^64.
        BigInteger sn = new BigInteger( 64, new SecureRandom() );

        X500Name owner = null;
        try {
            // Subject and issuer are the same name because the certificate is self-signed.
            owner = new X500Name( dn );
        } catch( IOException namingError ) {
            String message = namingError.getMessage();
            // Parse errors that mention "AVA" come from a malformed attribute value, such as a
            // stray comma or special character in a name part. They are rethrown with the full DN
            // so the user can see which input broke it. Other naming errors pass through
            // unchanged.
            if( message != null && message.contains( "AVA" ) ) {
                throw new IOException( "Syntax error in provided names. Do not use special chars. (" + dn + ")" );
            }
            throw namingError;
        }

        info.set( X509CertInfo.VALIDITY, interval );
        info.set( X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber( sn ) );
        // X509CertInfo accepts either the bare X500Name or the wrapper class, depending on the
        // JDK. If both forms fail, the first exception is the one reported.
        try {
            info.set( X509CertInfo.SUBJECT, owner );
        } catch( CertificateException ex ) {
            // Fall back to the wrapped subject name
            try {
                info.set( X509CertInfo.SUBJECT, new CertificateSubjectName( owner ) );
            } catch( CertificateException ex2 ) {
                // Rethrow the original exception
                throw ex;
            }
        }
        try {
            info.set( X509CertInfo.ISSUER, owner );
        } catch( CertificateException ex ) {
            // Fall back to the wrapped issuer name
            try {
                info.set( X509CertInfo.ISSUER, new CertificateIssuerName( owner ) );
            } catch( CertificateException ex2 ) {
                // Rethrow the original exception
                throw ex;
            }
        }
        info.set( X509CertInfo.KEY, new CertificateX509Key( pair.getPublic() ) );
        info.set( X509CertInfo.VERSION, new CertificateVersion( CertificateVersion.V3 ) );
        // This id is only preliminary. It is replaced after the first signing.
        AlgorithmId algo = AlgorithmId.get( "SHA256withRSA" );
        info.set( X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId( algo ) );

        // Sign the cert to identify the algorithm that's used.
        X509CertImpl cert = new X509CertImpl( info );
        // Signing once yields the exact algorithm id, parameters included, that the signer uses.
        // It is copied into the certificate info and the certificate is signed again. X.509
        // requires the signature field inside the signed data to equal the outer signature
        // algorithm.
        cert.sign( privateKey, algorithm );

        // Update the algorithm, and resign.
        algo = (AlgorithmId)cert.get( X509CertImpl.SIG_ALG );
        info.set( CertificateAlgorithmId.NAME + "." + CertificateAlgorithmId.ALGORITHM, algo );
        cert = new X509CertImpl( info );
        cert.sign( privateKey, algorithm );
        return cert;
    }
}
