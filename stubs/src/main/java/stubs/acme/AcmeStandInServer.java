/*
 * Stand-in for a public ACME v1 certificate authority (the server the ACME client of the web server talks to when it
 * asks for an HTTPS certificate). The real authority cannot be reached here and no longer speaks ACME v1, so this small
 * server does the same work on 127.0.0.1: directory, replay nonces, account registration with terms of service,
 * authorizations with an http-01 challenge that it checks by fetching the token from the web server of the domain, and
 * certificates signed from the CSR by its own small certificate authority (BouncyCastle). The challenge check fetches
 * http://<domain>:<validation port>/.well-known/acme-challenge/<token>; the validation port stands in for port 80.
 */
package stubs.acme;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.jose4j.json.JsonUtil;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.lang.JoseException;

/**
 * A small working ACME v1 server with its own certificate authority. Start it with {@link #start()} or from the command
 * line: {@code java stubs.acme.AcmeStandInServer <port or 0> <validation port>}; it prints its directory URL.
 */
public class AcmeStandInServer {

    private static final String PROBLEM = "application/problem+json";

    private final int port;

    private final int validationPort;

    private final SecureRandom random = new SecureRandom();

    private final Set<String> nonces = ConcurrentHashMap.newKeySet();

    private final Map<String, Account> accountsByKey = new ConcurrentHashMap<>();

    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();

    private final Map<Integer, Authz> authorizations = new ConcurrentHashMap<>();

    private final Map<String, X509Certificate> certificates = new ConcurrentHashMap<>();

    private final AtomicInteger ids = new AtomicInteger();

    private final ExecutorService validator = Executors.newSingleThreadExecutor( r -> {
        Thread t = new Thread( r, "ACME stand-in validation" );
        t.setDaemon( true );
        return t;
    } );

    private HttpServer server;

    private String base;

    private KeyPair caKeys;

    private X509Certificate caCertificate;

    /** An account: its key, whether it agreed to the terms, its contacts. */
    private static class Account {
        int id;
        String thumbprint;
        Object key;
        String agreement;
        Object contact;
    }

    /** An authorization of a domain with its http-01 challenge. */
    private static class Authz {
        int id;
        Account account;
        String domain;
        String token;
        volatile String status = "pending";
        volatile String challengeStatus = "pending";
        String keyAuthorization;
        Instant expires;
    }

    /**
     * @param port the port of the ACME server, 0 for a free one
     * @param validationPort the port on which the web servers of the domains answer the http-01 challenge
     */
    public AcmeStandInServer( int port, int validationPort ) {
        this.port = port;
        this.validationPort = validationPort;
    }

    /**
     * Create the certificate authority and start the server on 127.0.0.1.
     *
     * @throws Exception if the server can not start
     */
    public void start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA" );
        generator.initialize( 2048 );
        caKeys = generator.generateKeyPair();
        X500Name caName = new X500Name( "CN=ACME stand-in CA" );
        Instant now = Instant.now();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder( caName, BigInteger.ONE, Date.from( now.minus( 1, ChronoUnit.DAYS ) ),
                                                                            Date.from( now.plus( 3650, ChronoUnit.DAYS ) ), caName, caKeys.getPublic() );
        builder.addExtension( Extension.basicConstraints, true, new BasicConstraints( true ) );
        builder.addExtension( Extension.keyUsage, true, new KeyUsage( KeyUsage.keyCertSign | KeyUsage.cRLSign ) );
        caCertificate = new JcaX509CertificateConverter().getCertificate( builder.build( new JcaContentSignerBuilder( "SHA256withRSA" ).build( caKeys.getPrivate() ) ) );

        server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
        server.createContext( "/", this::handle );
        server.setExecutor( Executors.newFixedThreadPool( 4, r -> {
            Thread t = new Thread( r, "ACME stand-in" );
            t.setDaemon( true );
            return t;
        } ) );
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Stop the server.
     */
    public void stop() {
        if( server != null ) {
            server.stop( 0 );
            server = null;
        }
        validator.shutdownNow();
    }

    /**
     * @return the directory URL to give to the ACME client
     */
    public String getDirectoryUrl() {
        return base + "/directory";
    }

    /**
     * @return the certificate of the certificate authority that signs all certificates
     */
    public X509Certificate getCaCertificate() {
        return caCertificate;
    }

    /**
     * @param args port (0 for a free one) and validation port
     * @throws Exception if the server can not start
     */
    public static void main( String[] args ) throws Exception {
        AcmeStandInServer acme = new AcmeStandInServer( Integer.parseInt( args[0] ), Integer.parseInt( args[1] ) );
        acme.start();
        System.out.println( "ACME stand-in directory: " + acme.getDirectoryUrl() );
        Thread.currentThread().join();
    }

    private void handle( HttpExchange exchange ) throws IOException {
        try {
            exchange.getResponseHeaders().add( "Replay-Nonce", newNonce() );
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if( "HEAD".equals( method ) ) {
                exchange.sendResponseHeaders( 204, -1 );
                return;
            }
            if( "GET".equals( method ) ) {
                handleGet( exchange, path );
                return;
            }
            if( !"POST".equals( method ) ) {
                problem( exchange, 405, "malformed", "Method not allowed" );
                return;
            }
            Signed signed = verify( exchange, path );
            if( signed == null ) {
                return;
            }
            if( path.equals( "/acme/new-reg" ) ) {
                newRegistration( exchange, signed );
                return;
            }
            Account account = accountsByKey.get( signed.thumbprint );
            if( account == null ) {
                problem( exchange, 403, "unauthorized", "No registration exists matching provided key" );
                return;
            }
            if( path.startsWith( "/acme/reg/" ) ) {
                updateRegistration( exchange, signed, account, path );
            } else if( path.equals( "/acme/new-authz" ) ) {
                newAuthorization( exchange, signed, account );
            } else if( path.startsWith( "/acme/challenge/" ) ) {
                triggerChallenge( exchange, signed, account, path );
            } else if( path.equals( "/acme/new-cert" ) ) {
                newCertificate( exchange, signed, account );
            } else {
                problem( exchange, 404, "malformed", "Unknown resource " + path );
            }
        } catch( Exception e ) {
            problem( exchange, 500, "serverInternal", e.toString() );
        } finally {
            exchange.close();
        }
    }

    private void handleGet( HttpExchange exchange, String path ) throws Exception {
        if( path.equals( "/directory" ) ) {
            Map<String, Object> dir = new LinkedHashMap<>();
            dir.put( "new-reg", base + "/acme/new-reg" );
            dir.put( "new-authz", base + "/acme/new-authz" );
            dir.put( "new-cert", base + "/acme/new-cert" );
            dir.put( "meta", Collections.singletonMap( "terms-of-service", base + "/terms" ) );
            json( exchange, 200, dir );
        } else if( path.equals( "/terms" ) ) {
            send( exchange, 200, "text/plain", "Terms of service of the ACME stand-in: certificates are for tests only.".getBytes( StandardCharsets.UTF_8 ) );
        } else if( path.startsWith( "/acme/authz/" ) ) {
            Authz authz = authorizations.get( Integer.valueOf( path.substring( "/acme/authz/".length() ) ) );
            if( authz == null ) {
                problem( exchange, 404, "malformed", "No such authorization" );
                return;
            }
            json( exchange, 200, authzJson( authz ) );
        } else if( path.startsWith( "/acme/challenge/" ) ) {
            Authz authz = authorizations.get( Integer.valueOf( path.substring( "/acme/challenge/".length() ) ) );
            if( authz == null ) {
                problem( exchange, 404, "malformed", "No such challenge" );
                return;
            }
            json( exchange, "pending".equals( authz.challengeStatus ) ? 202 : 200, challengeJson( authz ) );
        } else if( path.startsWith( "/acme/cert/" ) ) {
            X509Certificate cert = certificates.get( path.substring( "/acme/cert/".length() ) );
            if( cert == null ) {
                problem( exchange, 404, "malformed", "No such certificate" );
                return;
            }
            exchange.getResponseHeaders().add( "Link", "<" + base + "/acme/issuer-cert>;rel=\"up\"" );
            send( exchange, 200, "application/pkix-cert", cert.getEncoded() );
        } else if( path.equals( "/acme/issuer-cert" ) ) {
            send( exchange, 200, "application/pkix-cert", caCertificate.getEncoded() );
        } else {
            problem( exchange, 404, "malformed", "Unknown resource " + path );
        }
    }

    /** A verified signed request. */
    private static class Signed {
        Map<String, Object> payload;
        String thumbprint;
        Object jwk;
    }

    /**
     * Check the JWS of a POST: signature with the embedded key, a nonce this server gave out and not used yet, and the
     * URL of the request. Answers the problem itself and returns null if the check fails.
     */
    private Signed verify( HttpExchange exchange, String path ) throws IOException {
        String body = new String( readAll( exchange.getRequestBody() ), StandardCharsets.UTF_8 ).trim();
        try {
            JsonWebSignature jws = new JsonWebSignature();
            jws.setCompactSerialization( body );
            PublicJsonWebKey jwk = (PublicJsonWebKey)jws.getHeaders().getJwkHeaderValue( "jwk" );
            if( jwk == null ) {
                problem( exchange, 400, "malformed", "No jwk in the request" );
                return null;
            }
            jws.setKey( jwk.getKey() );
            if( !jws.verifySignature() ) {
                problem( exchange, 400, "malformed", "JWS verification error" );
                return null;
            }
            String nonce = jws.getHeader( "nonce" );
            if( nonce == null || !nonces.remove( nonce ) ) {
                problem( exchange, 400, "badNonce", "JWS has an invalid anti-replay nonce" );
                return null;
            }
            Object url = jws.getHeaders().getObjectHeaderValue( "url" );
            if( url == null || !new URL( url.toString() ).getPath().equals( path ) ) {
                problem( exchange, 400, "malformed", "JWS header url does not match the request" );
                return null;
            }
            Signed signed = new Signed();
            signed.payload = JsonUtil.parseJson( jws.getPayload() );
            signed.thumbprint = jwk.calculateBase64urlEncodedThumbprint( "SHA-256" );
            signed.jwk = JsonUtil.parseJson( jwk.toJson() );
            return signed;
        } catch( JoseException e ) {
            problem( exchange, 400, "malformed", "Invalid JWS: " + e.getMessage() );
            return null;
        }
    }

    private void newRegistration( HttpExchange exchange, Signed signed ) throws IOException {
        if( !"new-reg".equals( signed.payload.get( "resource" ) ) ) {
            problem( exchange, 400, "malformed", "Wrong resource" );
            return;
        }
        Account existing = accountsByKey.get( signed.thumbprint );
        if( existing != null ) {
            exchange.getResponseHeaders().add( "Location", base + "/acme/reg/" + existing.id );
            problem( exchange, 409, "malformed", "Registration key is already in use" );
            return;
        }
        Account account = new Account();
        account.id = ids.incrementAndGet();
        account.thumbprint = signed.thumbprint;
        account.key = signed.jwk;
        account.contact = signed.payload.get( "contact" );
        accounts.put( account.id, account );
        accountsByKey.put( account.thumbprint, account );
        exchange.getResponseHeaders().add( "Location", base + "/acme/reg/" + account.id );
        exchange.getResponseHeaders().add( "Link", "<" + base + "/terms>;rel=\"terms-of-service\"" );
        json( exchange, 201, accountJson( account ) );
    }

    private void updateRegistration( HttpExchange exchange, Signed signed, Account account, String path ) throws IOException {
        Account target = accounts.get( Integer.valueOf( path.substring( "/acme/reg/".length() ) ) );
        if( target != account ) {
            problem( exchange, 403, "unauthorized", "The key does not belong to this registration" );
            return;
        }
        Object agreement = signed.payload.get( "agreement" );
        if( agreement != null ) {
            if( !(base + "/terms").equals( agreement ) ) {
                problem( exchange, 400, "malformed", "Provided agreement URL does not match the current terms of service" );
                return;
            }
            account.agreement = agreement.toString();
        }
        if( signed.payload.containsKey( "contact" ) ) {
            account.contact = signed.payload.get( "contact" );
        }
        exchange.getResponseHeaders().add( "Link", "<" + base + "/terms>;rel=\"terms-of-service\"" );
        json( exchange, 202, accountJson( account ) );
    }

    private void newAuthorization( HttpExchange exchange, Signed signed, Account account ) throws IOException {
        if( account.agreement == null ) {
            problem( exchange, 403, "unauthorized", "Must agree to subscriber agreement before any further actions" );
            return;
        }
        Object identifier = signed.payload.get( "identifier" );
        if( !(identifier instanceof Map) || !"dns".equals( ((Map<?, ?>)identifier).get( "type" ) ) ) {
            problem( exchange, 400, "malformed", "Only dns identifiers are supported" );
            return;
        }
        String domain = String.valueOf( ((Map<?, ?>)identifier).get( "value" ) ).toLowerCase();
        // Any name that fits this pattern is accepted, localhost included, whereas a public
        // authority refuses names that do not end in a public suffix. Test host names can
        // therefore get certificates here that no real authority would issue.
        if( !domain.matches( "[a-z0-9]([a-z0-9.-]*[a-z0-9])?" ) ) {
            problem( exchange, 400, "malformed", "Invalid domain name " + domain );
            return;
        }
        Authz authz = new Authz();
        authz.id = ids.incrementAndGet();
        authz.account = account;
        authz.domain = domain;
        byte[] token = new byte[32];
        random.nextBytes( token );
        authz.token = Base64.getUrlEncoder().withoutPadding().encodeToString( token );
        authz.expires = Instant.now().plus( 7, ChronoUnit.DAYS );
        authorizations.put( authz.id, authz );
        exchange.getResponseHeaders().add( "Location", base + "/acme/authz/" + authz.id );
        json( exchange, 201, authzJson( authz ) );
    }

    private void triggerChallenge( HttpExchange exchange, Signed signed, Account account, String path ) throws IOException {
        Authz authz = authorizations.get( Integer.valueOf( path.substring( "/acme/challenge/".length() ) ) );
        if( authz == null || authz.account != account ) {
            problem( exchange, 403, "unauthorized", "The challenge does not belong to this registration" );
            return;
        }
        String expected = authz.token + '.' + account.thumbprint;
        if( !expected.equals( signed.payload.get( "keyAuthorization" ) ) ) {
            problem( exchange, 400, "malformed", "The key authorization does not match the token and the account key" );
            return;
        }
        authz.keyAuthorization = expected;
        validator.submit( () -> validate( authz, expected ) );
        json( exchange, 202, challengeJson( authz ) );
    }

    /**
     * Fetch the token from the web server of the domain and compare the answer with the key authorization.
     */
    private void validate( Authz authz, String expected ) {
        boolean valid = false;
        try {
            URL url = new URL( "http", authz.domain, validationPort, "/.well-known/acme-challenge/" + authz.token );
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout( 5000 );
            conn.setReadTimeout( 5000 );
            conn.setInstanceFollowRedirects( false );
            if( conn.getResponseCode() == 200 ) {
                try( InputStream in = conn.getInputStream() ) {
                    valid = expected.equals( new String( readAll( in ), StandardCharsets.UTF_8 ).trim() );
                }
            }
            conn.disconnect();
        } catch( IOException e ) {
            valid = false;
        }
        authz.challengeStatus = valid ? "valid" : "invalid";
        authz.status = authz.challengeStatus;
    }

    private void newCertificate( HttpExchange exchange, Signed signed, Account account ) throws Exception {
        byte[] der = Base64.getUrlDecoder().decode( String.valueOf( signed.payload.get( "csr" ) ) );
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest( new PKCS10CertificationRequest( der ) );
        if( !csr.isSignatureValid( new JcaContentVerifierProviderBuilder().build( csr.getSubjectPublicKeyInfo() ) ) ) {
            problem( exchange, 400, "malformed", "Invalid signature of the CSR" );
            return;
        }
        List<String> domains = csrDomains( csr );
        if( domains.isEmpty() ) {
            problem( exchange, 400, "malformed", "The CSR names no domain" );
            return;
        }
        for( String domain : domains ) {
            if( !isAuthorized( account, domain ) ) {
                problem( exchange, 403, "unauthorized", "Authorizations for these names not found or expired: " + domain );
                return;
            }
        }
        PublicKey key = csr.getPublicKey();
        BigInteger serial = new BigInteger( 64, random ).abs().add( BigInteger.TEN );
        Instant now = Instant.now();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder( caCertificate, serial, Date.from( now.minus( 1, ChronoUnit.HOURS ) ),
                                                                            Date.from( now.plus( 90, ChronoUnit.DAYS ) ), new X500Name( "CN=" + domains.get( 0 ) ), key );
        GeneralName[] names = new GeneralName[domains.size()];
        for( int i = 0; i < names.length; i++ ) {
            names[i] = new GeneralName( GeneralName.dNSName, domains.get( i ) );
        }
        builder.addExtension( Extension.subjectAlternativeName, false, new GeneralNames( names ) );
        builder.addExtension( Extension.basicConstraints, true, new BasicConstraints( false ) );
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate( builder.build( new JcaContentSignerBuilder( "SHA256withRSA" ).build( caKeys.getPrivate() ) ) );
        String id = serial.toString( 16 );
        certificates.put( id, cert );
        exchange.getResponseHeaders().add( "Location", base + "/acme/cert/" + id );
        exchange.getResponseHeaders().add( "Link", "<" + base + "/acme/issuer-cert>;rel=\"up\"" );
        send( exchange, 201, "application/pkix-cert", cert.getEncoded() );
    }

    private boolean isAuthorized( Account account, String domain ) {
        Instant now = Instant.now();
        for( Authz authz : authorizations.values() ) {
            if( authz.account == account && authz.domain.equals( domain ) && "valid".equals( authz.status ) && authz.expires.isAfter( now ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * The DNS names of the subject alternative names of the CSR, else its common name.
     */
    private static List<String> csrDomains( PKCS10CertificationRequest csr ) {
        List<String> domains = new ArrayList<>();
        for( Attribute attribute : csr.getAttributes( PKCSObjectIdentifiers.pkcs_9_at_extensionRequest ) ) {
            for( ASN1Encodable value : attribute.getAttributeValues() ) {
                Extensions extensions = Extensions.getInstance( value );
                GeneralNames names = GeneralNames.fromExtensions( extensions, Extension.subjectAlternativeName );
                if( names != null ) {
                    for( GeneralName name : names.getNames() ) {
                        if( name.getTagNo() == GeneralName.dNSName ) {
                            domains.add( name.getName().toString().toLowerCase() );
                        }
                    }
                }
            }
        }
        if( domains.isEmpty() ) {
            for( org.bouncycastle.asn1.x500.RDN rdn : csr.getSubject().getRDNs( BCStyle.CN ) ) {
                domains.add( IETFUtils.valueToString( rdn.getFirst().getValue() ).toLowerCase() );
            }
        }
        return domains;
    }

    private Map<String, Object> accountJson( Account account ) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put( "id", account.id );
        json.put( "key", account.key );
        if( account.contact != null ) {
            json.put( "contact", account.contact );
        }
        if( account.agreement != null ) {
            json.put( "agreement", account.agreement );
        }
        json.put( "status", "valid" );
        return json;
    }

    private Map<String, Object> authzJson( Authz authz ) {
        Map<String, Object> identifier = new LinkedHashMap<>();
        identifier.put( "type", "dns" );
        identifier.put( "value", authz.domain );
        Map<String, Object> json = new LinkedHashMap<>();
        json.put( "identifier", identifier );
        json.put( "status", authz.status );
        json.put( "expires", authz.expires.toString() );
        // Only an http-01 challenge is offered, with a single combination. A real ACME v1
        // authority offers several challenge types for one authorization (dns-01 among them) and
        // lists their combinations.
        json.put( "challenges", Collections.singletonList( challengeJson( authz ) ) );
        json.put( "combinations", Collections.singletonList( Collections.singletonList( 0 ) ) );
        return json;
    }

    private Map<String, Object> challengeJson( Authz authz ) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put( "type", "http-01" );
        json.put( "status", authz.challengeStatus );
        json.put( "uri", base + "/acme/challenge/" + authz.id );
        json.put( "token", authz.token );
        if( authz.keyAuthorization != null ) {
            json.put( "keyAuthorization", authz.keyAuthorization );
        }
        return json;
    }

    private String newNonce() {
        byte[] bytes = new byte[16];
        random.nextBytes( bytes );
        String nonce = Base64.getUrlEncoder().withoutPadding().encodeToString( bytes );
        nonces.add( nonce );
        return nonce;
    }

    private static void json( HttpExchange exchange, int status, Map<String, ?> json ) throws IOException {
        send( exchange, status, "application/json", JsonUtil.toJson( json ).getBytes( StandardCharsets.UTF_8 ) );
    }

    private static void problem( HttpExchange exchange, int status, String type, String detail ) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put( "type", "urn:acme:error:" + type );
        json.put( "detail", detail );
        json.put( "status", status );
        send( exchange, status, PROBLEM, JsonUtil.toJson( json ).getBytes( StandardCharsets.UTF_8 ) );
    }

    private static void send( HttpExchange exchange, int status, String contentType, byte[] body ) throws IOException {
        exchange.getResponseHeaders().set( "Content-Type", contentType );
        exchange.sendResponseHeaders( status, body.length );
        try( OutputStream out = exchange.getResponseBody() ) {
            out.write( body );
        }
    }

    private static byte[] readAll( InputStream in ) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for( int count; (count = in.read( buffer )) > 0; ) {
            out.write( buffer, 0, count );
        }
        return out.toByteArray();
    }
}
