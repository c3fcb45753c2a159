/*
 * Runs RecoveryManager as a separate Java process and checks its command line: importing, listing
 * and exporting configurations, and a headless start that prints a URL the server answers on.
 * start builds the command from the current java.home and class path and points user home, temp
 * dir and both preference roots into the JUnit temp folder, so each test has preferences of its
 * own. run reads all output, waits for the process to end and returns that output.
 */
package com.inet.config.recovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.webserver.TestServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RecoveryManagerTest {

    /** Start the recovery manager in its own JVM with preferences, home and temp files in the temp folder. */
    private static Process start( Path temp, String... args ) throws Exception {
        // The headless property lets the process run without a display.
        List<String> cmd = new ArrayList<>( Arrays.asList( System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java",
                                                           "-Duser.home=" + temp, "-Djava.io.tmpdir=" + temp, "-Djava.util.prefs.userRoot=" + temp.resolve( "user" ),
                                                           "-Djava.util.prefs.systemRoot=" + temp.resolve( "system" ), "-Djava.awt.headless=true",
                                                           "-cp", System.getProperty( "java.class.path" ), RecoveryManager.class.getName() ) );
        cmd.addAll( Arrays.asList( args ) );
        // Standard error is merged into standard output, so one stream holds all output and the
        // process cannot block on an unread error pipe.
        return new ProcessBuilder( cmd ).redirectErrorStream( true ).start();
    }

    private static String run( Path temp, String... args ) throws Exception {
        Process process = start( temp, args );
        // All output is read to the end before waiting, so a full pipe cannot stall the process;
        // the 60-second limit fails the test if it does not exit.
        String out = new String( process.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
        assertTrue( process.waitFor( 60, TimeUnit.SECONDS ) );
        return out;
    }

    @Test
    void importListAndExportConfigurations( @TempDir Path temp ) throws Exception {
        Path in = temp.resolve( "in.properties" );
        // Written in ISO-8859-1, the encoding of Properties files.
        Files.write( in, "robots.txt=User-agent: *\nlistener.port=9123\n".getBytes( StandardCharsets.ISO_8859_1 ) );
        // Each command runs in a new JVM on the same temp folder, so the imported configuration
        // stays in the preferences there for the following commands.
        run( temp, "-importConfig", "User/Imported", in.toString() );
        String list = run( temp, "-listconfigurations" );
        // Configurations are named by scope and name, as in User/Imported, for import, listing and
        // export alike.
        assertTrue( list.contains( "Imported" ), list );

        Path out = temp.resolve( "out.properties" );
        run( temp, "-exportConfig", "User/Imported", out.toString() );
        String exported = new String( Files.readAllBytes( out ), StandardCharsets.ISO_8859_1 );
        assertTrue( exported.contains( "listener.port=9123" ), exported );
    }

    @Test
    void headlessStartPrintsTheUrl( @TempDir Path temp ) throws Exception {
        Process process = start( temp, "-client.ip", "127.0.0.1", "-port", Integer.toString( TestServer.freePort() + 1 ) );
        try {
            BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream(), StandardCharsets.UTF_8 ) );
            String url = null;
            long end = System.currentTimeMillis() + 60000;
            for( String line; url == null && System.currentTimeMillis() < end && (line = reader.readLine()) != null; ) {
                if( line.startsWith( "http://" ) ) {
                    url = line.trim();
                }
            }
            assertNotNull( url, "no URL printed" );
            URL robots = new URL( new URL( url ), "/robots.txt" );
            HttpURLConnection conn = (HttpURLConnection)robots.openConnection();
            assertEquals( 404, conn.getResponseCode() ); // the server answers; the recovery configuration has no robots.txt
            conn = (HttpURLConnection)new URL( url ).openConnection();
            // Any status code from the base URL shows the server answers there.
            assertTrue( conn.getResponseCode() > 0 );
        } finally {
            // destroy asks the process to end, waits up to 30 seconds, then destroyForcibly ends
            // it if it is still running.
            process.destroy();
            process.waitFor( 30, TimeUnit.SECONDS );
            process.destroyForcibly();
        }
    }
}
