package com.inet.authentication;

/**
 * The logged in user may not do the requested action (HTTP 403).
 */
public class AccessForbiddenException extends SecurityException {

    /**
     * @param message the message
     */
    public AccessForbiddenException( String message ) {
        super( message );
    }
}
