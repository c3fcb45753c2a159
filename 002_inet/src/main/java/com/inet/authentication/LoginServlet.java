package com.inet.authentication;

import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.http.PluginServlet;
import com.inet.shared.servlet.ServletUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Asks the client to log in (for example with HTTP Basic authentication) until a user is logged in. Then it redirects to
 * the parameter "redirect" or answers with the user name.
 */
public class LoginServlet implements PluginServlet {

    @Override
    @Nonnull
    public String getPathSpec() {
        return "/login";
    }

    @Override
    public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        if( !WebUserInfoFactory.forceLogin( request, response ) ) {
            return; // login data requested or refused
        }
        sendLoggedIn( request, response );
    }

    /**
     * Answer a successful login.
     *
     * @param request the request
     * @param response the response
     * @throws IOException if writing fails
     */
    static void sendLoggedIn( HttpServletRequest request, HttpServletResponse response ) throws IOException {
        String redirect = request.getParameter( "redirect" );
        if( redirect != null && !redirect.isEmpty() ) {
            response.sendRedirect( ServletUtils.createRedirectURL( request, redirect ) );
            return;
        }
        response.setContentType( "text/plain;charset=UTF-8" );
        String name = WebUserInfoFactory.getSessionWebUserInfo().getWebUserName();
        response.getOutputStream().write( ("Logged in as " + name).getBytes( StandardCharsets.UTF_8 ) );
    }
}
