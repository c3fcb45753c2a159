package com.inet.http.error;

/**
 * A request failed with the given HTTP status.
 */
public class HttpFailedException extends RuntimeException {

    private final int status;

    /**
     * @param status the HTTP status code
     * @param msg the message
     */
    public HttpFailedException( int status, String msg ) {
        super( msg );
        this.status = status;
    }

    /**
     * @return the HTTP status code
     */
    public int getStatus() {
        return status;
    }
}
