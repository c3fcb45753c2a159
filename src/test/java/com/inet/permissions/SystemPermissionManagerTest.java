/*
 * Tests how permissions are registered and how their XML form keeps entries. A name can be
 * registered once and then found with valueOf, an unknown name is refused, and the access-denied
 * message names the permission. Writing a parsed model back over its source XML keeps permissions
 * that no loaded code registered, and only the extended read returns them.
 * SystemPermissionManipulator edits the permissions stored in the current configuration. The
 * manager's static view must follow each change, and the three changes leave three log lines.
 */
package com.inet.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Registering permissions, reading and writing them in the configuration.
 */
public class SystemPermissionManagerTest {

    /**
     * The static field registers the name when the class loads, so the test below can expect a
     * second add to fail.
     */
    private static final Permission REPORTS = SystemPermissionManager.add( "test.reports", false, SystemPermissionManagerTest.class );

    private static final String XML = "<systempermissions>"
        + "<user name=\"Alice\"><permission name=\"test.reports\" value=\"true\"/></user>"
        + "<user name=\"bob\"><permission name=\"test.reports\" value=\"false\"/><permission name=\"test.unknown\" value=\"true\"/></user>"
        + "</systempermissions>";

    @Test
    public void registerAndDeny() {
        assertEquals( REPORTS, Permission.valueOf( "test.reports" ) );
        assertThrows( IllegalStateException.class, () -> SystemPermissionManager.add( "test.reports", false, getClass() ) );
        assertThrows( IllegalArgumentException.class, () -> Permission.valueOf( "test.unknown" ) );
        // The message must match exactly, including the quoted permission name.
        assertEquals( "Access denied. The permission \"test.reports\" is required.", new AccessDeniedException( REPORTS ).getMessage() );
    }

    @Test
    public void unregisteredPermissionsAreKept() {
        // writePermissions takes both the model and the previous XML, so the unregistered entry
        // can be carried over from that text.
        String written = SystemPermissionParser.writePermissions( SystemPermissionParser.readPermissions( XML ), XML );
        SystemPermissions all = SystemPermissionParser.readPermissions( written, true );
        // The permission is built directly, because valueOf would throw for an unregistered name.
        assertTrue( all.hasPermission( new PermissionHolder( "bob", PermissionHolder.TYPE.USER ), new Permission( "test.unknown" ) ) );
        assertTrue( written.contains( "<user name=\"Alice\">" ) );
        // A read without the flag finds no holder for that user at all.
        assertFalse( SystemPermissionParser.readPermissions( written ).containsHolder( new PermissionHolder( "bob", PermissionHolder.TYPE.USER ) ) );
    }

    @Test
    public void manipulatorWritesTheCurrentConfiguration() {
        Configuration current = ConfigurationManager.getInstance().getCurrent();
        // The previous value is saved so the finally block can restore it.
        String before = current.get( ConfigKey.SYSTEMPERMISSIONS.getKey() );
        List<String> log = new ArrayList<>();
        try {
            current.put( ConfigKey.SYSTEMPERMISSIONS.getKey(), XML );
            // Each manipulator gets log::add to collect its log lines.
            new SystemPermissionManipulator( log::add ).setUserPermissions( "Eve", new HashSet<>( Arrays.asList( REPORTS ) ) );
            String stored = current.get( ConfigKey.SYSTEMPERMISSIONS.getKey() );
            assertTrue( stored.contains( "<user name=\"Eve\">" ) );
            // A permission from a plugin that is not loaded survives the rewrite.
            assertTrue( stored.contains( "test.unknown" ) ); // a permission of a plugin that is not loaded stays
            // the ConfigValue of the manager has read the change
            assertTrue( SystemPermissionManager.SYSTEMPERMISSIONS.hasPermission( new PermissionHolder( "eve", PermissionHolder.TYPE.USER ), REPORTS ) );
            // Moving transfers the permissions to the new name and removes the old holder.
            new SystemPermissionManipulator( log::add ).movePermissionsBetweenUsers( "eve", "frank" );
            assertTrue( SystemPermissionManager.SYSTEMPERMISSIONS.hasPermission( new PermissionHolder( "Frank", PermissionHolder.TYPE.USER ), REPORTS ) );
            assertFalse( SystemPermissionManager.SYSTEMPERMISSIONS.containsHolder( new PermissionHolder( "eve", PermissionHolder.TYPE.USER ) ) );
            // onto the same holder: the permissions stay
            new SystemPermissionManipulator( log::add ).movePermissionsBetweenUsers( "frank", "frank" );
            assertTrue( SystemPermissionManager.SYSTEMPERMISSIONS.hasPermission( new PermissionHolder( "frank", PermissionHolder.TYPE.USER ), REPORTS ) );
            // One set and two moves produced three log lines.
            assertEquals( 3, log.size() );
            // A blank user name is refused with IllegalArgumentException.
            assertThrows( IllegalArgumentException.class, () -> new SystemPermissionManipulator().removeAllPermissionsFromUser( " " ) );
        } finally {
            current.put( ConfigKey.SYSTEMPERMISSIONS.getKey(), before );
        }
    }
}
