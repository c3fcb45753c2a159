/*
 * Runs a real launcher JVM that starts Main through ProcessStarter. It checks that a child ending
 * with exit code 100 is started again, and that the launcher then ends with the last child's exit
 * code. A second test checks that the console process bridge prints a JSON-RPC error to standard
 * output when given a plugin class that does not exist, and then throws.
 */
package com.inet.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProcessStarterTest {

    /** The main of the launcher and of its child: the child counts its runs in the file args[0] and asks for a restart on its first run. */
    public static class Main {
        public static void main( String[] args ) throws Exception {
            // start is true in the launching process and false in the child, so the same main
            // serves both roles.
            if( ProcessStarter.start( Main.class, args, null ) ) {
                return; // the launcher: the child does the work
            }
            Path counter = new File( args[0] ).toPath();
            // The lines already in the counter file give the number of earlier runs: 0 on the
            // first run, 1 on the second.
            int runs = Files.exists( counter ) ? Files.readAllLines( counter ).size() : 0;
            // Each run appends one line with the RESTART_EXITCODE property as the child sees it;
            // the expected lines show 100 in both runs.
            Files.write( counter, ("run " + (runs + 1) + " restart.exitcode=" + System.getProperty( ProcessStarter.RESTART_EXITCODE ) + "\n")
                            .getBytes( StandardCharsets.UTF_8 ), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND );
            // The first run exits with 100, which brings a restart; the second exits with 7, which
            // ends the launcher.
            System.exit( runs == 0 ? 100 : 7 );
        }
    }

    @Test
    void childIsRestartedOnExitCode100( @TempDir Path temp ) throws Exception {
        Path counter = temp.resolve( "runs.txt" );
        // The launcher runs on the same java as the tests, with the test class path, so Main and
        // ProcessStarter are found.
        String java = System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java";
        Process launcher = new ProcessBuilder( java, "-cp", System.getProperty( "java.class.path" ), Main.class.getName(), counter.toString() )
                        .redirectErrorStream( true ).redirectOutput( temp.resolve( "out.txt" ).toFile() ).start();
        // The bounded wait makes a launcher that never stops fail the test instead of hanging it.
        assertTrue( launcher.waitFor( 60, TimeUnit.SECONDS ), "launcher did not end" );
        // the launcher ends with the exit code of the second child
        assertEquals( 7, launcher.exitValue(), new String( Files.readAllBytes( temp.resolve( "out.txt" ) ), StandardCharsets.UTF_8 ) );
        assertEquals( "[run 1 restart.exitcode=100, run 2 restart.exitcode=100]", Files.readAllLines( counter ).toString() );
    }

    @Test
    void bridgeAnswersAnErrorAsJsonRpc() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer to capture what the bridge prints; the finally
        // restores it even when the assertion fails.
        System.setOut( new PrintStream( buffer, true ) );
        try {
            assertThrows( ClassNotFoundException.class, () -> ConsoleProcessBridge.main( new String[] { "no.such.Plugin", "processbridge" } ) );
        } finally {
            System.setOut( out );
        }
        // -32603 is the JSON-RPC internal error code, and the message is the exception's toString.
        assertEquals( "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32603,\"message\":\"java.lang.ClassNotFoundException: no.such.Plugin\"}, \"id\": null}",
                      buffer.toString().trim() );
    }
}
