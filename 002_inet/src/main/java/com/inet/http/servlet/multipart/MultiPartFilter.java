package com.inet.http.servlet.multipart;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Makes the parts of multipart/form-data requests readable with getParts() and their form fields with getParameter(),
 * by giving the request a multipart configuration that stores large parts in the temp folder.
 */
public class MultiPartFilter implements Filter {

    /**
     * The request attribute under which the web server looks for the multipart configuration.
     */
    private static final String MULTIPART_CONFIG = "org.eclipse.jetty.multipartConfig";

    private MultipartConfigElement config;

    @Override
    public void init( FilterConfig filterConfig ) throws ServletException {
        config = new MultipartConfigElement( new File( System.getProperty( "java.io.tmpdir" ) ).getAbsolutePath(), -1, -1, 64 * 1024 );
    }

    @Override
    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain ) throws IOException, ServletException {
        String contentType = request.getContentType();
        if( contentType != null && contentType.toLowerCase().startsWith( "multipart/form-data" ) && request.getAttribute( MULTIPART_CONFIG ) == null ) {
            request.setAttribute( MULTIPART_CONFIG, config );
        }
        chain.doFilter( request, response );
    }

    @Override
    public void destroy() {
        // nothing to release
    }
}
