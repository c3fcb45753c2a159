/*
 * Checks the configuration UI structure made by the core system and security structure providers:
 * the order of groups, categories, property groups and properties, English labels and defaults,
 * the condition on the permission table, validation messages, saving edited values into a
 * configuration and the licence actions. structure() builds a ConfigStructure over a given
 * configuration from only those two providers, with optional edited values, and keys() reduces any
 * list of structure elements to their keys so orders can be compared. Each test creates a user
 * configuration under a per-instance name that cleanUp deletes.
 */
package com.inet.config.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.config.structure.core.CoreSecurityStructureProvider;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.core.license.LicenseConfigProperty;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.permissions.Permission;
import com.inet.permissions.SystemPermissionManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The structure of the configuration UI as the core providers make it.
 */
public class ConfigStructureTest {

    /**
     * Registers a permission so saveAndLicence can grant it to a role; its key test.structure
     * appears in the edited table as permission.test.structure.
     */
    private static final Permission PERMISSION = SystemPermissionManager.add( "test.structure", false, ConfigStructureTest.class );

    private final ConfigurationManager manager = ConfigurationManager.getInstance();

    private final String               name    = "structure-" + System.nanoTime();

    @AfterEach
    public void cleanUp() {
        manager.delete( ConfigurationManager.SCOPE_USER, name );
    }

    /**
     * The providers are supplied as a fixed list, so only these two contribute; values holds
     * edited values, and null leaves only stored and default values.
     */
    private ConfigStructure structure( Configuration config, Properties values ) {
        List<ConfigStructureProvider> providers = Arrays.asList( CoreSystemStructureProvider.INSTANCE, CoreSecurityStructureProvider.INSTANCE );
        return new ConfigStructure( config, Locale.ENGLISH, true, values, () -> providers );
    }

    /**
     * Each element type has its own getKey, so the types are tested in turn; anything else is cast
     * to ConfigProperty.
     */
    private static List<String> keys( List<?> list ) {
        return list.stream().map( o -> o instanceof ConfigGroup ? ((ConfigGroup)o).getKey()
                        : o instanceof ConfigCategory ? ((ConfigCategory)o).getKey()
                        : o instanceof ConfigPropertyGroup ? ((ConfigPropertyGroup)o).getKey() : ((ConfigProperty)o).getKey() )
                   .collect( Collectors.toList() );
    }

    @Test
    public void securityCategory() {
        Configuration config = manager.create( ConfigurationManager.SCOPE_USER, name );
        ConfigStructure structure = structure( config, null );

        List<ConfigGroup> groups = structure.getGroups();
        // The system group comes before the security group, whose English label is Security.
        assertEquals( Arrays.asList( "categorygroup.system", "categorygroup.security" ), keys( groups ) );
        assertEquals( "Security", groups.get( 1 ).getLabel() );
        assertEquals( Arrays.asList( "category.login", "category.systemPermissions" ), keys( structure.getCategories( "categorygroup.security" ) ) );
        assertEquals( Arrays.asList( "group.login", "group.login.details", "group.guest.account" ), keys( structure.getPropertyGroups( "category.login" ) ) );

        List<ConfigProperty> guest = structure.getProperties( "group.guest.account" );
        assertEquals( Arrays.asList( ConfigKey.PERMISSION_GUEST_ACTIVATED.getKey(), ConfigKey.PERMISSION_GUEST_USERNAME.getKey() ), keys( guest ) );
        // With nothing stored, the guest user name shows its default, guest.
        assertEquals( "guest", guest.get( 1 ).getValue() );
        assertEquals( "Guest user name", guest.get( 1 ).getLabel() );
        assertEquals( Arrays.asList( ConfigKey.SYSTEMPERMISSION_ENABLED.getKey(), ConfigKey.SYSTEMPERMISSIONS.getKey() ),
                      keys( structure.getProperties( "group.systemPermissions" ) ) );

        // the permission table is editable only while the permissions are enabled
        ConfigConditionAction table = structure.getConditions( "category.systemPermissions" ).get( 0 );
        assertEquals( ConfigKey.SYSTEMPERMISSIONS.getKey(), table.getKey() );
        // With nothing stored the enabled switch is not true, so the condition fails; when every
        // key reads true it holds.
        assertFalse( table.getCondition().isTrue( key -> structure.getSettings().getValue( key ) ) );
        assertTrue( table.getCondition().isTrue( key -> "true" ) );
        // Category icons are looked up by category key; the login category's icon is login_48.png.
        assertTrue( ConfigStructure.getCategoryIcon( "category.login" ).toString().endsWith( "login_48.png" ) );
    }

    @Test
    public void validateGuestAccess() {
        Configuration config = manager.create( ConfigurationManager.SCOPE_USER, name );
        Properties values = new Properties();
        values.setProperty( ConfigKey.PERMISSION_GUEST_ACTIVATED.getKey(), "true" );
        ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
        // The settings combine the configuration with the edited values; validate appends its
        // messages to the list passed in.
        ConfigStructureSettings settings = new ConfigStructureSettings( config, Locale.ENGLISH, values );
        CoreSecurityStructureProvider.INSTANCE.validate( "category.login", messages, new ArrayList<>(), settings );
        assertEquals( ConfigValidationMsg.Type.Confirmation, messages.get( 0 ).getType() ); // the guest may configure

        // With system permissions enabled as well, the login category gives no message.
        values.setProperty( ConfigKey.SYSTEMPERMISSION_ENABLED.getKey(), "true" );
        messages.clear();
        CoreSecurityStructureProvider.INSTANCE.validate( "category.login", messages, new ArrayList<>(), settings );
        assertTrue( messages.isEmpty() );
        // A new permission user entry is validated against the same values, which hold no user
        // name.
        CoreSecurityStructureProvider.INSTANCE.validate( "permission.user.new", messages, new ArrayList<>(), settings );
        assertEquals( ConfigValidationMsg.Type.Invalid, messages.get( 0 ).getType() ); // no user name
    }

    @Test
    public void saveAndLicence() {
        Configuration config = manager.create( ConfigurationManager.SCOPE_USER, name );
        Properties values = new Properties();
        values.setProperty( ConfigKey.PERMISSION_GUEST_USERNAME.getKey(), "visitor" );
        // The licence key comes as a JSON list whose entry holds the key text; saving keeps the
        // text before the #, so ABC-123 # my key is stored as ABC-123 with its trailing space.
        values.setProperty( ConfigKey.LICENSEKEY.getKey(), "[{\"currentlicensekey\":\"ABC-123 # my key\"}]" );
        // The permission table arrives as a JSON list of rows; saving turns this ROLE row with
        // permission.test.structure true into the role element shown below.
        values.setProperty( ConfigKey.SYSTEMPERMISSIONS.getKey(), "[{\"type\":\"ROLE\",\"RoleName\":\"Staff\",\"permission.test.structure\":\"true\"}]" );
        // save reports SAVE and writes the edited values into the configuration.
        assertEquals( ConfigStructure.SaveState.SAVE, structure( config, values ).save() );
        assertEquals( "visitor", config.get( ConfigKey.PERMISSION_GUEST_USERNAME.getKey() ) );
        assertEquals( "<systempermissions><role name=\"Staff\"><permission name=\"test.structure\" value=\"true\"/></role></systempermissions>",
                      config.get( ConfigKey.SYSTEMPERMISSIONS.getKey() ) );
        assertEquals( "ABC-123 ", config.get( ConfigKey.LICENSEKEY.getKey() ) );

        // the licence page shows the key, and no key passes the check
        ConfigStructure structure = structure( config, null );
        List<ConfigProperty> licence = structure.getProperties( "group.license" );
        assertTrue( licence.get( 0 ) instanceof LicenseConfigProperty );
        assertFalse( structure.getSettings().getLicense().isValid() );
        assertEquals( 3, ((LicenseConfigProperty)licence.get( 0 )).getActions().length ); // add, import and trial
        Properties add = new Properties();
        add.setProperty( "currentlicensekey", "XYZ-789" );
        // Actions run against the edited values of their structure; adding this key reports
        // Invalid.
        List<ConfigValidationMsg> result = structure( config, add ).action( LicenseConfigProperty.ACTION_ADD_LICENSE );
        assertEquals( ConfigValidationMsg.Type.Invalid, result.get( 0 ).getType() );
        if( System.getProperty( "restart.exitcode" ) == null ) {
            // without the exit code of a service wrapper the server is not restarted
            assertEquals( ConfigValidationMsg.Type.Invalid, structure.action( "action.restart" ).get( 0 ).getType() );
        }
    }
}
