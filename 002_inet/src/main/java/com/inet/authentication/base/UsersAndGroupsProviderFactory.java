package com.inet.authentication.base;

import com.inet.authentication.AuthenticationProvider;
import com.inet.authentication.UsersAndGroupsProvider;
import com.inet.plugin.ServerPluginManager;

import javax.annotation.Nonnull;

/**
 * Tha factory to obtain an valid {@link UsersAndGroupsProvider}. The plugin {@link AuthenticationProvider} mechanism has priority.
 *
 */
public class UsersAndGroupsProviderFactory
{

    /**
     * Provide an {@link UsersAndGroupsProvider} for the condition of the environment. For example: this instance can render a list of users, a list of groups or
     * provide a connection to an LDAP server.
     *
     * @return the optimal instance
     */
    @Nonnull
    public static UsersAndGroupsProvider getProvider()
    {
        // Lookup order: the active provider's own list, then a registered plugin instance, then
        // the default list.
        AuthenticationProvider authProvider = WebUserInfoFactory.getAuthenticationProvider();
        if( authProvider != null )
        {
            UsersAndGroupsProvider provider = authProvider.getUsersAndGroupsProvider();
            if( provider != null )
            {
                return provider;
            }
        }

        UsersAndGroupsProvider instance = ServerPluginManager.getInstance().getOptionalInstance(UsersAndGroupsProvider.class);
        if( instance != null )
        {
            return instance;
        }

        // Fallback. Each call returns a new instance, but all instances share the static user set.
        return new DefaultUsersAndGroupsProvider();
    }
}
