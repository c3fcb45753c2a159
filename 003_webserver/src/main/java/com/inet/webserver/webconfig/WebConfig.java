package com.inet.webserver.webconfig;

import java.util.UUID;

/**
 * How local tools reach the running web server: protocol, host, port and an id of this start.
 */
public class WebConfig {

    private final String protocol;

    private final String host;

    private final int port;

    private final UUID id;

    /**
     * @param protocol "http" or "https"
     * @param host the host name
     * @param port the port
     * @param id the id of this start of the server
     */
    public WebConfig( String protocol, String host, int port, UUID id ) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.id = id;
    }

    /**
     * @return "http" or "https"
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @return the host name
     */
    public String getHost() {
        return host;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the id of this start of the server
     */
    public UUID getId() {
        return id;
    }

    /**
     * @return the base URL of the server
     */
    public String getUrl() {
        return protocol + "://" + host + ':' + port;
    }
}
