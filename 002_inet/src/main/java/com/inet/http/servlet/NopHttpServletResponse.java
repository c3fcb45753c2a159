/*
 * Stands in for an HttpServletResponse that sends nothing: headers, cookies, content settings and
 * body output are dropped, and only the status code is kept. The status is set by setStatus,
 * sendError and sendRedirect and read back by getStatus. getWriter builds a writer on top of
 * getOutputStream, which returns null here, so written text is discarded. Because getWriter calls
 * the overridable getOutputStream, a subclass that returns a real stream gets the writer's output
 * sent to that stream.
 */
package com.inet.http.servlet;

import com.inet.annotations.InternalApi;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * HttpServletResponse with no io functionality.
 */
@InternalApi
public class NopHttpServletResponse implements HttpServletResponse {
    /**
     * Starts as 200, so getStatus reports success if no setter was called; each status setter
     * overwrites it, so the last call wins.
     */
    private int status = HttpServletResponse.SC_OK;
    /**
     * Created on the first getWriter call and reused afterwards, so every caller shares one
     * writer.
     */
    private PrintWriter writer;

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStatus() {
        // Returns the last code stored, e.g. sendError(404) followed by setStatus(500) gives 500.
        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHeader( String key ) {
        // Headers are never stored, so every lookup returns null, even after setHeader or
        // sendRedirect.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCookie( Cookie cookie ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDateHeader( String key, long value ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHeader( String key, String value ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addIntHeader( String key, int value ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsHeader( String key ) {
        // Always false for the same reason: no header is ever kept.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encodeRedirectURL( String url ) {
        // Returns null, not the URL passed in, so a caller using the result directly gets null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encodeRedirectUrl( String url ) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encodeURL( String url ) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encodeUrl( String url ) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendError( int sc ) throws IOException {
        // Only records the code; no error body is written and the response never becomes
        // committed.
        this.status = sc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendError( int sc, String arg1 ) throws IOException {
        // The message is ignored; only the code is kept.
        this.status = sc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendRedirect( String location ) throws IOException {
        // Records 302 as the status.
        status = HttpServletResponse.SC_MOVED_TEMPORARILY;
        // setHeader drops the value here, so after a redirect only the status is visible, not the
        // location.
        setHeader( "Location", location );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDateHeader( String key, long value ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeader( String key, String value ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIntHeader( String key, int value ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStatus( int sc ) {
        this.status = sc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStatus( int sc, String arg1 ) {
        this.status = sc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flushBuffer() throws IOException {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBufferSize() {
        // Reports 0, and setBufferSize ignores its argument, so this never changes.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCharacterEncoding() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Locale getLocale() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        // The null result makes getWriter fall back to a writer that discards its output.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PrintWriter getWriter() throws IOException {
        // Runs only on the first call; later calls return the same instance.
        if( writer == null ) {
            ServletOutputStream out = getOutputStream();
            // Autoflush is on, so println, printf and format flush right away; with no stream,
            // Writer.nullWriter discards all text.
            writer = new PrintWriter( out != null ? new OutputStreamWriter( out ) : Writer.nullWriter(), true );
        }
        return writer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCommitted() {
        // Always false because nothing is ever sent, so reset or sendError can be called at any
        // point without the usual committed-response failure.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBufferSize( int arg0 ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentLength( int arg0 ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentType( String arg0 ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocale( Locale arg0 ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContentType() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetBuffer() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCharacterEncoding( String charset ) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void setContentLengthLong( long l ) {
        //do nothing
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getHeaderNames() {
        // Returns null, not an empty collection, so a caller that iterates over the result must
        // check for null first.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getHeaders( String name ) {
        return null;
    }
}
