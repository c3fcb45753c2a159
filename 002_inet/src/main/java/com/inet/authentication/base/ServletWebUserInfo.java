package com.inet.authentication.base;

import com.inet.authentication.WebUserInfo;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The authentication is done by the servlet itself (or a filter). Just in case
 * a WebUserInfo object is required this class provide basic access to the
 * username and the role, given from the {@link HttpServletRequest}
 *
 * @see AbstractWebUserInfo
 */
public class ServletWebUserInfo extends AbstractWebUserInfo implements WebUserInfo
{

    private final HttpServletRequest request;
    private final String userName;

    /**
     * Create a new WebUserInfo instance from the user principal of the request.
     *
     * @param request the servlet request
     */
    public ServletWebUserInfo( HttpServletRequest request )
    {
        // The request is kept because role and port lookups query it on every call.
        this.request = request;

        // cache the user name of the principal
        Principal principal = request.getUserPrincipal();
        // No principal means the container has not authenticated the request. The name stays null,
        // which callers treat as not logged in.
        if( principal == null )
        {
            userName = null;
        }
        else
        {
            userName = principal.getName();
        }
    }

    @Override
    public String getWebUserName()
    {
        return userName;
    }

    @Override
    public boolean isWebUserInRole( final String roleName )
    {
        // Role checks are delegated to the container.
        return request.isUserInRole( roleName );
    }

    /**
     * Get the port number the servlet request was sent to.
     *
     * @return the serverPort
     * @see javax.servlet.ServletRequest#getServerPort()
     */
    public int getServerPort()
    {
        return request.getServerPort();
    }

    /**
     * Get the current servlet session.
     *
     * @return the session
     * @see javax.servlet.http.HttpServletRequest#getSession(boolean)
     */
    public HttpSession getSession()
    {
        // Creates a session if the request has none.
        return request.getSession( true );
    }
}
