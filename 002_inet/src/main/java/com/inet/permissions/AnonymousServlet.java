package com.inet.permissions;

import com.inet.annotations.InternalApi;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.config.ConfigValue;
import com.inet.http.PluginDispatcherServlet;
import com.inet.http.PluginServlet;
import com.inet.lib.util.EncodingFunctions;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.shared.servlet.ServletUtils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handles the URL /public and allows an anonymous login.<br>
 * The login is activated with the admin config option {@link ConfigKey#PERMISSION_GUEST_ACTIVATED} and the
 * username with {@link ConfigKey#PERMISSION_GUEST_USERNAME}. <br>
 * This will forward the request to the normal dispatcher with an anonymous WebUserInfo for the configured
 * username.<br>
 * If the login is not activated or the username is empty, then the request is redirected to the same URL
 * without the /public prefix.
 */
@InternalApi
public class AnonymousServlet extends HttpServlet implements PluginServlet {

    /**
     * Path prefix served by this servlet. It is also appended to the context path for forwarded
     * requests.
     */
    private static final String PUBLIC = "/public";

    /**
     * Number of characters cut from the request URL when redirecting away from the prefix;
     * "/public" gives 7.
     */
    private static final int PUBLIC_LENGTH = PUBLIC.length();

    private static final ConfigValue<Boolean> guestActivated = new ConfigValue<>(ConfigKey.PERMISSION_GUEST_ACTIVATED);

    private static final ConfigValue<String> guestUsername = new ConfigValue<>(ConfigKey.PERMISSION_GUEST_USERNAME);

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    public String getPathSpec() {
        return PUBLIC;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void service(HttpServletRequest servletRequest, HttpServletResponse servletResponse)
                                                                                                throws ServletException,
                                                                                                IOException {
        boolean activated = guestActivated.get();
        String username = guestUsername.get();
        HttpSession session = servletRequest.getSession(true);
        session.getAttribute("WebUserInfo");
        // Guest login is off or has no user name, so redirect to the same address without the
        // /public segment.
        if (!activated || username.length() == 0) {
            String url = servletRequest.getRequestURL().toString();
            String path = servletRequest.getPathInfo();
            if (path != null) {
                String relativePart = EncodingFunctions.encodeUrlPath(path);
                int index = url.length() - relativePart.length();
                url = url.substring(0, index - PUBLIC_LENGTH) + relativePart;
            } else {
                // Without path info the URL ends in "/public", so the last 7 characters are
                // dropped.
                url = url.substring(0, url.length() - PUBLIC_LENGTH);
            }
            servletResponse.sendRedirect(ServletUtils.createRedirectURL(servletRequest, url));
            return;
        }

        // The user is set for this thread and stored in the session, so both this request and
        // later ones run as the guest.
        AnonymousWebUserInfo webUserInfo = new AnonymousWebUserInfo(username);
        WebUserInfoFactory.setWebUserInfo(webUserInfo);
        session.setAttribute("WebUserInfo", webUserInfo);

        // call login listener
        for (WebUserInfoFactory.LoginListener listener : ServerPluginManager.getInstance().get(WebUserInfoFactory.LoginListener.class)) {
            listener.userLoggedIn(webUserInfo, session);
        }

        String path = servletRequest.getPathInfo();
        if (path == null) {
            // The dispatcher always gets a path; a bare /public request forwards to "/".
            path = "/";
        }

        // forward
        HttpServletRequest request = new HttpServletRequestWrapper(servletRequest) {
            @Override
            public String getContextPath() {
                return super.getContextPath() + PUBLIC;
            }
        };
        forward(path, request, servletResponse);
    }

    /**
     * This forwards the request.
     *
     * @param path the plugin path
     * @param req the request
     * @param resp the response
     * @throws ServletException if forward handling failed
     * @throws IOException if writing to request response causes errors
     */
    protected void forward(String path, HttpServletRequest req, HttpServletResponse resp) throws ServletException,
                                                                                          IOException {
        // Overridable to change where the request is sent.
        PluginDispatcherServlet.forward(path, req, resp);
    }

}
