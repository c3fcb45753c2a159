package com.inet.authentication;

import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.authentication.base.WrappedRemoteWebUserInfo;
import com.inet.http.PluginServlet;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logs a user in with the form parameters "username" and "password" (POST). On success it redirects to the parameter
 * "redirect" or answers with the user name, otherwise it answers 401.
 */
public class FormLoginServlet implements PluginServlet {

    @Override
    @Nonnull
    public String getPathSpec() {
        return "/formlogin";
    }

    @Override
    public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        WebUserInfo user = WebUserInfoFactory.getSessionWebUserInfo();
        // the user of the session itself, not the wrapper of this request which keeps the first name it read
        RemoteWebUserInfo remote = user == null ? null : user.unwrap( RemoteWebUserInfo.class );
        if( remote != null && remote.getWebUserName() == null && remote.transferFormLoginData( request, response ) ) {
            user = new WrappedRemoteWebUserInfo( remote );
            WebUserInfoFactory.setWebUserInfo( user );
        }
        if( user == null || user.getWebUserName() == null ) {
            response.sendError( HttpServletResponse.SC_UNAUTHORIZED );
            return;
        }
        LoginServlet.sendLoggedIn( request, response );
    }
}
