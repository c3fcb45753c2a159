/*
 * Checks the access decision for one registered permission against a model read from XML. User and
 * role names are matched without regard to case. An explicit false for a user refuses, a null user
 * is refused and an administrator is granted. A holder named "*" grants the permission to any
 * user. checkAccess also reads the enabled switch from the current configuration, which the test
 * flips and then restores.
 */
package com.inet.permissions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.authentication.WebUserInfo;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Checks of a permission against users, roles and wildcards.
 */
public class SystemPermissionCheckerTest {

    /**
     * Registered once in a static field, because a second registration of the same name throws.
     */
    private static final Permission PRINT = SystemPermissionManager.add( "test.print", false, SystemPermissionCheckerTest.class );

    /**
     * Grants the permission to one user and one role, and refuses it explicitly to a second user.
     */
    private static final String XML = "<systempermissions>"
        + "<user name=\"Alice\"><permission name=\"test.print\" value=\"true\"/></user>"
        + "<role name=\"Staff\"><permission name=\"test.print\" value=\"true\"/></role>"
        + "<user name=\"bob\"><permission name=\"test.print\" value=\"false\"/></user>"
        + "</systempermissions>";

    /**
     * A user with the given roles.
     */
    private static WebUserInfo user( String name, boolean admin, String... roles ) {
        return new WebUserInfo() {

            @Override
            public String getWebUserName() {
                return name;
            }

            @Override
            public boolean isWebUserInRole( String role ) {
                // Compares role names without regard to case, so "staff" matches the role written
                // as "Staff".
                return Arrays.stream( roles ).anyMatch( role::equalsIgnoreCase );
            }

            @Override
            public boolean isSystemAdministrator() {
                return admin;
            }
        };
    }

    @Test
    public void grantAndRefuse() {
        SystemPermissions model = SystemPermissionParser.readPermissions( XML );
        // The upper-case name matches the user written in mixed case in the XML.
        assertTrue( SystemPermissionChecker.checkAccessPermission0( model, user( "ALICE", false ), PRINT ) );
        // This user has no entry of its own and is granted only through the role.
        assertTrue( SystemPermissionChecker.checkAccessPermission0( model, user( "carol", false, "staff" ), PRINT ) );
        assertFalse( SystemPermissionChecker.checkAccessPermission0( model, user( "bob", false ), PRINT ) );
        assertFalse( SystemPermissionChecker.checkAccessPermission0( model, null, PRINT ) );
        // The administrator flag grants access without any entry.
        assertTrue( SystemPermissionChecker.checkAccessPermission0( model, user( "dave", true ), PRINT ) );

        SystemPermissions everyone = new SystemPermissions();
        // The wildcard user name stands for every user.
        everyone.addPermission( new PermissionHolder( "*", PermissionHolder.TYPE.USER ), PRINT );
        assertTrue( SystemPermissionChecker.checkAccessPermission0( everyone, user( "dave", false ), PRINT ) );

        // while the system permissions are off, every check grants access
        Configuration current = ConfigurationManager.getInstance().getCurrent();
        // The previous value is saved so the finally block can put it back.
        String before = current.get( ConfigKey.SYSTEMPERMISSION_ENABLED.getKey() );
        try {
            current.put( ConfigKey.SYSTEMPERMISSION_ENABLED.getKey(), "false" );
            // Unlike checkAccessPermission0, checkAccess reads the switch, so with it off even the
            // refused user is granted.
            assertTrue( SystemPermissionChecker.checkAccess( model, user( "bob", false ), PRINT ) );
            current.put( ConfigKey.SYSTEMPERMISSION_ENABLED.getKey(), "true" );
            assertFalse( SystemPermissionChecker.checkAccess( model, user( "bob", false ), PRINT ) );
        } finally {
            current.put( ConfigKey.SYSTEMPERMISSION_ENABLED.getKey(), before );
        }
    }
}
