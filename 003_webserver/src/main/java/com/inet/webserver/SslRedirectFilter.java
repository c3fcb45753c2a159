/*
 * Redirects plain HTTP requests to HTTPS when redirecting is enabled, the listener runs both plain
 * and secure connectors, and the configured ports are exactly 80 and 443. Requests that match are
 * answered with a redirect to the same host and path under https with the default port. All other
 * requests pass unchanged to the rest of the chain.
 */
package com.inet.webserver;

import com.inet.config.ConfigValue;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.shared.servlet.ProxyHttpServletRequest;

import java.io.IOException;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class redirects HTTP calls to HTTPS calls
 * 
 */
public class SslRedirectFilter implements Filter {

    private final static ConfigValue<Boolean> sslRedirect = new ConfigValue<Boolean>( ConfigKey.LISTENER_SSL_REDIRECT );

    private final static ConfigValue<String> connectionType = new ConfigValue<String>( ConfigKey.LISTENER_CONNECTION_TYPE );

    public void init( FilterConfig filterConfig ) throws ServletException
    {
    }

    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain ) throws IOException, ServletException
    {
        // Both configuration values are read on every request, so changing them takes effect
        // without restarting the filter.
        if( sslRedirect.get() && "plain_and_secure".equals( connectionType.get() ) ) {
            Configuration config = ConfigurationManager.getInstance().getCurrent();
            // redirect only if the default ports 80 and 443 are used
            if( ListenerSettings.getPlainPort( config ) != 80 || ListenerSettings.getSslPort( config ) != 443 ) {
                chain.doFilter( request, response );
                return;
            }
            // The scheme and host are read from the URL of the request as returned by
            // ProxyHttpServletRequest.wrapRequestIfNeeded, not from the raw request.
            ProxyHttpServletRequest wrappedRequest = ProxyHttpServletRequest.wrapRequestIfNeeded( (HttpServletRequest)request );
            URL url = new URL( wrappedRequest.getRequestURL().toString() );
            String scheme = url.getProtocol();
            if( scheme != null && scheme.toLowerCase().equals( "http" ) ) {
                URL secureUrl = new URL( "https", url.getHost(), -1, url.getFile() );
                ((HttpServletResponse)response).sendRedirect( secureUrl.toString() );
                return;
            }
        }
        chain.doFilter( request, response );
    }

    public void destroy()
    {
    }
}
