package com.inet.authentication.base;

import com.inet.authentication.RemoteWebUserInfo;
import com.inet.authentication.UserInGroupChecker;
import com.inet.plugin.ServerPluginManager;

import javax.annotation.Nonnull;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A {@link RemoteWebUserInfo} to wrap real logins. The {@link RemoteWebUserInfo} methods are handle after a real web user is set.
 * <br>
 * This class can be used to store the {@link RemoteWebUserInfo} and use the values later.
 *
 */
public class WrappedRemoteWebUserInfo implements RemoteWebUserInfo
{

    private final RemoteWebUserInfo wrapped;
    private boolean userNameLoaded;
    private String cachedUserName;
    /**
     * Looked up once when the class loads and shared by all wrappers. Null means no plugin is
     * registered.
     */
    private static UserInGroupChecker userInGroupChecker = ServerPluginManager.getInstance().getOptionalInstance( UserInGroupChecker.class );

    /**
     * Create a wrapper and overwrite the values that required logins.
     *
     * @param rwui the wrapped {@link RemoteWebUserInfo}
     */
    public WrappedRemoteWebUserInfo( @Nonnull RemoteWebUserInfo rwui )
    {
        this.wrapped = rwui;
    }

    @Override
    public String getWebUserName()
    {
        // The name is fetched on first use and then fixed once it is not null, so a later login on
        // the wrapped object is seen through this wrapper.
        if( !userNameLoaded )
        {
            cachedUserName = wrapped.getWebUserName();
            userNameLoaded = cachedUserName != null;
        }
        return cachedUserName;
    }

    @Override
    public boolean isWebUserInRole( String role )
    {
        // Roles are never granted before a login, and the checker is not consulted.
        if( getWebUserName() == null )
        {
            // we have not yet logged in
            return false;
        }
        // A registered group checker takes precedence over the wrapped object's own role check.
        if( userInGroupChecker != null )
        {
            return userInGroupChecker.isUserInGroup( wrapped, role );
        }
        else
        {
            return wrapped.isWebUserInRole( role );
        }
    }

    @Override
    public boolean isSystemAdministrator()
    {
        // Never an administrator before a login, whatever the wrapped object reports.
        if( getWebUserName() == null )
        {
            // we have not yet logged in
            return false;
        }
        return wrapped.isSystemAdministrator();
    }

    @Override
    public void requestLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse )
    {
        wrapped.requestLoginData( httpRequest, httpResponse );
    }

    @Override
    public boolean transferClientLoginData( HttpServletRequest httpRequest, HttpServletResponse httpResponse )
    {
        return wrapped.transferClientLoginData( httpRequest, httpResponse );
    }
    
    @Override
    public boolean transferFormLoginData( HttpServletRequest request, HttpServletResponse response )
    {
        return wrapped.transferFormLoginData( request, response );
    }
    
    @Override
    public String toString()
    {
        return "Wrapped " + wrapped.toString();
    }

    @Override
    public void setLoginDelay( boolean isLoginDelay )
    {
        wrapped.setLoginDelay( isLoginDelay );
    }

    @Override
    public boolean isMasterPassword()
    {
        return wrapped.isMasterPassword();
    }

    @Override
    public boolean isGuest()
    {
        return wrapped.isGuest();
    }

    @Override
    public <T> T unwrap( Class<T> clazz )
    {
        // The wrapped object is asked first. On null, the interface default is applied to this
        // wrapper.
        T object = wrapped.unwrap( clazz );
        if( object == null )
        {
            object = RemoteWebUserInfo.super.unwrap( clazz );
        }
        return object;
    }
}
