package com.inet.http.servlet;

import com.inet.annotations.InternalApi;
import com.inet.thread.SessionLocal;

import java.net.InetSocketAddress;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.websocket.Session;

/**
 * Store the HttpSession, the request and the remote address for the current thread.
 */
@InternalApi
public class SessionStore {

    private static final SessionLocal<SessionState> current = new SessionLocal<>();

    /**
     * Get the HttpSession for current thread.
     * 
     * @return the HttpSession
     */
    public static HttpSession getHttpSession() {
        SessionState state = current.get();
        return state != null ? state.session : null;
    }

    /**
     * Get the HttpServletRequest for current thread.
     * 
     * @return the HttpServletRequest
     */
    @Nullable
    public static HttpServletRequest getHttpServletRequest() {
        SessionState state = current.get();
        return state != null ? state.request : null;
    }

    /**
     * Set the httpServletRequest for the current thread.
     * 
     * @param request the request
     */
    public static void setHttpServletRequest( HttpServletRequest request ) {
        SessionState threadState = new SessionState();
        threadState.request = request;
        threadState.session = request.getSession();
        threadState.resolveRemoteAddr();
        current.set( threadState );
    }

    /**
     * Set the wsSession for the current thread.
     * 
     * @param wsSession the websocket session
     */
    public static void setWebSocketSession( Session wsSession ) {
        SessionState threadState = new SessionState();
        threadState.session = (HttpSession)wsSession.getUserProperties().get( HttpSession.class.getName() );
        threadState.webSocketSession = wsSession;
        threadState.resolveRemoteAddr();
        current.set( threadState );
    }

    /**
     * Reset the state of the current thread.
     */
    public static void reset() {
        SessionState threadState = current.get();
        if( threadState != null ) {
            threadState.request = null;
        }
        current.removeThreadFromSession();
    }

    /**
     * Get the remote IP address (v4 or v6) of the client.
     * 
     * @return the IP address or null
     */
    public static String getRemoteAddr() {
        SessionState threadState = current.get();
        if( threadState == null ) {
            return null;
        }
        return threadState.remoteAddr;
    }

    /**
     * Thread state.
     */
    private static class SessionState {

        private HttpServletRequest request;
        private HttpSession        session;
        private Session            webSocketSession;
        private String             remoteAddr;

        /**
         * Resolve the remote address once from the request, the websocket session or the HTTP session.
         */
        private void resolveRemoteAddr() {

            if( request != null ) {
                String addr = request.getHeader( "X-Forwarded-For" );
                if( addr == null ) {
                    addr = request.getRemoteAddr();
                }
                this.remoteAddr = addr;
            } else if( webSocketSession != null ) {
                InetSocketAddress inetAddr =
                        (InetSocketAddress)webSocketSession.getUserProperties().get( "javax.websocket.endpoint.remoteAddress" );
                if( inetAddr != null ) {
                    this.remoteAddr = inetAddr.getAddress().getHostAddress();
                } else if( session != null ) {
                    this.remoteAddr = (String)session.getAttribute( "RemoteAddr" );
                } else {
                    this.remoteAddr = null;
                }
            } else {
                this.remoteAddr = null;
            }
        }
    }
}
