package com.inet.http.error;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Extension that writes the error page of a failed request. The provider with the highest priority is used.
 */
public interface ServletErrorHandlerProvider {

    /**
     * @param request the request
     * @param response the response
     * @param t the failure
     * @return the priority of this provider for the failure; higher wins
     */
    int priority( HttpServletRequest request, HttpServletResponse response, Throwable t );

    /**
     * Write the error page.
     *
     * @param request the request
     * @param response the response
     * @param t the failure
     */
    void sendErrorPage( HttpServletRequest request, HttpServletResponse response, Throwable t );
}
