package com.inet.http.error;

import com.inet.annotations.InternalApi;
import com.inet.authentication.RemoteWebUserInfo;
import com.inet.authentication.WebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.error.ErrorCodeHelper;
import com.inet.logging.LogManager;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.ServerPluginManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Handler for errors in HTTP Servlets
 */
@InternalApi
public class ServletErrorHandler {

    /**
     * Send an error page for the exception. If providers are registered, the provider with the highest priority
     * sends the page, otherwise a default HTML error page is written.
     * 
     * @param request the request.
     * @param response the response.
     * @param t the exception to handle
     */
    public static void sendErrorPage( @Nonnull HttpServletRequest request,
                               @Nonnull HttpServletResponse response,
                               @Nonnull Throwable t ) {

        List<ProviderEntry> entries = new ArrayList<>();

        ServerPluginManager pm = ServerPluginManager.getInstance();
        List<ServletErrorHandlerProvider> providers = pm.get( ServletErrorHandlerProvider.class );

        if( providers.size() > 0 ) { //use a provider from the plugins
            for( ServletErrorHandlerProvider p : providers ) {
                int nr = p.priority( request, response, t );
                entries.add( new ProviderEntry( nr, p ) );
            }
            Collections.sort( entries );
            entries.get( 0 ).getProvider().sendErrorPage( request, response, t );
        } else { //use the default handler
            try {
                ServletOutputStream os = response.getOutputStream();
                StringWriter w = new StringWriter();
                w.append( "<html>" );
                w.append( "<head>" );
                w.append( "<meta http-equiv='Content-Type' content='text/html;charset=UTF-8'/>" );
                w.append( "<title>Error 500 </title>" );
                w.append( "</head>" );
                w.append( "<body>" );
                w.append( "<h2>HTTP ERROR: 500</h2>" );
                w.append( "<p>Problem accessing " );
                w.append( escapeHtml( request.getRequestURI() ) );
                w.append( ". Reason:" );
                w.append( "<pre>    " );

                if( ErrorCodeHelper.isHideStackTraceToUser( t, request ) ) {
                    w.append( escapeHtml( t.toString() ) );
                } else {
                    StringWriter trace = new StringWriter();
                    t.printStackTrace( new PrintWriter( trace ) );
                    w.append( escapeHtml( trace.toString() ) );
                }

                w.append( "</pre></p>" );
                w.append( "<hr />" ); //$NON-NLS-1$
                w.append( "<i><small>" );
                w.append( "Powered by " );
                w.append( pm.getSingleInstance( ApplicationDescription.class ).getApplicationName() );
                w.append( "</small></i>" );
                os.write( w.toString().getBytes( StandardCharsets.UTF_8 ) );
            } catch( IOException e ) {
                LogManager.getConfigLogger().error( e );
            }
        }

    }

    /**
     * Escape the HTML special characters of a text.
     * 
     * @param text the text, can be null
     * @return the escaped text or null
     */
    private static String escapeHtml( String text ) {
        if( text == null ) {
            return null;
        }
        StringBuilder builder = new StringBuilder( text.length() );
        for( int i = 0; i < text.length(); i++ ) {
            char ch = text.charAt( i );
            switch( ch ) {
                case '<':
                    builder.append( "&lt;" );
                    break;
                case '>':
                    builder.append( "&gt;" );
                    break;
                case '&':
                    builder.append( "&amp;" );
                    break;
                case '"':
                    builder.append( "&quot;" );
                    break;
                case '\'':
                    builder.append( "&#39;" );
                    break;
                default:
                    builder.append( ch );
            }
        }
        return builder.toString();
    }

    /**
     * Check if the exception indicates an client abort.
     * 
     * @param e the error
     * @return true, if the error is a abort.
     */
    public static boolean isClientAbort( @Nonnull Throwable e ) {
        String cause = e.getClass().getName();
        switch( cause ) {
            case "org.eclipse.jetty.io.EofException": //Jetty
            case "org.apache.catalina.connector.ClientAbortException": // Tomcat
                return true;
        }
        return false;
    }

    /**
     * Handling for status 401, first try to login with guest user. If any login is requested true is
     * returned, and in some case the request is rewritten for the target servlet. Avoid sending a error
     * page here.
     * 
     * @param request the request to wrap it needed
     * @param response the response to wrap it needed
     * @return true, if any login request was started.
     */
    public static boolean handleUnautorized( HttpServletRequest request, HttpServletResponse response ) {
        response.setStatus( HttpServletResponse.SC_UNAUTHORIZED ); // send the status code always
        WebUserInfo user = WebUserInfoFactory.getSessionWebUserInfo();
        if( user != null && user.isGuest() ) { // test if the session supports guest login
            request.getSession().invalidate();
            request.getSession();
            WebUserInfoFactory.createWebUserInfo( request, response );
            user = WebUserInfoFactory.getSessionWebUserInfo();

            String context = request.getContextPath();
            if( context.endsWith( "/public" ) ) {
                context = context.substring( 0, context.length() - "/public".length() );
            }
            final String finalContextPath = context;
            // if the last created user was a guest user the context may have changed
            request = new HttpServletRequestWrapper( request ) {
                @Override
                public String getContextPath() {
                    return finalContextPath;
                }

                @Override
                public String getParameter( String key ) {
                    if( "application_context".equals( key ) ) { //$NON-NLS-1$
                        return finalContextPath;
                    }
                    return super.getParameter( key );
                }
            };
        }

        if( user instanceof RemoteWebUserInfo ) {
            RemoteWebUserInfo remoteUser = (RemoteWebUserInfo)user;
            final boolean[] hasError = new boolean[1];

            response = new HttpServletResponseWrapper( response ) {
                @Override
                public ServletOutputStream getOutputStream() throws IOException {
                    hasError[0] = true;
                    return super.getOutputStream();
                }

                @Override
                public void sendError( int sc ) throws IOException {
                    if( sc != HttpServletResponse.SC_UNAUTHORIZED ) {
                        super.sendError( sc );
                    }
                }

                @Override
                public void flushBuffer() throws IOException {
                    if( hasError[0] ) { // only flush the buffer of the HttpServletResponseWrapper is something other was send to the stream.
                        super.flushBuffer();
                    }
                }
            };
            remoteUser.requestLoginData( request, response ); // request login data remotly

            return !hasError[0];
        }
        response.setStatus( 403 );
        return true;
    }

    /**
     * Static class for sorting the {@link ServletErrorHandlerProvider}s
     */
    private static class ProviderEntry implements Comparable {

        private int priority;

        private ServletErrorHandlerProvider provider;

        /**
         * The constructor
         * 
         * @param priority the priority
         * @param provider the handler
         */
        ProviderEntry( int priority, ServletErrorHandlerProvider provider ) {
            this.priority = priority;
            this.provider = provider;
        }

        /**
         * @return the instance
         */
        ServletErrorHandlerProvider getProvider() {
            return provider;
        }

        /**
         * Compare by priority.
         * 
         * @param o the other value
         * @return 1,0,-1 dependent of what is better
         */
        public int compareByPriority( ProviderEntry o ) {
            return Integer.compare( o.priority, priority ); //higher priority first
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int compareTo( Object o ) {
            return compareByPriority( (ProviderEntry)o );
        }
    }
}
