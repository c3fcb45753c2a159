package com.inet.http;

import com.inet.authentication.FormLoginServlet;
import com.inet.authentication.LoginServlet;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.cache.CacheManager;
import com.inet.config.ConfigValue;
import com.inet.http.error.ServletErrorHandler;
import com.inet.http.servlet.ClientLocale;
import com.inet.http.servlet.FilterLoader;
import com.inet.http.servlet.SessionStore;
import com.inet.lib.util.EncodingFunctions;
import com.inet.logging.LogManager;
import com.inet.permissions.AnonymousServlet;
import com.inet.persistence.Persistence;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.shared.servlet.ProxyHttpServletRequest;
import com.inet.shared.servlet.ServletUtils;
import com.inet.thread.SessionLocal;
import com.inet.thread.job.manager.JobManager;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Dispatches incoming requests to the correct plugin.
 */
public class PluginDispatcherServlet extends HttpServlet implements FilterChain {

    /**
     * All plugin servlets.
     */
    private static List<PluginServlet> servlets;

    /**
     * A trie of servlets in the form character, jump offset, servlet id, repeated for the next char.
     */
    private static int[] pathTrie;

    /**
     * Cached info of the remote servlets availability.
     */
    private static boolean hasRemoteServlet;

    /**
     * The server version as string, sent in the header X-Server-Version
     */
    private static String serverVersion;

    /**
     * Query parameter names that still let a GET of "/" go to the remote servlet; any other name
     * routes normally.
     */
    private static final HashSet<String> remoteParameterNames = new HashSet<>( Arrays.asList( "locale", "theme",
                                                                                              "themecolors", "login",
                                                                                              "application_context", "context", "embedded" ) );

    private FilterLoader filterLoader;

    /**
     * Content of crossdomain.xml.
     */
    private static final ConfigValue<String> crossdomainXml = new ConfigValue<String>( ConfigKey.CROSSDOMAIN_XML );

    /**
     * Content of robots.txt.
     */
    private static final ConfigValue<String> robotsTxt = new ConfigValue<String>( ConfigKey.ROBOTS_TXT );

    @Override
    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
        // make sure the ServletUtils know the ServletContext
        ServletUtils.setServletContext( config.getServletContext() );

        // The three built-in servlets come after the plugin servlets, so on an equal path the
        // plugin servlet wins (see buildPathTrie).
        servlets = ServerPluginManager.getInstance().get( PluginServlet.class );
        servlets.add( new AnonymousServlet() );
        servlets.add( new LoginServlet() );
        servlets.add( new FormLoginServlet() );

        // The trie must be built after the list is final and before findServlet is used. A
        // servlet's ID is its list index plus one.
        pathTrie = buildPathTrie();
        hasRemoteServlet = findServlet( "/remote" ) != null;

        // Initialise the constant value
        serverVersion = ServerPluginManager.getInstance().getSingleInstance( ApplicationDescription.class ).getVersion().toVersionString();

        // Servlets are initialized only once routing is in place; filters are created last.
        for( PluginServlet servlet : servlets ) {
            servlet.init( config );
        }

        filterLoader = new FilterLoader( this );
    }

    @Override
    public void destroy() {
        // Plugin servlets are destroyed first, then the shared background services, then this
        // servlet.
        for( PluginServlet servlet : servlets ) {
            servlet.destroy();
        }

        Persistence.stopCacheCleaner();
        filterLoader.destroy();
        LogManager.stopSpooler();
        CacheManager.stopMemoryObserver();
        JobManager.stop();
        super.destroy();
    }

    @Override
    public void service( ServletRequest req, ServletResponse res ) throws ServletException, IOException {
        try {
            // Set before the filters run so they can reach the request. It is cleared in finally
            // so nothing carries over to the next request on this thread.
            SessionStore.setHttpServletRequest( (HttpServletRequest)req );
            filterLoader.doFilter( req, res );
        } catch( Throwable uncaughtThrowable ) {
            // Any throwable, errors included, becomes an error page instead of reaching the
            // container.
            ServletErrorHandler.sendErrorPage( (HttpServletRequest)req, (HttpServletResponse)res, uncaughtThrowable );
        } finally {
            SessionStore.reset();
            SessionLocal.allRemoveThreadFromSession();
        }
    }

    @Override
    public void doFilter( ServletRequest req, ServletResponse res ) throws ServletException, IOException {
        HttpServletRequest request = (HttpServletRequest)req;
        HttpServletResponse response = (HttpServletResponse)res;
        response.setHeader( "X-Server-Version", serverVersion );

        // add wrapper for reverseProxy and catch application_context
        request = ProxyHttpServletRequest.wrapRequestIfNeeded( request );
        // initialize WebUserInfoFactory
        HttpSession session = request.getSession( true );
        ((ProxyHttpServletRequest)request).setSessionCookieForProxy( session, (HttpServletRequest)req, response );
        // When this returns false, no dispatch happens for the request.
        if( !WebUserInfoFactory.createWebUserInfo( request, response ) ) {
            return;
        }

        // Set again so later lookups see the proxy wrapper, not the original request.
        SessionStore.setHttpServletRequest( request );

        ClientLocale.setThreadLocale( request );
        String context = request.getContextPath();
        String path = request.getServletPath();
        String pathInfo = request.getPathInfo();
        String rawPath = request.getRequestURI();
        // When the URI does not start with the context path as given, the encoded form is used, so
        // its length matches the prefix cut off below.
        if( !rawPath.startsWith( context ) ) {
            context = EncodingFunctions.encodeUrlPath( context );
        }
        rawPath = EncodingFunctions.decodeUrlPath( rawPath.substring( context.length() ) );
        // A request for the bare context becomes "/".
        if( rawPath.isEmpty() ) {
            rawPath = "/";
        }
        // Without path info, the servlet path is dropped and the whole decoded path is dispatched.
        // Otherwise only the rest after it is dispatched, and the servlet path becomes part of the
        // context passed on.
        if( pathInfo == null ) {
            path = "";
        } else {
            // remove the servlet path, the rest is used as "context"
            rawPath = rawPath.substring( path.length() );
        }
        // encode the servlet path again for the PluginServlet
        if( path.length() > 0 ) {
            path = EncodingFunctions.encodeUrlPath( path );
        }

        // path contains an already encoded servlet-path part
        dispatch( context + path, rawPath, request, response );
    }

    /**
     * Forward to a special path.
     *
     * @param path the new path to call
     * @param request the current request to use
     * @param response the current response to use
     * @throws ServletException on error
     * @throws IOException on error
     */
    public static void forward( String path, HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        // Forwarded paths skip the servlet-path split and are matched from the context root.
        dispatch( request.getContextPath(), path, request, response );
    }

    /**
     * Dispatch the path to the correct servlet
     *
     * @param contextPath the context path
     * @param path the path from context to content
     * @param request the request
     * @param response the response
     * @throws ServletException on error
     * @throws IOException on error
     */
    private static void dispatch( String contextPath, String path, HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        PluginServlet servlet;
        // These fixed files are answered before the trie lookup, so no plugin servlet can serve
        // them.
        switch( path ) {
            case "/crossdomain.xml":
                sendConfigFile( crossdomainXml, request, response );
                return;
            case "/robots.txt":
                sendConfigFile( robotsTxt, request, response );
                return;
            case "/favicon.ico":
                sendFavicon( request, response, false );
                return;
            case "/favicon.icns":
                sendFavicon( request, response, true );
                return;
            default:
                // code below
        }
        if( shouldUseRemote( path, request ) ) {
            servlet = PluginDispatcherServlet.findServlet( "/remote" );
        } else {
            servlet = PluginDispatcherServlet.findServlet( path );
        }
        if( servlet != null ) {
            // calculate the path info and servlet path
            final String servletPath = servlet.getPathSpec();
            // For example, spec "/remote" and path "/remote/x" give path info "/x"; an exact match
            // gives null.
            final String pathInfo = path.length() <= servletPath.length() ? null : path.substring( servletPath.length() );
            servlet.service( new HttpServletRequestWrapper( request ) {

                @Override
                public String getPathInfo() {
                    return pathInfo;
                }

                @Override
                public String getServletPath() {
                    return servletPath;
                }

                @Override
                public String getContextPath() {
                    return contextPath;
                }


                @Override
                public String getParameter( String name ) {
                    // "context" and "application_context" always come from the dispatch and
                    // replace any value the client sent.
                    if( "context".equals( name ) ) {
                        return pathInfo;
                    }
                    if( "application_context".equals( name ) ) {
                        return contextPath;
                    }
                    return super.getParameter( name );
                }

                @SuppressWarnings( "unchecked" )
                @Override
                public Enumeration getParameterNames() {
                    // Names are rebuilt to agree with getParameter: client entries are removed,
                    // and the synthesized ones are added when non-null.
                    List<String> parameter = Collections.list( super.getParameterNames() );
                    parameter.remove( "context" );
                    parameter.remove( "application_context" );
                    if( pathInfo != null ) {
                        parameter.add( "context" );
                    }
                    if( contextPath != null ) {
                        parameter.add( "application_context" );
                    }
                    return Collections.enumeration( parameter );
                }
            }, response );
        } else {
            ServletUtils.sendFileNotExist( request, response );
        }
    }

    /**
     * Test if the path should be handled by remote servlet.
     *
     * @param path the path
     * @param request the request
     * @return true if the remote servlet should be called
     */
    private static boolean shouldUseRemote( String path, HttpServletRequest request ) {
        // Only a GET of "/" whose parameter names all lie in remoteParameterNames goes to
        // "/remote"; having no parameters also qualifies.
        if( hasRemoteServlet && "/".equals( path ) && "GET".equals( request.getMethod() ) ) {
            for( Enumeration<?> it = request.getParameterNames(); it.hasMoreElements(); ) {
                if( !remoteParameterNames.contains( it.nextElement() ) ) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Find a servlet for a path. See {@link #pathTrie}
     *
     * @param path the path to find a servlet
     * @return the servlet or null
     */
    private static PluginServlet findServlet( String path ) {
        // The array is read once into a local; it is only replaced in init.
        int[] trie = pathTrie;
        PluginServlet lastFound = null;
        int length = path.length();
        int offset = 0;
        // Returns the servlet of the longest matching pathSpec that ends at a segment boundary, or
        // null.
        for( int i = 0; i < length; i++ ) {
            char c = path.charAt( i );
            for( ;; ) {
                if( trie[offset] == -1 ) {
                    // we have not found the character
                    return lastFound;
                }
                if( trie[offset] == c ) {
                    // A servlet is recorded only where its spec ends at the path end or next to a
                    // '/': "/remote" matches "/remote/x" but not "/remotex".
                    if( trie[offset + 2] != 0 && (i == length - 1 || c == '/' || path.charAt( i + 1 ) == '/') ) {
                        lastFound = servlets.get( trie[offset + 2] - 1 );
                    }
                    offset = trie[offset + 1];
                    // A zero jump means no longer spec shares this prefix.
                    if( offset == 0 ) {
                        // we reached the last char. No more chars can follow.
                        return lastFound;
                    }
                    // we have found the character. Jump to the next set.
                    break;
                }
                // Each slot is 3 ints wide.
                offset += 3; // we have not found the character. Check next sibling.
            }
        }
        return lastFound;
    }

    /**
     * Build trie structure of the paths of servlets.
     *
     * @return the trie object
     */
    private int[] buildPathTrie() {
        // Each char takes at most 6 ints (its slot plus one terminator slot), plus 6 for the root;
        // a single spec "/a" gives 18 ints.
        int servletCount = servlets.size();
        int sum = 1; // one extra entry for the start end marker
        for( int i = servletCount; i > 0; ) {
            PluginServlet servlet = servlets.get( --i );
            sum += servlet.getPathSpec().length();
        }
        int[] trie = new int[sum * 6]; // 3 ints for one char plus 3 ints for an end marker
        trie[0] = -1; // start value for everything
        // Index of the first free slot; the root terminator occupies indices 0 to 2. After
        // inserting only "/a", the array starts ['/',6,0, -1,0,0, 'a',0,1, -1,0,0] and last is 12.
        int last = 3;
        // start from the end because we have no automatic sorting
        for( int i = servletCount; i > 0; ) {
            // every path is read char by char, each char uses 3 ints:
            // CHAR - the character or -1 for the end of the siblings
            // JUMP - offset to first child or 0
            // ID - id of servlet whose path ends at this char or 0
            PluginServlet servlet = servlets.get( --i );
            String path = servlet.getPathSpec();
            // A lower list index is inserted later and overwrites an equal spec, so the earlier
            // servlet in the list wins.
            int servletId = i + 1; // a servlet ID == 0 is undefined
            int len = path.length();
            int offset = 0; // we start complete read at 0
            search:
            for( int charIndex = 0; charIndex < len ; charIndex++ ) {
                char c = path.charAt( charIndex );
                // we need a spot for one char with 3 int
                for( ;; ) {
                    // Reaching the terminator means c is new at this level. The slot is inserted
                    // here, pushing the terminator and everything after it back by 3.
                    if( trie[offset] == -1 ) {
                        // we must make space for the new char and set this level to our value and
                        // continue with the next char into sub-level
                        System.arraycopy( trie, offset, trie, offset + 3, last - offset );
                        last += 3;
                        // because we copy the values we must recompute the jump offsets anyway
                        for( int idx = 1; idx < last; idx += 3 ) {
                            // Jumps that point past the insert position move with the shifted
                            // data. A jump equal to offset still points at this level's first
                            // slot, which is now the new char.
                            if( trie[idx] > offset ) {
                                trie[idx] += 3;
                            }
                        }
                        trie[offset] = c;
                        if( charIndex == len - 1 ) {
                            warnDuplicate( trie[offset + 2], servletId );
                            trie[offset + 2] = servletId; // set servlet ID at the last sibling of the chars
                        } else {
                            // set jump start offset after the sibling
                            trie[offset + 1] = last;
                            // we add all chars without chance to jump
                            charIndex++;
                            // The remaining chars form a fresh chain: each slot is followed by its
                            // own terminator, so later specs can add siblings at every level.
                            for( ; charIndex < len; charIndex++ ) {
                                trie[last] = path.charAt( charIndex );
                                if( charIndex == len - 1 ) {
                                    warnDuplicate( trie[offset + 2], servletId );
                                    trie[last + 2] = servletId; // set servlet ID but the current spot is the last char
                                } else {
                                    // we jump over the next 2 sibling always to next spot 6 = 3 * 2
                                    trie[last + 1] = last + 6; // jump over following slots
                                }
                                // also initialize one spot after the char without valid char
                                last += 3;
                                trie[last] = -1;
                                last += 3;
                            }
                        }

                        break search; // we have the char added at the end and can continue with next path
                    }
                    if( trie[offset] == c ) {
                        // the char exists already
                        if( charIndex == len - 1 ) {
                            warnDuplicate( trie[offset + 2], servletId );
                            trie[offset + 2] = servletId; // set servlet ID at the last sibling of the chars
                            break search;
                        }
                        int jump = trie[offset + 1];
                        // A char that ended an earlier spec has no children yet, so a new level
                        // holding only a terminator is started at the end.
                        if( jump == 0 ) {
                            jump = last;
                            // initialize the following spot as undefined and continue char reading
                            trie[offset + 1] = jump;
                            trie[last] = -1;
                            last += 3;
                        }
                        // change the offset for the next char
                        offset = jump;

                        break; // we must continue on the next char
                    }
                    // jump to next char sibling
                    offset += 3;
                }
            }
        }
        return trie;
    }

    /**
     * Takes the ID already stored at the slot, 0 meaning none. The log names the new servlet's
     * spec and class, then the replaced servlet's class.
     */
    private void warnDuplicate( int oldServlet, int id ) {
        if( oldServlet == 0 ) {
            return;
        }
        PluginServlet currentServlet = servlets.get( id - 1 );
        LogManager.getConfigLogger().warn( "Duplicate PluginServlet for path '" + currentServlet.getPathSpec() + "' " + currentServlet.getClass() + ", "
                                           + servlets.get( oldServlet - 1 ).getClass() );
    }

    /**
     * Sends the content of the given config value.
     *
     * @param stringValue the config value to answer
     * @param request the request
     * @param response the response
     * @throws IOException if an I/O error occurs
     */
    private static void sendConfigFile( ConfigValue<String> stringValue, HttpServletRequest request,
                                        HttpServletResponse response ) throws IOException {
        String value = stringValue.get();
        // A null or blank value is answered as not found.
        if( value == null || value.trim().isEmpty() ) {
            ServletUtils.sendFileNotExist( request, response );
            return;
        }

        // The MIME type is derived from the config key name, not from the content.
        String mimeType = ServletUtils.getMimeType( stringValue.getConfigKey().getKey() );
        if( mimeType != null ) {
            response.setContentType( mimeType );
        }
        // send the data
        response.getOutputStream().write( value.getBytes( StandardCharsets.UTF_8 ) );
    }

    /**
     * Send the favicon.ico or .icns file to the client.
     *
     * @param request the request
     * @param response the response
     * @param isIcns is this a icns request
     * @throws IOException if an I/O error occurs
     */
    private static void sendFavicon( HttpServletRequest request, HttpServletResponse response, boolean isIcns ) throws IOException {
        URL faviconURL =
                        ServerPluginManager.getInstance().getSingleInstance( ApplicationDescription.class ).getRemoteGuiInformation().getFaviconURL( isIcns ); // NOSONAR

        // When no favicon is configured, the request is answered as not found.
        if( faviconURL == null ) {
            ServletUtils.sendFileNotExist( request, response );
            return;
        }
        ServletUtils.sendStaticContent( faviconURL, request, response );
    }
}
