package com.inet.error;

/**
 * A throwable that carries the number of an {@link ErrorCode}.
 */
public interface HasErrorCode {

    /**
     * Returns the number of the error code.
     *
     * @return the error code number
     */
    int getErrorCode();
}
