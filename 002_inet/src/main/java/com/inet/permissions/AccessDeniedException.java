package com.inet.permissions;

import com.inet.annotations.InternalApi;
import com.inet.classloader.LoaderUtils;
import com.inet.error.BaseErrorCode;
import com.inet.error.ErrorCode;
import com.inet.error.HasErrorCode;
import com.inet.http.servlet.ClientLocale;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;

/**
 * Represents a security constraint violation, just like {@link SecurityException}.
 *
 */
@InternalApi
public class AccessDeniedException extends SecurityException implements HasErrorCode {

    private static final long serialVersionUID = 1L;
    private URL url;
    /**
     * Default code when only a message is given; the Permission constructor replaces it with
     * forbidden, and the ErrorCode constructor with the given code.
     */
    private ErrorCode errorCode = BaseErrorCode.UserNotLoggedIn;

    /**
     * Create a new SecurityException with a message.
     *
     * @param msg the message of the exception
     */
    public AccessDeniedException(String msg) {
        super(msg);
    }

    /**
     * Create a new SecurityException with a permission that is requested.
     *
     * @param requiredPermission the permission that is requested
     */
    public AccessDeniedException(@Nonnull Permission requiredPermission) {
        super(buildMessage(requiredPermission));
        this.errorCode = BaseErrorCode.forbidden;
    }

    /**
     * Create a new AccessDeniedException with an errorcode.
     *
     * @param errorCode the errorcode
     * @param params the error parameters
     */
    public AccessDeniedException(@Nonnull ErrorCode errorCode, Object... params) {
        super(errorCode.getMsg(params));
        this.errorCode = errorCode;
    }

    /**
     * The bundle is resolved in the thread's client locale. A missing key leaves the message
     * empty, and a failing format returns the unformatted pattern, so building the message never
     * throws from here.
     */
    private static String buildMessage(Permission requiredPermission) {
        String className = AccessDeniedException.class.getName();
        // The bundle name comes from this class's package, so "com.inet.permissions" becomes
        // "com.inet.permissions.i18n.Translations".
        ResourceBundle bundle =
            LoaderUtils.getBundle(className.substring(0, className.lastIndexOf('.')) + ".i18n.Translations",
                                  ClientLocale.getThreadLocale(),
                                  AccessDeniedException.class);
        String msg = "";
        try {
            msg = bundle.getString("AccessDeniedException.msg");
        } catch (Exception e1) {
            // ignore
        }
        try {
            // The permission's display name fills placeholder {0} of the pattern.
            return MessageFormat.format(msg, requiredPermission.getDisplayName());
        } catch (Exception e) {
            return msg;
        }
    }

    /**
     * Sets the url that the user can resolve the problem.
     *
     * @param url the url
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Gets the url that the user can resolve the problem. This can be null.
     *
     * @return the stored url
     */
    public URL getUrl() {
        return url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getErrorCode() {
        return errorCode.getErrorCodeNumber();
    }

}
