/*
 * Checks that the log file and per-logger levels come from the configuration. Temporary properties
 * point the log at a file and raise one logger's level, and the test logs repeatedly until the
 * debug line appears, because the settings take effect in the background. A level of 0 must keep
 * errors out while status lines still appear. Clearing the properties sends output back to the
 * console.
 */
package com.inet.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigurationManager;
import com.inet.report.config.structure.model.key.ConfigKey;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LogManagerTest {

    private static String read( Path file ) throws Exception {
        // Returns empty text while the file does not exist yet, so the polling loop can run before
        // the log file is created.
        return Files.exists( file ) ? Files.readString( file ) : "";
    }

    @Test
    public void logFileAndLevelsFromTheConfiguration( @TempDir Path dir ) throws Exception {
        Path file = dir.resolve( "server.log" );
        Logger logger = LogManager.getLogger( "LogTest" );
        // This message is logged before any settings change.
        logger.info( "to the console" );
        Properties props = new Properties();
        props.setProperty( ConfigKey.LOG_FILE.getKey(), file.toString() );
        // The level map is JSON with single quotes, and level 4 for this logger name is expected
        // to let debug lines through.
        props.setProperty( ConfigKey.LOG_LEVELS.getKey(), "{'LogTest':4}" );
        try {
            ConfigurationManager.getInstance().setTemporaryProperties( props );
            // the configuration is read in the background after the first message
            for( int i = 0; i < 100 && !read( file ).contains( "debug line" ); i++ ) {
                logger.debug( "debug line" );
                Thread.sleep( 50 );
            }
            assertTrue( read( file ).contains( "DEBUG [LogTest] debug line" ) );

            props.setProperty( ConfigKey.LOG_LEVELS.getKey(), "{'LogTest':0}" );
            ConfigurationManager.getInstance().setTemporaryProperties( props );
            logger.error( "hidden error" );
            // At level 0 the status line is still expected, unlike the error.
            logger.status( "status line" );
            assertFalse( read( file ).contains( "hidden error" ) );
            assertTrue( read( file ).contains( "STATUS [LogTest] status line" ) );
        } finally {
            // Null removes the temporary properties even after a failed assertion.
            ConfigurationManager.getInstance().setTemporaryProperties( null );
        }
        logger.error( "back on the console" );
        assertFalse( read( file ).contains( "back on the console" ) );
        // Once the level is back to its default, warnings are enabled again.
        assertTrue( logger.isWarning() );
    }
}
