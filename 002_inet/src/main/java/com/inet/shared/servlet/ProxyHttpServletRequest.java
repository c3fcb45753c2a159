package com.inet.shared.servlet;

import com.inet.lib.util.EncodingFunctions;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * HttpServletRequest for reverse proxies. The parameters "context", "application_context" and "http_server_port"
 * and the X-Forwarded-* headers are used to build the URLs as the client sees them.
 */
public class ProxyHttpServletRequest extends HttpServletRequestWrapper {

    private static String sessionCookieName;

    /**
     * The Constructor
     *
     * @param request to wrap.
     */
    ProxyHttpServletRequest( HttpServletRequest request ) {
        super( request );
    }

    /**
     * Returns the request itself if it is already wrapped, else a new wrapping ProxyHttpServletRequest.
     *
     * @param request to wrap.
     * @return a {@link ProxyHttpServletRequest}
     */
    public static ProxyHttpServletRequest wrapRequestIfNeeded( HttpServletRequest request ) {
        if( request instanceof ProxyHttpServletRequest ) {
            return (ProxyHttpServletRequest)request;
        }

        return new ProxyHttpServletRequest( request );
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.http.HttpServletRequestWrapper#getRequestURI()
     */
    @Override
    public String getRequestURI() {
        String context = getParameter( "context" );
        String applicationContext = getProxyContext( this );
        if( context != null && applicationContext != null ) {
            if( context.length() > 0 && !context.startsWith( "/" ) ) {
                context = "/" + context;
            }
            return applicationContext + EncodingFunctions.encodeUrlPath( context );
        }
        if( applicationContext != null ) {
            // replace the actual context path with the application context
            String actualContextPath = super.getContextPath();
            String actualRequestURI = super.getRequestURI();
            if( !actualRequestURI.startsWith( actualContextPath ) ) {
                actualContextPath = EncodingFunctions.encodeUrlPath( actualContextPath );
            }
            String newReurl = actualRequestURI.substring( actualContextPath.length() );
            return applicationContext + newReurl;
        }
        return super.getRequestURI();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.http.HttpServletRequestWrapper#getContextPath()
     */
    @Override
    public String getContextPath() {
        String applicationContext = getProxyContext( this );
        if( applicationContext == null ) {
            return super.getContextPath();
        }
        return applicationContext;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.http.HttpServletRequestWrapper#getRequestURL()
     */
    @Override
    public StringBuffer getRequestURL() {
        StringBuffer url = getHttpServerPort( this );
        url.append( getRequestURI() );
        return url;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.http.HttpServletRequestWrapper#getHeader(java.lang.String)
     */
    @Override
    public String getHeader( String name ) {
        if( name.equalsIgnoreCase( "host" ) ) {
            // for proxy servers the host is taken from the http_server_port parameter
            String httpServerPort = getParameter( "http_server_port" );
            if( httpServerPort != null ) {
                int pos = httpServerPort.indexOf( "://" );
                if( pos > 0 ) {
                    return httpServerPort.substring( pos + 3 );
                }
            }
        }
        return super.getHeader( name );
    }

    /**
     * @param req The request
     * @return the additional context-context defined by the proxy
     */
    public static String getProxyContext( HttpServletRequest req ) {
        String applicationContext = req.getParameter( "application_context" );
        if( applicationContext == null ) {
            applicationContext = req.getHeader( "X-Forwarded-Context" );
        }
        if( applicationContext != null ) {
            if( applicationContext.endsWith( "/" ) ) {
                applicationContext = applicationContext.substring( 0, applicationContext.length() - 1 );
            }
            if( applicationContext.length() > 0 && !applicationContext.startsWith( "/" ) ) {
                applicationContext = "/" + applicationContext;
            }
        }
        return applicationContext;
    }

    /**
     * Returns the real context path taking into account the proxy server.
     * 
     * @param req The request
     * @return the client context
     */
    public static String getContextPath( HttpServletRequest req ) {
        String applicationContext = getProxyContext( req );
        if( applicationContext == null ) {
            return req.getContextPath();
        }
        return applicationContext;
    }

    /**
     * get the url starting with protocol.
     *
     * @param req The request
     * @return e.g. https://host.example:8080
     */
    public static StringBuffer getHttpServerPort( HttpServletRequest req ) {
        String httpServerPort = req.getParameter( "http_server_port" );
        if( httpServerPort != null ) {
            return new StringBuffer( httpServerPort );
        }
        String scheme = "http://";
        try {
            scheme = req.getScheme() + "://";
        } catch( Exception ex ) {
            // ignore this error
        }
        String httpHost = req.getServerName();
        String httpPort = String.valueOf( req.getServerPort() );
        String appScheme = req.getHeader( "X-Forwarded-Proto" );
        String appPort = req.getHeader( "X-Forwarded-Port" );
        if( appScheme != null ) {
            scheme = appScheme + "://";
        }
        if( appPort != null ) {
            httpPort = appPort;
        }
        if( req.getHeader( "X-Forwarded-Host" ) != null ) {
            httpHost = req.getHeader( "X-Forwarded-Host" );
            httpPort = "";
        } else if( req.getHeader( "X-Forwarded-Server" ) != null ) {
            httpHost = req.getHeader( "X-Forwarded-Server" );
        }

        boolean hasEndIPv6 = (httpHost.indexOf( ']' ) >= 0);
        boolean hasMultipleColons = (httpHost.indexOf( ':' ) != httpHost.lastIndexOf( ':' ));
        if( hasMultipleColons && !hasEndIPv6 ) {
            httpHost = '[' + httpHost + ']';
        }

        // the port separator of an IPv6 address follows the closing bracket
        int endIPv6 = httpHost.indexOf( ']' );
        int pos = endIPv6 < 0 ? httpHost.lastIndexOf( ':' ) : httpHost.indexOf( ':', endIPv6 );
        if( pos != -1 ) {
            httpPort = httpHost.substring( pos + 1 );
            httpHost = httpHost.substring( 0, pos );
        }

        if( httpHost != null ) {
            httpHost = httpHost.trim();
        }

        StringBuffer url = new StringBuffer();
        url.append( scheme ).append( httpHost );
        if( httpPort.length() > 0 ) {
            url.append( ':' ).append( httpPort );
        }
        return url;
    }

    public void setSessionCookieForProxy( HttpSession session, HttpServletRequest desiredRequest,
            HttpServletResponse desiredResponse ) {

        String contextPath = getContextPath();
        if( !getRequestURI().startsWith( contextPath ) ) {
            contextPath = EncodingFunctions.encodeUrlPath( contextPath );
        }
        // ContextPath and URI path will be not equal if a proxy uses a different path.
        if( !desiredRequest.getContextPath().equals( contextPath ) ) {
            String sessionCookieName = getSessionCookieName();

            // check if the cookie exists
            Cookie[] cookies = desiredRequest.getCookies();
            if( cookies != null ) {
                for( Cookie cookie : cookies ) {
                    String cookiePath = cookie.getPath();
                    if( sessionCookieName.equals( cookie.getName() ) && (cookiePath == null || contextPath.startsWith( cookiePath ))
                            && session.getId().equals( cookie.getValue() ) ) {
                        // Use the correct id
                        return;
                    }
                }
            }

            // set the session cookie for the proxy context path manually
            Cookie cookie = new Cookie( sessionCookieName, session.getId() );
            cookie.setPath( contextPath );
            desiredResponse.addCookie( cookie );
        }
    }

    private static String getSessionCookieName() {
        // in servlet 3 the name can be configured
        if( sessionCookieName == null ) {
            try {
                ServletContext servletContext = ServletUtils.getServletContext();
                Method method = servletContext.getClass().getMethod( "getSessionCookieConfig" );
                method.setAccessible( true );
                Object sessionCookieConfig = method.invoke( servletContext );
                method = sessionCookieConfig.getClass().getMethod( "getName" );
                method.setAccessible( true );
                sessionCookieName = (String)method.invoke( sessionCookieConfig );
                if( sessionCookieName == null ) {
                    sessionCookieName = "JSESSIONID";
                }
            } catch( Throwable ex ) {
                sessionCookieName = "JSESSIONID";
            }
        }
        return sessionCookieName;
    }
}
