package com.inet.authentication;

import javax.annotation.Nullable;

/**
 * The user of the current request or session.
 */
public interface WebUserInfo
{
    /**
     * The name of the logged in user.
     *
     * @return the user name or null if no user is logged in
     */
    @Nullable
    String getWebUserName();

    /**
     * Check if the user is a member of the given role or group.
     *
     * @param role the name of the role
     * @return true if the user has the role
     */
    boolean isWebUserInRole( String role );

    /**
     * Check if the user is a system administrator, which has all permissions.
     *
     * @return true for an administrator; default is false
     */
    default boolean isSystemAdministrator()
    {
        return false;
    }

    /**
     * Check if this is the user of the guest account.
     *
     * @return true for the guest; default is false
     */
    default boolean isGuest()
    {
        return false;
    }

    /**
     * Check if the user has logged in with the master password.
     *
     * @return default is false
     */
    default boolean isMasterPassword()
    {
        return false;
    }

    /**
     * Returns this object as the given type if it is an instance of it.
     *
     * @param <T> the requested type
     * @param clazz the requested type
     * @return this object or null
     */
    @Nullable
    default <T> T unwrap( Class<T> clazz )
    {
        return clazz.isInstance( this ) ? clazz.cast( this ) : null;
    }
}
