package com.inet.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.plugin.ServerPluginManager.PluginLoadFailCause;
import com.inet.plugin.ServerPluginManager.ServerPluginManagerState;
import com.inet.plugin.fs.FileResourceFile;
import com.inet.plugin.fs.VirtualFile;
import com.inet.report.config.structure.model.key.ConfigKey;
import com.inet.webserver.TestServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ServerPluginManagerTest {

    /** What the test plugins did, in order. */
    static final List<String> calls = new ArrayList<>();

    /** A named extension the plugins register. */
    public static class Greeting implements NamedExtension {
        private final String name;
        Greeting( String name ) {
            this.name = name;
        }
        @Override
        public String getExtensionName() {
            return name;
        }
    }

    /** A plugin of a zip: its id is the last part of its class name. */
    public abstract static class TestPlugin implements ServerPlugin {
        String id() {
            return getClass().getSimpleName().toLowerCase();
        }
        @Override
        public void registerExtension( ServerPluginManager spm ) {
            spm.register( Greeting.class, new Greeting( id() ) );
        }
        @Override
        public void init( ServerPluginManager spm ) {
            calls.add( "init " + id() + " sees " + spm.get( Greeting.class ).size() );
        }
        @Override
        public void reset() {
            calls.add( "reset " + id() );
        }
        @Override
        public void restart() {
            calls.add( "restart " + id() );
        }
    }

    public static class Alpha extends TestPlugin {
    }

    public static class Beta extends TestPlugin {
    }

    public static class Gamma extends TestPlugin {
    }

    public static class Delta extends TestPlugin {
    }

    public static class Epsilon extends TestPlugin {
    }

    public static class Zeta extends TestPlugin {
    }

    @PluginInfo( id = "core", version = "5.2", flags = "core" )
    public static class Core extends TestPlugin {
    }

    @AfterEach
    void clearConfig() {
        TestServer.applySettings( null );
        calls.clear();
    }

    private static void zip( File dir, String id, String... extra ) throws Exception {
        StringBuilder props = new StringBuilder( "id=" + id + "\nversion=1.0\nclass=" + ServerPluginManagerTest.class.getName() + '$'
                        + Character.toUpperCase( id.charAt( 0 ) ) + id.substring( 1 ) + '\n' );
        for( String line : extra ) {
            props.append( line ).append( '\n' );
        }
        try( OutputStream out = Files.newOutputStream( new File( dir, id + ".zip" ).toPath() ); ZipOutputStream zip = new ZipOutputStream( out ) ) {
            zip.putNextEntry( new ZipEntry( "plugin.properties" ) );
            zip.write( props.toString().getBytes( StandardCharsets.ISO_8859_1 ) );
            zip.putNextEntry( new ZipEntry( "readme.txt" ) );
            zip.write( ("plugin " + id).getBytes( StandardCharsets.UTF_8 ) );
        }
    }

    @Test
    void loadsZipsWithActivationVersionAndDependencies( @TempDir Path temp ) throws Exception {
        File dir = temp.toFile();
        zip( dir, "alpha" );
        zip( dir, "beta", "flags=optional" ); // optional: off unless activated
        zip( dir, "gamma", "flags=optional" ); // activated by the configuration
        zip( dir, "delta" ); // switched off by the configuration
        zip( dir, "epsilon", "dependencies=alpha;missing" );
        zip( dir, "zeta", "dependencies=alpha", "requiredServerVersion=4" );
        Properties props = new Properties();
        props.setProperty( ConfigKey.PLUGINS_ACTIVATED.getKey(), "{\"gamma\":true,\"delta\":false}" );
        TestServer.applySettings( props );

        ServerPluginManager spm = new ServerPluginManager() {
        };
        spm.setPluginDir( new FileResourceFile( dir ) );
        spm.register( Greeting.class, new Greeting( "early" ) );
        spm.init( ServerPluginDescription.create( new Core(), getClass().getClassLoader() ) );

        assertEquals( ServerPluginManagerState.INIT, spm.getState() );
        assertEquals( "[alpha, core, gamma, zeta]", java.util.Arrays.toString( spm.getLoadedPlugins() ) );
        assertEquals( PluginLoadFailCause.DISABLED, spm.getPluginLoadError( "beta" ) );
        assertEquals( PluginLoadFailCause.DISABLED, spm.getPluginLoadError( "delta" ) );
        assertEquals( PluginLoadFailCause.DEPENDENCY, spm.getPluginLoadError( "epsilon" ) );
        assertNull( spm.getPluginLoadError( "zeta" ) );
        // every plugin is initialized in id order after all extensions are registered
        assertEquals( "[init alpha sees 5, init core sees 5, init gamma sees 5, init zeta sees 5]", calls.toString() );
        assertEquals( "gamma", spm.getSingleInstanceByName( Greeting.class, "gamma", false ).getExtensionName() );
        assertEquals( "early", spm.getSingleInstanceByName( Greeting.class, "none", true ).getExtensionName() );
        assertThrows( IllegalStateException.class, () -> spm.getSingleInstance( Greeting.class ) );
        assertNull( spm.getOptionalInstance( Runnable.class ) );
        assertThrows( IllegalStateException.class, () -> spm.register( Runnable.class, () -> {} ) );

        VirtualFile file = (VirtualFile)spm.getPluginFile( "gamma", "readme.txt" );
        try( InputStream in = file.getInputStream() ) {
            assertEquals( "plugin gamma", new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
        }
        assertNull( spm.getPluginFile( "gamma", "other.txt" ) );

        calls.clear();
        spm.reset();
        assertEquals( ServerPluginManagerState.RESET, spm.getState() );
        assertThrows( IllegalStateException.class, () -> spm.get( Greeting.class ) );
        spm.init( null ); // a reset manager restarts its plugins
        assertEquals( "[reset alpha, reset core, reset gamma, reset zeta, restart alpha, restart core, restart gamma, restart zeta]", calls.toString() );
        assertTrue( spm.isPluginLoaded( "alpha" ) );
        assertFalse( spm.isPluginLoaded( "beta" ) );
    }

    @Test
    void rejectsPluginsThatNeedANewerServer( @TempDir Path temp ) throws Exception {
        zip( temp.toFile(), "alpha", "requiredServerVersion=6" );
        ServerPluginManager spm = new ServerPluginManager() {
        };
        spm.setPluginDir( new FileResourceFile( temp.toFile() ) );
        spm.init( ServerPluginDescription.create( new Core(), getClass().getClassLoader() ) );
        assertEquals( PluginLoadFailCause.VERSION, spm.getPluginLoadError( "alpha" ) );
        assertEquals( "[init core sees 1]", calls.toString() );
    }
}
