package com.inet.error;

import com.inet.annotations.InternalApi;
import com.inet.authentication.AccessForbiddenException;
import com.inet.classloader.LoaderUtils;
import com.inet.http.servlet.ClientLocale;
import com.inet.permissions.AccessDeniedException;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

/**
 * Helper class to provide the correct {@link ErrorCode}
 */
@InternalApi
public class ErrorCodeHelper {

    /**
     * Must stay declared before the arrays below, because building them initializes BaseErrorCode,
     * whose static block immediately registers into this map.
     */
    static final HashMap<Integer, ErrorCode> codesByNumber = new HashMap<>();

    /**
     * Each array is kept sorted ascending because lookups use binary search. The add methods
     * replace an array rather than change it.
     */
    private static int[] noStackCodes = new int[]{BaseErrorCode.forbidden.getErrorCodeNumber()};
    private static int[] unauthorizedCodes = new int[]{BaseErrorCode.UserNotLoggedIn.getErrorCodeNumber()};
    private static int[] forbiddenCodes = new int[]{BaseErrorCode.forbidden.getErrorCodeNumber()};
    private static int[] notFoundCodes = new int[]{BaseErrorCode.AccessDeniedOrFileNotExists.getErrorCodeNumber()};

    /**
     * Register a {@code ErrorCode} class.
     *
     * @param enumErrorCode the enum
     * @throws IllegalStateException if there is a duplicate error code
     */
    public static synchronized void register(Class<? extends ErrorCode> enumErrorCode) throws IllegalStateException {
        // getEnumConstants returns null for a class that is not an enum, so such a class registers
        // nothing.
        ErrorCode[] codes = enumErrorCode.getEnumConstants();
        if( codes != null ) {
            for( ErrorCode code : codes ) {
                // Numbers must be unique across all registered enums. On a clash, the new constant
                // has already replaced the old one in the map when the exception is thrown, and
                // the constants before it stay registered.
                ErrorCode dupl = codesByNumber.put(Integer.valueOf(code.getErrorCodeNumber()), code);
                if (dupl != null) {
                    throw new IllegalStateException("Duplicate code: " + code.getErrorCodeNumber() + ", " + dupl.getClass() + ", " + enumErrorCode);
                }
            }
        }
    }

    /**
     * If you register a new error-code you can call this method to add the code as a code that should not show a
     * stacktrace to the end user.
     *
     * @param errorCode the error-code
     */
    public static synchronized void addNoStackCode(ErrorCode errorCode) {
        int errorCodeNumber = errorCode.getErrorCodeNumber();
        // A number that is already present is ignored. Otherwise it is appended and the array
        // re-sorted, e.g. {1512} plus 28 gives {28, 1512}.
        if (Arrays.binarySearch(noStackCodes, errorCodeNumber) < 0) {
            final int[] copyOf = Arrays.copyOf(noStackCodes, noStackCodes.length + 1);
            copyOf[copyOf.length - 1] = errorCodeNumber;
            Arrays.sort(copyOf);
            noStackCodes = copyOf;
        }
    }

    /**
     * If you register a new error-code you can call this method to add the code as an "not logged in yet" code.
     *
     * @param errorCode the error-code
     */
    public static synchronized void addUnauthorizedCode(ErrorCode errorCode) {
        unauthorizedCodes = appendCode(unauthorizedCodes, errorCode);
    }

    /**
     * If you register a new error-code you can call this method to add the code as an "forbidden" code.
     *
     * @param errorCode the error-code
     */
    public static synchronized void addForbiddenCode(ErrorCode errorCode) {
        forbiddenCodes = appendCode(forbiddenCodes, errorCode);
    }

    /**
     * If you register a new error-code you can call this method to add the code as an "object not found" code.
     *
     * @param errorCode the error-code
     */
    public static synchronized void addNotFoundCode(ErrorCode errorCode) {
        notFoundCodes = appendCode(notFoundCodes, errorCode);
    }

    /**
     * Returns the given array if the code is already present, else a new sorted array one element
     * longer. Callers must assign the result.
     */
    private static synchronized int[] appendCode(int[] codeArray, ErrorCode errorCode) {
        int errorCodeNumber = errorCode.getErrorCodeNumber();
        if (Arrays.binarySearch(codeArray, errorCodeNumber) < 0) {
            final int[] copyOf = Arrays.copyOf(codeArray, codeArray.length + 1);
            copyOf[copyOf.length - 1] = errorCodeNumber;
            Arrays.sort(copyOf);
            codeArray = copyOf;
        }
        return codeArray;
    }

    /**
     * If you register a new error-code you can call this method to find out if a stacktrace should be shown to the end
     * user.
     *
     * @param th the throwable
     * @return true only if the Throwable is instance of HasErrorCode and the ErrorCode is a error that should not show
     *         a stacktrace to the end user
     * @deprecated use ErrorCodeHelper.isHideStackTraceToUser(Throwable th, final HttpServletRequest request) instead
     */
    @Deprecated
    public static boolean isHideStackTraceToUser(final Throwable th) {
        // This variant ignores the caller's address and only consults the no-stack list.
        return th instanceof HasErrorCode && Arrays.binarySearch(noStackCodes, ((HasErrorCode) th).getErrorCode()) >= 0;
    }

    /**
     * If you register a new error-code you can call this method to find out if a stacktrace should be shown to the end
     * user.
     *
     * @param th the throwable
     * @param request the http servlet request
     * @return true only if the Throwable is instance of HasErrorCode and the ErrorCode is a error that should not show
     *         a stacktrace to the end user
     */
    public static boolean isHideStackTraceToUser(@Nonnull final Throwable th, @Nullable final HttpServletRequest request) {
        // Codes in the no-stack list are hidden from everyone, local callers included.
        if (isHideStackTraceToUser(th)) {
            return true;
        }
        // for developer, in localhost show stack
        switch (request == null ? "127.0.0.1" : request.getRemoteAddr()) {
            case "0:0:0:0:0:0:0:1":
            case "127.0.0.1":
                return false;
            }
        return true;
    }

    /**
     * Check if an throwable is a "not logged in yet" error.
     *
     * @param th the throwable
     * @return true only if the Throwable is instance of HasErrorCode and the ErrorCode is a "not logged in yet" error
     */
    public static boolean isUnauthorizedCode(final Throwable th) {
        // AccessDeniedException counts as not logged in whatever its code; other throwables need a
        // code from the list.
        return th instanceof HasErrorCode && Arrays.binarySearch(unauthorizedCodes, ((HasErrorCode) th).getErrorCode()) >= 0
                || th instanceof AccessDeniedException;
    }

    /**
     * Check if an throwable is a "forbidden" error.
     *
     * @param th the throwable
     * @return true only if the Throwable is instance of HasErrorCode and the ErrorCode is a "forbidden" error
     */
    public static boolean isForbiddenCode(final Throwable th) {
        // AccessForbiddenException counts as forbidden regardless of any error code.
        return th instanceof HasErrorCode && Arrays.binarySearch(forbiddenCodes, ((HasErrorCode) th).getErrorCode()) >= 0
                || th instanceof AccessForbiddenException;
    }

    /**
     * Check if an throwable is a "object not found" error.
     *
     * @param th the throwable
     * @return true only if the Throwable is instance of HasErrorCode and the ErrorCode is a "object not found" error
     */
    public static boolean isNotFoundCode(final Throwable th) {
        // FileNotFoundException and its subclasses count as not found even without an error code.
        return th instanceof HasErrorCode && Arrays.binarySearch(notFoundCodes, ((HasErrorCode) th).getErrorCode()) >= 0
                || th instanceof FileNotFoundException;
    }

    /**
     * Load a resource bundle for the locale of the current thread.
     *
     * @param baseName name of the bundle
     * @param classLoaderGuide object used to find the class loader, can be null
     * @return the bundle
     */
    /* package */ static ResourceBundle loadBundle(String baseName,  @Nullable Object classLoaderGuide) {
        // Uses the locale stored for the current thread, so the result follows whatever was set
        // there before.
        Locale threadLocale = ClientLocale.getThreadLocale();
        return LoaderUtils.getBundle(baseName, threadLocale, classLoaderGuide);
    }
}
