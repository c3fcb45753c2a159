package com.inet.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A user whose login data are requested from and sent by the client.
 */
public interface RemoteWebUserInfo extends WebUserInfo
{
    /**
     * Ask the client for its login data, for example with a 401 answer.
     *
     * @param httpRequest the request
     * @param httpResponse the response
     */
    void requestLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse );

    /**
     * Read the login data that the client sent with the request (for example the Authorization header).
     *
     * @param httpRequest the request
     * @param httpResponse the response
     * @return false if the request was answered (login failed and new data requested), true to go on
     */
    boolean transferClientLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse );

    /**
     * Read the login data that the client sent as form parameters "username" and "password".
     *
     * @param request the request
     * @param response the response
     * @return true if the user is logged in after this call
     */
    default boolean transferFormLoginData( HttpServletRequest request, HttpServletResponse response )
    {
        return false;
    }

    /**
     * Set whether a login is delayed after a failed try.
     *
     * @param isLoginDelay true to delay
     */
    void setLoginDelay( boolean isLoginDelay );
}
