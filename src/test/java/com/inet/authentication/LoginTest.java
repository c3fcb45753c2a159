/*
 * Exercises login against a running test server and directly through the authentication classes.
 * The HTTP tests send requests through the static TestServer helpers, with Basic credentials built
 * by basic(), and check status codes, the challenge header and response bodies. The direct tests
 * build HttpServletRequest and HttpSession objects as dynamic proxies that answer only a few
 * methods, then drive WebUserInfoFactory and WrappedRemoteWebUserInfo with them. Two tests call
 * TestServer.url() and discard its result, using it only for its side effect. Tests that change
 * shared state, the factory's web user info and the server settings, reset it in a finally block.
 */
package com.inet.authentication;

import static com.inet.webserver.TestServer.body;
import static com.inet.webserver.TestServer.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.authentication.base.UserListAuthenticationProvider;
import com.inet.authentication.base.UsersAndGroupsProviderFactory;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.authentication.base.WrappedRemoteWebUserInfo;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.TestServer;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

public class LoginTest {

    /**
     * Builds the Authorization header of the HTTP Basic scheme: user name and password joined by a
     * colon, encoded as UTF-8 bytes, then Base64, after the word Basic.
     */
    private static Map<String, String> basic( String user, String password ) {
        return Collections.singletonMap( "Authorization",
                                         "Basic " + Base64.getEncoder().encodeToString( (user + ':' + password).getBytes( StandardCharsets.UTF_8 ) ) );
    }

    @Test
    void basicAuthenticationWithTheUserList() throws Exception {
        // Without credentials /login must answer 401 and challenge with the Basic scheme and the
        // server's realm.
        HttpURLConnection anonymous = request( "GET", "/login", null, null );
        assertEquals( 401, anonymous.getResponseCode() );
        assertEquals( "Basic realm=\"Web Server\"", anonymous.getHeaderField( "WWW-Authenticate" ) );

        // Valid credentials from the user list give 200 and a body naming the logged-in user.
        HttpURLConnection good = request( "GET", "/login", basic( "alice", "secret" ), null );
        assertEquals( 200, good.getResponseCode() );
        assertEquals( "Logged in as alice", body( good ) );
        // the dispatcher logs the user in for every servlet
        assertEquals( "user=alice path=null", body( request( "GET", "/test/whoami", basic( "alice", "secret" ), null ) ) );

        // A wrong password is refused on another servlet too, and an unknown user on /login, each
        // with 401.
        assertEquals( 401, request( "GET", "/test/whoami", basic( "alice", "wrong" ), null ).getResponseCode() );
        assertEquals( 401, request( "GET", "/login", basic( "mallory", "secret" ), null ).getResponseCode() );

        // After these requests the provider lists exactly one user, so the failed login with an
        // unknown name added no entry.
        assertEquals( "[alice]", UsersAndGroupsProviderFactory.getProvider().getUsers().toString() );
    }

    @Test
    void formLogin() throws Exception {
        // Servlet containers parse parameters from a POST body only for this content type, so
        // without it the form fields would not be read.
        Map<String, String> form = Collections.singletonMap( "Content-Type", "application/x-www-form-urlencoded" );
        HttpURLConnection good = request( "POST", "/formlogin", form, "username=alice&password=secret" );
        assertEquals( "Logged in as alice", body( good ) );
        // A wrong password gives 401 on the form login as well.
        assertEquals( 401, request( "POST", "/formlogin", form, "username=alice&password=nope" ).getResponseCode() );
    }

    @Test
    void loginTypeWithoutAuthorizationHeader() throws Exception {
        TestServer.url();
        // the user of a login type that takes its login data from a request parameter, kept in the session
        RemoteWebUserInfo user = new RemoteWebUserInfo() {
            // Set only by transferClientLoginData from the token parameter; null until then.
            private String name;

            @Override
            public String getWebUserName() {
                return name;
            }

            @Override
            public boolean isWebUserInRole( String role ) {
                return false;
            }

            @Override
            public void requestLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse ) {
            }

            // Copies the token parameter into the name and reports success whatever it holds.
            @Override
            public boolean transferClientLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse ) {
                name = httpRequest.getParameter( "token" );
                return true;
            }

            @Override
            public void setLoginDelay( boolean isLoginDelay ) {
            }
        };
        // The session proxy returns this fixed creation time, the user object above for every
        // getAttribute call and null for anything else, so any attribute looked up in the session
        // yields that user.
        long created = System.currentTimeMillis();
        HttpSession session = (HttpSession)Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
                                                                   ( proxy, method, args ) -> method.getName().equals( "getCreationTime" ) ? created
                                                                                   : method.getName().equals( "getAttribute" ) ? user : null );
        try {
            // The request's token parameter names the user and its session holds the user object;
            // the response argument is null.
            assertTrue( WebUserInfoFactory.createWebUserInfo( servletRequest( Map.of( "token", "carol" ), session ), null ) );
            // The session's user now carries the name taken from the request parameter.
            assertEquals( "carol", WebUserInfoFactory.getSessionWebUserInfo().getWebUserName() );
        } finally {
            // Clears the web user info held by the factory so it does not carry into other tests.
            WebUserInfoFactory.setWebUserInfo( null );
        }
    }

    @Test
    void loginThroughTheWrapperAfterItsNameWasRead() throws Exception {
        TestServer.url();
        HttpServletRequest form = servletRequest( Map.of( "username", "alice", "password", "secret" ), null );
        WrappedRemoteWebUserInfo user = new WrappedRemoteWebUserInfo( (RemoteWebUserInfo)new UserListAuthenticationProvider().create( null, false ) );
        // The name is read before any login data arrive and must be null; the form login
        // afterwards must still set it, so a name read early is not kept.
        assertNull( user.getWebUserName() );
        // The form request carries the listed credentials; no response is passed.
        assertTrue( user.transferFormLoginData( form, null ) );
        assertEquals( "alice", user.getWebUserName() );
    }

    /** A request with these parameters and this session; anything else it is asked gives null. */
    private static HttpServletRequest servletRequest( Map<String, String> params, HttpSession session ) {
        // Both getSession overloads return the given session, getParameter looks up its first
        // argument in the map, and every other method returns null.
        return (HttpServletRequest)Proxy.newProxyInstance( LoginTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                                                           ( proxy, method, args ) -> method.getName().equals( "getSession" ) ? session
                                                                           : method.getName().equals( "getParameter" ) ? params.get( args[0] ) : null );
    }

    @Test
    void guestUnderPublic() throws Exception {
        // With the default settings an anonymous request under /public reaches the servlet as the
        // guest user, and the rest of the path, /x, arrives as path info.
        assertEquals( "user=guest path=/x", body( request( "GET", "/public/test/whoami/x", null, null ) ) );

        Properties off = new Properties();
        off.setProperty( ConfigKey.PERMISSION_GUEST_ACTIVATED.getKey(), "false" );
        // With guest access switched off in the server settings, the same public URL redirects
        // with 302 to the path without the /public prefix.
        TestServer.applySettings( off );
        try {
            HttpURLConnection redirect = request( "GET", "/public/test/whoami/x", null, null );
            assertEquals( 302, redirect.getResponseCode() );
            assertTrue( redirect.getHeaderField( "Location" ).endsWith( "/test/whoami/x" ), redirect.getHeaderField( "Location" ) );
        } finally {
            // Called in finally so the changed setting does not outlive this test.
            TestServer.applySettings( null );
        }
    }
}
