/*
 * Defines the base error codes, each with a fixed number, and registers every constant with
 * ErrorCodeHelper by number when the enum class is initialized.
 */
package com.inet.error;

import com.inet.annotations.InternalApi;

/**
 * Registers the base error codes
 */
@InternalApi
public enum BaseErrorCode implements ErrorCode {

    UserNotLoggedIn( -1502 ),
    AccessDeniedOrFileNotExists( 1510 ),
    forbidden(1512),
    LicenseInvalid( 308 ),
    MaxClients( 28 );

    private final int codeNumber;

    BaseErrorCode( int code ) {
        codeNumber = code;
    }

    @Override
    public int getErrorCodeNumber() {
        return codeNumber;
    }

    static {
        // If another registered enum already uses one of these numbers, register throws
        // IllegalStateException, so initializing this enum fails.
        ErrorCodeHelper.register( BaseErrorCode.class );
    }
}
