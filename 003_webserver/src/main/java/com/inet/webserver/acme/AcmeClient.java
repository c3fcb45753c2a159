package com.inet.webserver.acme;

import com.inet.persistence.Persistence;
import com.inet.webserver.ServerLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.annotation.Nonnull;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.shredzone.acme4j.Authorization;
import org.shredzone.acme4j.Certificate;
import org.shredzone.acme4j.Registration;
import org.shredzone.acme4j.RegistrationBuilder;
import org.shredzone.acme4j.Session;
import org.shredzone.acme4j.Status;
import org.shredzone.acme4j.challenge.Http01Challenge;
import org.shredzone.acme4j.exception.AcmeConflictException;
import org.shredzone.acme4j.exception.AcmeException;
import org.shredzone.acme4j.exception.AcmeUnauthorizedException;

/**
 * Client for acme protocol
 */
public class AcmeClient
{

    /**
     * Once set, nothing shown clears this flag. isAvailable and obtainAgreement then answer
     * without contacting any server.
     */
    private static boolean failed = false;

    /**
     * This is static, so every instance shares it regardless of serverUri. issueCertificate
     * overwrites it with the agreement of the account it uses.
     */
    private static URI agreement = null;

    private final String serverUri;

    /**
     * Create a client for the default server acme://letsencrypt.org
     */
    public AcmeClient()
    {
        this( "acme://letsencrypt.org" );
    }

    /**
     * Create a client for the given server
     *
     * @param serverUri the server uri
     */
    public AcmeClient( String serverUri )
    {
        this.serverUri = serverUri;
    }

    /**
     * Check if acme can work
     *
     * @return true if lets encrypt work
     */
    public boolean isAvailable()
    {
        if( !failed )
        {
            obtainAgreement();
        }
        return !failed;
    }

    /**
     * Get the agreement URI of the server, registering a temporary account if not yet known
     *
     * @return the agreement URI or an empty string if the server can not be reached
     */
    public String obtainAgreement()
    {
        if( failed )
        {
            return "";
        }
        if( agreement == null )
        {
            try
            {
                // A throwaway key is enough here because only the terms URI is wanted. The key is
                // never stored.
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance( "RSA" );
                keyGen.initialize( 2048 );
                KeyPair keyPair = keyGen.generateKeyPair();

                Registration reg = register( keyPair );
                agreement = reg.getAgreement();
            }
            catch( Exception e )
            {
                ServerLog.LOGGER.debug( e );
                failed = true;
                return "";
            }
        }
        return agreement.toString();
    }

    private Registration register( KeyPair keyPair ) throws AcmeException
    {
        Session session = new Session( serverUri, keyPair );
        Registration reg;
        // The context class loader is switched to this class's loader for the registration call.
        // This lets lookups made through the context loader see this plugin's classes. The finally
        // block restores the caller's loader even when registration throws.
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        try
        {
            Thread.currentThread().setContextClassLoader( getClass().getClassLoader() );
            // Create a new registration, or bind to the existing one on conflict
            reg = new RegistrationBuilder().create( session );
        }
        catch( AcmeConflictException registration )
        {
            // A conflict means an account already exists for this key pair. The exception's
            // location points to it, so that account is reused.
            reg = Registration.bind( session, registration.getLocation() );
        }
        finally
        {
            Thread.currentThread().setContextClassLoader( old );
        }
        return reg;
    }

    /**
     * Issue a certificate
     *
     * @param domains    the domains for the certificate
     * @param renewal    if true generate new key pairs, else load the stored ones (created if missing)
     * @throws Exception thrown on error
     */
    public void issueCertificate( String[] domains, boolean renewal ) throws Exception
    {
        // With renewal true, new keys overwrite user.key and domain.key. With false, the stored
        // files are read; a missing file is created with a new key.
        File keyFile = new File( getStorageDir(), "user.key" );
        KeyPair keyPair;
        if( renewal || !keyFile.isFile() )
        {
            keyPair = generateKeyPair( keyFile );
        }
        else
        {
            keyPair = loadKeyPair( keyFile );
        }
        Registration reg = register( keyPair );
        agreement = reg.getAgreement();

        for( String domain : domains )
        {
            Authorization auth;
            try
            {
                // If authorizing is refused, the current agreement is accepted and the call is
                // retried once. A second refusal propagates.
                auth = reg.authorizeDomain( domain );
            }
            catch( AcmeUnauthorizedException ex )
            {
                //update agreement
                reg.modify().setAgreement( agreement ).commit();
                //retry
                auth = reg.authorizeDomain( domain );
            }
            ServerLog.LOGGER.info( "New authorization for domain " + domain );
            Http01Challenge challenge = auth.findChallenge( "http-01" );
            if( challenge == null )
            {
                throw new AcmeException( "No http-01 challenge found for domain " + domain );
            }

            String token = challenge.getToken();
            // The token must be published before trigger(), because the server fetches it over
            // HTTP only after being triggered.
            ChallengeServlet.challenges.put( token, challenge.getAuthorization().getBytes() );
            try
            {
                challenge.trigger();

                // Poll for the challenge to complete.
                int count = 30;
                Status status = challenge.getStatus();
                // This polls at most 30 times, one second apart, so it gives up after about 30
                // seconds. INVALID aborts at once. If the status is already VALID, no polling
                // happens.
                while( status != Status.VALID && count-- > 0 )
                {
                    // Did the authorization fail?
                    if( status == Status.INVALID )
                    {
                        throw new AcmeException( "Challenge failed." );
                    }

                    // Wait for a second
                    try
                    {
                        Thread.sleep( 1000L );
                    }
                    catch( InterruptedException ex )
                    {
                        ServerLog.LOGGER.debug( ex );
                    }

                    // Then update the status
                    challenge.update();
                    status = challenge.getStatus();
                }
                if( status != Status.VALID )
                {
                    throw new AcmeException( "Failed to pass the challenge... Giving up: " + status );
                }
            }
            finally
            {
                // The token is removed whether the challenge passed or not, so it is never served
                // after this attempt.
                ChallengeServlet.challenges.remove( token );
            }

        }

        // The certificate key is separate from the account key in user.key. A renewal gives the
        // new certificate a fresh key.
        File domainKeyFile = new File( getStorageDir(), "domain.key" );

        if( renewal || !domainKeyFile.isFile() )
        {
            keyPair = generateKeyPair( domainKeyFile );
        }
        else
        {
            keyPair = loadKeyPair( domainKeyFile );
        }
        // Generate a CSR for all of the domains, and sign it with the domain key pair.
        byte[] csr = buildCsr( domains, keyPair );
        // Request a signed certificate.
        Certificate certificate = reg.requestCertificate( csr );

        ServerLog.LOGGER.info( "Success! The certificate for domains " + Arrays.toString( domains ) + " has been generated! Certificate URI: " + certificate.getLocation() );

        // The certificate and its chain are written to domain.crt, replacing any earlier file.
        X509Certificate cert = certificate.download();
        // Write a combined file containing the certificate and chain.
        try( JcaPEMWriter fw = new JcaPEMWriter( new FileWriter( new File( getStorageDir(), "domain.crt" ) ) ) )
        {
            // The leaf certificate goes first, followed by the chain in the order it was
            // downloaded.
            fw.writeObject( cert );
            X509Certificate[] chain = certificate.downloadChain();
            for( X509Certificate certifi : chain )
            {
                fw.writeObject( certifi );
            }
        }
    }

    @Nonnull
    private KeyPair generateKeyPair( File file ) throws Exception
    {
        // Generate a new keypair using the given length.
        KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA" );
        generator.initialize( 2048 );
        KeyPair keyPair = generator.generateKeyPair();

        try( JcaPEMWriter fw = new JcaPEMWriter( new FileWriter( file ) ) )
        {
            fw.writeObject( keyPair );
        }
        return keyPair;
    }

    private KeyPair loadKeyPair( File file ) throws Exception
    {
        // Load the keypair from the PEM file.
        try( PEMParser parser = new PEMParser( new FileReader( file ) ) )
        {
            // The cast expects a full key pair, as written by generateKeyPair. A PEM holding any
            // other object fails here.
            PEMKeyPair keyPair = (PEMKeyPair)parser.readObject();
            return new JcaPEMKeyConverter().getKeyPair( keyPair );
        }
    }

    private byte[] buildCsr( String[] domains, KeyPair keyPair ) throws IOException
    {
        try
        {

            // The subject name is left empty. The domains are carried only in the
            // subjectAlternativeName extension.
            X500NameBuilder builder = new X500NameBuilder( X500Name.getDefaultStyle() );

            GeneralName[] altNames = new GeneralName[domains.length];
            for( int i = 0; i < domains.length; i++ )
            {
                altNames[i] = new GeneralName( GeneralName.dNSName, domains[i] );
            }
            GeneralNames subjectAltName = new GeneralNames( altNames );

            PKCS10CertificationRequestBuilder csrBuilder = new JcaPKCS10CertificationRequestBuilder( builder.build(), keyPair.getPublic() );
            ExtensionsGenerator extGenerator = new ExtensionsGenerator();
            // False marks the extension as non-critical. Every domain becomes one dNSName entry in
            // the same certificate.
            extGenerator.addExtension( Extension.subjectAlternativeName, false, subjectAltName );
            csrBuilder.addAttribute( PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extGenerator.generate() );

            // Signing with the private key proves possession of the key whose public half is in
            // the request.
            JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder( "SHA256withRSA" );
            org.bouncycastle.pkcs.PKCS10CertificationRequest csr = csrBuilder.build( signerBuilder.build( keyPair.getPrivate() ) );
            return csr.getEncoded();
        }
        catch( OperatorCreationException ex )
        {
            throw new IOException( "Could not generate CSR",  ex );
        }
    }

    private static File getStorageDir()
    {
        // The folder is created if absent on every call, so callers can build file paths under it
        // directly.
        File dir = new File( Persistence.getInstance().getPersistenceFolder().toFile(), "acme_certificates" );
        dir.mkdirs();
        return dir;
    }

    /**
     * get the path to the certificate
     *
     * @return the path to the certificate
     */
    public static String getCertificatePath()
    {
        File certFile = new File( getStorageDir(), "domain.crt" );
        // This returns null until a certificate has been written.
        if( certFile.isFile() )
        {
            return certFile.toString();
        }
        return null;
    }

    /**
     * get the path to the private key for the certificate
     *
     * @return the path to the private key for the certificate
     */
    public static String getPrivateKeyPath()
    {
        File certFile = new File( getStorageDir(), "domain.key" );
        if( certFile.isFile() )
        {
            return certFile.toString();
        }
        return null;
    }
}
