package com.inet.authentication;

import java.util.Locale;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

/**
 * Extension that logs users in. The login type setting names the provider to use; with "automatic" the providers are
 * asked by priority.
 */
public interface AuthenticationProvider {

    /**
     * @return the name of this provider as used in the login type setting
     */
    String name();

    /**
     * @return the order in which the providers are asked, lower first
     */
    int getPriority();

    /**
     * @param locale the language
     * @return the name shown to users
     */
    String getDisplayName( Locale locale );

    /**
     * Create the user of a new session.
     *
     * @param request the request or null if only the availability is checked
     * @param automatic true if the provider was not chosen by the login type setting; it should then return null if
     *            it can not serve the request
     * @return the user, not logged in yet, or null
     * @throws Exception if the provider fails
     */
    @Nullable
    WebUserInfo create( @Nullable HttpServletRequest request, boolean automatic ) throws Exception;

    /**
     * @return the users and groups known to this provider or null
     */
    @Nullable
    UsersAndGroupsProvider getUsersAndGroupsProvider();
}
