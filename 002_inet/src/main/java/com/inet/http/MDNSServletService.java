package com.inet.http;

/**
 * A servlet that is announced in the local network with multicast DNS.
 */
public interface MDNSServletService extends PluginServlet {

    /**
     * @return the service type, for example "_http._tcp.local."
     */
    String getMDNSServiceType();
}
