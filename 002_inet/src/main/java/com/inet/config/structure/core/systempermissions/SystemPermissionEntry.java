package com.inet.config.structure.core.systempermissions;

import com.inet.annotations.JsonData;
import com.inet.permissions.Permission;
import com.inet.permissions.PermissionHolder.TYPE;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holding the information for one config property entry.
 */
@JsonData
public class SystemPermissionEntry extends HashMap<String, String>
{

    /**
     * The json constructor
     */
    @SuppressWarnings("unused")
    private SystemPermissionEntry()
    {
        // nothing more to do
    }

    /**
     * Constructing the {@link SystemPermissionEntry} based on the given information.
     *
     * @param name the name of the user/role
     * @param type the type of the holder
     * @param set the permissions
     */
    public SystemPermissionEntry( String name, TYPE type, HashSet<Permission> set )
    {
        // Stored as the enum name because getType reads it back with TYPE.valueOf. A missing or
        // different value makes getType, and so getName, throw.
        put( "type", type.name() );
        if( type.equals( TYPE.USER ) )
        {
            put( "UserName", name );
        }
        else
        {
            put( "RoleName", name );
        }
        // Every permission gets a "true"/"false" flag plus a label. The "permissionlabel." keys do
        // not start with "permission.", so getPermissions skips them.
        for( Permission permission : Permission.values() )
        {
            put( "permission." + permission.getKey(), Boolean.toString( set.contains( permission ) ) );
            put( "permissionlabel." + permission.getKey(), permission.getDisplayName() );
        }
    }

    /**
     * Getting the name of the holder
     *
     * @return the name
     */
    public String getName()
    {
        if( getType().equals( TYPE.USER ) )
        {
            return get( "UserName" );
        }

        return get( "RoleName" );
    }

    /**
     * The holder type
     *
     * @return the type
     */
    public TYPE getType()
    {
        return TYPE.valueOf( get( "type" ) );
    }

    /**
     * Getting the list of granted permissions
     *
     * @return the set of permissions
     */
    public HashSet<Permission> getPermissions()
    {
        HashSet<Permission> permissions = new HashSet<>();

        for( String key : keySet() )
        {
            if( key.startsWith( "permission." ) )
            {
                if( Boolean.parseBoolean( get( key ) ) )
                {
                    // The text after "permission." must be accepted by Permission.valueOf. The
                    // constructor writes getKey() there.
                    permissions.add( Permission.valueOf( key.substring( "permission.".length() ) ) );
                }
            }
        }

        return permissions;
    }
}
