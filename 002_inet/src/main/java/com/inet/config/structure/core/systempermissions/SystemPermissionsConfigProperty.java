/*
 * Builds the configuration-screen model for system permissions as an editable item list of user
 * and role rows, and converts such a list back into a SystemPermissions object. The constructor
 * gets its initial rows from getObjectListValue and its two "create" row actions from
 * getRowAction. Both are static because they run inside the super call. Rows are
 * SystemPermissionEntry maps, and the property keys built in getRowAction ("type", "UserName",
 * "RoleName", "permission.<key>", "permissionlabel.<key>", "permissionbutton.select.all") are the
 * same keys those maps use. convertToSystemPermission reads the edited JSON list back through the
 * same entry accessors.
 */
package com.inet.config.structure.core.systempermissions;

import com.inet.annotations.JsonData;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigCondition.Operation;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigPropertyGroup.COLUMN_SET;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;
import com.inet.permissions.Permission;
import com.inet.permissions.PermissionHolder;
import com.inet.permissions.PermissionHolder.TYPE;
import com.inet.permissions.SystemPermissionParser;
import com.inet.permissions.SystemPermissions;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration for the system permissions of users and roles in the application.
 *
 */
@JsonData
public class SystemPermissionsConfigProperty extends ItemListConfigProperty
{

    /**
     * The action to create new user permissions
     */
    public static final String ACTION_CREATE_USER_PERMISSION = "permission.user.new";

    /**
     * Group of system permissions of the permission section for a user
     */
    public static final String GROUP_CREATE_USER_PERMISSION_PERMISSIONS = "group.permission.user.permissions";

    /**
     * Group of the name property of an entry, for example the user name
     */
    public static final String GROUP_CREATE_USER_PERMISSION_NAME = "group.permission.user.name";

    /**
     * The first column of the permission table for users
     */
    public static final String GROUP_CREATE_USER_PERMISSION_COLUMN1 = "group.permission.user.column1";

    /**
     * The second column of the permission table for users
     */
    public static final String GROUP_CREATE_USER_PERMISSION_COLUMN2 = "group.permission.user.column2";

    /**
     * The action to create new role permissions
     */
    public static final String ACTION_CREATE_ROLE_PERMISSION = "permission.role.new";

    /**
     * Group of system permissions of the permission section for a role
     */
    public static final String GROUP_CREATE_ROLE_PERMISSION_PERMISSIONS = "group.permission.role.permissions";

    /**
     * Group of the name property of an entry, for example the role name
     */
    public static final String GROUP_CREATE_ROLE_PERMISSION_NAME = "group.permission.role.name";

    /**
     * The first column of the permission table for roles
     */
    public static final String GROUP_CREATE_ROLE_PERMISSION_COLUMN1 = "group.permission.role.column1";

    /**
     * The second column of the permission table for roles
     */
    public static final String GROUP_CREATE_ROLE_PERMISSION_COLUMN2 = "group.permission.role.column2";

    /**
     * Create a system permissions config property.
     * 
     * @param settings Contains the structure data.
     */
    public SystemPermissionsConfigProperty( ConfigStructureSettings settings )
    {
        // The list value and the row actions are computed by static helpers because instance
        // methods cannot run before the superclass constructor; the add-button label is the
        // translated "permission.action.new" text.
        super( 100, //
               ConfigKey.SYSTEMPERMISSIONS.getKey(), //
               "Item" + "List" + ConfigKey.SYSTEMPERMISSIONS.getKey(), //
               getObjectListValue( settings ), //
               CoreSystemStructureProvider.INSTANCE.translate( settings, "permission.action.new" ), //
               getRowAction( settings ) );
    }

    /**
     * Read all entries from the {@link ConfigStructureSettings}
     * 
     * @param settings the settings
     * @return the objects
     */
    private static Object getObjectListValue( ConfigStructureSettings settings )
    {
        // The values may be null, in which case the list is rebuilt from the parsed permission
        // setting below instead of from stored JSON.
        Properties values = settings.getValues();
        if( values != null )
        {
            String itemsJson = values.getProperty( ConfigKey.SYSTEMPERMISSIONS.getKey() );
            // A non-empty stored value is read as a JSON list of SystemPermissionEntry and
            // returned as it is. That path skips the filtering, the select-all flag and the
            // sorting applied to the rebuilt list.
            if( itemsJson != null && itemsJson.length() > 0 )
            {
                Json json = new Json();
                return json.fromJson( itemsJson, new JsonParameterizedType( ArrayList.class, SystemPermissionEntry.class ) );
            }
        }

        // Fallback path: one entry is built per permission holder returned by
        // SystemPermissionParser.
        ArrayList<SystemPermissionEntry> list = new ArrayList<>();
        SystemPermissions permission = SystemPermissionParser.readPermissions( settings.getValue( ConfigKey.SYSTEMPERMISSIONS ) );

        for( Map.Entry<PermissionHolder, HashSet<Permission>> entry : permission.getPermissions().entrySet() )
        {
            SystemPermissionEntry permissionEntry = new SystemPermissionEntry( entry.getKey().getName(), entry.getKey().getType(), entry.getValue() );
            // getPermissions counts only "permission." keys whose value parses as true, so holders
            // without any granted permission are left out of the list.
            if( permissionEntry.getPermissions().size() > 0 )
            {
                // Seeds the select-all button flag as false, matching the default of the button
                // property built in getRowAction.
                permissionEntry.put( "permissionbutton.select.all", "false" );
                list.add( permissionEntry );
            }
        }
        // Orders roles before users. Within one type, "*" comes first and the rest follow
        // case-insensitively; for example ROLE "b", USER "Ann", ROLE "*", USER "*" sort to ROLE
        // "*", ROLE "b", USER "*", USER "Ann".
        Collections.sort( list, new Comparator<Object>()
        {

            private int compareEntries( SystemPermissionEntry o1, SystemPermissionEntry o2 )
            {
                if( o1.getType() == o2.getType() )
                {
                    if( "*".equals( o1.getName() ) )
                    {
                        return -1;
                    }
                    if( "*".equals( o2.getName() ) )
                    {
                        return 1;
                    }
                    return o1.getName().compareToIgnoreCase( o2.getName() );
                }
                // Types differ here, so a ROLE sorts first and any other type sorts after it.
                return o1.getType() == TYPE.ROLE ? -1 : 1;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int compare( Object o1, Object o2 )
            {
                // The list only ever holds SystemPermissionEntry objects, so these casts hold.
                return compareEntries( (SystemPermissionEntry)o1, (SystemPermissionEntry)o2 );
            }
        } );
        return list;
    }

    /**
     * Convert the list of entries in the json format to the {@link SystemPermissions}
     * 
     * @param json the json list
     * @return the permissions
     */
    public static SystemPermissions convertToSystemPermission( String json )
    {
        // Null or empty JSON yields an empty SystemPermissions rather than null.
        SystemPermissions permission = new SystemPermissions();

        if( json != null && json.length() > 0 )
        {
            Json gson = new Json();
            ArrayList<SystemPermissionEntry> permissions = gson.fromJson( json, new JsonParameterizedType( ArrayList.class, SystemPermissionEntry.class ) );
            for( SystemPermissionEntry entry : permissions )
            {
                // Name and type come from the entry's "type" key and the matching "UserName" or
                // "RoleName" key. getType throws if "type" is missing or not a TYPE constant name.
                PermissionHolder holder = new PermissionHolder( entry.getName(), entry.getType() );
                HashSet<Permission> list = entry.getPermissions();
                // Only permissions whose checkbox value is "true" are added; a holder with none
                // granted never reaches addPermission.
                for( Permission p : list )
                {
                    permission.addPermission( holder, p );
                }
            }
        }
        return permission;
    }

    /**
     * Create the row actions for creating user and role permissions
     * 
     * @param settings the settings
     * @return a list of action
     */
    private static ConfigRowAction[] getRowAction( ConfigStructureSettings settings )
    {
        // Permission.values() returns a fresh array, so the sort below reorders a private copy.
        Permission[] allpermissions = Permission.values();
        if( allpermissions.length == 0 )
        {
            // With no permissions defined, the result is two null slots and no user or role
            // dialogs are built.
            return new ConfigRowAction[2];
        }

        // Arrays.asList is backed by the array, so sorting this list sorts the array in place.
        List<Permission> permissions = Arrays.asList( allpermissions );
        // Sorts by display name, prefixing a child with its parent's display name and "/". For
        // example, child "Edit" of parent "Reports" compares as "Reports/Edit" and so sorts after
        // "Reports" rather than among the E's.
        Collections.sort( permissions, new Comparator<Object>()
        {

            private int comparePermissions( Permission o1, Permission o2 )
            {
                String name1 = o1.getDisplayName();
                String name2 = o2.getDisplayName();

                if( o1.getParentKey() != null )
                {
                    // getParentKey must be the name of a Permission constant, otherwise valueOf
                    // throws IllegalArgumentException.
                    name1 = Permission.valueOf( o1.getParentKey() ).getDisplayName() + "/" + name1;
                }

                if( o2.getParentKey() != null )
                {
                    name2 = Permission.valueOf( o2.getParentKey() ).getDisplayName() + "/" + name2;
                }

                return name1.compareToIgnoreCase( name2 );
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int compare( Object o1, Object o2 )
            {
                return comparePermissions( (Permission)o1, (Permission)o2 );
            }
        } );

        ConfigAction action1 = new ConfigAction( ACTION_CREATE_USER_PERMISSION, //
                                                 CoreSystemStructureProvider.INSTANCE.translate( settings, ACTION_CREATE_USER_PERMISSION ) );

        ConfigAction action2 = new ConfigAction( ACTION_CREATE_ROLE_PERMISSION, //
                                                 CoreSystemStructureProvider.INSTANCE.translate( settings, ACTION_CREATE_ROLE_PERMISSION ) );

        // Index 0 holds the user action and index 1 the role action.
        ConfigRowAction[] rowActions = new ConfigRowAction[2];

        // One generator builds every condition and condition action for both dialogs.
        ConditionGenerator generator = new ConditionGenerator();

        // A single button instance is added to both the user and the role dialog; its key matches
        // the flag seeded in getObjectListValue.
        ConfigProperty selectAllButton = propWith( "Button", //
                                                   CoreSystemStructureProvider.INSTANCE.translate( settings, "permissionbutton.select.all" ), //
                                                   "permissionbutton.select.all", //
                                                   Boolean.FALSE.toString() );

        ArrayList<ConfigCondition> permissionStates = new ArrayList<>();
        for( Permission permission : permissions )
        {
            // One "is false" test per permission checkbox, keyed like the entry's
            // "permission.<key>" entries.
            permissionStates.add( generator.createCondition().property( "permission." + permission.getKey() ).equals().value( Boolean.FALSE ) );
        }
        // The select-all button is enabled while at least one checkbox is still false, i.e. until
        // every permission is checked.
        ConfigConditionAction selectAllAction = generator.enableActionFor( generator.createCondition().or( permissionStates.toArray( //
                                                                                                                                    new ConfigCondition[permissionStates.size()] ) ),
                                                                           "permissionbutton.select.all" );

        List<ConfigProperty> userProperties1 = new ArrayList<>();
        List<ConfigProperty> userProperties2 = new ArrayList<>();
        List<ConfigProperty> userPermissions = new ArrayList<>();
        // Name input and a fixed type value of USER. The type value is what action1Condition
        // matches to pick this dialog for an existing row.
        userPermissions.add( propWith( "SelectEdit", "Name", "UserName", "" ) );
        userPermissions.add( propWith( "SimpleText", "Type", "type", TYPE.USER.name() ) );
        // The left column takes half the permissions, rounded up. With 7 permissions, ceil(3.5) =
        // 4, so indexes 0 to 3 go left. The split then moves forward past any child permission so
        // a child stays in its parent's column; if index 4 were a child, the split would become 5.
        int indexTwoColumn = (int)Math.ceil( permissions.size() / 2.0 );
        while( indexTwoColumn < permissions.size() && permissions.get( indexTwoColumn ).getParentKey() != null )
        {
            indexTwoColumn++;
        }
        int index = 0;
        for( Permission permission : permissions )
        {
            // Permissions before the split go to the first column group, the rest to the second.
            List<ConfigProperty> list = index < indexTwoColumn ? userProperties1 : userProperties2;

            // Checkbox keyed "permission.<key>" with default "false", the same key and value
            // format SystemPermissionEntry writes and getPermissions reads.
            BooleanConfigProperty property = new BooleanConfigProperty( 0, "permission." + permission.getKey(), "Boolean", //
                                                                        permission.getDisplayName(), null, null, Boolean.FALSE.toString() );
            // Level 1 marks permissions that have a parent, level 0 top-level ones.
            property.setLevel( permission.getParentKey() == null ? 0 : 1 );
            list.add( property );
            // The hidden field keeps "permissionlabel.<key>" in new rows, as the
            // SystemPermissionEntry constructor does for existing ones.
            list.add( propWith( "Hidden", permission.getDisplayName(), "permissionlabel." + permission.getKey(), //
                                permission.getDisplayName() ) );
            index++;
        }
        // The select-all button always ends the second column, even when the split left that
        // column without permissions.
        userProperties2.add( selectAllButton );

        List<ConfigProperty> rolePermissions = new ArrayList<>();
        List<ConfigProperty> roleProperties1 = new ArrayList<>();
        List<ConfigProperty> roleProperties2 = new ArrayList<>();

        // Same layout as the user dialog, but with the "RoleName" key and type ROLE; the column
        // split index computed above is reused.
        rolePermissions.add( propWith( "SelectEdit", "Name", "RoleName", "" ) );
        rolePermissions.add( propWith( "SimpleText", "Type", "type", TYPE.ROLE.name() ) );
        index = 0;
        for( Permission permission : permissions )
        {
            List<ConfigProperty> list = index < indexTwoColumn ? roleProperties1 : roleProperties2;

            BooleanConfigProperty property = new BooleanConfigProperty( 0, "permission." + permission.getKey(), "Boolean", //
                                                                        permission.getDisplayName(), null, null, Boolean.FALSE.toString() );
            property.setLevel( permission.getParentKey() == null ? 0 : 1 );
            list.add( property );
            list.add( propWith( "Hidden", permission.getDisplayName(), "permissionlabel." + permission.getKey(), //
                                permission.getDisplayName() ) );
            index++;
        }
        roleProperties2.add( selectAllButton );

        // These conditions match a row's "type" value, so each row is tied to the user or the role
        // action.
        ConfigCondition action1Condition = new ConfigCondition( Operation.Equals, "type", TYPE.USER.name() );
        ConfigCondition action2Condition = new ConfigCondition( Operation.Equals, "type", TYPE.ROLE.name() );

        // Each category uses the action id as its id and the translated "<action>.categorylabel"
        // text as its label.
        ConfigCategory category1 = new ConfigCategory( 100, ACTION_CREATE_USER_PERMISSION, //
                                                       CoreSystemStructureProvider.INSTANCE.translate( settings,
                                                                                                       ACTION_CREATE_USER_PERMISSION
                                                                                                           + ".categorylabel" ), //
                                                       "security-system-permissions" );
        ConfigCategory category2 = new ConfigCategory( 100, ACTION_CREATE_ROLE_PERMISSION, //
                                                       CoreSystemStructureProvider.INSTANCE.translate( settings,
                                                                                                       ACTION_CREATE_ROLE_PERMISSION
                                                                                                           + ".categorylabel" ), //
                                                       "security-system-permissions" );

        ArrayList<ConfigPropertyGroup> groups1 = new ArrayList<>();

        // Group 100 holds the name and type fields, group 200 the translated heading, and groups
        // 300 and 400 the two permission columns.
        groups1.add( new ConfigPropertyGroup( 100, GROUP_CREATE_USER_PERMISSION_NAME ) );
        groups1.add( new ConfigPropertyGroup( 200, GROUP_CREATE_USER_PERMISSION_PERMISSIONS, //
                                              CoreSystemStructureProvider.INSTANCE.translate( settings, GROUP_CREATE_USER_PERMISSION_PERMISSIONS ) ) );
        ConfigPropertyGroup column1Group = new ConfigPropertyGroup( 300, GROUP_CREATE_USER_PERMISSION_COLUMN1 );
        column1Group.setColumnSet( COLUMN_SET.twoColumns );
        groups1.add( column1Group );
        column1Group = new ConfigPropertyGroup( 400, GROUP_CREATE_USER_PERMISSION_COLUMN2 );
        column1Group.setColumnSet( COLUMN_SET.twoColumns );
        groups1.add( column1Group );

        // Sorted by ConfigPropertyGroup's natural ordering.
        Collections.sort( groups1 );

        ArrayList<ConfigPropertyGroup> groups2 = new ArrayList<>();
        groups2.add( new ConfigPropertyGroup( 100, GROUP_CREATE_ROLE_PERMISSION_NAME ) );
        groups2.add( new ConfigPropertyGroup( 200, GROUP_CREATE_ROLE_PERMISSION_PERMISSIONS, //
                                              CoreSystemStructureProvider.INSTANCE.translate( settings, GROUP_CREATE_ROLE_PERMISSION_PERMISSIONS ) ) );
        column1Group = new ConfigPropertyGroup( 300, GROUP_CREATE_ROLE_PERMISSION_COLUMN1 );
        column1Group.setColumnSet( COLUMN_SET.twoColumns );
        groups2.add( column1Group );
        column1Group = new ConfigPropertyGroup( 400, GROUP_CREATE_ROLE_PERMISSION_COLUMN2 );
        column1Group.setColumnSet( COLUMN_SET.twoColumns );
        groups2.add( column1Group );
        Collections.sort( groups2 );

        HashMap<String, List<ConfigProperty>> groupMappings1 = new HashMap<>();
        groupMappings1.put( GROUP_CREATE_USER_PERMISSION_NAME, userPermissions );
        // The heading group gets an empty property list, so it contributes only its label.
        groupMappings1.put( GROUP_CREATE_USER_PERMISSION_PERMISSIONS, new ArrayList<ConfigProperty>() );
        groupMappings1.put( GROUP_CREATE_USER_PERMISSION_COLUMN1, userProperties1 );
        groupMappings1.put( GROUP_CREATE_USER_PERMISSION_COLUMN2, userProperties2 );

        HashMap<String, List<ConfigProperty>> groupMappings2 = new HashMap<>();
        groupMappings2.put( GROUP_CREATE_ROLE_PERMISSION_NAME, rolePermissions );
        groupMappings2.put( GROUP_CREATE_ROLE_PERMISSION_PERMISSIONS, new ArrayList<ConfigProperty>() );
        groupMappings2.put( GROUP_CREATE_ROLE_PERMISSION_COLUMN1, roleProperties1 );
        groupMappings2.put( GROUP_CREATE_ROLE_PERMISSION_COLUMN2, roleProperties2 );

        ArrayList<ConfigConditionAction> actions1 = new ArrayList<>();
        // Visibility rule for the "type" field, tied to the condition that "type" equals an empty
        // value.
        actions1.add( generator.visibleActionFor( new ConfigCondition( Operation.Equals, "type", "" ), "type" ) );
        ArrayList<ConfigConditionAction> actions2 = new ArrayList<>();
        actions2.add( generator.visibleActionFor( new ConfigCondition( Operation.Equals, "type", "" ), "type" ) );
        for( Permission permission : permissions )
        {
            // When the select-all flag becomes "true", every permission checkbox is set to "true".
            // The same action object is shared by both dialogs.
            ConfigConditionAction action = generator.setValueActionFor( new ConfigCondition( Operation.Equals, //
                                                                                             "permissionbutton.select.all", Boolean.TRUE.toString() ), //
                                                                        "permission." + permission.getKey(), Boolean.TRUE.toString() );
            actions1.add( action );
            actions2.add( action );
            if( permission.getParentKey() != null )
            {
                // A child checkbox is enabled only while its parent's checkbox is true.
                ConfigConditionAction parentAction = generator.enableActionFor( new ConfigCondition( Operation.Equals, "permission." + permission.getParentKey(),
                                                                                                Boolean.TRUE.toString() ),
                                                                           "permission." + permission.getKey() );
                actions1.add( parentAction );
                actions2.add( parentAction );
            }
        }
        // The select-all enable rule is appended after the per-permission rules in both dialogs.
        actions1.add( selectAllAction );
        actions2.add( selectAllAction );

        // Each row action bundles the create action, the row-type condition, the category, the
        // ordered groups, the group-to-property mapping and the dynamic rules.
        ConfigRowAction rowAction1 = new ConfigRowAction( action1, action1Condition, category1, //
                                                          groups1, groupMappings1, actions1 );
        ConfigRowAction rowAction2 = new ConfigRowAction( action2, action2Condition, category2, //
                                                          groups2, groupMappings2, actions2 );
        rowActions[0] = rowAction1;
        rowActions[1] = rowAction2;
        return rowActions;
    }

    /**
     * Creates a property with the values.
     * 
     * @param t The new prop type.
     * @param l The new prop label.
     * @param k The new prop key.
     * @param v The new prop value.
     * @return The created prop.
     */
    private static ConfigProperty propWith( String t, String l, String k, String v )
    {
        // Reorders the arguments into ConfigProperty's constructor order (key, type, label, value)
        // with a fixed 0 and two nulls.
        return new ConfigProperty( 0, k, t, l, v, null, null );
    }

}
