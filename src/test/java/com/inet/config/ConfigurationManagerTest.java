/*
 * Tests the configuration store: creating, changing, exporting and importing user-scope
 * configurations, temporary and recovery-mode values, and restoring lost preferences from the
 * backup file. Each test works on a configuration whose name is unique per test instance, and
 * cleanUp deletes it and its copy. The manager comes from getInstance and may hold the settings of
 * a running server, so keepCurrent records the current configuration before each test and cleanUp
 * puts it back, splitting a TemporaryConfiguration into its base and its temporary properties.
 */
package com.inet.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.cache.internal.HardDiskExternalDataWriterFactory;
import com.inet.lib.util.PreferencesUtils;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The configuration store as the README example uses it. The preferences lie under target/ (see the surefire
 * settings of the pom).
 */
public class ConfigurationManagerTest {

    private final ConfigurationManager manager = ConfigurationManager.getInstance();

    /**
     * A name such as test/123456789, fresh for each test instance so runs do not clash with
     * configurations left by earlier ones; substring(5) later drops the test/ prefix.
     */
    private final String name = "test/" + System.nanoTime();

    private Configuration before;

    /**
     * Keeps the current configuration of other tests, e.g. the temporary settings of a running server.
     */
    @BeforeEach
    public void keepCurrent() {
        before = manager.getCurrent();
    }

    @AfterEach
    public void cleanUp() {
        // Recovery mode is a static switch, so it is reset here or it would affect later tests.
        ConfigurationManager.setRecoveryMode( false );
        // A temporary configuration is restored as its base plus its temporary properties, because
        // setCurrent alone drops temporary values, as the end of temporaryValuesAndInvalidValues
        // shows.
        if( before instanceof TemporaryConfiguration ) {
            manager.setCurrent( ((TemporaryConfiguration)before).getBase() );
            manager.setTemporaryProperties( ((TemporaryConfiguration)before).getTemporaryProperties() );
        } else {
            manager.setCurrent( before );
        }
        // Both names are deleted after every test, including the copy that only
        // createChangeExportImport makes.
        manager.delete( ConfigurationManager.SCOPE_USER, name );
        manager.delete( ConfigurationManager.SCOPE_USER, name + "-copy" );
    }

    @Test
    public void createChangeExportImport() throws Exception {
        // get must return the very object create returned, looked up by the scope-prefixed name
        // user/<name>; a second create of that name throws.
        Configuration config = manager.create( ConfigurationManager.SCOPE_USER, name );
        assertSame( config, manager.get( "user/" + name ) );
        assertThrows( IllegalArgumentException.class, () -> manager.create( ConfigurationManager.SCOPE_USER, name ) );
        // ConfigValue reads from the current configuration, so this one is made current before the
        // timeout is read.
        manager.setCurrent( config );

        ConfigValue<Integer> timeout = new ConfigValue<>( ConfigKey.JOB_TIMEOUT );
        assertEquals( 0, timeout.get() ); // the default while nothing is stored
        List<ConfigurationChangeEvent> events = new ArrayList<>();
        // The listener records each change event; it is removed in finally so it does not stay
        // registered on the shared manager.
        ConfigurationChangeListener listener = events::add;
        manager.addConfigurationChangeListener( listener );
        try {
            // One put makes ConfigValue read 42 and yields exactly one event, whose new value is
            // the string 42.
            config.put( ConfigKey.JOB_TIMEOUT.getKey(), "42" );
            assertEquals( 42, timeout.get() );
            assertEquals( 1, events.size() );
            assertEquals( "42", events.get( 0 ).getNewValue() );
        } finally {
            manager.removeConfigurationChangeListener( listener );
        }

        // Exporting and importing under the copy name gives a configuration with the same value
        // that getAll lists; importing under an existing name throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manager.exportToStream( ConfigurationManager.SCOPE_USER, name, out );
        Configuration copy = manager.importFromStream( ConfigurationManager.SCOPE_USER, name + "-copy", new ByteArrayInputStream( out.toByteArray() ) );
        assertEquals( "42", copy.get( ConfigKey.JOB_TIMEOUT.getKey() ) );
        assertTrue( manager.getAll( ConfigurationManager.SCOPE_USER ).contains( copy ) );
        assertThrows( IllegalArgumentException.class,
                      () -> manager.importFromStream( ConfigurationManager.SCOPE_USER, name, new ByteArrayInputStream( out.toByteArray() ) ) );

        // a configuration of an older version is migrated when it is loaded
        Properties old = new Properties();
        // The old properties use the scheduler names for a plugin flag and a permission; after
        // import both appear under taskplanner, the permission as taskplanner.admin.
        old.setProperty( ConfigKey.PLUGINS_ACTIVATED.getKey(), "{\"scheduler\":true}" );
        old.setProperty( ConfigKey.SYSTEMPERMISSIONS.getKey(),
                         "<systempermissions><user name=\"ann\"><permission name=\"scheduler\" value=\"true\"/></user></systempermissions>" );
        // The stream is reset so only the old properties are imported, and the copy is deleted
        // first because importing to an existing name throws.
        out.reset();
        old.store( out, null );
        manager.delete( ConfigurationManager.SCOPE_USER, name + "-copy" );
        copy = manager.importFromStream( ConfigurationManager.SCOPE_USER, name + "-copy", new ByteArrayInputStream( out.toByteArray() ) );
        assertTrue( copy.get( ConfigKey.PLUGINS_ACTIVATED.getKey() ).contains( "\"taskplanner\":true" ) );
        assertTrue( copy.get( ConfigKey.SYSTEMPERMISSIONS.getKey() ).contains( "<permission name=\"taskplanner.admin\" value=\"true\"/>" ) );

        // After these writes a backup file of the user preferences exists in the default directory
        // of the hard disk data writer.
        assertTrue( new File( HardDiskExternalDataWriterFactory.getDefaultDir(), "user_preferences.backup" ).isFile() );
    }

    @Test
    public void temporaryValuesAndInvalidValues() {
        Configuration config = manager.create( ConfigurationManager.SCOPE_USER, name );
        config.put( ConfigKey.JOB_TIMEOUT.getKey(), "abc" );
        config.put( "test.stored", "stored" );
        manager.setCurrent( config );
        ConfigValue<Integer> timeout = new ConfigValue<>( ConfigKey.JOB_TIMEOUT );
        assertEquals( 0, timeout.get() ); // not a number: the default applies

        Properties temp = new Properties();
        temp.setProperty( ConfigKey.JOB_TIMEOUT.getKey(), "7" );
        // Temporary properties lie over the current configuration: the timeout reads 7 while
        // stored keys such as test.stored still show through.
        manager.setTemporaryProperties( temp );
        assertEquals( 7, timeout.get() );
        assertEquals( "stored", manager.getCurrent().get( "test.stored" ) );
        // Writes through getCurrent(), not through config, decide per key where the value goes, as
        // the next asserts show.
        manager.getCurrent().put( ConfigKey.JOB_TIMEOUT.getKey(), "8" );
        assertEquals( 8, timeout.get() );
        assertEquals( "abc", config.get( ConfigKey.JOB_TIMEOUT.getKey() ) ); // temporary values are not stored
        manager.getCurrent().put( "test.stored", "changed" );
        assertEquals( "changed", config.get( "test.stored" ) ); // other keys are written to the stored configuration

        // The temporary properties are set again after the switch; the check below then sees no
        // stored value.
        ConfigurationManager.setRecoveryMode( true );
        manager.setTemporaryProperties( temp );
        assertNull( manager.getCurrent().get( "test.stored" ) ); // in recovery mode nothing stored shows

        manager.setCurrent( config ); // drops the temporary values
        assertEquals( 0, timeout.get() );
    }

    @Test
    public void preferencesAreRestoredFromTheBackup() throws Exception {
        Configuration config = manager.create( ConfigurationManager.SCOPE_USER, name );
        config.put( "test.stored", "kept" );
        new PreferencesBackup().checkBackups(); // a new backup writes the file at once

        // the preferences are lost: the marker and the configuration are gone
        Preferences inet = PreferencesUtils.userRoot().node( "/com/inet" );
        // Removing the marker key and the configuration's node, then flushing, leaves the
        // preferences without this configuration, as getAll confirms.
        inet.remove( "backup" );
        // Node names carry the slash of the configuration name as %2F, so test/123 is stored as
        // test%2F123.
        inet.node( "configurations" ).node( "test%2F" + name.substring( 5 ) ).removeNode();
        inet.flush();
        assertTrue( manager.getAll( ConfigurationManager.SCOPE_USER ).stream().noneMatch( c -> c.getName().equals( name ) ) );

        // With the marker gone, a new check restores the preferences from the backup file, and the
        // stored value is back under ConfigurationManager.NODE.
        new PreferencesBackup().checkBackups();
        assertEquals( "kept", PreferencesUtils.userRoot().node( ConfigurationManager.NODE ).node( "test%2F" + name.substring( 5 ) )
                                                  .get( "test.stored", null ) );
    }
}
