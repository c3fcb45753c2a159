package com.inet.authentication;

/**
 * Optional extension that decides group membership for remote users.
 */
public interface UserInGroupChecker {

    /**
     * @param user the user
     * @param group the group or role name
     * @return true if the user is a member
     */
    boolean isUserInGroup( RemoteWebUserInfo user, String group );
}
