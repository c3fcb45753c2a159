package com.inet.authentication;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of a {@link UsersAndGroupsProvider}.
 */
public class UserEntry {

    private final String name;

    /**
     * @param name the login name
     */
    public UserEntry( String name ) {
        this.name = name;
    }

    /**
     * @return the login name
     */
    public String getName() {
        return name;
    }

    /**
     * @param names user names
     * @return one entry for each name, in the same order
     */
    public static List<UserEntry> nameListToUserEntryList( List<String> names ) {
        List<UserEntry> list = new ArrayList<>( names.size() );
        for( String name : names ) {
            list.add( new UserEntry( name ) );
        }
        return list;
    }

    @Override
    public String toString() {
        return name;
    }
}
