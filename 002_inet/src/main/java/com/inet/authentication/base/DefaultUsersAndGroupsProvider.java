package com.inet.authentication.base;

import com.inet.authentication.UserEntry;
import com.inet.authentication.UserGroup;
import com.inet.authentication.UsersAndGroupsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The class provides a list of all users and groups, that were encountered since the start of the server.
 *
 */
public class DefaultUsersAndGroupsProvider implements UsersAndGroupsProvider
{

    /**
     * Static and shared by every instance. It grows for the lifetime of the server, and the set
     * drops duplicate names.
     */
    private final static HashSet<String> users = new HashSet<>();

    /**
     * Necessary for all users that were not found by other providers ( e.g. Windows and AD on Windows server).
     *
     * @param user the user name
     */
    public static void addUser( String user )
    {
        // Adding a name that is already known has no effect.
        synchronized( users )
        {
            users.add( user );
        }
    }

    /**
     * Provide the users that are known to the server.
     *
     * @return a list of all users
     */
    @Override
    @Nonnull
    public List<UserEntry> getUsers()
    {
        // The set is copied so sorting does not touch it. Names are sorted case-insensitively,
        // e.g. "alice" before "Bob".
        ArrayList<String> userNames;
        synchronized( users )
        {
            userNames = new ArrayList<>( users );
        }
        Collections.sort( userNames, String.CASE_INSENSITIVE_ORDER );
        return UserEntry.nameListToUserEntryList( userNames );
    }

    /**
     * This implementation does not support groups. Only users are collected.
     *
     * @return a empty list
     */
    @Override
    @Nonnull
    public List<UserGroup> getGroups()
    {
        // A new empty list is returned on each call.
        return new ArrayList<>();
    }
}
