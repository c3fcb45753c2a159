package com.inet.authentication.base;

/**
 * Settings for the login of a request.
 */
public interface LoginSettings {

    /**
     * @return true if users must log in
     */
    boolean isAuthenticationActivated();

    /**
     * @return true if a login is delayed after a failed try
     */
    boolean isLoginDelay();
}
