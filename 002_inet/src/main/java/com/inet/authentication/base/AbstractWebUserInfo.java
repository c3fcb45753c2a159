package com.inet.authentication.base;

import com.inet.annotations.InternalApi;
import com.inet.authentication.WebUserInfo;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;

/**
 * Basic implementation for the WebUserInfo to allow for new methods.
 */
@InternalApi
public abstract class AbstractWebUserInfo implements WebUserInfo
{
    /**
     * Logger for authentication
     */
    public static final Logger LOGGER = LogManager.getLogger("Authentication");

    /**
     * {@inheritDoc}
     * <p>
     * Default is false.
     *
     * @see WebUserInfo#isSystemAdministrator()
     */
    @Override
    public boolean isSystemAdministrator()
    {
        // Subclasses must override this to grant administrator rights. This base class never
        // reports an administrator.
        return false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default is false.
     *
     * @see WebUserInfo#isGuest()
     */
    @Override
    public boolean isGuest()
    {
        // Guest status is also off unless a subclass overrides it.
        return false;
    }
}
