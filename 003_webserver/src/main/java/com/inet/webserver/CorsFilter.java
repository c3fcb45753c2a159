package com.inet.webserver;

import com.inet.config.ConfigValue;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.inet.webserver.structure.SslSettings;

/**
 * Filter that enable CORS if allowed via settings.
 */
class CorsFilter implements Filter {

    /**
     * Is true CORS is enabled.
     */
    private static volatile boolean corsEnabled;

    /**
     * Is true any origin is allowed.
     */
    private static volatile boolean allowAnyOrigin;

    /**
     * The list of allowed origins.
     */
    private static volatile Set<String> allowedOrigins = new HashSet<String>();

    /**
     * Kept so that the configuration can pass changes to it as long as the filter class lives.
     */
    private static final ConfigValue<String> allowedOriginsSetting;

    static {
        // The filter state lives in static fields rewritten by setValue of this anonymous
        // ConfigValue, so every filter instance sees the same settings.
        allowedOriginsSetting = new ConfigValue<String>( SslSettings.CORS_ALLOWED_ORIGINS ) {
            @Override
            protected void setValue( @Nullable String value ) throws IllegalArgumentException {
                super.setValue( value );
                String origins = get().trim(); // the value with the default applied
                Set<String> newOrigins = new HashSet<String>();
                for( String origin : origins.split( "," ) ) {
                    newOrigins.add( origin.trim() );
                }
                allowedOrigins = newOrigins;
                allowAnyOrigin = "*".equals( origins );
                corsEnabled = !origins.isEmpty();
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( FilterConfig filterConfig ) throws ServletException {
        // Init is managed by the config
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain ) throws IOException, ServletException {
        // When CORS is off, no Origin header is sent or the origin is not listed, the request
        // passes on without CORS headers.
        if( corsEnabled ) {
            HttpServletRequest httpServletRequest = (HttpServletRequest)request;
            String origin = httpServletRequest.getHeader( "Origin" );
            if( null != origin ) {
                // The request is marked as CORS request
                HttpServletResponse httpServletResponse = (HttpServletResponse)response;
                boolean accessAllowed = false;
                if( allowAnyOrigin ) {
                    // Allow any origin
                    httpServletResponse.setHeader( "Access-Control-Allow-Origin", "*" );
                    accessAllowed = true;
                } else if( allowedOrigins.contains( origin ) ) {
                    // Allow only with the current origin
                    httpServletResponse.setHeader( "Access-Control-Allow-Origin", origin );
                    httpServletResponse.setHeader( "Access-Control-Allow-Credentials", "true" );
                    // The header value depends on the request's origin, so Vary: Origin keeps
                    // caches from serving one origin's answer to another.
                    httpServletResponse.addHeader( "Vary", "Origin" );
                    accessAllowed = true;
                }
                // A preflight from an allowed origin is answered here with the requested method
                // and headers echoed back, and the chain is not called. An OPTIONS request without
                // either header continues down the chain.
                if( accessAllowed && "OPTIONS".equals( httpServletRequest.getMethod() ) ) {
                    // Answer a preflight request
                    String requestMethod = httpServletRequest.getHeader( "Access-Control-Request-Method" );
                    String requestHeaders = httpServletRequest.getHeader( "Access-Control-Request-Headers" );
                    if( requestMethod != null || requestHeaders != null ) {
                        if( requestMethod != null ) {
                            httpServletResponse.setHeader( "Access-Control-Allow-Methods", requestMethod );
                        }
                        if( requestHeaders != null ) {
                            httpServletResponse.setHeader( "Access-Control-Allow-Headers", requestHeaders );
                        }
                        return;
                    }
                }
            }
        }
        chain.doFilter( request, response );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Nothing to release
    }
}
