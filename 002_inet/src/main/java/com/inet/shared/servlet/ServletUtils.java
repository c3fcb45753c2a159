package com.inet.shared.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers to answer requests.
 */
public class ServletUtils {

    private static ServletContext servletContext;

    /**
     * Set the servlet context of the web server.
     *
     * @param context the context
     */
    public static void setServletContext( ServletContext context ) {
        servletContext = context;
    }

    /**
     * @return the servlet context of the web server or null if it is not started
     */
    @Nullable
    public static ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * Answer that the requested file does not exist: status 404 with a short HTML page.
     *
     * @param request the request
     * @param response the response
     * @throws IOException if writing fails
     */
    public static void sendFileNotExist( HttpServletRequest request, HttpServletResponse response ) throws IOException {
        response.setStatus( HttpServletResponse.SC_NOT_FOUND );
        response.setContentType( "text/html;charset=UTF-8" );
        String uri = request.getRequestURI();
        uri = uri == null ? "" : uri.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
        String page = "<html><head><title>404 Not Found</title></head><body><h2>HTTP ERROR: 404</h2><p>The requested file "
                        + uri + " was not found.</p></body></html>";
        response.getOutputStream().write( page.getBytes( StandardCharsets.UTF_8 ) );
    }

    /**
     * Get the MIME type of a file name from its extension.
     *
     * @param fileName the name of a file, for example "robots.txt"
     * @return the MIME type or null if it is unknown
     */
    @Nullable
    public static String getMimeType( String fileName ) {
        if( fileName == null ) {
            return null;
        }
        String lower = fileName.toLowerCase();
        int idx = lower.lastIndexOf( '.' );
        String ext = idx < 0 ? lower : lower.substring( idx + 1 );
        switch( ext ) {
            case "txt":
                return "text/plain;charset=UTF-8";
            case "xml":
                return "text/xml;charset=UTF-8";
            case "html":
            case "htm":
                return "text/html;charset=UTF-8";
            case "css":
                return "text/css;charset=UTF-8";
            case "js":
                return "application/javascript;charset=UTF-8";
            case "json":
                return "application/json;charset=UTF-8";
            case "ico":
                return "image/x-icon";
            case "icns":
                return "image/icns";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "svg":
                return "image/svg+xml";
            default:
        }
        if( servletContext != null ) {
            String type = servletContext.getMimeType( fileName );
            if( type != null ) {
                return type;
            }
        }
        return URLConnection.guessContentTypeFromName( fileName );
    }

    /**
     * Send the content of the URL, with its MIME type and date. Answers 304 if the client has the current version.
     *
     * @param url the content
     * @param request the request
     * @param response the response
     * @throws IOException if reading or writing fails
     */
    public static void sendStaticContent( URL url, HttpServletRequest request, HttpServletResponse response ) throws IOException {
        URLConnection connection = url.openConnection();
        long lastModified = connection.getLastModified() / 1000 * 1000;
        if( lastModified > 0 ) {
            long since = request.getDateHeader( "If-Modified-Since" );
            if( since >= lastModified ) {
                response.setStatus( HttpServletResponse.SC_NOT_MODIFIED );
                connection.getInputStream().close();
                return;
            }
            response.setDateHeader( "Last-Modified", lastModified );
        }
        String mimeType = getMimeType( url.getPath() );
        if( mimeType != null ) {
            response.setContentType( mimeType );
        }
        try( InputStream in = connection.getInputStream() ) {
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[8192];
            for( int count; (count = in.read( buffer )) > 0; ) {
                out.write( buffer, 0, count );
            }
        }
    }

    /**
     * Create the URL for a redirect. A relative URL is resolved against the request URL as the client sees it (also
     * behind a reverse proxy).
     *
     * @param request the request
     * @param url an absolute or relative URL
     * @return the absolute URL
     */
    public static String createRedirectURL( HttpServletRequest request, String url ) {
        if( url.startsWith( "http://" ) || url.startsWith( "https://" ) ) {
            return url;
        }
        String base = ProxyHttpServletRequest.wrapRequestIfNeeded( request ).getRequestURL().toString();
        return java.net.URI.create( base ).resolve( url ).toString();
    }
}
