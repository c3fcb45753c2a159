/*
 * Tests how ErrorCodeHelper sorts throwables into forbidden, unauthorized and not-found cases,
 * when it hides stack traces from a client, and how error codes get their messages. Two local
 * enums implement ErrorCode: one is registered and extended with not-found and no-stack codes, the
 * other repeats a number that register must refuse. CodedException carries a code and reports its
 * number through HasErrorCode, which is what the helper reads; requestFrom makes a request that
 * answers only its remote address.
 */
package com.inet.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.permissions.AccessDeniedException;

import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

public class ErrorCodeHelperTest {

    enum ShopErrorCode implements ErrorCode {
        /**
         * Codes 9101 and 9102 are used for registration, the no-stack rule and the fallback
         * message.
         */
        NoSuchArticle( 9101 ), Broken( 9102 );

        private final int number;

        ShopErrorCode( int number ) {
            this.number = number;
        }

        @Override
        public int getErrorCodeNumber() {
            return number;
        }
    }

    /**
     * getErrorCodeNumber always returns 308 and the constructor ignores its argument; register is
     * expected to refuse this enum with IllegalStateException.
     */
    enum ClashingErrorCode implements ErrorCode {
        Clash( 308 );

        @Override
        public int getErrorCodeNumber() {
            return 308;
        }

        ClashingErrorCode( int number ) {
        }
    }

    /**
     * The message is the code's name, and getErrorCode hands the helper the code's number.
     */
    static class CodedException extends RuntimeException implements HasErrorCode {
        private final ErrorCode code;

        CodedException( ErrorCode code ) {
            super( code.toString() );
            this.code = code;
        }

        @Override
        public int getErrorCode() {
            return code.getErrorCodeNumber();
        }
    }

    private static HttpServletRequest requestFrom( String remoteAddr ) {
        // Only getRemoteAddr answers; every other request method returns null.
        return (HttpServletRequest)Proxy.newProxyInstance( ErrorCodeHelperTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                                                           ( proxy, method, args ) -> method.getName().equals( "getRemoteAddr" ) ? remoteAddr : null );
    }

    @Test
    public void classifiesThrowablesByErrorCode() {
        assertTrue( ErrorCodeHelper.isForbiddenCode( new CodedException( BaseErrorCode.forbidden ) ) );
        assertTrue( ErrorCodeHelper.isUnauthorizedCode( new CodedException( BaseErrorCode.UserNotLoggedIn ) ) );
        // Throwables without a code are classified by type: AccessDeniedException counts as
        // unauthorized and FileNotFoundException as not found.
        assertTrue( ErrorCodeHelper.isUnauthorizedCode( new AccessDeniedException( "no" ) ) );
        assertTrue( ErrorCodeHelper.isNotFoundCode( new CodedException( BaseErrorCode.AccessDeniedOrFileNotExists ) ) );
        assertTrue( ErrorCodeHelper.isNotFoundCode( new FileNotFoundException( "x" ) ) );
        assertFalse( ErrorCodeHelper.isNotFoundCode( new CodedException( BaseErrorCode.forbidden ) ) );
        assertFalse( ErrorCodeHelper.isForbiddenCode( new IllegalStateException() ) );

        // a registered code becomes "not found" only when added as such
        ErrorCodeHelper.register( ShopErrorCode.class );
        CodedException missing = new CodedException( ShopErrorCode.NoSuchArticle );
        assertFalse( ErrorCodeHelper.isNotFoundCode( missing ) );
        ErrorCodeHelper.addNotFoundCode( ShopErrorCode.NoSuchArticle );
        assertTrue( ErrorCodeHelper.isNotFoundCode( missing ) );
        assertThrows( IllegalStateException.class, () -> ErrorCodeHelper.register( ClashingErrorCode.class ) );
    }

    @Test
    public void stackTracesOnlyForTheLocalClient() {
        RuntimeException plain = new RuntimeException( "plain" );
        // Stack traces show to loopback clients in IPv4 and IPv6 form and when there is no
        // request, and are hidden from any other remote address.
        assertFalse( ErrorCodeHelper.isHideStackTraceToUser( plain, requestFrom( "127.0.0.1" ) ) );
        assertFalse( ErrorCodeHelper.isHideStackTraceToUser( plain, requestFrom( "0:0:0:0:0:0:0:1" ) ) );
        assertFalse( ErrorCodeHelper.isHideStackTraceToUser( plain, null ) );
        assertTrue( ErrorCodeHelper.isHideStackTraceToUser( plain, requestFrom( "192.0.2.10" ) ) );
        // codes without stack are hidden from everyone
        assertTrue( ErrorCodeHelper.isHideStackTraceToUser( new CodedException( BaseErrorCode.forbidden ), requestFrom( "127.0.0.1" ) ) );
        // Once added as a no-stack code, a registered code hides the stack trace even without a
        // request.
        ErrorCodeHelper.addNoStackCode( ShopErrorCode.Broken );
        assertTrue( ErrorCodeHelper.isHideStackTraceToUser( new CodedException( ShopErrorCode.Broken ), null ) );
    }

    @Test
    public void messagesFromTheBundleOfTheCode() {
        // The default locale is set to English so the bundle texts can be compared, and restored
        // in finally.
        Locale old = Locale.getDefault();
        Locale.setDefault( Locale.ENGLISH );
        try {
            assertEquals( "The license is not valid.", BaseErrorCode.LicenseInvalid.getMsg() );
            assertEquals( "Access denied, or the file does not exist: a.txt", BaseErrorCode.AccessDeniedOrFileNotExists.getMsg( "a.txt" ) );
            // A code with no text in the bundle falls back to Error and its number, here Error
            // 9101.
            assertEquals( "Error 9101", ShopErrorCode.NoSuchArticle.getMsg() );
        } finally {
            Locale.setDefault( old );
        }
    }
}
