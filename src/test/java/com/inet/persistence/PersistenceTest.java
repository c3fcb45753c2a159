/*
 * Checks that values written by one Persistence store into the configured application data folder
 * can be read back by a second store created with the same name. The values covered are strings,
 * longs, per-user binaries, cache strings, deletions and user folder names. Each test points the
 * application data path setting at a JUnit temporary folder, and the after-each hook clears the
 * settings again. Both stores are anonymous subclasses with the same name, so they resolve to the
 * same subfolder.
 */
package com.inet.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PersistenceTest {

    @AfterEach
    void clearConfig() {
        // Passing null drops the settings a test applied, so its temporary data path does not
        // reach the next test.
        TestServer.applySettings( null );
    }

    @Test
    void valuesAreReadBackByANewStore( @TempDir Path temp ) throws Exception {
        Properties props = new Properties();
        // The store folder comes from this setting: the configured path plus the constructor's
        // name, as the assertion on the folder shows.
        props.setProperty( ConfigKey.APP_DATA_PATH.getKey(), temp.toString() );
        TestServer.applySettings( props );

        Persistence store = new Persistence( "test_app" ) {
        };
        assertEquals( temp.resolve( "test_app" ), store.getPersistenceFolder() );
        store.saveString( "group", "text", "äöü text" );
        store.saveLong( "group", "number", 42 );
        // The four-argument save stores the value for one user only, under a key that mixes case
        // and contains a slash.
        store.saveBinary( "Alice/Admin", "group", "data", new byte[] { 1, 2, 3 } );
        store.saveCacheString( "cached", "entry", "temporary" );

        // This second instance has no values of its own, so every value it returns below proves
        // the first store wrote it to the shared folder.
        Persistence again = new Persistence( "test_app" ) {
        };
        assertEquals( "äöü text", again.getString( "group", "text" ) );
        assertEquals( Long.valueOf( 42 ), again.getLong( "group", "number" ) );
        // The user key is given here in lower case and still finds the data, so user keys match
        // without regard to case.
        assertArrayEquals( new byte[] { 1, 2, 3 }, again.getBinary( "alice/admin", "group", "data" ) );
        assertNull( again.getBinary( "group", "data" ) ); // stored for one user only
        // After this read with true, a .lastAccess file must exist in the folder of the cache
        // group.
        assertEquals( "temporary", again.getCacheString( "cached", "entry", true ) );
        assertTrue( Files.exists( temp.resolve( "test_app/Cache/cached/.lastAccess" ) ) );
        // The stored user key comes back lower-cased, with a backslash in place of the slash, so
        // keys are kept in a normalised form.
        assertEquals( "[alice\\admin]", again.getAllStoredUserKeys().keySet().toString() );

        // After the entry is saved as null, the first store no longer returns it either.
        again.saveString( "group", "text", null ); // null deletes
        assertNull( store.getString( "group", "text" ) );
        // Deletion accepts the key in yet another case and removes all that user's data, leaving
        // no stored user keys.
        again.deleteUserData( "ALICE/admin" );
        assertTrue( again.getAllStoredUserKeys().isEmpty() );
    }

    @Test
    void anEscapedLetterFollowedByADigitKeepsItsOwnUserFolder( @TempDir Path temp ) throws Exception {
        Properties props = new Properties();
        props.setProperty( ConfigKey.APP_DATA_PATH.getKey(), temp.toString() );
        TestServer.applySettings( props );

        Persistence store = new Persistence( "test_app" ) {
        };
        // The existing comment gives "#228" then "1" for this key; the single character 2281 could
        // yield the same digits, so this case checks that the two keys still get separate folders.
        store.saveString( "\u00e41", "group", "name", "a umlaut one" ); // escaped as #228, then the digit 1
        store.saveString( "\u08e9", "group", "name", "char 2281" );
        assertEquals( "a umlaut one", store.getString( "\u00e41", "group", "name" ) );
        assertEquals( "char 2281", store.getString( "\u08e9", "group", "name" ) );
        // The TreeSet sorts the keys so the expected text does not depend on map order; both keys
        // come back in their original, unescaped form.
        assertEquals( "[\u00e41, \u08e9]", new TreeSet<>( store.getAllStoredUserKeys().keySet() ).toString() );
    }
}
