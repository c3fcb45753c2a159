package com.inet.http;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet of a plugin. The {@link PluginDispatcherServlet} sends every request whose path starts with the path spec
 * to it.
 */
public interface PluginServlet {

    /**
     * @return the path this servlet serves, for example "/public"
     */
    @Nonnull
    String getPathSpec();

    /**
     * Called once when the web server starts; by default nothing is to do.
     *
     * @param config the servlet configuration
     * @throws ServletException if the servlet can not start
     */
    default void init( ServletConfig config ) throws ServletException {
        // nothing to do
    }

    /**
     * Called once when the web server stops; by default nothing is to do.
     */
    default void destroy() {
        // nothing to do
    }

    /**
     * Answer a request.
     *
     * @param request the request, its servlet path is the path spec
     * @param response the response
     * @throws ServletException on error
     * @throws IOException on error
     */
    void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException;
}
