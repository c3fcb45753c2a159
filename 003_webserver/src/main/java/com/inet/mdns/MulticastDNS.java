package com.inet.mdns;

import java.io.IOException;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Announces services of the server in the local network with multicast DNS.
 */
public class MulticastDNS {

    private JmDNS jmdns;

    /**
     * Publish a service.
     *
     * @param type the service type, for example "_http._tcp.local."
     * @param name the full name of the service: instance name, '.', type
     * @param port the port of the service
     * @param url the URL of the service, announced as text property "url"
     * @throws IOException if the announcement fails
     */
    public synchronized void publishService( String type, String name, int port, String url ) throws IOException {
        if( jmdns == null ) {
            jmdns = JmDNS.create();
        }
        String instance = name.endsWith( '.' + type ) ? name.substring( 0, name.length() - type.length() - 1 ) : name;
        ServiceInfo info = ServiceInfo.create( type, instance, port, 0, 0, Collections.singletonMap( "url", url ) );
        jmdns.registerService( info );
    }

    /**
     * Withdraw all services.
     */
    public synchronized void close() {
        if( jmdns != null ) {
            jmdns.unregisterAllServices();
            try {
                jmdns.close();
            } catch( IOException e ) {
                // the services are gone anyway
            }
            jmdns = null;
        }
    }
}
