/*
 * Answers ACME HTTP-01 validation requests. AcmeClient.issueCertificate puts each pending token's
 * key authorization bytes into the shared challenges map before triggering the challenge and
 * removes them once polling ends, and service looks up the token from the request path.
 */
package com.inet.webserver.acme;

import com.inet.http.PluginServlet;
import com.inet.shared.servlet.ServletUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChallengeServlet implements PluginServlet {

    /**
     * Synchronized because the issuing code writes the map while request threads read it.
     */
    public static final Map<String, byte[]> challenges = Collections.synchronizedMap(new HashMap<String, byte[]>());

    @Nonnull
    @Override
    public String getPathSpec() {
        return "/.well-known/acme-challenge";
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        //nothing todo
    }

    @Override
    public void destroy() {
        //nothing todo
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Path info is the part after the path spec, so a request for
        // /.well-known/acme-challenge/abc yields "/abc" and the token "abc".
        String token = request.getPathInfo();
        if (token != null && token.startsWith("/")) {
            token = token.substring(1);
            byte[] challengeResponse = challenges.get(token);
            if (challengeResponse != null) {
                response.getOutputStream().write(challengeResponse);
                return;
            }
        }
        ServletUtils.sendFileNotExist(request, response);
    }

}
