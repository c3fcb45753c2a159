/*
 * Login settings read from the system configuration: authentication is active when the
 * system-permission value is true, and the login delay is always requested.
 */
package com.inet.authentication.base;

import com.inet.config.ConfigValue;
import com.inet.report.config.structure.model.key.ConfigKey;

/**
 * The system settings for the login.
 */
public class LoginConfiguration implements LoginSettings
{
    protected static final ConfigValue<Boolean> SYSTEMPERMISSION_ENABLED = new ConfigValue<>(ConfigKey.SYSTEMPERMISSION_ENABLED);

    @Override
    public boolean isAuthenticationActivated()
    {
        return SYSTEMPERMISSION_ENABLED.get();
    }

    @Override
    public boolean isLoginDelay()
    {
        return true;
    }
}
