package com.inet.authentication.base;

import com.inet.authentication.AuthenticationProvider;
import com.inet.authentication.UserEntry;
import com.inet.authentication.UserGroup;
import com.inet.authentication.UsersAndGroupsProvider;
import com.inet.authentication.WebUserInfo;
import com.inet.config.ConfigValue;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logs in the users of the server's own user list, the setting {@link #USERS}: entries "name:{SHA256}hex" separated
 * by ';', where hex is the SHA-256 hash of the UTF-8 password in hexadecimal (as printed by sha256sum). The client
 * sends the credentials with HTTP Basic authentication or as form parameters "username" and "password". With the
 * login type "automatic" this provider serves every request while the list has at least one user.
 */
public class UserListAuthenticationProvider implements AuthenticationProvider
{
    /**
     * The name of this provider, the value of the login type setting that selects it.
     */
    public static final String NAME = "userlist";

    /**
     * The user list of the server.
     */
    public static final ConfigKey USERS = new ConfigKey( "permission.userlist", "", String.class );

    private static final ConfigValue<String> users = new ConfigValue<>( USERS );

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public int getPriority()
    {
        return 100;
    }

    @Override
    public String getDisplayName( Locale locale )
    {
        return "User list of the server";
    }

    @Override
    @Nullable
    public WebUserInfo create( @Nullable HttpServletRequest request, boolean automatic )
    {
        if( automatic && readUsers().isEmpty() )
        {
            return null;
        }
        return new UserListWebUserInfo();
    }

    @Override
    public UsersAndGroupsProvider getUsersAndGroupsProvider()
    {
        return new UsersAndGroupsProvider()
        {
            @Override
            @Nonnull
            public List<UserEntry> getUsers()
            {
                return UserEntry.nameListToUserEntryList( new ArrayList<>( readUsers().keySet() ) );
            }

            @Override
            @Nonnull
            public List<UserGroup> getGroups()
            {
                return new ArrayList<>();
            }
        };
    }

    /**
     * Check a login.
     *
     * @param username the user name
     * @param password the password
     * @return true if the list has the user with this password
     */
    static boolean checkPassword( String username, String password )
    {
        String hash = readUsers().get( username );
        return hash != null && MessageDigest.isEqual( hash.getBytes( StandardCharsets.US_ASCII ),
                                                      sha256Hex( password ).getBytes( StandardCharsets.US_ASCII ) );
    }

    /**
     * @return the user names with their password hashes in lower case hex
     */
    private static Map<String, String> readUsers()
    {
        Map<String, String> map = new LinkedHashMap<>();
        String value = users.get();
        if( value != null )
        {
            for( String entry : value.split( ";" ) )
            {
                int idx = entry.indexOf( ":{SHA256}" );
                if( idx > 0 )
                {
                    map.put( entry.substring( 0, idx ).trim(), entry.substring( idx + 9 ).trim().toLowerCase() );
                }
            }
        }
        return map;
    }

    private static String sha256Hex( String password )
    {
        try
        {
            byte[] digest = MessageDigest.getInstance( "SHA-256" ).digest( password.getBytes( StandardCharsets.UTF_8 ) );
            StringBuilder builder = new StringBuilder();
            for( byte b : digest )
            {
                builder.append( Character.forDigit( (b >> 4) & 0xF, 16 ) ).append( Character.forDigit( b & 0xF, 16 ) );
            }
            return builder.toString();
        }
        catch( NoSuchAlgorithmException e )
        {
            throw new IllegalStateException( e );
        }
    }

    /**
     * A user of the list, not logged in until a login succeeds.
     */
    private static class UserListWebUserInfo extends BasicWebUserInfo
    {
        private volatile String userName;

        @Override
        public String getWebUserName()
        {
            return userName;
        }

        @Override
        public boolean isWebUserInRole( String role )
        {
            return false;
        }

        @Override
        protected boolean transferClientLoginData( @Nonnull String username, @Nonnull String password,
                                                   @Nonnull HttpServletRequest httpRequest, @Nonnull HttpServletResponse httpResponse )
        {
            if( checkPassword( username, password ) )
            {
                userName = username;
                return true;
            }
            LOGGER.warn( "Login failed for user '" + username + "'" );
            requestLoginData( httpRequest, httpResponse );
            return false;
        }

        @Override
        public boolean transferFormLoginData( HttpServletRequest request, HttpServletResponse response )
        {
            String username = request.getParameter( "username" );
            String password = request.getParameter( "password" );
            if( username != null && password != null && checkPassword( username, password ) )
            {
                userName = username;
                return true;
            }
            return false;
        }

        @Override
        public String toString()
        {
            return "UserListWebUserInfo[" + userName + "]";
        }
    }
}
