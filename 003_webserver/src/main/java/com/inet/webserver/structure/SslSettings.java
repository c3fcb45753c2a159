package com.inet.webserver.structure;

import com.inet.report.config.structure.model.key.ConfigKey;

/**
 * The settings of the web server for HTTPS, CORS and certificates from an ACME server. Creating an instance makes
 * sure that the keys are defined.
 */
public class SslSettings {

    /**
     * Where the certificate of the secure connector comes from: "fix" for the certificate and key files of the
     * configuration, "letsencrypt" for the certificate obtained from the ACME server.
     */
    public static final ConfigKey SSL_MODE = new ConfigKey( "listener.sslmode", "fix", String.class );

    /**
     * The domains of the certificate from the ACME server, separated by white space.
     */
    public static final ConfigKey LETSENCRYPT_DOMAINS = new ConfigKey( "listener.letsencrypt.domains", "", String.class );

    /**
     * The origins that may call the server from other sites: "*" for all or a comma separated list; empty switches
     * CORS off.
     */
    public static final ConfigKey CORS_ALLOWED_ORIGINS = new ConfigKey( "listener.cors.allowedorigins", "", String.class );

    /**
     * The directory URL of the ACME server that issues the certificates.
     */
    public static final ConfigKey ACME_SERVER = new ConfigKey( "listener.acme.server", "acme://letsencrypt.org", String.class );
}
