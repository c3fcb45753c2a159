/*
 * Sends real requests to the shared test server to check how the dispatching servlet answers.
 * Built-in files such as the robots text and the icon are served directly. An unconfigured file or
 * an unknown path gets a 404 error page, and a servlet path matches only up to a whole path
 * segment. Filters named in the configuration wrap the requests, and a servlet that throws
 * produces an error page with a stack trace for a local client. Tests that change settings restore
 * them in a finally block because every test uses the same server.
 */
package com.inet.http;

import static com.inet.webserver.TestServer.body;
import static com.inet.webserver.TestServer.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.TestServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

public class PluginDispatcherServletTest {

    @Test
    void answersBuiltInFilesAndDispatchesByLongestPath() throws Exception {
        // Passing null headers and a null body sends a plain GET, and body reads the response
        // text.
        HttpURLConnection robots = request( "GET", "/robots.txt", null, null );
        assertEquals( 200, robots.getResponseCode() );
        assertEquals( "User-agent: *\nDisallow: /private/", body( robots ) );
        assertTrue( robots.getContentType().startsWith( "text/plain" ) );
        // The version header is checked by prefix only, so a longer version string that starts
        // with 1.0 also passes.
        assertTrue( robots.getHeaderField( "X-Server-Version" ).startsWith( "1.0" ) );

        assertEquals( 404, request( "GET", "/crossdomain.xml", null, null ).getResponseCode() ); // not configured
        // The icon is expected with a PNG content type even though its name ends in .ico.
        assertEquals( "image/png", request( "GET", "/favicon.ico", null, null ).getContentType() );

        HttpURLConnection unknown = request( "GET", "/no/such/path", null, null );
        assertEquals( 404, unknown.getResponseCode() );
        assertTrue( body( unknown ).contains( "HTTP ERROR: 404" ) );

        // the servlet path must end at a segment boundary
        assertTrue( body( request( "GET", "/test/whoami/x%20y", null, null ) ).endsWith( "path=/x y" ) );
        // This path shares the servlet's prefix but not a whole segment, so it must not reach that
        // servlet.
        assertEquals( 404, request( "GET", "/test/whoamix", null, null ).getResponseCode() );
    }

    /** A filter named in the configuration. */
    public static class MarkFilter implements Filter {
        /**
         * The filter needs no setup.
         */
        @Override
        public void init( FilterConfig config ) {
        }

        /**
         * Sets a marker header so a test can see that the filter ran.
         */
        @Override
        public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain ) throws IOException, ServletException {
            ((HttpServletResponse)response).setHeader( "X-Mark", "filtered" );
            // The header is set before the chain runs, while the response can still take headers,
            // and the request then continues unchanged.
            chain.doFilter( request, response );
        }

        @Override
        public void destroy() {
        }
    }

    @Test
    void filtersFromTheConfiguration() throws Exception {
        // Without the setting no filter runs, so this baseline shows that the header comes only
        // from the configuration.
        assertNull( request( "GET", "/robots.txt", null, null ).getHeaderField( "X-Mark" ) );
        Properties props = new Properties();
        // The setting holds the class name of the filter to load.
        props.setProperty( ConfigKey.SERVLET_FILTER.getKey(), MarkFilter.class.getName() );
        // The next request is expected to pass through the filter, so the server must apply the
        // new settings at once.
        TestServer.applySettings( props );
        try {
            assertEquals( "filtered", request( "GET", "/robots.txt", null, null ).getHeaderField( "X-Mark" ) );
            // a filter that cannot be loaded stops the requests instead of being left out
            props.setProperty( ConfigKey.SERVLET_FILTER.getKey(), MarkFilter.class.getName() + "Missing" );
            TestServer.applySettings( props );
            assertTrue( body( request( "GET", "/robots.txt", null, null ) ).contains( "HTTP ERROR: 500" ) );
        } finally {
            // Null returns the server to its normal settings, so later tests see no filter, even
            // after a failed assertion.
            TestServer.applySettings( null );
        }
    }

    @Test
    void failureGivesTheErrorPage() throws Exception {
        // The servlet behind /test/fail throws, and the page must still be rendered.
        String page = body( request( "GET", "/test/fail", null, null ) );
        assertTrue( page.contains( "HTTP ERROR: 500" ), page );
        // a local client sees the stack trace
        assertTrue( page.contains( "java.lang.IllegalStateException: test failure" ) && page.contains( "at com.inet.webserver.TestServer" ), page );
        assertTrue( page.contains( "Powered by Web Server" ), page );
    }
}
