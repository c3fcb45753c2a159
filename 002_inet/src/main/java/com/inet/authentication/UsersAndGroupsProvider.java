package com.inet.authentication;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the users and groups that permissions can be given to.
 */
public interface UsersAndGroupsProvider {

    /**
     * @return the users
     */
    @Nonnull
    List<UserEntry> getUsers();

    /**
     * @return the groups
     */
    @Nonnull
    List<UserGroup> getGroups();
}
