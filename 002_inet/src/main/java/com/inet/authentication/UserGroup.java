package com.inet.authentication;

/**
 * A group of a {@link UsersAndGroupsProvider}.
 */
public class UserGroup {

    private final String key;

    private final String name;

    /**
     * @param key the key used in permissions
     * @param name the name shown to users
     */
    public UserGroup( String key, String name ) {
        this.key = key;
        this.name = name;
    }

    /**
     * @return the key used in permissions
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the name shown to users
     */
    public String getName() {
        return name;
    }
}
