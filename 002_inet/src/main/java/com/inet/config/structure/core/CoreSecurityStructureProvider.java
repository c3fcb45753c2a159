/*
 * Builds the Security section of the configuration structure and handles its validation and
 * saving. The framework walks the keys downward: addGroupsTo offers the security category group,
 * addCategoriesTo expands it into the login and system-permission categories, and
 * addPropertyGroupsTo and addPropertiesTo fill those categories. addConditionsTo links the
 * visibility or enabled state of some fields to the values of others. resolveLoginType is shared
 * by the login select box and by save. getSystemPermissionsString is shared by validate and save,
 * so both work on the permission table in the same notation.
 */
package com.inet.config.structure.core;

import com.inet.authentication.AuthenticationProvider;
import com.inet.authentication.base.WebUserInfoFactory;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.core.systempermissions.SystemPermissionsConfigProperty;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.config.structure.provider.ConfigValidator;
import com.inet.permissions.AnonymousWebUserInfo;
import com.inet.permissions.Permission;
import com.inet.permissions.SystemPermissionChecker;
import com.inet.permissions.SystemPermissionParser;
import com.inet.permissions.SystemPermissions;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides elements related to "Security" structure.
 */
public class CoreSecurityStructureProvider extends AbstractStructureProvider {

    /**
     * instance of this class.
     */
    public static final CoreSecurityStructureProvider INSTANCE = new CoreSecurityStructureProvider();

    /**
     * Property group keys are used both when the groups are created and when addPropertiesTo
     * switches on them, so each string must match in both places.
     */
    private static final String GROUP_LOGIN = "group.login";

    private static final String GROUP_LOGIN_DETAILS = "group.login.details";

    private static final String GROUP_GUEST_ACCOUNT = "group.guest.account";

    /**
     * The category key is shared by addCategoriesTo, getCategoryIcon, addPropertyGroupsTo,
     * addConditionsTo and validate.
     */
    private static final String CATEGORY_SYSTEM_PERMISSIONS = "category.systemPermissions";

    private static final String GROUP_SYSTEM_PERMISSIONS = "group.systemPermissions";

    @Override
    public void addGroupsTo( @Nonnull Set<ConfigGroup> groups,
                             boolean advanced,
                             @Nonnull ConfigStructureSettings configStructureSettings )
    {
        // In the designer the security group is not offered at all.
        if( !isDesigner() )
        {
            // Sort id 200 orders this group against other groups; the same string serves as the
            // group key and as its translation key.
            groups.add( new ConfigGroup( 200, "categorygroup.security", translate( configStructureSettings,
                                                                                  "categorygroup.security" ) ) );
        }
    }

    @Override
    public void addCategoriesTo( @Nonnull Set<ConfigCategory> categories,
                                 @Nonnull String groupKey,
                                 boolean advanced,
                                 @Nonnull ConfigStructureSettings configStructureSettings )
    {
        // Only the security group key produces categories; any other key leaves the set unchanged.
        switch( groupKey )
        {
            case "categorygroup.security" :
                // Login sorts before system permissions (100 before 200); each category key is
                // also translated for its label.
                categories.add( new ConfigCategory( 100,
                                                   "category.login",
                                                   translate( configStructureSettings,
                                                              "category.login" ),
                                                   "security-login" ) );
                categories.add( new ConfigCategory( 200,
                                                   CATEGORY_SYSTEM_PERMISSIONS,
                                                   translate( configStructureSettings,
                                                              CATEGORY_SYSTEM_PERMISSIONS ),
                                                   "security-system-permissions" ) );
                break;
        }
    }

    @Override
    public URL getCategoryIcon( @Nonnull String categorykey )
    {
        // Unknown keys fall through to null, meaning no icon; getResource resolves the relative
        // file names against the package of the runtime class.
        switch( categorykey )
        {
            case "category.login":
                return getClass().getResource( "login_48.png" );
            case CATEGORY_SYSTEM_PERMISSIONS:
                return getClass().getResource( "systemrights_48.png" );
        }

        return null;
    }

    @Override
    public void addPropertyGroupsTo( @Nonnull Set<ConfigPropertyGroup> propertyGroups,
                                     @Nonnull String categoryKey,
                                     boolean advanced,
                                     @Nonnull ConfigStructureSettings configStructureSettings )
    {
        switch( categoryKey )
        {
            case "category.login":
                // The login type, login details and guest account groups are ordered 100, 200,
                // 300; only the guest group gets a translated title here.
                propertyGroups.add( new ConfigPropertyGroup( 100, GROUP_LOGIN ) );
                propertyGroups.add( new ConfigPropertyGroup( 200,
                                                            GROUP_LOGIN_DETAILS ) );
                propertyGroups.add( new ConfigPropertyGroup( 300,
                                                            GROUP_GUEST_ACCOUNT,
                                                            translate( configStructureSettings,
                                                                       "group.guest.account" ) ) );
                break;
            case CATEGORY_SYSTEM_PERMISSIONS:
                propertyGroups.add( new ConfigPropertyGroup( 100,
                                                            GROUP_SYSTEM_PERMISSIONS ) );
                break;
        }
    }

    @Override
    public void addConditionsTo( @Nonnull List<ConfigConditionAction> actions,
                                 @Nonnull String categoryKey,
                                 boolean advanced,
                                 @Nonnull ConfigStructureSettings configStructureSettings )
    {
        // One generator builds every condition for the requested category.
        ConditionGenerator condition = new ConditionGenerator();

        switch( categoryKey )
        {
            case "category.login":
                ServerPluginManager.getInstance()
                                   .get( AuthenticationProvider.class );
                ConfigKey field = ConfigKey.PERMISSION_LOGINTYPE;
                // The login URL fields are visible only while the login type equals automatic; the
                // same condition object is reused for both fields.
                ConfigCondition loginCondition = condition.createCondition()
                                                              .property( field )
                                                              .equals()
                                                              .value( "automatic" );
                ConfigConditionAction cca = condition.visibleActionFor( loginCondition,
                                                                        ConfigKey.PERMISSION_LOGINURL );
                actions.add( cca );

                cca = condition.visibleActionFor( loginCondition, ConfigKey.PERMISSION_LOGINURL_TRUSTALL );
                actions.add( cca );
                // The guest user name is editable only while the guest account is activated.
                field = ConfigKey.PERMISSION_GUEST_ACTIVATED;
                cca = condition.enableActionFor( condition.createCondition()
                                                          .property( field )
                                                          .equals()
                                                          .value( true ),
                                                 ConfigKey.PERMISSION_GUEST_USERNAME );
                actions.add( cca );
                break;
            case CATEGORY_SYSTEM_PERMISSIONS :
                // The permission table is editable only while system permissions are enabled.
                field = ConfigKey.SYSTEMPERMISSION_ENABLED;
                cca = condition.enableActionFor( condition.createCondition()
                                                          .property( field )
                                                          .equals()
                                                          .value( true ),
                                                 ConfigKey.SYSTEMPERMISSIONS );
                actions.add( cca );
                break;
        }
    }

    @Override
    public void addPropertiesTo( @Nonnull Set<ConfigProperty> configProperties,
                                 @Nonnull String propertyGroupKey,
                                 boolean advanced,
                                 @Nonnull ConfigStructureSettings configStructureSettings )
    {
        switch( propertyGroupKey )
        {
            case GROUP_LOGIN :
                // resolveLoginType fills loginTypes with the select options as a side effect and
                // returns the value to preselect.
                ArrayList<LocalizedKey> loginTypes = new ArrayList<>();
                String value = resolveLoginType( configStructureSettings, loginTypes );
                addSelectTo( configProperties,
                             ConfigKey.PERMISSION_LOGINTYPE,
                             value,
                             configStructureSettings,
                             loginTypes );
                break;
            case GROUP_LOGIN_DETAILS :
                addTo( configProperties, ConfigKey.PERMISSION_LOGINURL, configStructureSettings );
                addTo( configProperties, ConfigKey.PERMISSION_LOGINURL_TRUSTALL, configStructureSettings );
                break;
            case GROUP_GUEST_ACCOUNT :
                addTo( configProperties, ConfigKey.PERMISSION_GUEST_ACTIVATED, configStructureSettings );
                addTo( configProperties, ConfigKey.PERMISSION_GUEST_USERNAME, configStructureSettings );
                break;
            case GROUP_SYSTEM_PERMISSIONS :
                // The enable flag is built directly as a BooleanConfigProperty at sort id 0, with
                // three translations derived from the key and suffixes, plus the currently stored
                // value.
                String key = ConfigKey.SYSTEMPERMISSION_ENABLED.getKey();
                String permissionEnabled = configStructureSettings.getValue( ConfigKey.SYSTEMPERMISSION_ENABLED );
                configProperties.add( new BooleanConfigProperty( 0,
                                                                 key,
                                                                 "Boolean",
                                                                 translate( configStructureSettings, key + ".description" ),
                                                                 translate( configStructureSettings, key ),
                                                                 translate( configStructureSettings, key + ".tooltip" ),
                                                                 permissionEnabled ) );
                // The permission table property follows the flag and is built from the same
                // settings.
                configProperties.add( new SystemPermissionsConfigProperty( configStructureSettings ) );
                break;
        }
    }

    private String resolveLoginType( ConfigStructureSettings configStructureSettings,
                                     @Nullable ArrayList<LocalizedKey> loginTypes )
    {
        // The list returned by the plugin manager is sorted in place by ascending getPriority, so
        // lower numbers appear first in the select list.
        List<AuthenticationProvider> priorities = ServerPluginManager.getInstance()
                                                                     .get( AuthenticationProvider.class );
        Collections.sort( priorities, new Comparator<AuthenticationProvider>()
        {
            public int compareByPriority( AuthenticationProvider provider0, AuthenticationProvider provider1 )
            {
                int p0 = provider0.getPriority();
                int p1 = provider1.getPriority();
                return Integer.compare( p0, p1 );
            }

            @Override
            public int compare( AuthenticationProvider provider0, AuthenticationProvider provider1 )
            {
                return compareByPriority( provider0, provider1 );
            }
        } );

        // The result starts as automatic and becomes a provider name only when that name equals
        // the stored login type. Example: stored value "B" with providers [A, B] returns "B"; a
        // stored value matching no provider returns "automatic".
        String value = configStructureSettings.getValue( ConfigKey.PERMISSION_LOGINTYPE );
        String automatic = "automatic";
        if( loginTypes != null )
        {
            // When options are collected, automatic is the first one, ahead of the sorted
            // providers.
            loginTypes.add( new LocalizedKey( automatic, translate( configStructureSettings, automatic ) ) );
        }
        for( AuthenticationProvider priority : priorities )
        {
            String name = priority.name();
            if( name.equals( value ) )
            {
                automatic = name;
            }
            // save passes null for loginTypes, so in that case only the resolved value is
            // computed.
            if( loginTypes != null )
            {
                loginTypes.add( new LocalizedKey( name, priority.getDisplayName( configStructureSettings.getLocale() ) ) );
            }
        }
        return automatic;
    }

    @Override
    public void validate( @Nullable String categoryKey,
                          @Nonnull ArrayList<ConfigValidationMsg> messages,
                          @Nonnull ArrayList<ConfigConditionAction> actions,
                          @Nonnull ConfigStructureSettings configStructureSettings )
    {
        if( categoryKey != null && categoryKey.equals( "category.login" ) )
        {
        }
        // The guest check runs for a full validation (null key) and for both security categories,
        // and only while the guest account is activated.
        if( ( categoryKey == null || categoryKey.equals( "category.login" ) || categoryKey.equals( CATEGORY_SYSTEM_PERMISSIONS ) )
            && Boolean.parseBoolean( configStructureSettings.getValue( ConfigKey.PERMISSION_GUEST_ACTIVATED ) ) )
        {
            String guestUser = configStructureSettings.getValue( ConfigKey.PERMISSION_GUEST_USERNAME );
            SystemPermissions systemPermissions = SystemPermissionParser.readPermissions( getSystemPermissionsString( configStructureSettings ) );
            // If system permissions are disabled, access counts as granted; otherwise the guest
            // name is checked, as an anonymous user, for the configuration permission in the
            // parsed table.
            boolean accessGranted = !Boolean.parseBoolean( configStructureSettings.getValue( ConfigKey.SYSTEMPERMISSION_ENABLED ) ) || SystemPermissionChecker.checkAccessPermission0(
                systemPermissions,
                new AnonymousWebUserInfo( guestUser ),
                Permission.valueOfExistingOrCreate( "configuration" ) );
            // warn if the guest account has access to the configuration
            if( accessGranted )
            {
                // The Confirmation message is attached to the guest activation field.
                messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Confirmation,
                                                       translate( configStructureSettings,
                                                                  "guest.config.access" ),
                                                       ConfigKey.PERMISSION_GUEST_ACTIVATED ) );
            }
        }
        // On a full validation or for the permission category, while permissions are enabled, this
        // checks whether the current session user would still hold the configuration permission
        // under the edited table.
        if( ( categoryKey == null || categoryKey.equals( CATEGORY_SYSTEM_PERMISSIONS ) )
            && Boolean.parseBoolean( configStructureSettings.getValue( ConfigKey.SYSTEMPERMISSION_ENABLED ) ) )
        {
            SystemPermissions systemPermissions = SystemPermissionParser.readPermissions( getSystemPermissionsString( configStructureSettings ) );
            boolean accessGranted = SystemPermissionChecker.checkAccessPermission0( systemPermissions,
                                                                                    WebUserInfoFactory.getSessionWebUserInfo(),
                                                                                    Permission.valueOfExistingOrCreate( "configuration" ) );
            // The warning is raised only when the configuration being edited is the currently
            // selected one.
            if( !accessGranted && configStructureSettings.isCurrentConfigurationSelected() )
            {
                messages.add( new ConfigValidationMsg( ConfigValidationMsg.Type.Confirmation,
                                                       translate( configStructureSettings,
                                                                  ConfigKey.SYSTEMPERMISSIONS.getKey() + ".loose.access" ),
                                                       ConfigKey.SYSTEMPERMISSIONS ) );
            }
        }
        // The keys for a new user and a new role each require their name field to be non-empty.
        if( "permission.user.new".equals( categoryKey ) )
        {
            new ConfigValidator( messages, configStructureSettings ).checkNotEmpty( "UserName" );
        }
        if( "permission.role.new".equals( categoryKey ) )
        {
            new ConfigValidator( messages, configStructureSettings ).checkNotEmpty( "RoleName" );
        }
    }

    @Override
    public ConfigStructure.SaveState save( String key,
                                           String value,
                                           @Nonnull ConfigStructureSettings configStructureSettings )
    {
        // Only these two keys are handled here; for any other key nothing is stored and NONE is
        // returned.
        switch( key )
        {
            case "permission.loginurl" :
                // The login URL is stored only when the resolved login type is automatic, yet SAVE
                // is returned either way.
                String type = resolveLoginType( configStructureSettings, null );
                if( type.equals( "automatic" ) )
                {
                    configStructureSettings.save( ConfigKey.PERMISSION_LOGINURL, value );
                }
                return ConfigStructure.SaveState.SAVE;
            case "systempermissions" :
                // The table is stored in the notation produced by getSystemPermissionsString, not
                // as the raw edited value.
                String permissions = getSystemPermissionsString( configStructureSettings );
                configStructureSettings.save( ConfigKey.SYSTEMPERMISSIONS, permissions );
                return ConfigStructure.SaveState.SAVE;
        }
        return ConfigStructure.SaveState.NONE;
    }

    /**
     * Always stores the permission table in a notation that contains the originally selected Roles. Only the permissions of the table are allowed.
     *
     * @param configStructureSettings access to the configurations
     * @return the permission string
     */
    private static String getSystemPermissionsString( @Nonnull ConfigStructureSettings configStructureSettings )
    {
        // If the edited value equals the original, the original is returned unchanged. Otherwise
        // the table is converted and written with the original value as reference.
        // getOriginalValue must not return null, since equals is called on it.
        String permissionTable = configStructureSettings.getValue( ConfigKey.SYSTEMPERMISSIONS );
        String originalValue = configStructureSettings.getOriginalValue( ConfigKey.SYSTEMPERMISSIONS );
        if( originalValue.equals( permissionTable ) )
            return originalValue;
        SystemPermissions modifiedPermissions = SystemPermissionsConfigProperty.convertToSystemPermission( permissionTable );
        return SystemPermissionParser.writePermissions( modifiedPermissions, originalValue );
    }

}
