package com.inet.permissions;

import com.inet.authentication.WebUserInfo;

import javax.annotation.Nonnull;

/**
 * The user of the guest account, logged in without a password.
 */
public class AnonymousWebUserInfo implements WebUserInfo {

    private final String name;

    /**
     * Creates the guest.
     *
     * @param name the configured user name of the guest account
     */
    public AnonymousWebUserInfo(@Nonnull String name) {
        this.name = name;
    }

    @Override
    public String getWebUserName() {
        return name;
    }

    /**
     * The guest is in no role.
     *
     * @return false
     */
    @Override
    public boolean isWebUserInRole(String role) {
        return false;
    }

    @Override
    public boolean isGuest() {
        return true;
    }
}
