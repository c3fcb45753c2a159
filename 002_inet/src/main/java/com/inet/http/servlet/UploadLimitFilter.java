package com.inet.http.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * The first filter of every request: refuses requests whose declared body is larger than the upload limit with 413.
 * The limit in megabytes comes from the system property "upload.limit"; without it there is no limit.
 */
public class UploadLimitFilter implements Filter {

    private long limit = Long.MAX_VALUE;

    @Override
    public void init( FilterConfig filterConfig ) throws ServletException {
        String value = System.getProperty( "upload.limit" );
        if( value != null && !value.trim().isEmpty() ) {
            limit = Long.parseLong( value.trim() ) * 1024 * 1024;
        }
    }

    @Override
    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain ) throws IOException, ServletException {
        if( request.getContentLengthLong() > limit ) {
            ((HttpServletResponse)response).sendError( HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE );
            return;
        }
        chain.doFilter( request, response );
    }

    @Override
    public void destroy() {
        // nothing to release
    }
}
